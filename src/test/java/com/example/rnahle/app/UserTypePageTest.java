/*
 * Exercises the per-user-type LogsFragment, where a logged tab and a not-logged tab each load a
 * list of users and tapping a user loads that user's login times. startWithTeachers primes replies
 * for both lists and for the dates. A test can set the ReplyServer.hold latch to keep one reply
 * back while it switches tabs, and so check that a late reply fills only the tab that asked for it
 * and leaves no overlay behind. The first test walks the whole page: the Teachers title and
 * counts, a row's name, log count and last login, the expanded times, the not-logged row, and a
 * switch to Parents through the drawer.
 */
package com.example.rnahle.app;

import static com.example.rnahle.app.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;

import com.example.rnahle.app.AnalyticsFragment.LogsFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTypePageTest {

    /**
     * Epoch milliseconds used both in the replies and to build the expected date text.
     */
    private static final long LAST = 1767261600000L;

    @Before
    public void setUp() {
        ReplyServer.reset();
    }

    /** Starts signed in, with one logged and one not-logged teacher and the logged one's login time. */
    private static MainActivity startWithTeachers() {
        MainActivity activity = Screen.startSignedIn().get();
        // The id passed here is the userId the test later finds in the getUserLoginLog request.
        ReplyServer.reply("getLoginLogByType", Screen.userLogs(7, "Rana Haddad", 3, LAST));
        // The not-logged user has JSONObject.NULL in place of a login time.
        ReplyServer.reply("getNotLoggedInByType", Screen.userLogs(8, "Sami Nassar", 0, JSONObject.NULL));
        ReplyServer.reply("getUserLoginLog", "{\"dates\":[" + LAST + "]}");
        return activity;
    }

    /**
     * Opens the not-logged tab while a reply is held by pending, then lets that reply through
     * while the not-logged list is held in turn, until the app has had it.
     */
    private static void openNotLoggedTabBefore(MainActivity activity, CountDownLatch pending) {
        activity.findViewById(R.id.not_logged_button).performClick();
        // A fresh latch goes in before pending is released, so the not-logged reply is held in its
        // turn. waitFor then confirms it was asked, and settle lets the released reply be handled
        // while the not-logged tab is open.
        ReplyServer.hold = new CountDownLatch(1);
        pending.countDown();
        ReplyServer.waitFor(() -> ReplyServer.asked.contains("getNotLoggedInByType"));
        ReplyServer.settle();
    }

    @Test
    public void listsLoggedAndNotLoggedUsersAndOneUsersLoginTimes() throws Exception {
        MainActivity activity = startWithTeachers();

        activity.findViewById(R.id.teacher_button).performClick();
        // One group means one user row is shown.
        ReplyServer.waitFor(() -> Screen.groups(activity, R.id.log_list) == 1);
        assertTrue(Screen.page(activity) instanceof LogsFragment);
        assertEquals("Teachers", text(activity, R.id.toolbar_title));
        assertEquals("5", text(activity, R.id.general_log_type_log_value));
        assertEquals("6", text(activity, R.id.general_log_type_not_log_value));
        // Teachers are requested with userType 2; Parents below use userType 1.
        assertTrue(ReplyServer.bodies.get("getLoginLogByType").contains("\"userType\":2"));
        ExpandableListView list = Screen.list(activity, R.id.log_list);
        View row = Screen.group(list, 0);
        assertEquals("Rana Haddad", text(row, R.id.name_value));
        assertEquals("3", text(row, R.id.nb_of_logs_value));
        Date last = new Date(LAST);
        // The expected text uses the same patterns in the default time zone, so it matches
        // wherever the test runs.
        String shown = new SimpleDateFormat("yyyy/MM/dd").format(last) + " at " + new SimpleDateFormat("hh:mm a").format(last);
        assertEquals(shown, text(row, R.id.last_log_value));

        // Clicking group 0 requests that user's login times.
        list.performItemClick(null, 0, 0);
        // With one date in the reply the group has two children, and the time is read from the
        // second.
        ReplyServer.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 2);
        assertTrue(ReplyServer.bodies.get("getUserLoginLog").contains("\"userId\":7"));
        View time = list.getExpandableListAdapter().getChildView(0, 1, true, null, list);
        assertEquals(shown, text(time, R.id.history_value));

        activity.findViewById(R.id.not_logged_button).performClick();
        ReplyServer.waitFor(() -> Screen.groups(activity, R.id.log_list) == 1
                && "Sami Nassar".equals(text(Screen.group(list, 0), R.id.name_value)));
        // Not-logged rows have no log-count view.
        assertEquals(null, Screen.group(list, 0).findViewById(R.id.nb_of_logs_value));

        // The old fragment is kept so the wait below can tell when the drawer has put a new page
        // in place.
        Fragment teachers = Screen.page(activity);
        activity.findViewById(R.id.drawer_parent_btn).performClick();
        ReplyServer.waitFor(() -> Screen.page(activity) != teachers && Screen.groups(activity, R.id.log_list) == 1);
        assertEquals("Parents", text(activity, R.id.toolbar_title));
        assertEquals("2", text(activity, R.id.general_log_type_log_value));
        assertEquals("4", text(activity, R.id.general_log_type_not_log_value));
        assertTrue(ReplyServer.bodies.get("getLoginLogByType").contains("\"userType\":1"));
    }

    @Test
    public void aLoggedListThatArrivesAfterSwitchingTabsStaysOnItsOwnTab() {
        MainActivity activity = startWithTeachers();
        // This latch keeps the logged list reply back while the tab is switched.
        CountDownLatch logged = new CountDownLatch(1);
        ReplyServer.hold = logged;
        activity.findViewById(R.id.teacher_button).performClick();
        ReplyServer.waitFor(() -> ReplyServer.asked.contains("getLoginLogByType"));
        openNotLoggedTabBefore(activity, logged);
        // The logged reply, released while the not-logged tab was open, must not have filled the
        // list.
        assertEquals(0, Screen.groups(activity, R.id.log_list));

        // hold now refers to the not-logged latch set in openNotLoggedTabBefore, so this releases
        // that list.
        ReplyServer.hold.countDown();
        ExpandableListView list = Screen.list(activity, R.id.log_list);
        ReplyServer.waitFor(() -> Screen.groups(activity, R.id.log_list) == 1
                && "Sami Nassar".equals(text(Screen.group(list, 0), R.id.name_value)));
        // Going back to the logged tab must show the logged user, so the late reply was kept for
        // its own tab.
        activity.findViewById(R.id.logged_button).performClick();
        ReplyServer.waitFor(() -> Screen.groups(activity, R.id.log_list) == 1
                && "Rana Haddad".equals(text(Screen.group(list, 0), R.id.name_value)));
    }

    @Test
    public void loginTimesThatArriveAfterSwitchingToTheNotLoggedTabLeaveThePageUsable() {
        MainActivity activity = startWithTeachers();
        activity.findViewById(R.id.teacher_button).performClick();
        // The list must be loaded and its placeholder hidden before a row is clicked.
        ReplyServer.waitFor(() -> Screen.groups(activity, R.id.log_list) == 1 && !Screen.visible(activity, R.id.loading_list_placeholder));
        CountDownLatch dates = new CountDownLatch(1);
        ReplyServer.hold = dates;
        // The dates reply is held by this latch while the tab is switched.
        Screen.list(activity, R.id.log_list).performItemClick(null, 0, 0);
        ReplyServer.waitFor(() -> ReplyServer.asked.contains("getUserLoginLog"));
        openNotLoggedTabBefore(activity, dates);

        ReplyServer.hold.countDown();
        ReplyServer.waitFor(() -> Screen.groups(activity, R.id.log_list) == 1 && !Screen.visible(activity, R.id.loading_list_placeholder));
        ReplyServer.settle();
        // After the late dates reply, the progress overlay must not be left covering the page.
        assertFalse(Screen.visible(activity, R.id.progress_overlay));
    }
}
