/*
 * Shows the logged and not-logged users for one log type. The counts come from a general-log
 * request, and each list comes from its own request that runs only when that tab needs it.
 * Responses arrive in onCustomServiceResponse. A list response is kept as raw JSON and flagged
 * until the setGroups task has parsed it. The task feeds rows to the adapter one by one on the
 * main thread, then caches the finished list. A configuration change packs the flags, lists and
 * raw objects into a Bundle and asks MainActivity to rebuild the fragment, and onCreateView reads
 * them back from getArguments().
 */
package com.example.rnahle.app.AnalyticsFragment;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.example.rnahle.app.AnalyticsAdapters.LogAdapter;
import com.example.rnahle.app.AnalyticsGeneral.GeneralLog;
import com.example.rnahle.app.AnalyticsGeneral.GeneralLogList;
import com.example.rnahle.app.AnalyticsLog.LogRequestObject;
import com.example.rnahle.app.AnalyticsLog.LogResponseObject;
import com.example.rnahle.app.AnalyticsLog.UserLog;
import com.example.rnahle.app.AnalyticsWebServices.AnalyticsDataWebService;
import com.example.rnahle.app.MainActivity;
import com.example.rnahle.app.R;
import com.example.rnahle.app.Utils.Constants;
import com.example.rnahle.app.Utils.CustomMapper;
import com.example.rnahle.app.Utils.ParcelableJSON;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectReader;
import org.json.JSONArray;
import org.json.JSONObject;

public class LogsFragment extends Fragment implements AnalyticsFragmentInterface{


    //<editor-fold desc="FIELD ATTRIBUTES">

    //<editor-fold desc="parcelable objects">

    // parcelable object keys
    private static String REQ_GEN_KEY = "stillRequestingGeneral";
    private static String REQ_LOG_KEY = "stillRequestingLogged";
    private static String LOGGED_KEY = "listOfLogged";
    private static String REQ_NOT_LOG_KEY = "stillRequestingNotLogged";
    private static String NOT_LOGGED_KEY = "listOfNotLogged";

    private static String NOT_LOG_EXISTS_KEY = "notLoggedObjectExists";
    private static String NOT_LOG_OBJ_KEY = "currentNotLoggedObject";

    private static String LOG_EXISTS_KEY = "loggedObjectExists";
    private static String LOG_OBJ_KEY = "currentLoggedObject";

    private static String RESPONSE_LOG_OBJECT_EXISTS  = "json_object_exists";
    private static String REQUESTING_DATES_KEY = "requesting_not_logged";
    private static String LAST_DATE_ID_KEY = "last_date_id";



    /**
     * Each stillRequesting flag is true from the moment its post is sent until its response is
     * handled; showHideServicesProgress ORs them with isRequestingDates. The two ObjectExists
     * flags mean a raw response is stored but not yet parsed into its cached list.
     */
    private boolean stillRequestingGeneral,
            stillRequestingLogged,
            stillRequestingNotLogged,
            currentJsonLoggedObjectExists,
            loggedObjectExists,
            notLoggedObjectExists,
            isRequestingDates;
    public boolean isStillRequestingGeneral(){return stillRequestingGeneral;}

    /**
     * The user id of the latest dates request, compared in addDatesData so a late reply is not
     * attached to another user's row.
     */
    private long lastDateId;

    private GeneralLogList generalLogList;
    private List<UserLog> listOfLogged;
    private List<UserLog> listOfNotLogged;
    private List<GeneralLog> logGeneralLogs;

    /**
     * Raw JSON responses wrapped so they can go into the reload Bundle and be parsed again after a
     * rebuild or when their tab opens.
     */
    private ParcelableJSON currentLoggedObject, currentNotLoggedObject;
    //</editor-fold>

    private setGroups asyncTask;
    /**
     * Bound to the main looper, so rows posted from doInBackground are added to the adapter on the
     * UI thread; removeAllCurrentTasks drops any that are still queued.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    int notLoggedNbValue;
    private int loggedNbValue;
    private int lastTabClicked;

    private String language;
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        // Parsing is stopped before the state is packed, so no more rows reach the adapter of the
        // fragment being replaced.
        removeAllCurrentTasks();
        super.onConfigurationChanged(newConfig);
        checkParcelableData();
    }

    @Override
    public void checkParcelableData(){
        Bundle bundle = new Bundle();
        bundle.putBoolean(REQ_GEN_KEY, stillRequestingGeneral);
        bundle.putBoolean(REQ_LOG_KEY, stillRequestingLogged);
        // A list that was never received is stored as null, and onCreateView reads it back only
        // when its request is not pending.
        bundle.putParcelableArrayList(LOGGED_KEY, (ArrayList) listOfLogged);
        bundle.putBoolean(REQ_NOT_LOG_KEY, stillRequestingNotLogged);
        bundle.putParcelableArrayList(NOT_LOGGED_KEY, (ArrayList)listOfNotLogged);
        bundle.putBoolean(NOT_LOG_EXISTS_KEY, notLoggedObjectExists);
        bundle.putParcelable(NOT_LOG_OBJ_KEY, currentNotLoggedObject);
        bundle.putBoolean(LOG_EXISTS_KEY, loggedObjectExists);
        bundle.putParcelable(LOG_OBJ_KEY, currentLoggedObject);

        // The activity builds a new fragment from this bundle; the new fragment's onCreateView
        // restores the state from getArguments().
        mainActivity.reloadFragment(Constants.PAGE_TYPE.typeLog, bundle);
    }
    //</editor-fold>

    //<editor-fold desc="VIEW ATTRIBUTES">
    private LinearLayout backgroundForEmptyList;

    private TextView loggedNb, notLoggedNb, loadinListPlaceHolder;
    private View sectionLogDivider, sectionNotLogDivider;
    private ExpandableListView expandableListView;

    private MainActivity mainActivity;

    private LogAdapter expandableLogAdapter;
    //</editor-fold>

    //<editor-fold desc="CUSTOM AND LAUNCH TYPES">
    private Constants.LOG_TYPES logType;

    private Constants.POST_TYPE postType;
    //</editor-fold>

    //<editor-fold desc="WEB SERVICES">
    AnalyticsDataWebService generalService;
    AnalyticsDataWebService loggedService;
    AnalyticsDataWebService dateWebService;
    //</editor-fold>
    //</editor-fold>


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        asyncTask = new setGroups();
        mainActivity = (MainActivity)getActivity();
        applyApplicationLang();

        currentLoggedObject = new ParcelableJSON();
        currentNotLoggedObject = new ParcelableJSON();

        postType = mainActivity.postType;
        logType = mainActivity.logType;

        // setWebServices must run before the view is created, or these three fields are still
        // null.
        loggedService.setFragment(this);
        generalService.setFragment(this);
        dateWebService.setFragment(this);

        language = mainActivity.getLanguage();

        View logFragmentView = inflater.inflate(R.layout.log_fragment, container, false);

        // find all views
        backgroundForEmptyList = (LinearLayout) logFragmentView.findViewById(R.id.background_for_empty_list);
        loggedNb = (TextView) logFragmentView.findViewById(R.id.general_log_type_log_value);
        notLoggedNb = (TextView) logFragmentView.findViewById(R.id.general_log_type_not_log_value);
        loadinListPlaceHolder = (TextView) logFragmentView.findViewById(R.id.loading_list_placeholder);
        loadinListPlaceHolder.setVisibility(View.GONE);

        sectionLogDivider = logFragmentView.findViewById(R.id.logged_divider);
        sectionNotLogDivider = logFragmentView.findViewById(R.id.not_logged_divider);

        expandableListView = (ExpandableListView)logFragmentView.findViewById(R.id.log_list);
        expandableLogAdapter = new LogAdapter(mainActivity, this, expandableListView, postType, language);
        expandableListView.setAdapter(expandableLogAdapter);

        // Shows "...." in both counters by default; they keep it when the restored bundle says the
        // general request is still pending.
        resetFieldData();

        generalLogList = mainActivity.getGeneralLogList();

        // check if current bundle exists
        Bundle bundle = getArguments();
        // Without a bundle every flag stays false and both lists stay null, so populateList below
        // sends a request for the current tab.
        if (bundle != null){

            stillRequestingGeneral = bundle.getBoolean(REQ_GEN_KEY);
            stillRequestingLogged = bundle.getBoolean(REQ_LOG_KEY);
            stillRequestingNotLogged = bundle.getBoolean(REQ_NOT_LOG_KEY);

            notLoggedObjectExists = bundle.getBoolean(NOT_LOG_EXISTS_KEY);
            loggedObjectExists = bundle.getBoolean(LOG_EXISTS_KEY);

            // A list is read back only if its request had finished; otherwise it stays null and
            // populateList requests it again.
            if (!stillRequestingLogged)
                listOfLogged = bundle.getParcelableArrayList(LOGGED_KEY);

            if (loggedObjectExists)
                currentLoggedObject = bundle.getParcelable(LOG_OBJ_KEY);

            if (!stillRequestingNotLogged)
                listOfNotLogged = bundle.getParcelableArrayList(NOT_LOGGED_KEY);

            if (notLoggedObjectExists)
                currentNotLoggedObject = bundle.getParcelable(NOT_LOG_OBJ_KEY);


        }


        // Takes the counts from the GeneralLogList held by the activity, since no new general
        // response is due.
        if (!stillRequestingGeneral){
            setLoggedAndNotLoggedNums();
        }
        showHideServicesProgress();

        populateList();


        return logFragmentView;
    }

    @Override
    public void onCustomServiceResponse(AjaxStatus status, JSONObject object, Constants.POST_TYPE postType){
        // The postType parameter names the request that answered, and it can differ from
        // this.postType, the tab shown now.
        switch (postType){
            case generalLog:
                addGeneralLogsData(object);
                stillRequestingGeneral = false;
                break;
            case loggedUsers:
                // The raw object is kept and flagged so it can be parsed again if the fragment
                // reloads before parsing ends, or when its tab opens if another tab is shown now.
                currentLoggedObject.setJsonObject( object);
                stillRequestingLogged = false;
                loggedObjectExists = true;
                // If the other tab is shown, the response stays flagged and is parsed by
                // populateList when its tab opens.
                if (this.postType == postType) {
                    loadinListPlaceHolder.setVisibility(View.VISIBLE);
                    addLoggedData(currentLoggedObject.getJsonObject());
                }
                break;
            case notLoggedUsers:
                currentNotLoggedObject.setJsonObject(object);
                stillRequestingNotLogged = false;
                notLoggedObjectExists = true;
                if (this.postType == postType) {
                    loadinListPlaceHolder.setVisibility(View.VISIBLE);
                    addLoggedData(currentNotLoggedObject.getJsonObject());
                }
                break;
            case loggedDatesList:
                // This branch does not touch the stillRequesting flags; addDatesData clears
                // isRequestingDates itself.
                addDatesData(object);
                break;
        }
        showHideServicesProgress();
    }

    private void resetFieldData(){
        // Clears the rows and puts back the placeholder counters used until fresh counts arrive.
        expandableLogAdapter.resetGroups();
        loggedNb.setText("....");
        notLoggedNb.setText("....");
        loadinListPlaceHolder.setVisibility(View.GONE);

    }

    @Override
    public void onDateChanged(){
        // Clearing both caches and both raw flags means the tab not shown now sends a new request
        // when it is next opened, via populateList.
        removeAllCurrentTasks();
        resetFieldData();
        listOfLogged = null;
        listOfNotLogged = null;
        loggedObjectExists = false;
        notLoggedObjectExists = false;
        // Only the shown tab is requested at once. The general counts are always requested again.
        switch (postType){
            case loggedUsers:
                postForLoggedUsers();
                break;
            case notLoggedUsers:
                postForNotLoggedUsers();
                break;
        }
        postForGeneralLog();
    }

    @Override
    public void addData(){

    }

    @Override
    public boolean getStillRequestingGeneral(){
        return  stillRequestingGeneral;
    }

    private void postForGeneralLog(){
        stillRequestingGeneral = true;
        mainActivity.setProgress(true);

        // Builds the request from the token and the date range the activity holds, with no log
        // type, because the reply covers every type.
        LogRequestObject logRequestObject = new LogRequestObject(mainActivity.getJwt(), mainActivity.getFromDate(), mainActivity.getToDate());

        generalService.post(Constants.GENERAL_LOG_SERVICE_ADDRESS,
                logRequestObject.ToJSON(), Constants.POST_TYPE.generalLog);

    }

    private void addGeneralLogsData(JSONObject object){
        // Replaces the entries in the activity's shared list and hands it back, so other screens
        // and a rebuilt fragment see the new counts.
        generalLogList.generalLogs = CustomMapper.getLogGeneralLogs(object);
        mainActivity.setGeneralLogList(generalLogList);
        setLoggedAndNotLoggedNums();
    }

    private void setLoggedAndNotLoggedNums(){
        // Picks the one entry that matches this fragment's logType and shows its two counters.
        GeneralLog generalLog = generalLogList.getLogGeneralLogByType(logType);

        loggedNbValue = generalLog.loggedUsers;
        notLoggedNbValue = generalLog.notLoggedUsers;

        loggedNb.setText(Integer.toString(loggedNbValue));
        notLoggedNb.setText(Integer.toString(notLoggedNbValue));
    }

    private void postForLoggedUsers(){
        stillRequestingLogged = true;

        // The log type is sent as its enum ordinal, so reordering Constants.LOG_TYPES changes what
        // the server receives.
        LogRequestObject logRequestObject = new LogRequestObject(mainActivity.getJwt(), mainActivity.getFromDate(), mainActivity.getToDate(), logType.ordinal());

        loggedService.post(Constants.TYPE_LOG_SERVICE_ADDRESS,
                logRequestObject.ToJSON(), Constants.POST_TYPE.loggedUsers);
    }

    private void postForNotLoggedUsers(){
        stillRequestingNotLogged = true;

        LogRequestObject logRequestObject = new LogRequestObject(mainActivity.getJwt(), mainActivity.getFromDate(), mainActivity.getToDate(), logType.ordinal());

        loggedService.post(Constants.TYPE_NOT_LOG_SERVICE_ADDRESS,
                logRequestObject.ToJSON(), Constants.POST_TYPE.notLoggedUsers);
    }


    public void postForListOfDates(long userId){
        isRequestingDates = true;
        // Saved before posting so addDatesData can check that the reply is still for the expanded
        // row.
        lastDateId = userId;
        LogRequestObject logRequestObject = new LogRequestObject(mainActivity.getJwt(), mainActivity.getFromDate(), mainActivity.getToDate(), logType.ordinal(), userId);
        dateWebService.post(Constants.USER_LOG_SERVICE_ADDRESS, logRequestObject.ToJSON(), Constants.POST_TYPE.loggedDatesList);
    }

    public void onTabClicked(){
        // The adapter remembers which list it holds, so the list is rebuilt only when postType has
        // already been switched to the other tab.
        if (expandableLogAdapter.post_type != postType){
            populateList();
        }
    }

    public void populateList(){
        loadinListPlaceHolder.setVisibility(View.GONE);
        // Stops any parsing for the previous tab, so its queued rows are not mixed into the new
        // list.
        removeAllCurrentTasks();
        expandableLogAdapter.resetGroups();
        expandableLogAdapter.post_type = postType;

        switch (postType){
            case loggedUsers:
                sectionLogDivider.setVisibility(View.VISIBLE);
                sectionNotLogDivider.setVisibility(View.INVISIBLE);
                expandableListView.setDividerHeight(1);



                // The order matters: a stored raw response is newer than a cached list, and a
                // request is sent only when neither exists.
                if (loggedObjectExists)
                    addLoggedData(currentLoggedObject.getJsonObject());
                else if (listOfLogged != null)
                    expandableLogAdapter.addNewList(listOfLogged);
                else
                    postForLoggedUsers();
                break;

            case notLoggedUsers:
                sectionLogDivider.setVisibility(View.INVISIBLE);
                sectionNotLogDivider.setVisibility(View.VISIBLE);
                // The logged tab uses 1-pixel dividers between rows and the not-logged tab none.
                expandableListView.setDividerHeight(0);


                if (notLoggedObjectExists)
                    addLoggedData(currentNotLoggedObject.getJsonObject());
                else if (listOfNotLogged!= null)
                    expandableLogAdapter.addNewList(listOfNotLogged);
                else
                    postForNotLoggedUsers();
                break;
        }
    }

    private void addDatesData(JSONObject object){
        LogResponseObject logResponseObject = CustomMapper.getLogResponseObject(object);

        List<Date> listOfDates = logResponseObject.getDates();

        int clickedGroupIndex = expandableLogAdapter.getClickedGroupIndex();

        // Dates are stored both in the list entry and in the adapter group at the same index, so
        // the cached list matches what is shown. They are kept only while the logged list still
        // has the user they were asked for expanded; listOfLogged is null while its rows are parsed.
        if (postType == Constants.POST_TYPE.loggedUsers && clickedGroupIndex != -1
                && expandableLogAdapter.getGroup(clickedGroupIndex).userId == lastDateId) {
            if (listOfLogged != null)
                listOfLogged.get(clickedGroupIndex).dates = listOfDates;

            expandableLogAdapter.addDateListToClickedGroup(listOfDates, clickedGroupIndex);
        }

        // The progress indicator is hidden even when the dates are dropped by the check above.
        mainActivity.setProgress(false);

        isRequestingDates = false;
    }

    private void addLoggedData(JSONObject object){
        // Rows already shown are cleared, because the task adds every parsed row again.
        expandableLogAdapter.resetGroups();
        loadinListPlaceHolder.setVisibility(View.VISIBLE);
        // A new task object is made each time because an AsyncTask instance can be executed only
        // once.
        asyncTask = new setGroups();

        try {
            // If the object has no "userLogs" array, getJSONArray throws before the task starts,
            // and the placeholder set above stays visible.
            asyncTask.execute(object.getJSONArray("userLogs"));
        } catch (Exception e) {
        }
    }

    private void removeAllCurrentTasks(){
        // Calls onCancelled directly, which only sets the task's canceled flag. That flag ends the
        // parsing loop, stops queued rows from being added and blocks onPostExecute from storing
        // the list.
        asyncTask.onCancelled();
        // A null token removes every pending callback and message on this handler, including rows
        // not yet added.
        handler.removeCallbacksAndMessages(null);
    }

    private void showHideServicesProgress(){
        mainActivity.setProgress(stillRequestingGeneral
                || stillRequestingLogged
                || isRequestingDates
                || stillRequestingNotLogged);
    }

    public void setWebServices(AnalyticsDataWebService generalService,
                               AnalyticsDataWebService loggedService,
                               AnalyticsDataWebService dateWebService){
        this.generalService = generalService;
        this.loggedService = loggedService;
        this.dateWebService = dateWebService;
    }


    @Override
    public void onDetach(){
        removeAllCurrentTasks();
        super.onDetach();
    }

    @Override
    public void onDestroy(){
        removeAllCurrentTasks();
        super.onDestroy();
    }

    //<editor-fold desc="BACKGROUND PROCESSING TASK">
    private class setGroups extends AsyncTask<JSONArray, Void, Void> {
        /**
         * Collects every parsed row so onPostExecute can cache the full list after the rows have
         * been shown one by one.
         */
        private List<UserLog>list = new ArrayList<UserLog>();
        public setGroups(){

        }

        /**
         * Read by the background loop, by each posted row and by onPostExecute, and set by
         * removeAllCurrentTasks.
         */
        private boolean canceled = false;

        @Override
        protected void onCancelled(){
        canceled = true;
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(JSONArray... params) {
            // Jackson maps each element's JSON text to a UserLog, so the fields of UserLog must
            // match the server's keys.
            ObjectReader loggedInReader = new ObjectMapper().reader(UserLog.class);
            try {
                JSONArray obj = params[0];
                // Stops at the end of the array or once canceled. For example, with 40 entries and
                // a cancel after 10, 30 are never read.
                for (int i = 0; i < obj.length() && !canceled; i++) {
                    final UserLog userLogRow = loggedInReader.readValue(obj.getJSONObject(i).toString());
                    list.add(userLogRow);
                    // Each row is posted as soon as it is parsed, so a long list fills in while
                    // the placeholder is still showing.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again at run time because the row may have been queued
                            // before the cancel.
                            if (!canceled) {
                                expandableLogAdapter.addGroupItem(userLogRow);
                            }
                        }
                    });
                }
            } catch(Exception e){
                // On a failed row the loop ends, but onPostExecute still runs and caches the rows
                // read so far.
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            if (!canceled) {
                // Uses the fragment's postType at the time parsing ends, not the one the task was
                // started for.
                switch (postType){
                    case loggedUsers:
                        listOfLogged = new ArrayList<UserLog>();

                        listOfLogged.addAll(list);

                        // Once the parsed list is cached, the raw object is no longer reparsed by
                        // populateList or after a reload.
                        loggedObjectExists = false;

                        // Replaces the rows added one by one with the cached list.
                        expandableLogAdapter.addNewList(listOfLogged);
                        break;
                    case notLoggedUsers:
                        listOfNotLogged = new ArrayList<UserLog>();

                        listOfNotLogged.addAll(list);

                        notLoggedObjectExists = false;

                        expandableLogAdapter.addNewList(listOfNotLogged);
                        break;
                }

                // Hidden only when parsing was not canceled. A canceled task leaves the
                // placeholder as populateList or resetFieldData set it.
                loadinListPlaceHolder.setVisibility(View.GONE);
            }
        }
    }
    //</editor-fold>


    public void setLogType(Constants.LOG_TYPES logType){
        this.logType = logType;
    }

    public Constants.LOG_TYPES getLogType(){return logType;};

    public Constants.POST_TYPE getPostType() {
        return postType;
    }

    public void setPostType(Constants.POST_TYPE postType) {
        this.postType = postType;
    }

    public void hideBackgroundForEmptyList(){
        backgroundForEmptyList.setVisibility(View.GONE);
    }

    public void showBackgroundForEmptyList(){
        backgroundForEmptyList.setVisibility(View.VISIBLE);
    }

    @Override
    public void applyApplicationLang(){
        // Writes the activity's locale into the shared resource configuration, so strings loaded
        // after this call, including the inflated layout, use that language.
        getResources().getConfiguration().locale=mainActivity.getLocale();
        getResources().updateConfiguration(getResources().getConfiguration(), getResources().getDisplayMetrics());
    }
}
