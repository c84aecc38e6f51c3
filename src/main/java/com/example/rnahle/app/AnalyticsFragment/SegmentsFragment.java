/*
 * Shows analytics segment data as an expandable list with two tabs, teacher and section, each with
 * its own cached list of group rows. A group reply enters through populateData, which picks a
 * Jackson reader for the reply type; GroupsAsync then parses rows on a worker thread and posts
 * each one to the adapter through a main-thread Handler. postForGroupDetails asks for one group's
 * details, and DetailsAsync adds that reply as child rows. A second service fetches the general
 * log, which is stored on MainActivity. State survives a configuration change by being packed into
 * a Bundle for MainActivity and read back from the arguments in onCreateView.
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
import android.widget.RelativeLayout;

import com.androidquery.callback.AjaxStatus;
import com.example.rnahle.app.AnalyticsAdapters.SegmentAdapter;
import com.example.rnahle.app.AnalyticsGeneral.GeneralLogList;
import com.example.rnahle.app.AnalyticsLog.LogRequestObject;
import com.example.rnahle.app.AnalyticsSegment.SectionSegmentRow;
import com.example.rnahle.app.AnalyticsSegment.SegmentDetailedRow;
import com.example.rnahle.app.AnalyticsSegment.SegmentRequestObject;
import com.example.rnahle.app.AnalyticsSegment.SegmentRowInterface;
import com.example.rnahle.app.AnalyticsSegment.TeacherSegmentRow;
import com.example.rnahle.app.AnalyticsWebServices.AnalyticsDataWebService;
import com.example.rnahle.app.MainActivity;
import com.example.rnahle.app.R;
import com.example.rnahle.app.Utils.Constants;
import com.example.rnahle.app.Utils.Constants.FILTER_ACT_TYPE;
import com.example.rnahle.app.Utils.Constants.PAGE_TYPE;
import com.example.rnahle.app.Utils.Constants.POST_TYPE;
import com.example.rnahle.app.Utils.Constants.TEACHER_SEGMENT;
import com.example.rnahle.app.Utils.CustomMapper;
import com.example.rnahle.app.Utils.ParcelableJSON;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectReader;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives every web service reply through onCustomServiceResponse and both tab taps through
 * onClick, since it is the click listener for the two tab layouts.
 */
public class SegmentsFragment extends Fragment implements AnalyticsFragmentInterface, View.OnClickListener{

    /**
     * Bundle keys shared by checkParcelableData, which writes them, and getSavedData, which reads
     * them back. If a key is renamed on only one side, the restore silently reads the default
     * value.
     */
    private static String REQ_GEN_KEY = "stillRequestingGeneral";
    private static String LOADING_GROUPS_KEY = "stillLoadingGroups";
    private static String GROUPS_OBJECT_EXISTS_KEY = "groupObjectExists";
    private static String GROUPS_OBJECT_KEY = "currentGroupsObject";
    private static String TCH_GROUPS_LIST_EXISTS_KEY = "teacherGropusListExists";
    private static String SEC_GROUPS_LIST_EXISTS_KEY = "sectionGropusListExists";
    private static String TCH_GROUPS_LIST_KEY = "teacherGropusList";
    private static String SEC_GROUPS_LIST_KEY = "sectionGropusList";
    //Filter and post types
    private FILTER_ACT_TYPE filterActType;
    /**
     * Type of the request posted last. The post methods set it and copy it to MainActivity, and
     * setListExists and GroupsAsync read it to decide which tab a finished parse belongs to.
     */
    private Constants.POST_TYPE postType;


    /**
     * Its name() is sent as a field in every group and detail request.
     */
    private TEACHER_SEGMENT segment;

    //Background view for empty list
    private LinearLayout backgroundForEmptyList;

    //loading view for lists
    private View internalProgress;

    //Layout elements
    RelativeLayout sectionLayout;
    /**
     * Tab views: tapping either layout switches the filter, and the matching divider marks the
     * active tab.
     */
    RelativeLayout teacherLayout;
    View sectionDivider;
    View teacherDivider;

    //Date and web service
    AnalyticsDataWebService teacherWebService;
    /**
     * Both are injected through setWebServices. teacherWebService carries group and detail
     * requests, and generalService carries only the general log.
     */
    AnalyticsDataWebService generalService;
    private MainActivity mainActivity;
    private String language;

    //List elements
    private ExpandableListView listView;
    /**
     * Its isAddingGroups and isAddingDetails flags are set here before a parse starts and cleared
     * in onPostExecute; onClick ignores taps while either is set.
     */
    private SegmentAdapter expandableTeacherAdapter;

    //Internal lists and models
    private List<SegmentRowInterface> teacherGropusList;
    /**
     * Parsed rows cached per tab, so going back to a tab refills the adapter without a new
     * request. GroupsAsync replaces a list only when its parse finishes without being canceled.
     */
    private List<SegmentRowInterface> sectionGropusList;
    /**
     * Raw JSON of the last group reply. A restored fragment re-parses it when no finished list was
     * saved.
     */
    private ParcelableJSON currentGroupsObject;
    private ObjectReader detailsObjectReader;
    /**
     * Both readers are rebuilt for each reply in populateData and are used from the worker threads
     * of the async tasks.
     */
    private ObjectReader groupsObjectReader;

    //Async tasks
    private GroupsAsync groupAsyncTask;
    private DetailsAsync detailsAsyncTask;
    /**
     * Bound to the main looper, so runnables posted from doInBackground touch the adapter on the
     * UI thread. removeAllCurrentTasks drops any that are still queued.
     */
    private Handler handler;

    //Existence flags for lists and objects
    private boolean teacherGropusListExists;
    private boolean sectionGropusListExists;
    /**
     * groupObjectExists is true from the moment a group reply arrives until its parse finishes. In
     * that window the raw JSON is the only copy of the data.
     */
    private boolean groupObjectExists;

    //Boolean values
    private boolean stillLoadingGroups;
    private boolean stillRequestingGeneral;
    /**
     * Each flag is true while its request or parse is outstanding; showHideServicesProgress
     * combines all three into the activity's progress indicator.
     */
    private boolean stillLoadingDetails;

    //flags
    private int lastSelectionTabId;

    /**
     * Packs every flag, the cached lists and the raw group JSON into a Bundle under the keys
     * above, then hands it to MainActivity. The lists are cast to ArrayList for
     * putParcelableArrayList.
     */
    @Override
    public void checkParcelableData()
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean(LOADING_GROUPS_KEY, stillLoadingGroups);
        bundle.putBoolean(GROUPS_OBJECT_EXISTS_KEY, groupObjectExists);
        bundle.putParcelable(GROUPS_OBJECT_KEY, currentGroupsObject);
        bundle.putBoolean(TCH_GROUPS_LIST_EXISTS_KEY, teacherGropusListExists);
        bundle.putParcelableArrayList(TCH_GROUPS_LIST_KEY, (ArrayList)teacherGropusList);
        bundle.putBoolean(SEC_GROUPS_LIST_EXISTS_KEY, sectionGropusListExists);
        bundle.putParcelableArrayList(SEC_GROUPS_LIST_KEY, (ArrayList)sectionGropusList);
        bundle.putBoolean(REQ_GEN_KEY, stillRequestingGeneral);

        //********************************************Important! DO NOT remove this line*****************************************
        //make sure that all data sent to the fragment is saved (data received from webservice and any saved data in the Fragment
        mainActivity.reloadFragment(PAGE_TYPE.segment, bundle);
    }

    /**
     * Applies the locale before inflating, so the inflated views use the chosen language. Then it
     * copies filter, segment and post type from MainActivity, wires the views, and either restores
     * saved arguments or starts a fresh group request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //getting reference to main activity
        mainActivity = (MainActivity)getActivity();

        //applying language locale to activity resources
        applyApplicationLang();

        //Retrieving all local variables
        postType = mainActivity.postType;
        filterActType = mainActivity.filterActType;
        segment = mainActivity.segment;
        language = mainActivity.getLanguage();

        //initializing local instance variables
        handler = new Handler(Looper.getMainLooper());
        // setWebServices must run before this point; otherwise either service is null and these
        // calls throw NullPointerException.
        teacherWebService.setFragment(this);
        generalService.setFragment(this);
        teacherGropusList = new ArrayList<>();
        sectionGropusList = new ArrayList<>();
        currentGroupsObject = new ParcelableJSON();

        //defining view and list objects
        View teacherView = inflater.inflate(R.layout.teacher_fragment, container, false);


        backgroundForEmptyList = (LinearLayout) teacherView.findViewById(R.id.background_for_empty_list);

        listView = (ExpandableListView) teacherView.findViewById(R.id.teacher_list);

        // The adapter gets this fragment, so it can call back into it.
        expandableTeacherAdapter = new SegmentAdapter(this, listView, filterActType, language);

        sectionLayout = (RelativeLayout)teacherView.findViewById(R.id.section_button);

        teacherLayout = (RelativeLayout)teacherView.findViewById(R.id.teacher_button);

        internalProgress = teacherView.findViewById(R.id.loading_list_placeholder);

        sectionLayout.setOnClickListener(this);

        teacherLayout.setOnClickListener(this);

        sectionDivider = teacherView.findViewById(R.id.section_divider);

        teacherDivider = teacherView.findViewById(R.id.teacher_divider);

        listView.setAdapter(expandableTeacherAdapter);

        //showing current filter type as active
        showCurrentFilterActivity();

        //getting saved data from parcelable
        Bundle bundle = getArguments();

        //Checking if data is being sent in the bundle
        if (bundle != null )
        {
            // A restore does not always post a request; getSavedData decides from the saved flags.
            getSavedData(bundle);
        }
        else
        {
            // With no arguments this is a first launch, so groups for the current tab are
            // requested right away.
            postGroupActivityRequest();
        }

        return teacherView;
    }

    /**
     * Marks the general request as pending and turns the activity progress on. The reply arrives
     * as POST_TYPE.generalLog, and populateData clears the flag.
     */
    private void postForGeneralLog()
    {
        stillRequestingGeneral = true;
        mainActivity.setProgress(true);
        // Built from the activity's token and date range, so a date change followed by this call
        // fetches the new period.
        LogRequestObject logRequestObject = new LogRequestObject(mainActivity.getJwt(), mainActivity.getFromDate(), mainActivity.getToDate());
        generalService.post(Constants.GENERAL_LOG_SERVICE_ADDRESS,
                logRequestObject.ToJSON(), Constants.POST_TYPE.generalLog);
    }

    /**
     * Must be called before onCreateView, which registers this fragment on both services.
     */
    public void setWebServices(AnalyticsDataWebService generalService, AnalyticsDataWebService teacherWebService )
    {
        this.teacherWebService = teacherWebService;
        this.generalService = generalService;
    }

    /**
     * Tasks are stopped before saving, so stillLoadingGroups is already false when it is stored.
     * On restore, getSavedData then requests the groups again instead of waiting for a reply that
     * was cleared.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        removeAllCurrentTasks();
        checkParcelableData();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The reply status is ignored; only the JSON and its post type are used.
     */
    @Override
    public void onCustomServiceResponse(AjaxStatus status, JSONObject object, POST_TYPE postType) {
        populateData(object, postType);
    }

    /**
     * Routes a reply by its post type and clears that type's pending flag before parsing. An
     * exception from a missing JSON key is only printed, so the flag stays cleared and nothing is
     * added to the list.
     */
    private void populateData(JSONObject object, POST_TYPE postType)
    {
        try {

            PostTitle postTitle;
            switch (postType)
            {
                case teacherActivity:
                case sectionActivity:

                    stillLoadingGroups = false;
                    // The enum name is the JSON array key: a sectionActivity reply is read from
                    // "actSecLogs", and a teacherActivity reply from "actTchLogs".
                    postTitle = postType == POST_TYPE.sectionActivity? PostTitle.actSecLogs : PostTitle.actTchLogs;
                    groupsObjectReader = new ObjectMapper().reader(postType == POST_TYPE.sectionActivity ? SectionSegmentRow.class : TeacherSegmentRow.class);
                    // The raw reply is kept before parsing starts, so a restore during the parse
                    // can re-parse it.
                    currentGroupsObject.setJsonObject(object);
                    populateGroups(object.getJSONArray(postTitle.name()));
                    groupObjectExists = true;
                    break;
                case teacherDetailed:
                case sectionDetailed:
                    stillLoadingDetails = false;
                    detailsObjectReader = new ObjectMapper().reader(SegmentDetailedRow.class);
                    // Both detail types share the "actDtailedLogs" array and the
                    // SegmentDetailedRow reader.
                    populateDetails(object.getJSONArray(PostTitle.actDtailedLogs.name()));
                    break;
                case generalLog:
                    stillRequestingGeneral = false;
                    saveGeneralDataToMain(object);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces only the generalLogs field of MainActivity's existing list and stores the list
     * back. Then it refreshes the progress, because stillRequestingGeneral has just been cleared.
     */
    private void saveGeneralDataToMain(JSONObject object)
    {
        GeneralLogList generalLogList = mainActivity.getGeneralLogList();
        generalLogList.generalLogs = CustomMapper.getLogGeneralLogs(object);
        mainActivity.setGeneralLogList(generalLogList);

        showHideServicesProgress();
    }

    //Retrieving list of teacher or section objects that doesn't have detailed data
    private void populateGroups(JSONArray object)
    {
        // Set before the task starts, so taps on the tabs are ignored until onPostExecute clears
        // the flag.
        expandableTeacherAdapter.isAddingGroups = true;
        groupAsyncTask = new GroupsAsync();
        setInternalLoadingProgress(true);
        groupAsyncTask.execute(object);
        // stillLoadingGroups was already cleared in populateData, so the progress now reflects
        // only the other two requests.
        showHideServicesProgress();
    }

    //Adding detailed data to parent objects
    private void populateDetails(JSONArray object)
    {
        // Mirrors populateGroups for child rows, and also tells the adapter to show its details
        // section.
        expandableTeacherAdapter.isAddingDetails = true;
        detailsAsyncTask = new DetailsAsync();
        setInternalLoadingProgress(true);
        detailsAsyncTask.execute(object);
        expandableTeacherAdapter.setDetailsVisibility(View.VISIBLE);
        showHideServicesProgress();
    }

    //Checks if any request is still running
    private void showHideServicesProgress()
    {
        // For example, once the general log has returned but groups are still loading, the flags
        // are false, false, true and the progress stays on.
        mainActivity.setProgress(stillRequestingGeneral || stillLoadingDetails || stillLoadingGroups);
    }

    /**
     * Records the active tab's view id and shows only its divider; onClick compares later taps
     * against that id.
     */
    private void showCurrentFilterActivity()
    {
        switch (filterActType) {

            case teacher:
                lastSelectionTabId = R.id.teacher_button;
                teacherDivider.setVisibility(View.VISIBLE);
                sectionDivider.setVisibility(View.GONE);
                break;
            case section:
                lastSelectionTabId = R.id.section_button;
                sectionDivider.setVisibility(View.VISIBLE);
                teacherDivider.setVisibility(View.GONE);
                break;
        }
    }


    public FILTER_ACT_TYPE getFilterActType() {
        return filterActType;
    }

    public void setFilterActType(FILTER_ACT_TYPE filterActType) {
        this.filterActType = filterActType;
    }

    public TEACHER_SEGMENT getSegment() {
        return segment;
    }

    public void setSegment(TEACHER_SEGMENT segment) {
        this.segment = segment;
    }

    /**
     * Tab switch handler. removeAllCurrentTasks runs before the tab comparison, so even a tap on
     * the selected tab drops pending requests and queued rows.
     */
    @Override
    public void onClick(View v) {

        //Block if the adapter is still adding items
        if (expandableTeacherAdapter.isAddingDetails || expandableTeacherAdapter.isAddingGroups)
            return;

        removeAllCurrentTasks();

        // Only a tap on the other tab changes the filter. The new type is stored here, on
        // MainActivity and on the adapter, then the list is emptied.
        if (lastSelectionTabId != v.getId()) {
            if (v.getId() == R.id.section_button) {
                setFilterActType(FILTER_ACT_TYPE.section);
            } else {
                setFilterActType(FILTER_ACT_TYPE.teacher);
            }

            lastSelectionTabId = v.getId();
            //saving the new filter type in the main activity
            mainActivity.filterActType = this.filterActType;

            //updating the adapter's filter type
            expandableTeacherAdapter.setFilterActType(filterActType);

            //showing current filter type as active
            showCurrentFilterActivity();

            //clearing list
            expandableTeacherAdapter.resetGroups();

            //check if any data exists
            if (dataExists())
            {
                // The cached list for this tab is shown without a new request.
                addExistingList();
            }
            else
            {
                // The tab has no finished list yet, so a request for it is posted.
                postGroupActivityRequest();
            }
        }
    }

    /**
     * True only when a parse for the current tab finished without being canceled. The section case
     * falls through into default, which only breaks, so it returns the same result.
     */
    private boolean dataExists() {
        boolean dataExists = false;
        switch (filterActType) {

            case teacher:
                if (teacherGropusListExists) {
                    dataExists = true;
                }
                break;
            case section:
                if (sectionGropusListExists) {
                    dataExists = true;
                }
            default:
                break;
        }

        return dataExists;
    }

    /**
     * Refills the adapter from the current tab's cached list. The section case falls through to a
     * plain break.
     */
    private void addExistingList() {
        switch (filterActType) {

            case teacher:
                expandableTeacherAdapter.addAll(teacherGropusList);
                break;
            case section:
                expandableTeacherAdapter.addAll(sectionGropusList);
            default:
                break;
        }
    }

    @Override
    public void addData() {
    }

    /**
     * Lets other code see whether the general log request is still pending.
     */
    @Override
    public boolean getStillRequestingGeneral() {
        return stillRequestingGeneral;
    }


    //getting the section or teacher objects
    public void postGroupActivityRequest() {

        // Cancels any running parse and clears any pending reply before posting, so a reply for
        // the old tab cannot fill the new list.
        removeAllCurrentTasks();

        String address = "";
        switch (filterActType) {

            case teacher:
                postType = POST_TYPE.teacherActivity;
                address = Constants.TEACHER_SERVICE_ADDRESS;
                break;
            case section:
                postType = POST_TYPE.sectionActivity;
                address = Constants.SECTION_SERVICE_ADDRESS;
                break;
        }

        //saves the post type in main activity
        mainActivity.postType = this.postType;
        // Group requests carry the token, the date range and the segment name, but no group id.
        SegmentRequestObject requestObject = new SegmentRequestObject(mainActivity.getJwt(), mainActivity.getFromDate(), mainActivity.getToDate(), segment.name());
        JSONObject object = new JSONObject();

        try {
            // If building the JSON fails, the empty object created above is posted instead.
            object = CustomMapper.getActivityRequestJson(requestObject);
        } catch (Exception e) {
        }

        // Set after removeAllCurrentTasks, which would otherwise reset it.
        stillLoadingGroups = true;

        // The post type goes with the request and comes back in onCustomServiceResponse, which is
        // how populateData picks the branch.
        teacherWebService.post(address, object, postType);
    }

    //getting detailed info regarding teacher or section object
    public void postForGroupDetails(long id) {

        // Unlike postGroupActivityRequest, this does not call removeAllCurrentTasks, so a running
        // group parse keeps going.
        stillLoadingDetails = true;

        String address = "";
        switch (filterActType) {

            case teacher:
                postType = POST_TYPE.teacherDetailed;
                address = Constants.DETAILED_TEACHER_SERVICE_ADDRESS;
                break;
            case section:
                postType = POST_TYPE.sectionDetailed;
                address = Constants.DETAILED_SECTION_SERVICE_ADDRESS;
                break;
        }

        //saves the post type in main activity
        mainActivity.postType = this.postType;

        // Adds the group id and the filter type to the fields used for a group request.
        SegmentRequestObject requestObject = new SegmentRequestObject(mainActivity.getJwt(), mainActivity.getFromDate(), mainActivity.getToDate(), segment.name(), id, filterActType);
        JSONObject object = new JSONObject();
        try {
            object = CustomMapper.getActivityRequestJson(requestObject);
        } catch (Exception e) {
        }

        teacherWebService.post(address, object, postType);
    }

    /**
     * Records whether the current tab's list is complete. It changes a flag only when postType is
     * one of the two activity types; detail types leave both flags as they are.
     */
    private void setListExists(boolean exists) {
        switch (postType) {

            case sectionActivity:
                sectionGropusListExists = exists;
                break;
            case teacherActivity:
                teacherGropusListExists = exists;
                break;
        }
    }

    /**
     * Stops parsing and pending group or detail replies, and drops queued row additions. It runs
     * before every new group request, tab switch, save and teardown.
     */
    private void removeAllCurrentTasks()
    {
        // Calling onCancelled directly only sets the task's canceled flag. The parse loop stops at
        // its next check, and onPostExecute still runs with canceled true, so setListExists(false)
        // marks that tab as incomplete.
        if (groupAsyncTask != null)
            groupAsyncTask.onCancelled();
        if (detailsAsyncTask != null)
            detailsAsyncTask.onCancelled();

        // Group and details requests use the same service. A pending one is cleared, so its reply
        // cannot reach the list that replaces it; a reload then asks for the groups again.
        if (stillLoadingDetails || stillLoadingGroups)
        {
            teacherWebService.clear();
            stillLoadingDetails = false;
            stillLoadingGroups = false;
        }

        // A null token removes every pending runnable, including rows already parsed but not yet
        // added.
        handler.removeCallbacksAndMessages(null);
    }

    /*
    Saved bundle data
     */

    private void getSavedData(Bundle bundle)
    {
        // Restores the flags, lists and raw JSON written by checkParcelableData, then chooses one
        // of three paths: a finished list, a re-parse of the saved JSON, or a new request.
        stillLoadingGroups = bundle.getBoolean(LOADING_GROUPS_KEY, stillLoadingGroups);//keeps the current value in case the key doesn't exist
        teacherGropusListExists = bundle.getBoolean(TCH_GROUPS_LIST_EXISTS_KEY);//if missing then it will be false by default
        sectionGropusListExists = bundle.getBoolean(SEC_GROUPS_LIST_EXISTS_KEY);//same as above
        teacherGropusList = bundle.getParcelableArrayList(TCH_GROUPS_LIST_KEY);//value will be null by default
        sectionGropusList = bundle.getParcelableArrayList(SEC_GROUPS_LIST_KEY);//list will be null by default
        groupObjectExists = bundle.getBoolean(GROUPS_OBJECT_EXISTS_KEY);//if not a default object created and a new request sent
        currentGroupsObject = bundle.getParcelable(GROUPS_OBJECT_KEY);//value will be null if nothing was found
        stillRequestingGeneral = bundle.getBoolean(REQ_GEN_KEY);

        // When the saved value is true, nothing is shown or requested. onConfigurationChanged
        // always saves it as false, because it cancels tasks first.
        if (!stillLoadingGroups) {
            if (dataExists()) {
                addExistingList();
            } else if (groupObjectExists) {//if a list can't be found but an object does
                // Uses the postType copied from MainActivity in onCreateView, so the re-parse
                // picks the reader and array key of the request that produced the saved JSON.
                populateData(currentGroupsObject.getJsonObject(), postType);
            } else {
                postGroupActivityRequest();
            }
        }
    }

    /**
     * Shows or hides the list placeholder while a parse runs. The lookup is done on
     * internalProgress itself, which was found by the same id.
     */
    private void setInternalLoadingProgress(boolean visible)
    {
        int visibility = View.GONE;
        if (visible)
            visibility = View.VISIBLE;
        internalProgress.findViewById(R.id.loading_list_placeholder).setVisibility(visibility);
    }

    /*
    Getting detailed data to add to previous requested segment data from server
    */
    private class DetailsAsync extends AsyncTask<JSONArray, Void, Void>
    {

        private PostTitle postTitle;
        /**
         * Collects every parsed detail row, in order.
         */
        private List<SegmentDetailedRow> detailedList = new ArrayList<>();
        /**
         * Set by onCancelled. It is checked by the parse loop and again by each posted runnable
         * when that runnable runs.
         */
        private boolean canceled = false;
        public DetailsAsync(){
        }

        @Override
        protected void onCancelled() {
            canceled = true;
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(JSONArray... params) {

            try
            {
                JSONArray obj = params[0];
                // Checks canceled on every pass, so a cancel stops parsing after the current row.
                for (int i = 0; i < obj.length() && !canceled; i++)
                {
                    final SegmentDetailedRow detailedLog = detailsObjectReader.readValue(obj.getJSONObject(i).toString());
                    detailedList.add(detailedLog);
                    // Each row is handed to the main thread right after it is parsed, so children
                    // appear one at a time. The canceled check inside run() drops rows whose
                    // runnable was queued before the cancel.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!canceled)
                                expandableTeacherAdapter.addChildItem(detailedLog);
                        }
                    });
                }

            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs even after a cancel, so the adapter unlocks tab taps and the placeholder is
            // hidden in both cases.
            expandableTeacherAdapter.isAddingDetails = false;
            setInternalLoadingProgress(false);
            if (canceled)
            {
            }
        }
    }

    /*
    Parses group rows in the background and adds them to the adapter on the main thread
     */
    private class GroupsAsync extends AsyncTask<JSONArray, Void, Void>
    {
        /**
         * Holds every parsed group row; it becomes the tab's cached list only when the parse was
         * not canceled.
         */
        private List<SegmentRowInterface> list = new ArrayList<>();
        private boolean canceled = false;

        public GroupsAsync(){
        }

        @Override
        protected void onCancelled() {
            canceled = true;
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(JSONArray... params) {

            try
            {
                JSONArray obj = params[0];
                for (int i = 0; i < obj.length() && !canceled; i++)
                {
                    // The reader decides the row class. A parse error ends the loop, and the rows
                    // parsed so far are still kept.
                    final SegmentRowInterface segmentRow = groupsObjectReader.readValue(obj.getJSONObject(i).toString());
                    list.add(segmentRow);

                    // Same posting scheme as DetailsAsync, but each row is added as a group item.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!canceled)
                                expandableTeacherAdapter.addGroupItem(segmentRow);
                        }
                    });
                }

            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            expandableTeacherAdapter.isAddingGroups = false;
            setInternalLoadingProgress(false);
            // A canceled parse marks its tab as incomplete, so the next tab switch or restore
            // posts a fresh request.
            setListExists(!canceled);
            if (!canceled)
            {
                // A finished list now exists, so a later restore uses the list and skips the raw
                // JSON.
                groupObjectExists = false;
                // Copies into a new list rather than keeping the task's own list, and picks the
                // tab from the fragment's current postType.
                switch (postType)
                {
                    case sectionActivity:
                        sectionGropusList = new ArrayList<>();
                        sectionGropusList.addAll(list);
                        break;
                    case teacherActivity:
                        teacherGropusList = new ArrayList<>();
                        teacherGropusList.addAll(list);
                        break;
                }
            }
        }

    }
    /**
     * Stops tasks before teardown, so no queued runnable or late reply touches views that are
     * being destroyed.
     */
    @Override
    public void onDestroy() {
        removeAllCurrentTasks();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        removeAllCurrentTasks();
        super.onDetach();
    }

    /**
     * Order matters here: running work is stopped, the caches for both tabs are cleared, and then
     * the general log and the current tab's groups are requested for the new dates.
     */
    @Override
    public void onDateChanged() {
        removeAllCurrentTasks();
        resetAllViews();
        postForGeneralLog();
        postGroupActivityRequest();
    }

    /**
     * Empties the adapter and forgets both tabs' lists and the raw JSON, so each tab requests new
     * data the next time it is shown.
     */
    private void resetAllViews()
    {
        expandableTeacherAdapter.resetGroups();
        teacherGropusListExists = false;
        sectionGropusListExists = false;
        groupObjectExists = false;
        teacherGropusList = new ArrayList<>();
        sectionGropusList = new ArrayList<>();
        currentGroupsObject = new ParcelableJSON();
    }

    /**
     * Hides the placeholder view used for an empty list.
     */
    public void hideBackgroundForEmptyList(){
        backgroundForEmptyList.setVisibility(View.GONE);
    }

    public void showBackgroundForEmptyList(){
        backgroundForEmptyList.setVisibility(View.VISIBLE);
    }

    /**
     * Writes MainActivity's locale into the fragment's resource configuration and applies it, so
     * resource lookups after this use that language.
     */
    @Override
    public void applyApplicationLang() {
        getResources().getConfiguration().locale = mainActivity.getLocale();
        getResources().updateConfiguration(getResources().getConfiguration(), getResources().getDisplayMetrics());
    }

    /**
     * Each constant's name() is the key of the JSON array read in populateData, so renaming one
     * changes the key that is looked up.
     */
    private enum PostTitle {
        actSecLogs,
        actTchLogs,
        actDtailedLogs
    }

}
