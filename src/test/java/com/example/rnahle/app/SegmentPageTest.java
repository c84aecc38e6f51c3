package com.example.rnahle.app;

import static com.example.rnahle.app.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.example.rnahle.app.AnalyticsFragment.LogsFragment;
import com.example.rnahle.app.AnalyticsFragment.SegmentsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SegmentPageTest {

    @Before
    public void setUp() {
        ReplyServer.reset();
    }

    static void chooseSegment(MainActivity activity, int button) {
        activity.findViewById(R.id.segment_icon_holder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(button)).setChecked(true);
        dialog.findViewById(R.id.segment_ok_button).performClick();
    }

    static MainActivity openAgenda() throws Exception {
        MainActivity activity = Screen.startSignedIn().get();
        ReplyServer.reply("getLoginLogByType", Screen.userLogs());
        activity.findViewById(R.id.teacher_button).performClick();
        ReplyServer.waitFor(() -> Screen.page(activity) instanceof LogsFragment);
        ReplyServer.reply("getSectionActivityLog", new JSONObject().put("actSecLogs", new JSONArray().put(new JSONObject()
                .put("sec_id", 10).put("sectionName", Screen.name("Grade 7-A")).put("activityCount", 4)
                .put("activeTeacherCount", 1).put("nonActiveTeacherCount", 2))).toString());
        chooseSegment(activity, R.id.agenda_btn);
        ReplyServer.waitFor(() -> Screen.groups(activity, R.id.teacher_list) == 1
                && !Screen.visible(activity, R.id.loading_list_placeholder));
        return activity;
    }

    @Test
    public void segmentListsSectionsTeachersAndDetails() throws Exception {
        MainActivity activity = openAgenda();
        assertTrue(Screen.page(activity) instanceof SegmentsFragment);
        assertTrue(ReplyServer.bodies.get("getSectionActivityLog").contains("\"activityType\":\"assignment\""));
        ExpandableListView list = Screen.list(activity, R.id.teacher_list);
        View row = Screen.group(list, 0);
        assertEquals("Section", text(row, R.id.teacher_row_groupTitle1));
        assertEquals("Grade 7-A", text(row, R.id.grade_value));
        assertEquals("4", text(row, R.id.assignment_count_value));
        assertEquals("1", text(row, R.id.nb_of_active_teachers_value));
        assertEquals("2", text(row, R.id.nb_of_non_active_teachers_value));

        ReplyServer.reply("getDetailedSectionActivityLog", new JSONObject().put("actDtailedLogs", new JSONArray().put(new JSONObject()
                .put("name", Screen.name("Ahmad Khalil")).put("courseName", Screen.name("Mathematics")).put("activityCount", 2)
                .put("active", true).put("lastActivityDate", JSONObject.NULL))).toString());
        list.performItemClick(null, 0, 0);
        View details = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        ListView names = (ListView) details.findViewById(R.id.teacher_details_main_category_list);
        ListView column = (ListView) details.findViewById(R.id.teacher_details_selected_category_list);
        ReplyServer.waitFor(() -> names.getAdapter().getCount() == 1 && !Screen.visible(activity, R.id.loading_list_placeholder));
        assertTrue(ReplyServer.bodies.get("getDetailedSectionActivityLog").contains("\"sec_id\":10"));
        assertEquals("Ahmad Khalil", text(names.getAdapter().getView(0, null, names), R.id.details_text_value));
        assertEquals("Mathematics", text(column.getAdapter().getView(0, null, column), R.id.details_text_value));
        View next = details.findViewById(R.id.teacher_details_next_button);
        String[] shown = new String[3];
        for (int i = 0; i < 2; i++) {
            next.performClick();
            shown[i] = text(column.getAdapter().getView(0, null, column), R.id.details_text_value);
        }
        assertEquals("2", shown[0]);
        assertEquals("-", shown[1]);
        next.performClick();
        assertEquals("Active", text(details, R.id.details_selected_category_title));
        assertEquals(View.GONE, next.getVisibility());

        ReplyServer.reply("getTeacherActivityLog", new JSONObject().put("actTchLogs", new JSONArray().put(new JSONObject()
                .put("tch_id", 1).put("teacherName", Screen.name("Marie Dubois")).put("activityCount", 3)
                .put("activeSectionCount", 2).put("nonActiveSectionCount", 0))).toString());
        activity.findViewById(R.id.teacher_button).performClick();
        ReplyServer.waitFor(() -> Screen.groups(activity, R.id.teacher_list) == 1
                && "Marie Dubois".equals(text(Screen.group(list, 0), R.id.grade_value)));
        assertEquals("Teacher", text(Screen.group(list, 0), R.id.teacher_row_groupTitle1));
        assertEquals("3", text(Screen.group(list, 0), R.id.assignment_count_value));

        chooseSegment(activity, R.id.log_btn);
        ReplyServer.waitFor(() -> Screen.page(activity) instanceof LogsFragment);
    }

    @Test
    public void changingTheDateTwiceQuicklyListsEachSectionOnce() throws Exception {
        MainActivity activity = openAgenda();
        DateRangeTest.choose(activity, R.id.last_week_choice);
        DateRangeTest.choose(activity, R.id.today_choice);
        ReplyServer.waitFor(() -> Screen.groups(activity, R.id.teacher_list) > 0 && !Screen.visible(activity, R.id.progress_overlay)
                && !Screen.visible(activity, R.id.loading_list_placeholder));
        ReplyServer.settle();
        assertEquals(1, Screen.groups(activity, R.id.teacher_list));
    }

    @Test
    public void theSameSegmentOpensAgainAfterAnotherUserTypesPage() throws Exception {
        MainActivity activity = openAgenda();
        activity.findViewById(R.id.drawer_student_btn).performClick();
        ReplyServer.waitFor(() -> Screen.page(activity) instanceof LogsFragment && !Screen.visible(activity, R.id.progress_overlay));
        Fragment students = Screen.page(activity);
        activity.findViewById(R.id.drawer_teacher_btn).performClick();
        ReplyServer.waitFor(() -> Screen.page(activity) != students && !Screen.visible(activity, R.id.progress_overlay));
        chooseSegment(activity, R.id.agenda_btn);
        ReplyServer.waitFor(() -> Screen.page(activity) instanceof SegmentsFragment);
    }
}
