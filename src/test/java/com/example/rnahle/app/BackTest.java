package com.example.rnahle.app;

import static com.example.rnahle.app.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.rnahle.app.AnalyticsFragment.GeneralFragment;
import com.example.rnahle.app.AnalyticsFragment.SegmentsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackTest {

    @Before
    public void setUp() {
        ReplyServer.reset();
    }

    @Test
    public void backFromASegmentPageReturnsToOverviewThenToBackground() throws Exception {
        MainActivity activity = SegmentPageTest.openAgenda();
        assertTrue(Screen.page(activity) instanceof SegmentsFragment);
        activity.onBackPressed();
        ReplyServer.waitFor(() -> Screen.page(activity) instanceof GeneralFragment);
        assertEquals("All", text(activity, R.id.toolbar_title));
        assertEquals("5", text(activity, R.id.general_log_type_log_value));
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
