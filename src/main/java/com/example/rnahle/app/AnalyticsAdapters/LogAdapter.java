/*
 * Feeds an ExpandableListView with one group row per UserLog and, under each group, a header row
 * followed by one row per date in that group's date list. The groups list and the children list
 * are kept index for index: addNewList fills children from each UserLog's dates, addGroupItem adds
 * an empty date list, and addDateListToClickedGroup replaces the dates at one index once they
 * arrive. The adapter registers itself as the list's group-click listener, so clicking a
 * logged-users group with no dates asks the fragment to fetch them, while notLoggedUsers groups
 * never expand. onGroupExpanded collapses the previously recorded group whenever a different one
 * opens.
 */
package com.example.rnahle.app.AnalyticsAdapters;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.rnahle.app.AnalyticsFragment.LogsFragment;
import com.example.rnahle.app.AnalyticsLog.UserLog;
import com.example.rnahle.app.MainActivity;
import com.example.rnahle.app.R;
import com.example.rnahle.app.Utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter used for filling and copying Logs data objects & Loged data objects..
 * <p/>
 * You should call addNewList / addGroupItem methods for initialization of the data
 */
public class LogAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupClickListener {

    List<UserLog> groups;
    /**
     * children.get(i) holds the dates shown under groups.get(i); both lists must stay the same
     * length, or getChildrenCount and getChild read the wrong group's dates or go out of range.
     */
    List<List<Date>> children = new ArrayList<>();
    MainActivity context;
    ExpandableListView listView;
    /**
     * Position of the last expanded group, -1 when none; addNewList resets it to -1, resetGroups
     * leaves it as is.
     */
    private int clickedGroupIndex = -1;
    private  LogsFragment fragment;
    private String language;
    /**
     * Picks both the row layout and the click behaviour; because it is public it can change after
     * rows were built, which is why getGroupView compares it with the type stored on each recycled
     * row.
     */
    public Constants.POST_TYPE post_type;
    private int childrenListId=-1;



    /**
     * Standard constructor.
     *
     * @param fragment       - LogsFragment in which the adapter is used
     * @param post_type      - type of the post (logged | not logged)
     * @param language       -  used to specify which language should be chosen when displaying data from server
     */
    public LogAdapter(MainActivity context, LogsFragment fragment, ExpandableListView listView, Constants.POST_TYPE post_type, String language) {

        this.fragment = fragment;
        this.language = language;
        this.context=context;
        this.listView=listView;
        // Registering here makes onGroupClick run before the list expands a group, so it can block
        // or trigger a fetch.
        this.listView.setOnGroupClickListener(this);
        this.post_type = post_type;
        groups = new ArrayList<>();
        children = new ArrayList<>();
    }

    /**
     * Reset groups list to empty arrays
     */
    public void resetGroups() {
        if (groups != null) {
            groups.clear();
            children.clear();
        }
        groups = new ArrayList<>();
        children = new ArrayList<>();
        notifyDataSetChanged();

    }


    /**
     * Used to add all the new items into the groups list
     *
     * @param list - list from which the items will be copied
     */
    public void addNewList(List<UserLog> list) {
        clickedGroupIndex = -1;
        groups.clear();
        children.clear();
        // References are copied, so each children entry is the same list object as that UserLog's
        // dates field. For example, three logs with 0, 2 and 5 dates give child counts of 1, 3 and
        // 6, counting the header row.
        groups.addAll(list);
        for (int i = 0; i < groups.size(); i++) {
            children.add(groups.get(i).dates);
        }

        // An empty list shows the fragment's empty-state background instead of a blank list.
        if(list.size()==0)
            fragment.showBackgroundForEmptyList();
        else
            fragment.hideBackgroundForEmptyList();

        notifyDataSetChanged();
    }

    /**
     * Add a new item into the groups list
     *
     * @param row - data to be copied
     */
    public void addGroupItem(UserLog row) {
        groups.add(row);
        // A new group starts with no dates, so it shows only the header row and its first click
        // requests dates.
        children.add(new ArrayList<Date>());
        notifyDataSetChanged();
    }

    /**
     * Stores fetched dates in both the UserLog and children so the two stay consistent;
     * clickedGroup must be a valid index or get and set throw IndexOutOfBoundsException.
     */
    public void addDateListToClickedGroup(List<Date> dates,int clickedGroup){
        groups.get(clickedGroup).dates=dates;
        children.set(clickedGroup,dates);
        notifyDataSetChanged();
    }

    /**
     * Used to get a group from the groups list
     *
     * @param groupPosition - group index in the groups list
     * @return the group object
     */
    public UserLog getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }



    public int getClickedGroupIndex() {
        return clickedGroupIndex;
    }

    public boolean areAllItemsEnabled() {
        // Only the logged-users type reports all items as enabled.
        return post_type == Constants.POST_TYPE.loggedUsers;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The +1 is the header row at child 0: a group with 2 dates has 3 children, with the dates
        // at child positions 1 and 2.
        return children.get(groupPosition).size()+1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Child 0 is the header row, which has no date.
        return childPosition == 0 ? null : children.get(groupPosition).get(childPosition - 1);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are plain positions and change when lists are replaced, hence hasStableIds returns
        // false.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //region initializing layout params in each row
        View row = convertView;
        LogHandler logHandler;
        // A recycled row is reused only when it was built for the current post_type; a row
        // inflated from the not-logged layout never bound numOfLogs or lastLog, so reusing it for
        // logged users would leave those fields null.
        if (row==null || ((LogHandler)row.getTag()).type!=post_type) {
            logHandler = new LogHandler();
            LayoutInflater inflater = context.getLayoutInflater();
            switch (post_type) {
                case loggedUsers:
                    row = inflater.inflate(R.layout.log_main_row, parent, false);
                    logHandler.numOfLogs = (TextView) row.findViewById(R.id.nb_of_logs_value);
                    logHandler.lastLog = (TextView) row.findViewById(R.id.last_log_value);
                    logHandler.bg = (LinearLayout) row.findViewById(R.id.log_row_background);
                    break;
                default:
                    row = inflater.inflate(R.layout.not_log_main_row, parent, false);
                    break;

            }
            // name_value is bound outside the switch because both layouts contain it.
            logHandler.name = (TextView) row.findViewById(R.id.name_value);
            logHandler.type=post_type;
            row.setTag(logHandler);
        }else
            logHandler=(LogHandler) row.getTag();
        //endregion

        UserLog userLog = getGroup(groupPosition);
        logHandler.name.setText(userLog.getFullname().getLocalizedFiledByLocal(language));

        switch (post_type) {
            case loggedUsers:
                logHandler.numOfLogs.setText(Integer.toString(userLog.getLogsNumber()));


                // The date uses year/month/day and the time uses a 12-hour clock with an AM/PM
                // marker, both in the device's default locale and time zone, joined by the
                // localized preposition string.
                SimpleDateFormat date_format = new SimpleDateFormat("yyyy/MM/dd");

                //formatted value of the above date as per the UI
                String date = date_format.format(userLog.getLastLogin());


                SimpleDateFormat time_format= new SimpleDateFormat("hh:mm a");

                //formatted value of the above time as per the UI
                String time= time_format.format(userLog.getLastLogin());
                String at=context.getString(R.string.E_LF_time_preposition);


                logHandler.lastLog.setText(date + " " +at + " " + time);
                // Colours are set on both branches because recycled rows keep whatever colours
                // their previous group had; expanded groups get the orange highlight, collapsed
                // ones black on white.
                if (isExpanded) {
                    row.setBackgroundResource(R.color.selector_color);
                    logHandler.name.setTextColor(ContextCompat.getColor(context, R.color.orange));
                    logHandler.numOfLogs.setTextColor(ContextCompat.getColor(context, R.color.orange));
                    logHandler.lastLog.setTextColor(ContextCompat.getColor(context, R.color.orange));
                } else {
                    row.setBackgroundResource(R.color.white);
                    logHandler.name.setTextColor(ContextCompat.getColor(context, R.color.black));
                    logHandler.numOfLogs.setTextColor(ContextCompat.getColor(context, R.color.black));
                    logHandler.lastLog.setTextColor(ContextCompat.getColor(context, R.color.black));
                }

                break;
            default:
                // Not-logged rows have no count or last-login views, so only the name colour is
                // reset.
                logHandler.name.setTextColor(ContextCompat.getColor(context, R.color.black));

                break;
        }
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        parent.setEnabled(true);
        View dateRow = convertView;

        LayoutInflater inflater = context.getLayoutInflater();

        if(dateRow==null){

            inflater.inflate(R.layout.header_log_history_row,parent,false);
        }
        // Child 0 is always the header layout; a fresh row is inflated on every call rather than
        // reusing convertView.
        if(childPosition==0) {
            dateRow = inflater.inflate(R.layout.header_log_history_row,parent,false);
        }
        else {
            dateRow = inflater.inflate(R.layout.log_history_row, parent, false);
            TextView dateText = (TextView) dateRow.findViewById(R.id.history_value);
            // childPosition - 1 maps the displayed position past the header to the date index, so
            // child 1 shows the first date.
            Date dateValue = children.get(groupPosition).get(childPosition-1);

            SimpleDateFormat date_format = new SimpleDateFormat("yyyy/MM/dd");

            //formatted value of the above date as per the UI
            String date = date_format.format(dateValue);


            SimpleDateFormat time_format = new SimpleDateFormat("hh:mm a");

            //formatted value of the above time as per the UI
            String time = time_format.format(dateValue);
            String at=context.getString(R.string.E_LF_time_preposition);
            dateText.setText(date + " " +at+ " " + time);

            dateRow.canScrollHorizontally(0);
        }
        return dateRow;

    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, so notLoggedUsers groups never expand.
        if (post_type == Constants.POST_TYPE.notLoggedUsers)
            return true;
        childrenListId=groupPosition;
        // Dates are fetched lazily, only when the group has none yet; returning false still lets
        // the group open at once, showing just the header until addDateListToClickedGroup supplies
        // the dates.
        if(children.get(groupPosition).size()==0)
            fragment.postForListOfDates(getGroup(groupPosition).userId);
          return false;
    }


    @Override
    public void onGroupExpanded(int groupPosition) {
        // Keeps only one group open at a time: opening group 4 while group 2 is recorded collapses
        // group 2 first.
        if(groupPosition!=clickedGroupIndex) {
            listView.collapseGroup(clickedGroupIndex);
        }
        super.onGroupExpanded(groupPosition);
        // Recorded after the expansion so the next expansion knows which group to close.
        clickedGroupIndex=groupPosition;

    }

    /**
     * View holder stored in each group row's tag; type records which layout the row was inflated
     * from.
     */
    private static class LogHandler {
        Constants.POST_TYPE type;
        TextView name;
        TextView numOfLogs;
        TextView lastLog;
        LinearLayout bg;
    }

}
