package com.example.rnahle.app;

import static com.example.rnahle.app.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorRetryTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        ReplyServer.reset();
        activity = Screen.startSignedIn().get();
    }

    private void failThenRetry(int code, String body, String message) {
        ReplyServer.reply("getGeneralLoginLog", code, body);
        activity.findViewById(R.id.date_choices_button).performClick();
        activity.findViewById(R.id.today_choice).performClick();
        ReplyServer.waitFor(() -> Screen.visible(activity, R.id.request_error_message));
        assertEquals(message, text(activity, R.id.error_message));
        assertFalse(Screen.visible(activity, R.id.progress_bar));

        ReplyServer.reply("getGeneralLoginLog", Screen.GENERAL.replace("\"loggedUsers\":5", "\"loggedUsers\":9"));
        activity.findViewById(R.id.retry_button).performClick();
        ReplyServer.waitFor(() -> "9".equals(text(activity, R.id.general_log_type_log_value)));
        assertFalse(Screen.visible(activity, R.id.progress_overlay));
    }

    @Test
    public void noServerShowsNetworkErrorAndRetryShowsTheData() {
        failThenRetry(0, "", "No connection to the server");
    }

    @Test
    public void replyThatIsNotJsonShowsTransformErrorAndRetryShowsTheData() {
        failThenRetry(200, "<html>busy</html>", "The server sent an unreadable reply");
    }
}
