/*
 * Shared values for the app: the app id sent in upgrade checks, enums that tag pages, post types
 * and upgrade levels, preference keys, and the full web service URLs. Each URL is built once, when
 * the class loads, as protocol + address + path. Changing the system properties after Constants is
 * first used therefore has no effect.
 */
package com.example.rnahle.app.Utils;

import java.util.Calendar;
import java.util.Date;

public final class Constants {

	public static final int APP_ID_NUM = 6;

	public enum DateTypes {
		day, week, month, custom
	}

	public enum LOG_TYPES {
		student, parent, teacher
	}

	public enum TITLE {
		All, Teacher, Student, Parent
	}

	public enum TEACHER_SEGMENT {
		log,assignment, discussion, note, grade, library, shelves
	}

	public enum FILTER_ACT_TYPE {
		teacher, section
	}

	/**
	 * Month is zero-based, as in Calendar, so 0 is January and 11 is December. Hour, minute,
	 * second and millisecond keep their values from the moment of the call, so two calls with the
	 * same arguments usually return different instants.
	 */
	public static Date setDate(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.set(year, month, day);
		return c.getTime();
	}

	public static final String USER_LANG = "user_language";

	/**
	 * Must end in "/" because paths are appended with no separator. The system properties
	 * analytics.address and analytics.protocol point a run at another server.
	 */
	public static final String MAIN_ADDRES = System.getProperty("analytics.address", "www.analytics-portal.example/");

	/**
	 * It is prepended straight onto MAIN_ADDRES, so it must include the "://" separator.
	 */
	public static final String HTTP_PROTOCOL = System.getProperty("analytics.protocol", "https://");

	/**
	 * PREFS_NAME is the preferences file that SharedPreference reads and writes. USER_LANG and
	 * PREFS_USER_EXISTS are keys inside that file.
	 */
	public static final String PREFS_NAME = "analytics_prefs_file";
	public static final String PREFS_USER_EXISTS = "user_exists";
	/**
	 * Built as protocol + address + path with no separators added. The login URL below follows the
	 * same pattern.
	 */
	public static final String UPGRADE_SERVICE_ADDRESS = HTTP_PROTOCOL
			+ MAIN_ADDRES
			+ "account/webservice/account/apploginservice/checkUpgrade";
	// service feed address and keys
	public static final String LOGIN_SERVICE_ADDRESS = HTTP_PROTOCOL
			+ MAIN_ADDRES
			+ "account/webservice/account/apploginservice/appsLogin";
	/**
	 * JWT_KEY names both the token stored in preferences and the field that User.getJwtTojson
	 * writes.
	 */
	public static final String JWTRESPONSE_KEY = "jwtResponse";
	public static final String JWT_KEY = "jwt";

	// analytics services

	public static final String GENERAL_LOG_SERVICE_ADDRESS = HTTP_PROTOCOL
			+ MAIN_ADDRES + "analytics/webservice/analytics/loginlog/getGeneralLoginLog";

	public static final String USER_LOG_SERVICE_ADDRESS = HTTP_PROTOCOL
			+ MAIN_ADDRES + "analytics/webservice/analytics/loginlog/getUserLoginLog";

	public static final String TYPE_LOG_SERVICE_ADDRESS = HTTP_PROTOCOL
			+ MAIN_ADDRES + "analytics/webservice/analytics/loginlog/getLoginLogByType";

	public static final String TYPE_NOT_LOG_SERVICE_ADDRESS = HTTP_PROTOCOL
			+ MAIN_ADDRES + "analytics/webservice/analytics/loginlog/getNotLoggedInByType";

	public static final String DETAILED_SECTION_SERVICE_ADDRESS = HTTP_PROTOCOL
			+ MAIN_ADDRES + "analytics/webservice/analytics/activitylog/getDetailedSectionActivityLog";

	public static final String DETAILED_TEACHER_SERVICE_ADDRESS = HTTP_PROTOCOL
			+ MAIN_ADDRES + "analytics/webservice/analytics/activitylog/getDetailedTeacherActivityLog";

	public static final String SECTION_SERVICE_ADDRESS = HTTP_PROTOCOL
			+ MAIN_ADDRES + "analytics/webservice/analytics/activitylog/getSectionActivityLog";

	public static final String TEACHER_SERVICE_ADDRESS = HTTP_PROTOCOL
			+ MAIN_ADDRES + "analytics/webservice/analytics/activitylog/getTeacherActivityLog";

	public static final String APP_ID = "appId";

	public static final String APP_VERSION = "appVersion";

	public static final String OP_SYS = "operatingSystem";

	public static final String OP_SYS_NAME = "android";

	public enum PAGE_TYPE {
		login, generalLog, typeLog, segment
	}
	
	/**
	 * Passed with each analytics post and handed back to the fragment with the reply, so it shows
	 * which request a response answers.
	 */
	public enum POST_TYPE {
		generalLog,loggedUsers, notLoggedUsers , logSummary, loggedDatesList, sectionActivity, teacherActivity, sectionDetailed, teacherDetailed
	}
		
	
	/**
	 * UpgradeResponse.getType chooses among these, and FORCE takes precedence over RECOMMEND.
	 */
	public enum UPGRADE_TYPE {
		NO_UPGRADE, RECOMMEND, FORCE
	}

	public enum TEACHER_CATEGORIES {
		course, nbOfActivities, lastDate, Active
	}



}
