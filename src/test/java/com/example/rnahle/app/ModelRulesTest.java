package com.example.rnahle.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.rnahle.app.AnalyticsGeneral.GeneralLog;
import com.example.rnahle.app.AnalyticsGeneral.GeneralLogList;
import com.example.rnahle.app.Utils.Constants;
import com.example.rnahle.app.Utils.LocalizedField;
import com.example.rnahle.app.Utils.UpgradeResponse;

import java.util.Collections;

import org.junit.Test;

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
}
