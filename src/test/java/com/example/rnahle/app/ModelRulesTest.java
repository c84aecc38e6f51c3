package com.example.rnahle.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.example.rnahle.app.AnalyticsGeneral.GeneralLog;
import com.example.rnahle.app.AnalyticsGeneral.GeneralLogList;
import com.example.rnahle.app.AnalyticsLog.UserLog;
import com.example.rnahle.app.Utils.Constants;
import com.example.rnahle.app.Utils.LocalizedField;
import com.example.rnahle.app.Utils.UpgradeResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    @Test
    public void forcedUpgradeWinsOverRecommended() {
        assertEquals(Constants.UPGRADE_TYPE.FORCE, new UpgradeResponse(true, true, null).getType());
    }

    @Test
    public void missingLanguageFallsBackToFirstNonEmptyInArEnFrOrder() {
        LocalizedField field = new LocalizedField("{\"ar\":\"\",\"en\":\"Hi\",\"fr\":\"Salut\"}");
        assertEquals("Hi", field.getLocalizedFiledByLocal("ar"));
        assertEquals("Salut", field.getLocalizedFiledByLocal("fr"));
        assertEquals("", new LocalizedField("{}").getLocalizedFiledByLocal("en"));
        assertNull(field.getLocalizedFiledByLocal("de"));
        assertNull(new LocalizedField("not json").getLocalizedFiledByLocal("en"));
    }

    @Test
    public void missingUserTypeGivesZeroCounts() {
        GeneralLog parents = new GeneralLog();
        parents.userType = Constants.LOG_TYPES.parent.ordinal();
        parents.loggedUsers = 4;
        GeneralLogList list = new GeneralLogList(Collections.singletonList(parents));
        assertEquals(4, list.getLogGeneralLogByType(Constants.LOG_TYPES.parent).getLoggedUsers());
        GeneralLog teachers = list.getLogGeneralLogByType(Constants.LOG_TYPES.teacher);
        assertEquals(0, teachers.getLoggedUsers());
        assertEquals(0, teachers.getNotLoggedUsers());
    }

    @Test
    public void userLogKeepsItsLastLoginAndDatesThroughAParcel() {
        UserLog log = new UserLog(new Date(5000), new LocalizedField("{\"en\":\"Rana\"}"), 3, 7, new ArrayList<>(Collections.singletonList(new Date(9000))));
        Parcel parcel = Parcel.obtain();
        log.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        UserLog read = UserLog.CREATOR.createFromParcel(parcel);
        assertEquals(new Date(5000), read.getLastLogin());
        assertEquals(Collections.singletonList(new Date(9000)), read.dates);
        assertEquals(7, read.getUserId());
    }
}
