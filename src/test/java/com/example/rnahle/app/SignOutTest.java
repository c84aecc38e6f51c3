/*
 * Checks the two ways a signed-in session ends: the drawer's logout button, and a 401 reply to a
 * list request. Both finish the current activity and start a new MainActivity, which next builds
 * from the recorded intent. The tests then check the login page and its error text, and that a
 * later fresh start still opens the login page, which shows the saved sign-in was dropped.
 */
package com.example.rnahle.app;

import static com.example.rnahle.app.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Before
    public void setUp() {
        ReplyServer.reset();
    }

    /**
     * Fails unless the old activity is finishing, then builds the new one from the intent it
     * started, so anything that intent carries reaches the login page.
     */
    private static MainActivity next(MainActivity activity) {
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void signOutReturnsToLoginAndANewStartStaysThere() {
        MainActivity activity = Screen.startSignedIn().get();
        activity.findViewById(R.id.drawer_logout_btn).performClick();
        MainActivity login = next(activity);
        assertNotNull(login.findViewById(R.id.login_username));
        // A plain logout leaves the error message hidden.
        assertEquals(View.GONE, login.findViewById(R.id.login_error_message).getVisibility());
        assertNotNull(Screen.restart().get().findViewById(R.id.login_username));
    }

    @Test
    public void unauthorizedReplySignsOutWithItsMessage() {
        MainActivity activity = Screen.startSignedIn().get();
        // Only the status matters here; the empty body still has to end the session.
        ReplyServer.reply("getLoginLogByType", 401, "");
        activity.findViewById(R.id.student_button).performClick();
        ReplyServer.waitFor(activity::isFinishing);
        MainActivity login = next(activity);
        // The session-ended text must come through the intent to the new activity's error message.
        assertEquals("Your session has ended, please sign in again", text(login, R.id.login_error_message));
        assertNotNull(Screen.restart().get().findViewById(R.id.login_username));
    }
}
