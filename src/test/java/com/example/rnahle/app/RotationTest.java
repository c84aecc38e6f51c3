package com.example.rnahle.app;

import static com.example.rnahle.app.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.example.rnahle.app.AnalyticsFragment.LogsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RotationTest {

    @Before
    public void setUp() {
        ReplyServer.reset();
    }

    @Test
    public void rotationKeepsThePageAndItsDataWithoutAskingAgain() {
        ActivityController<MainActivity> controller = Screen.startSignedIn();
        MainActivity activity = controller.get();
        ReplyServer.reply("getLoginLogByType", Screen.userLogs(7, "Rana Haddad", 3, 1767261600000L, 9, "Omar Farah", 1, 1767261600000L));
        activity.findViewById(R.id.parent_button).performClick();
        ReplyServer.waitFor(() -> Screen.groups(activity, R.id.log_list) == 2 && !Screen.visible(activity, R.id.loading_list_placeholder));
        Fragment before = Screen.page(activity);
        ReplyServer.asked.clear();

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        ReplyServer.settle();

        assertTrue(Screen.page(activity) instanceof LogsFragment);
        assertNotSame(before, Screen.page(activity));
        assertEquals("Parents", text(activity, R.id.toolbar_title));
        assertEquals("2", text(activity, R.id.general_log_type_log_value));
        assertEquals("4", text(activity, R.id.general_log_type_not_log_value));
        assertEquals(2, Screen.groups(activity, R.id.log_list));
        assertEquals("Omar Farah", text(Screen.group(Screen.list(activity, R.id.log_list), 1), R.id.name_value));
        assertTrue(ReplyServer.asked.isEmpty());
    }
}
