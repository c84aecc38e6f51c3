/*
 * Builds one expandable detail block: a fixed column of names beside a second column whose content
 * the next and back arrows switch between course, activity count, last date and active flag.
 * setMainTitles must run before addItem or addAll, because it creates the two adapters and the
 * five parallel string lists that addItem fills. Each added row appends one entry to every list,
 * so position i in all five lists describes the same row. Changes are pushed to both inner
 * adapters and to the outer SegmentAdapter, which only the adapter-taking constructor sets.
 */
package com.example.rnahle.app.AnalyticsSegment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.rnahle.app.AnalyticsAdapters.SegmentAdapter;
import com.example.rnahle.app.AnalyticsAdapters.SegmentDetailsAdapter;
import com.example.rnahle.app.R;
import com.example.rnahle.app.Utils.Constants;
import com.example.rnahle.app.Utils.ResizedListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SegmentDetailView extends LinearLayout implements View.OnClickListener{
    ResizedListView mainCategoryList;
    ResizedListView selectedCategoryList;
    TextView mainCategoryTitle;
    TextView selectedCategoryTitle;
    /**
     * Column titles for the switchable column. A title's position here is used directly as the
     * TEACHER_CATEGORIES ordinal in setDetailsList, so both must list the categories in the same
     * order.
     */
    String[] selectedListCategory = getResources().getStringArray(R.array.detailed_subtitle_list);
    ImageButton nextArrow;
    ImageButton backArrow;
    private Constants.TEACHER_CATEGORIES selectedCategory;
    SegmentDetailsAdapter mainDetailsListAdapter;
    SegmentDetailsAdapter selectedDetailsListAdapter;
    SegmentAdapter mainAdapter;
    int rowHeight;
    String language;

    /**
     * Parallel lists filled only by addItem. They are rebuilt empty on each setMainTitles call,
     * which drops earlier rows.
     */
    List<String> name;
    List<String> course;
    List<String> numOfAct;
    List<String> lastDate;
    List<String> active;



    public SegmentDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Only this constructor sets mainAdapter and measures rowHeight. With the XML constructor,
     * rowHeight stays 0 and mainAdapter stays null.
     */
    public SegmentDetailView(SegmentAdapter mainAdapter,Context context) {
        super(context);
        this.mainAdapter=mainAdapter;
        init(context);
        // Measured after init, because getRowHeight inflates the sample row against
        // mainCategoryList, which init looks up.
        rowHeight=getRowHeight();
    }

    public void init(Context context)
    {
        View.inflate(context, R.layout.details_teacher_row, this);
        mainCategoryList =(ResizedListView) findViewById(R.id.teacher_details_main_category_list);
        selectedCategoryList =(ResizedListView) findViewById(R.id.teacher_details_selected_category_list);
        mainCategoryTitle =(TextView)findViewById(R.id.teacher_details_main_category_title);
        selectedCategoryTitle =(TextView)findViewById(R.id.details_selected_category_title);
        nextArrow=(ImageButton)findViewById(R.id.teacher_details_next_button);
        backArrow=(ImageButton)findViewById(R.id.teacher_details_back_button);
        // The switchable column starts at the first category, so there is nothing to go back to.
        backArrow.setVisibility(View.GONE);
        nextArrow.setOnClickListener(this);
        backArrow.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teacher_details_back_button:
                setDetailsList(backArrow);
                break;
            case R.id.teacher_details_next_button:
                setDetailsList(nextArrow);
                break;
            default:
                break;
        }
    }


    // Measures a sample row with a long text to get the height of a single list row
    private int getRowHeight() {
        // The cast requires the hosting context to be an Activity. measure(0, 0) passes
        // UNSPECIFIED specs, so the result is the row's natural height with no width limit.
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        View row = inflater.inflate(R.layout.details_teacher_text_row,mainCategoryList, false);
        ((TextView) row.findViewById(R.id.details_text_value)).setText("لغة أجنبية وحضارات ع");
        row.measure(0, 0);
        return row.getMeasuredHeight();
    }

    public void setMainTitles(Constants.FILTER_ACT_TYPE filterActType,String language)
    {
        this.language=language;
        mainDetailsListAdapter=new SegmentDetailsAdapter(getContext(),R.layout.details_teacher_text_row,rowHeight);
        selectedDetailsListAdapter=new SegmentDetailsAdapter(getContext(),R.layout.details_teacher_text_row,rowHeight);

        if(filterActType== Constants.FILTER_ACT_TYPE.section)
            mainCategoryTitle.setText(R.string.G_SF_S_main_subtitle);
        else
            mainCategoryTitle.setText(R.string.H_SF_T_main_subtitle);
        mainCategoryList.setAdapter(mainDetailsListAdapter);
        // Kept in step with the title set to selectedListCategory[0] below, so the title and the
        // shown data agree.
        selectedCategory = Constants.TEACHER_CATEGORIES.values()[0];

        name=new ArrayList<>();
        course=new ArrayList<>();
        numOfAct=new ArrayList<>();
        lastDate=new ArrayList<>();
        active=new ArrayList<>();

        mainDetailsListAdapter.setList(name,"text");
        mainDetailsListAdapter.notifyDataSetChanged();

        selectedCategoryTitle.setText(selectedListCategory[0]);
        selectedCategoryList.setAdapter(selectedDetailsListAdapter);
        selectedDetailsListAdapter.setList(course,"text");
        selectedDetailsListAdapter.notifyDataSetChanged();
        // Swaps in the list for the current category and refreshes, replacing the provisional
        // course list set just above.
        updateSelectedCategoryList();


    }


    public void addItem(SegmentDetailedRow activityDetailedLog)
    {
        // Uses the language stored by setMainTitles, so that call must come first.
        name.add(activityDetailedLog.getName().getLocalizedFiledByLocal(language));
        course.add(activityDetailedLog.getCourseName().getLocalizedFiledByLocal(language));
        numOfAct.add(Long.toString(activityDetailedLog.getActivityCount()));
        lastDate.add(activityDetailedLog.getLastActivityDate());
        // Stored as the text "true" or "false". The Active category shows this list in "image"
        // mode instead of as text.
        active.add(Boolean.toString(activityDetailedLog.isActive()));
        notifyDataSetChanged();
    }
    public void addAll(List<SegmentDetailedRow> activityDetailedLogs)
    {
        for(int i=0;i<activityDetailedLogs.size();i++)
            addItem(activityDetailedLogs.get(i));
    }


    private void notifyDataSetChanged()
    {
        selectedDetailsListAdapter.notifyDataSetChanged();
        mainDetailsListAdapter.notifyDataSetChanged();
        // Also refreshes the enclosing SegmentAdapter, not just the two inner lists.
        mainAdapter.notifyDataSetChanged();
    }

    public void setDetailsList(ImageButton choosenChoice)
    {
        int index;
        // The current position is recovered by finding the shown title in the title array. For
        // example, with four titles and the third one shown, index is 2: next moves it to 3 and
        // back moves it to 1.
        index = Arrays.asList(selectedListCategory).indexOf(selectedCategoryTitle.getText());
        switch (choosenChoice.getId())
        {
            case R.id.teacher_details_back_button:index=index-1;break;
            case R.id.teacher_details_next_button:index=index+1;break;
            default:break;
        }
        selectedCategoryTitle.setText(selectedListCategory[index]);
        selectedCategory=Constants.TEACHER_CATEGORIES.values()[index];
        backArrow.setVisibility(View.VISIBLE);
        nextArrow.setVisibility(View.VISIBLE);

        // Hiding the arrow at each end keeps index within 0 to length-1 on the next click. With
        // four titles, reaching index 3 hides next, and reaching 0 hides back.
        if(index==0)
            backArrow.setVisibility(View.GONE);
        else if(index==selectedListCategory.length-1)
            nextArrow.setVisibility(View.GONE);

        updateSelectedCategoryList();
    }

    public void updateSelectedCategoryList()
    {
        // Cleared before the new list is attached, so entries from the previous category do not
        // stay in the adapter.
        selectedDetailsListAdapter.clear();
        switch(selectedCategory)
        {
            case course:
                selectedDetailsListAdapter.setList(course,"text");
                break;
            case nbOfActivities:
                selectedDetailsListAdapter.setList(numOfAct,"text");
                break;
            case lastDate:
                selectedDetailsListAdapter.setList(lastDate,"text");
                break;
            case Active:
                selectedDetailsListAdapter.setList(active,"image");
                break;
            default:
                break;
        }
        // The adapter is reattached after its backing list changes, then every adapter is
        // refreshed.
        selectedCategoryList.setAdapter(selectedDetailsListAdapter);
        notifyDataSetChanged();
    }
}
