/*
 * Drives the login form of a freshly built MainActivity against ReplyServer, which each test
 * primes with canned replies keyed by service name before clicking login and then polls until the
 * screen changes. The tests check the JSON sent for sign-in, the six counts on the overview, the
 * error text for a rejected login or an unreachable server, and that a later start skips the login
 * page. One test holds the overview reply back to see the spinner while it waits. setUp resets
 * ReplyServer before building the activity, so replies, recorded bodies and holds from an earlier
 * test don't reach this one.
 */
package com.example.rnahle.app;

import static com.example.rnahle.app.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.concurrent.CountDownLatch;

import com.example.rnahle.app.AnalyticsFragment.GeneralFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        ReplyServer.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The username is fixed and only the password varies; the body assertion below shows both
     * reach the appsLogin request as userName and password.
     */
    private void signIn(String password) {
        ((EditText) activity.findViewById(R.id.login_username)).setText("admin");
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void signInOpensOverviewWithCountsAndNextStartSkipsLogin() {
        ReplyServer.reply("appsLogin", "{\"loggedIn\":true,\"jwt\":\"t1\"}");
        ReplyServer.reply("getGeneralLoginLog", Screen.GENERAL);
        signIn("secret");
        // The test polls on this one count and then reads the other five directly.
        ReplyServer.waitFor(() -> "5".equals(text(activity, R.id.general_log_type_log_value)));
        assertEquals("{\"userName\":\"admin\",\"password\":\"secret\"}", ReplyServer.bodies.get("appsLogin"));
        assertEquals("6", text(activity, R.id.general_log_type_not_log_value));
        assertEquals("3", text(activity, R.id.general_log_student_log_value));
        assertEquals("1", text(activity, R.id.general_log_student_not_log_value));
        assertEquals("2", text(activity, R.id.general_log_parent_log_value));
        assertEquals("4", text(activity, R.id.general_log_parent_not_log_value));
        // The jwt from the login reply must be carried in the overview request body.
        assertTrue(ReplyServer.bodies.get("getGeneralLoginLog").contains("\"jwt\":\"t1\""));

        // A new activity built by Screen.restart lands on GeneralFragment only if the sign-in was
        // kept.
        MainActivity next = Screen.restart().get();
        assertTrue(Screen.page(next) instanceof GeneralFragment);
    }

    @Test
    public void wrongPasswordShowsNotValid() {
        ReplyServer.reply("appsLogin", "{\"loggedIn\":false}");
        signIn("wrong");
        ReplyServer.waitFor(() -> Screen.visible(activity, R.id.login_error_message));
        assertEquals("not valid user", text(activity, R.id.login_error_message));
        // A null drawer layout means the signed-in layout was never shown.
        assertEquals(null, activity.findViewById(R.id.drawer_layout));
    }

    @Test
    public void signInAfterAFailedOneShowsTheSpinnerWhileTheOverviewLoads() throws Exception {
        ReplyServer.reply("appsLogin", "{\"loggedIn\":false}");
        signIn("wrong");
        ReplyServer.waitFor(() -> Screen.visible(activity, R.id.login_error_message));
        ReplyServer.reply("appsLogin", "{\"loggedIn\":true,\"jwt\":\"t1\"}");
        ReplyServer.reply("getGeneralLoginLog", Screen.GENERAL);
        signIn("secret");
        // Both login requests, the failed one and this one, must be recorded before the hold is
        // set, so the latch catches the overview request that follows rather than a login.
        while (ReplyServer.asked.size() < 2) {
            Thread.sleep(5);
        }
        ReplyServer.hold = new CountDownLatch(1);
        ReplyServer.waitFor(() -> ReplyServer.asked.contains("getGeneralLoginLog"));
        // The overview reply is held at this point, so the spinner must still be showing.
        assertTrue(Screen.visible(activity, R.id.progress_bar));
        ReplyServer.hold.countDown();
        ReplyServer.waitFor(() -> "5".equals(text(activity, R.id.general_log_type_log_value)));
    }

    @Test
    public void noServerShowsNoConnection() {
        // A status of 0 with an empty body must give the no-connection text rather than the
        // not-valid one.
        ReplyServer.reply("appsLogin", 0, "");
        signIn("secret");
        ReplyServer.waitFor(() -> Screen.visible(activity, R.id.login_error_message));
        assertEquals("no internet connection", text(activity, R.id.login_error_message));
    }
}
