package com.example.rnahle.app.AnalyticsAdapters;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.rnahle.app.AnalyticsFragment.SegmentsFragment;
import com.example.rnahle.app.AnalyticsSegment.SegmentDetailView;
import com.example.rnahle.app.AnalyticsSegment.SegmentDetailedRow;
import com.example.rnahle.app.AnalyticsSegment.SegmentRowInterface;
import com.example.rnahle.app.MainActivity;
import com.example.rnahle.app.R;
import com.example.rnahle.app.Utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used for filling and copying Segments data object & Segmented detailed data objects.
 * <p/>
 * You should call addAll / addGroupItem  / addChildItem methods for initialization of the data.
 * The method that handles the click of opening the details layout of the group is onGroupExpand()
 */
public class SegmentAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener {

    List<SegmentRowInterface> groups;
    /**
     * One details list per group, at the same index as in groups. An empty list means the details
     * have not been fetched yet.
     */
    List<List<SegmentDetailedRow>> children = new ArrayList<>();
    private MainActivity activity;
    ExpandableListView listView;
    private SegmentsFragment fragment;
    private String language;
    public boolean isAddingGroups;
    public boolean isAddingDetails;
    private Constants.FILTER_ACT_TYPE filterActType;
    private int lastExpandedPosition=-1;
    private Constants.TEACHER_SEGMENT segment;
    private String groupTitle1_text="",groupTitle2_text="",groupTitle3_text="",groupTitle4_text="";
    /**
     * Set by setGroupTitles so the next getGroupView inflates a fresh row. The title texts are
     * rewritten on every bind regardless.
     */
    boolean titleChanged;
    private SegmentDetailView detailsRow;

    /**
     * Standard constructor.
     *
     * @param listView        - ExpandableListView to  be used
     * @param language        - Current Language used to display the required value in the view
     * @param filterActType - Indication if the items to be in the adapter is teacher or sections
     *
     */
    public SegmentAdapter(SegmentsFragment fragment, ExpandableListView listView, Constants.FILTER_ACT_TYPE filterActType, String language) {
        this.fragment=fragment;
        // The fragment must be attached to a MainActivity when the adapter is built, or this cast
        // fails.
        this.activity=(MainActivity) fragment.getActivity();
        this.listView=listView;
        this.language=language;
        this.filterActType=filterActType;
        this.listView.setOnGroupClickListener(this);
        this.listView.setOnGroupExpandListener(this);
        groups = new ArrayList<>();
        detailsRow=new SegmentDetailView(this,activity);
        // Runs last because it reads filterActType and uses the fragment to load string resources.
        setGroupTitles();
    }

    /**
     * Reset the filter type of the adapter..
     *
     * @param fa - new filter type for the adapter
     */
    public void setFilterActType(Constants.FILTER_ACT_TYPE fa){
        filterActType=fa;
        setGroupTitles();
    }

    /**
     * Set the details of the expanded group.
     *
     * @param activityDetailedLogs - details of the expanded group
     */
    public void addDetails(List<SegmentDetailedRow> activityDetailedLogs) {

        // Stores into the last expanded group's slot, so lastExpandedPosition must be a valid
        // index. After resetGroups it is -1, and this call would then throw an
        // IndexOutOfBoundsException.
        children.set(lastExpandedPosition, activityDetailedLogs);
        detailsRow.addAll(activityDetailedLogs);
        // The details view is hidden when a group expands and is shown only once its data has been
        // filled in here.
        setDetailsVisibility(View.VISIBLE);

        notifyDataSetChanged();
    }

    /**
     * Clear ExpandableList's data in order to add other different one.
     */
    public void resetGroups() {
        if (groups != null) {
            groups.clear();
        }
        if(children !=null)
            children.clear();
        // After a reset no group counts as expanded, so addDetails and addChildItem need a new
        // expansion first.
        lastExpandedPosition=-1;
        groups = new ArrayList<>();
        children = new ArrayList<>();
        notifyDataSetChanged();

    }

    /**
     * Add the list of groups.
     *
     * @param list - the list of groups to add
     */
    public void addAll(List<SegmentRowInterface> list) {
        groups.addAll(list);
        // The loop covers all groups, not only the appended ones. So children matches groups
        // one-to-one only when groups was empty before the call.
        for (int i = 0; i < groups.size(); i++) {
            children.add(new ArrayList<SegmentDetailedRow>());
        }

        if(list.size()==0)
            fragment.showBackgroundForEmptyList();
        else
            fragment.hideBackgroundForEmptyList();

        notifyDataSetChanged();
        // Scrolls back to the first row after new data is loaded.
        listView.setSelection(0);
    }

    /**
     * Add a single group.
     *
     * @param row - the group object to add
     */
    public void addGroupItem(SegmentRowInterface row) {
        groups.add(row);
        // An empty placeholder keeps children aligned with groups and marks the details as not
        // fetched.
        children.add(new ArrayList<SegmentDetailedRow>());
        notifyDataSetChanged();
    }

    /**
     * Handle the click event on the group row.
     *
     * @return - true while groups or details are being added (the click is consumed)
     * and false otherwise
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true tells the list the click is handled, so no group expands or collapses
        // while groups or details are still loading.
        return isAddingGroups || isAddingDetails;
    }

    /**
     * Handle the when group is expanded (opened details row & initialize it)
     *
     */
    public void onGroupExpand(int groupPosition)  {
        //check if the expanded group is not the previous one:
        //close the last expanded group
        //change details row texts and headers
        if (lastExpandedPosition != -1 && groupPosition!= lastExpandedPosition) {
            // Only one group stays open. On the first expansion there is nothing to collapse.
            listView.collapseGroup(lastExpandedPosition);
        }

        // A new details view is built for each expansion, so rows from the previous group are not
        // carried over. It stays hidden until addDetails runs.
        detailsRow=new SegmentDetailView(this,activity);
        setDetailsVisibility(View.GONE);
        detailsRow.setMainTitles(filterActType,language);


        // Must be set before the fetch or addDetails, because addDetails and addChildItem write
        // into children at this index. A group whose fetched details came back empty is requested
        // again on every expansion.
        lastExpandedPosition = groupPosition;

        //check if the childrens of this group was pre-fetched, else a request to the endpoint will fetch them
        if (children.get(groupPosition).size()==0)
            fragment.postForGroupDetails(getGroup(groupPosition).get_id());
        else
            addDetails(children.get(groupPosition));

        //scroll to the expanded group
        listView.setSelection(groupPosition);
    }
    /**
     *
     * @return the number of groups in the dataset
     */
    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }
    /**
     *
     * @return the number of children (which is always 1: the details row)
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Exactly one child per group: the shared details view.
        return 1;
    }
    /**
     *
     *@param groupPosition: position of the wanted group from the array
     * @return the desired group
     */
    @Override
    public SegmentRowInterface getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }
    /**
     *
     * @param groupPosition: position of the wanted group children
     *
     * @return the desired group children
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's whole details list, whatever childPosition is.
        return children.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    /**
     *Fill the different fields of the view at the desired position
     * @param groupPosition
     * @param isExpanded
     * @param parent
     * @return the filled layout
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //region initializing layout params in each row
        View row = convertView;
        RowHandler rowHandler;
        if (row == null||titleChanged) {
            titleChanged=false;
            rowHandler = new RowHandler();
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(R.layout.teacher_row, parent, false);
            rowHandler.groupTitle1 = (TextView) row.findViewById(R.id.teacher_row_groupTitle1);
            rowHandler.groupTitle2 = (TextView) row.findViewById(R.id.teacher_row_groupTitle2);
            rowHandler.groupTitle3 = (TextView) row.findViewById(R.id.teacher_row_groupTitle3);
            rowHandler.groupTitle4 = (TextView) row.findViewById(R.id.teacher_row_groupTitle4);
            rowHandler.grade = (TextView) row.findViewById(R.id.grade_value);
            rowHandler.assignmentCount = (TextView) row.findViewById(R.id.assignment_count_value);
            rowHandler.nbOfActiveTeachers = (TextView) row.findViewById(R.id.nb_of_active_teachers_value);
            rowHandler.nbOfNonActiveTeachers = (TextView) row.findViewById(R.id.nb_of_non_active_teachers_value);
            row.setTag(rowHandler);}
        else
            rowHandler = (RowHandler) row.getTag();
        //endregion

        rowHandler.groupTitle1.setText(groupTitle1_text);
        rowHandler.groupTitle2.setText(groupTitle2_text);
        rowHandler.groupTitle3.setText(groupTitle3_text);
        rowHandler.groupTitle4.setText(groupTitle4_text);


        SegmentRowInterface segmentRow = getGroup(groupPosition);

        // If the localized lookup throws, the name's toString is shown instead.
        try {
            rowHandler.grade.setText(segmentRow.getName().getLocalizedFiledByLocal(language));
        } catch (Exception e) {
            rowHandler.grade.setText(segmentRow.getName().toString());
        }
        rowHandler.assignmentCount.setText(Long.toString(segmentRow.getActivityCount()));
        rowHandler.nbOfActiveTeachers.setText(Long.toString(segmentRow.getActiveCount()));
        rowHandler.nbOfNonActiveTeachers.setText(Long.toString(segmentRow.getNonActiveCount()));


        // Both branches set every color because a recycled row keeps the colors of the group it
        // last showed.
        if (isExpanded) {
            row.setBackgroundResource(R.color.selector_color);
            rowHandler.grade.setTextColor(ContextCompat.getColor(activity, R.color.orange));
            rowHandler.assignmentCount.setTextColor(ContextCompat.getColor(activity, R.color.orange));
            rowHandler.nbOfActiveTeachers.setTextColor(ContextCompat.getColor(activity, R.color.orange));
            rowHandler.nbOfNonActiveTeachers.setTextColor(ContextCompat.getColor(activity, R.color.orange));
        } else {
            row.setBackgroundResource(R.color.white);
            rowHandler.grade.setTextColor(ContextCompat.getColor(activity, R.color.black));
            rowHandler.assignmentCount.setTextColor(ContextCompat.getColor(activity, R.color.black));
            rowHandler.nbOfActiveTeachers.setTextColor(ContextCompat.getColor(activity, R.color.black));
            rowHandler.nbOfNonActiveTeachers.setTextColor(ContextCompat.getColor(activity, R.color.black));
        }
        return row;
    }

    private void setGroupTitles(){
        titleChanged=true;
        // A filter type other than section or teacher leaves the previous title texts in place.
        switch (filterActType){
            case section:
                groupTitle1_text=fragment.getString(R.string.G_SF_S_grade_name);
                groupTitle2_text=fragment.getString(R.string.G_SF_S_assignment_count);
                groupTitle3_text=fragment.getString(R.string.G_SF_S_number_active_teachers);
                groupTitle4_text=fragment.getString(R.string.G_SF_S_number_nonActive_teachers);
                break;
            case teacher:
                groupTitle1_text=fragment.getString(R.string.H_SF_T_teacher_name);
                groupTitle2_text=fragment.getString(R.string.H_SF_T_assignment_count);
                groupTitle3_text=fragment.getString(R.string.H_SF_T_number_active_sections);
                groupTitle4_text=fragment.getString(R.string.H_SF_T_number_nonActive_sections);
                break;
        }

    }

    /**
     *Fill the children (details row) of the group wanted
     * @param groupPosition
     * @param isLastChild
     * @param parent
     * @return the filled details layout of the group
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The same details view is returned for every group. Since only one group is open at a
        // time, it always shows the expanded group's details.
        return detailsRow;
    }

    /**
     * Add a children record to the detailed row of the expanded group..
     *
     * @param segmentedDetailedRow object  to be added..
     */
    public void addChildItem(SegmentDetailedRow segmentedDetailedRow){
        // Appends both to the expanded group's stored list and to the visible view.
        // lastExpandedPosition must be a valid index.
        children.get(lastExpandedPosition).add(segmentedDetailedRow);
        detailsRow.addItem(segmentedDetailedRow);

        notifyDataSetChanged();
    }

    public void setDetailsVisibility(int visibility){
        if(detailsRow!=null)
            detailsRow.setVisibility(visibility);
    }

    public int getLastExpandedPosition() {
        return lastExpandedPosition;
    }

    public void setLastExpandedPosition(int lastExpandedPosition){
        // Changing this also changes where addDetails and addChildItem store their data.
        this.lastExpandedPosition=lastExpandedPosition;
    }

    private static class RowHandler {
        TextView grade;
        TextView assignmentCount;
        TextView groupTitle1;
        TextView groupTitle2;
        TextView groupTitle3;
        TextView groupTitle4;
        TextView nbOfActiveTeachers;
        TextView  nbOfNonActiveTeachers;
    }
}
