/*
 * Holds login credentials, a token and a language, and builds the JSON bodies for login and token
 * requests. The language defaults to the device's language at construction.
 */
package com.example.rnahle.app.Utils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	
	
	/**
	 * JSON keys used in the login body.
	 */
	private static String USER_NAME="userName";
	private static String PASSWORD="password";

	private String userName;
	private String password;
	private String jwt;
	private String lang;

	public User() {
		lang=Locale.getDefault().getLanguage();
		
	}
	
	public void setInformation (String userName, String password){
		this.userName=userName;
		this.password=password;
	}
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getLang() {
		return lang;
	}

	/**
	 * The token goes under JWT_KEY. A null jwt makes org.json drop the key, which gives {}.
	 */
	public JSONObject getJwtTojson(){
		JSONObject object= new JSONObject();
		try {
			object.put(Constants.JWT_KEY, jwt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return  object;
	}

	public String getJwt() {
		return jwt;
	}

	public void setJwt(String jwt) {
		this.jwt = jwt;
	}

	/**
	 * For example, user name "a" with password "b" gives {"userName":"a","password":"b"}. A null
	 * field is left out of the object.
	 */
	public JSONObject getInformationToJson(){

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(USER_NAME, this.getUserName());
			jsonObject.put(PASSWORD, this.getPassword());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
