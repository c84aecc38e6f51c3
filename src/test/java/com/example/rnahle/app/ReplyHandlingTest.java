package com.example.rnahle.app;

import static com.example.rnahle.app.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.rnahle.app.AnalyticsFragment.GeneralFragment;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyHandlingTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        ReplyServer.reset();
        activity = Screen.startSignedIn().get();
    }

    @Test
    public void replyWithoutBodyShowsNetworkError() {
        ReplyServer.reply("getLoginLogByType", 500, "");
        activity.findViewById(R.id.student_button).performClick();
        ReplyServer.waitFor(() -> Screen.visible(activity, R.id.request_error_message));
        assertEquals("No connection to the server", text(activity, R.id.error_message));
    }

    @Test
    public void replyAfterLeavingThePageIsDropped() throws Exception {
        ReplyServer.reply("getLoginLogByType", 401, "");
        ReplyServer.hold = new CountDownLatch(1);
        activity.findViewById(R.id.student_button).performClick();
        ReplyServer.waitFor(() -> ReplyServer.asked.contains("getLoginLogByType"));
        activity.onBackPressed();
        ReplyServer.hold.countDown();
        ReplyServer.settle();
        assertFalse(activity.isFinishing());
        assertTrue(Screen.page(activity) instanceof GeneralFragment);
        assertEquals("5", text(activity, R.id.general_log_type_log_value));
    }
}
