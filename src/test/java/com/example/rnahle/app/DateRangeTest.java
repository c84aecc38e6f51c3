package com.example.rnahle.app;

import static com.example.rnahle.app.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DateRangeTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        ReplyServer.reset();
        activity = Screen.startSignedIn().get();
        ReplyServer.asked.clear();
    }

    private long askedFrom() throws Exception {
        return new JSONObject(ReplyServer.bodies.get("getGeneralLoginLog")).getLong("fromDate");
    }

    static void choose(MainActivity activity, int choice) {
        activity.findViewById(R.id.date_choices_button).performClick();
        activity.findViewById(choice).performClick();
    }

    private Dialog pickRange(int startDay, int endDay) {
        choose(activity, R.id.custom_date_choice);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.start_date)).updateDate(2026, 0, startDay);
        ((DatePicker) dialog.findViewById(R.id.end_date)).updateDate(2026, 0, endDay);
        dialog.findViewById(R.id.date_picker_ok_button).performClick();
        return dialog;
    }

    @Test
    public void presetsReloadThePageForTheirRange() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
        choose(activity, R.id.today_choice);
        ReplyServer.waitFor(() -> ReplyServer.asked.contains("getGeneralLoginLog") && "5".equals(text(activity, R.id.general_log_type_log_value)));
        assertEquals("Today", text(activity, R.id.drop_down_text));
        assertEquals(System.currentTimeMillis() - 24 * 3600 * 1000L, askedFrom(), 60000);

        ReplyServer.asked.clear();
        choose(activity, R.id.last_week_choice);
        ReplyServer.waitFor(() -> ReplyServer.asked.contains("getGeneralLoginLog"));
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        assertEquals(format.format(weekAgo.getTime()) + " - " + format.format(new Date()), text(activity, R.id.drop_down_text));
        assertEquals(weekAgo.getTimeInMillis(), askedFrom(), 60000);
    }

    @Test
    public void customRangeReloadsAndAnEndNotAfterTheStartIsRefused() throws Exception {
        Dialog dialog = pickRange(5, 20);
        ReplyServer.waitFor(() -> ReplyServer.asked.contains("getGeneralLoginLog"));
        assertEquals("Jan 05, 2026 - Jan 20, 2026", text(activity, R.id.drop_down_text));
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(askedFrom());
        assertEquals(5, from.get(Calendar.DAY_OF_MONTH));

        ReplyServer.asked.clear();
        for (int[] range : new int[][]{{20, 5}, {12, 12}}) {
            ShadowToast.reset();
            dialog = pickRange(range[0], range[1]);
            assertEquals("The end date must come after the start date", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            dialog.dismiss();
        }
        ReplyServer.settle();
        assertTrue(ReplyServer.asked.isEmpty());
        assertEquals("Jan 05, 2026 - Jan 20, 2026", text(activity, R.id.drop_down_text));
    }
}
