/*
 * Runs a login screen and, once a user exists, a main screen with a toolbar, a side drawer, a
 * date-range drop-down and a fragment container. The container shows a general summary, a
 * per-user-type log page or a teacher segment page. The activity holds the state those pages
 * share: date range, page type, log type, segment, post type, error text and progress flag.
 * Fragments read it through the public getters, and date or retry changes reach them through the
 * current fragment's onDateChanged. The main layout's views must be looked up before the dialogs
 * or fragments are used, and a configuration or language change rebuilds the layout and restores
 * that state.
 */
package com.example.rnahle.app;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.rnahle.app.AnalyticsFragment.AnalyticsFragmentInterface;
import com.example.rnahle.app.AnalyticsFragment.GeneralFragment;
import com.example.rnahle.app.AnalyticsFragment.LogsFragment;
import com.example.rnahle.app.AnalyticsFragment.SegmentsFragment;
import com.example.rnahle.app.AnalyticsGeneral.GeneralLogList;
import com.example.rnahle.app.AnalyticsLog.LogResponseObject;
import com.example.rnahle.app.AnalyticsWebServices.AnalyticsDataWebService;
import com.example.rnahle.app.AnalyticsWebServices.UpgradingService;
import com.example.rnahle.app.Utils.Constants;
import com.example.rnahle.app.Utils.Constants.DateTypes;
import com.example.rnahle.app.Utils.Constants.FILTER_ACT_TYPE;
import com.example.rnahle.app.Utils.Constants.LOG_TYPES;
import com.example.rnahle.app.Utils.Constants.PAGE_TYPE;
import com.example.rnahle.app.Utils.Constants.POST_TYPE;
import com.example.rnahle.app.Utils.Constants.TEACHER_SEGMENT;
import com.example.rnahle.app.Utils.Constants.TITLE;
import com.example.rnahle.app.Utils.Constants.UPGRADE_TYPE;
import com.example.rnahle.app.Utils.LocalizedField;
import com.example.rnahle.app.Utils.UpgradeResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements DrawerLayout.DrawerListener {

    /**
     * Intent extra key used in two places: logout(String) writes it, and onCreate of the restarted
     * activity reads it to show the error on the login page.
     */
    private static final String LOGOUT_ERROR = "errorMessage";
    /**
     * Bundle key under which the cached general log list is handed to a new GeneralFragment.
     */
    private static final String GENERAL_LOG_KEY = "generalLog";

    /**
     * Whether the loading overlay is up. onConfigurationChanged uses it to restore the overlay
     * after the layout is rebuilt.
     */
    private boolean inPorgress = false;
    public POST_TYPE postType;
    /**
     * Its ordinal indexes titleArr, so the order of the title string array must match the order of
     * the TITLE constants.
     */
    TITLE title;
    PAGE_TYPE pageType;
    public FILTER_ACT_TYPE filterActType;
    public LOG_TYPES logType;
    private GetDateRange getDateRange;
    public TEACHER_SEGMENT segment;
    private RadioButton selectedSegment, selectedLanguage;
    public String errorMessage;
    public boolean errorMessageVisible;
    private Locale locale;
    /**
     * Application object that holds the login state, the JWT and the stored locale.
     */
    Main mainContext;
    private String[] titleArr;
    DateTypes dateType;

    /**
     * One service instance per role. logFrGeneralService is handed to every fragment type, while
     * the other four each serve one page, so onBackPressed can clear a page's services without
     * touching the general one.
     */
    private AnalyticsDataWebService dateWebService, logFrLoggedService, logFrGeneralService, teacherWebService, allFrWebService;
    /**
     * Last general result set through setGeneralLogList. addGeneralLogFragment passes it to the
     * new fragment so it has data to show when it opens.
     */
    private GeneralLogList generalLogList;
    private LogResponseObject logResponseObject;

    private Dialog datePickerdialog, languageDialog, segmentDialog;
    private DatePicker startDatePicker, endDatePicker;
    private RadioGroup languageRadioGroup, segmentRadioGroup;
    // view coponents
    private Toolbar toolbar;
    private TextView toolbarTitle, dateSelectionText, lastSelectedDrawer;
    private RelativeLayout dateSelectionButton;
    private LinearLayout dateSelectionMenu, mainView, drawerNavigation;
    private ProgressBar progressBar;
    private View progressOverlay, errorView;
    private ImageView drawerIcon, segmentIcon;
    private RelativeLayout segmentIconHolder;
    private DrawerLayout drawerLayout;

    /**
     * The fragment now in R.id.container_body. Date changes and retries are forwarded to it, and
     * some handlers cast it to a concrete fragment type.
     */
    private AnalyticsFragmentInterface currentFragment;

    private UpgradingService upgradingService;

    public Locale getLocale() {
        return locale;
    }

    /**
     * Stores the locale in the application and in this field. The resources configuration is only
     * updated when getApplicationLocale runs.
     */
    public void setLocale(Locale locale) {
        mainContext.setCurrentLocale(locale);
        this.locale = locale;
    }

    /**
     * Creates a separate AnalyticsDataWebService for each role, all bound to this activity.
     */
    private void setWebServices() {
        allFrWebService = new AnalyticsDataWebService(this);
        logFrGeneralService = new AnalyticsDataWebService(this);
        logFrLoggedService = new AnalyticsDataWebService(this);
        dateWebService = new AnalyticsDataWebService(this);
        teacherWebService = new AnalyticsDataWebService(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        upgradingService = new UpgradingService(this);
        // Must be set before getApplicationLocale, which reads the stored locale from it.
        mainContext = (Main) getApplicationContext();
        // Applies the stored language before any layout is inflated, so the first setContentView
        // already uses the chosen strings.
        getApplicationLocale();
        mainContext.setMainActivity(this);
        pageType = PAGE_TYPE.login;
        // Defaults to the last month, and the range object is built to match.
        dateType = DateTypes.month;
        getDateRange = new GetDateRange(dateType);
        title = TITLE.All;
        segment = TEACHER_SEGMENT.log;
        logResponseObject = new LogResponseObject();
        setWebServices();
        // Logged-in path. startMainPage must come first because addGeneralLogFragment writes to
        // the toolbar title and drawer views that it looks up.
        if (mainContext.getUserExist()) {
            startMainPage();
            createDialogs();
            addGeneralLogFragment(false);
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Only set when this activity was restarted by logout(String). inflateLoginPage
                // then shows it.
                errorMessage = extras.getString(LOGOUT_ERROR);
            }
            inflateLoginPage();
        }
    }

    /**
     * Continues after the upgrade check when the user skips a non-forced upgrade.
     */
    private void startAfterUpgradeValidation() {
    }

    /**
     * Shows errorMessage under the form if one is set, and otherwise hides the error line.
     */
    private void inflateLoginPage() {
        setContentView(R.layout.login_layout);
        TextView errorText = (TextView) findViewById(R.id.login_error_message);
        if (errorMessage == null)
            errorText.setVisibility(View.GONE);
        else {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(errorMessage);
        }
    }

    /**
     * Copies the application's locale into the base context configuration and pushes it with
     * updateConfiguration, so later string and layout lookups resolve in that language.
     * Locale.setDefault is not called here.
     */
    private void getApplicationLocale() {
        locale = mainContext.getCurrentLocale();
        getBaseContext().getResources().getConfiguration().locale = locale;
        getBaseContext().getResources().updateConfiguration(getBaseContext().getResources().getConfiguration(),
                getBaseContext().getResources().getDisplayMetrics());
    }

    public String getLanguage() {
        return locale.getLanguage();
    }

    /**
     * Reached from the system and also directly from setLanguage. Because startMainPage calls
     * setContentView, every view reference is looked up again. Dialogs that were open are
     * re-inflated in the new locale, a pending request error is shown again and the overlay is
     * restored from inPorgress. The dialogs are dereferenced here, so this path expects
     * createDialogs to have run, which both logged-in paths do.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mainContext.getUserExist()) {
            getApplicationLocale();
            startMainPage();
            if (datePickerdialog.isShowing())
                inflateDatePicker(newConfig);
            if (segmentDialog.isShowing())
                inflateSegmentDialog();
            if (languageDialog.isShowing())
                inflateLanguageDialog();
            if (errorMessage != null)
                setRequestError(errorMessage);
            setProgress(inPorgress);
        } else
            inflateLoginPage();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Hides any earlier error and hands the typed credentials to the application. The outcome is
     * not handled in this method.
     */
    public void loginWithUserInputs(View view) {
        (findViewById(R.id.login_error_message)).setVisibility(View.GONE);
        final String userName = ((EditText) findViewById(R.id.login_username)).getText().toString();
        final String password = ((EditText) findViewById(R.id.login_password)).getText().toString();
        mainContext.login(userName, password);
    }

    /**
     * Mirrors the logged-in path of onCreate. The login page's error is dropped, so it does not
     * hide the spinner or come back as a request error.
     */
    public void loginSucceed() {
        // This also keeps a later setProgress(true) from hiding the spinner.
        errorMessage = null;
        startMainPage();
        createDialogs();
        addGeneralLogFragment(false);
    }

    public void startMainPage() {
        setContentView(R.layout.main_layout);
        initializeMainPage();
    }

    /**
     * On the login and general pages the task goes to the background instead of closing. On the
     * log page, clear() is called on the logged-users and date services. On the segment page it is
     * called on the teacher service, which then falls into default. Every non-root page then
     * returns to the general page. That page is told whether the current fragment still has a
     * general request running, so it can wait instead of starting over.
     */
    @Override
    public void onBackPressed() {
        switch (pageType) {
            case login:
            case generalLog:
                moveTaskToBack(true);
                return;
            case typeLog:
                logFrLoggedService.clear();
                dateWebService.clear();
                break;
            case segment:
                teacherWebService.clear();
            default:
                break;
        }
        addGeneralLogFragment(currentFragment.getStillRequestingGeneral());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Order matters here. titleArr must be loaded before createToolBar indexes it,
     * createProgressBar and createDrawerNavigation set views that setProgress uses, and
     * setDateChoicesView must run before setDateText writes to dateSelectionText.
     */
    private void initializeMainPage() {
        setMainView();
        setTitleArray();
        createProgressBar();
        createToolBar();
        createDrawerNavigation();
        setDateChoicesView();
        setDateText();
    }

    private void setMainView() {
        mainView = (LinearLayout) findViewById(R.id.main_activity_view);
    }

    private void createToolBar() {
        toolbar = (Toolbar) findViewById(R.id.main_activity_toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        drawerIcon = (ImageView) findViewById(R.id.navigation_drawer_button);
        segmentIcon = (ImageView) findViewById(R.id.segment_icon);
        segmentIconHolder = (RelativeLayout) findViewById(R.id.segment_icon_holder);
        setSupportActionBar(toolbar);
        // Restores the title for the current page after the layout is rebuilt.
        toolbarTitle.setText(titleArr[title.ordinal()]);
        checkToShowSegmentIcon();
    }

    public void openDrawerNavigation(View view) {
        if (drawerLayout.isDrawerOpen(drawerNavigation))
            drawerLayout.closeDrawer(drawerNavigation);
        else
            drawerLayout.openDrawer(drawerNavigation);
    }

    /**
     * Chooses the entry that matches the current logType, or the all entry when logType is null.
     * That entry is also stored as lastSelectedDrawer, which setDrawerSelectedButton needs to be
     * non-null. This activity becomes the drawer listener so the main view slides with the drawer.
     */
    public void createDrawerNavigation() {
        drawerNavigation = (LinearLayout) findViewById(R.id.navigation_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (logType == null)
            lastSelectedDrawer = (TextView) drawerLayout.findViewById(R.id.drawer_all_btn);
        else
            lastSelectedDrawer = getTextViewFromSelectedLogType(logType);
        setDrawerSelectedButton(lastSelectedDrawer);
        drawerLayout.addDrawerListener(this);
    }

    /**
     * Logout and language entries. Any other id only closes the drawer.
     */
    public void onDrawerOtherClick(View view) {
        switch (view.getId()) {
            case R.id.drawer_logout_btn:
                logout();
                break;
            case R.id.drawer_language_btn:
                inflateLanguageDialog();
                break;
            default:
                break;
        }
        drawerLayout.closeDrawer(drawerNavigation);
    }

    /**
     * Clicking the entry that is already highlighted only closes the drawer. The all entry returns
     * to the general page and returns early, because that page sets its own title and highlight.
     * The teacher, student and parent entries set title and logType and open the log page for that
     * type.
     */
    public void onDrawerFilterClick(View view) {
        if (view != lastSelectedDrawer) {
            switch (view.getId()) {
                case R.id.drawer_all_btn:
                    addGeneralLogFragment(false);
                    drawerLayout.closeDrawer(drawerNavigation);
                    return;
                case R.id.drawer_teacher_btn:
                    title = TITLE.Teacher;
                    logType = LOG_TYPES.teacher;
                    break;
                case R.id.drawer_student_btn:
                    title = TITLE.Student;
                    logType = LOG_TYPES.student;
                    break;
                case R.id.drawer_parent_btn:
                    title = TITLE.Parent;
                    logType = LOG_TYPES.parent;
                    break;
                default:
                    break;
            }
            addLogFragment(logType, title);
        }
        drawerLayout.closeDrawer(drawerNavigation);
    }

    /**
     * Resets the old highlight before setting the new one, so only one entry looks selected. If
     * the same view is passed in, it ends up highlighted.
     */
    public void setDrawerSelectedButton(TextView textView) {
        lastSelectedDrawer.setBackgroundResource(R.drawable.not_selected_text);
        lastSelectedDrawer = textView;
        lastSelectedDrawer.setBackgroundResource(R.drawable.selected_text);
    }

    /**
     * Asks the current fragment to repeat its request for the current range, shows the spinner
     * again and forgets the error. The next setProgress(true) then shows the spinner instead of
     * hiding it.
     */
    public void onRetryClicked(View view) {
        currentFragment.onDateChanged();
        progressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        errorMessage = null;
    }

    /**
     * Keeps the message so onConfigurationChanged can show it again after a rebuild. The spinner
     * is hidden so that only the error and its retry button are shown.
     */
    public void setRequestError(String string) {
        TextView errorText = (TextView) errorView.findViewById(R.id.error_message);
        errorText.setText(string);
        errorView.setVisibility(View.VISIBLE);
        errorMessage = string;
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps a log type to its drawer entry. Any type other than parent, student or teacher falls
     * back to the all entry.
     */
    private TextView getTextViewFromSelectedLogType(LOG_TYPES logType) {
        TextView view = (TextView) drawerLayout.findViewById(R.id.drawer_all_btn);
        switch (logType) {
            case parent:
                view = (TextView) drawerLayout.findViewById(R.id.drawer_parent_btn);
                break;
            case student:
                view = (TextView) drawerLayout.findViewById(R.id.drawer_student_btn);
                break;
            case teacher:
                view = (TextView) drawerLayout.findViewById(R.id.drawer_teacher_btn);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * Closes the date menu and moves the main view with the drawer. For example, an offset of 0.5
     * on a 600-pixel drawer gives a shift of 300, or -300 when the language is Arabic, where the
     * drawer opens from the other side. The drawer is brought to the front so it stays drawn above
     * the shifted content.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        dateSelectionMenu.setVisibility(View.GONE);
        if (locale.getLanguage().equals("ar"))
            mainView.setTranslationX(-slideOffset * drawerView.getWidth());
        else
            mainView.setTranslationX(slideOffset * drawerView.getWidth());
        drawerLayout.bringChildToFront(drawerView);
        drawerLayout.requestLayout();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    public void setDateChoicesView() {
        dateSelectionButton = (RelativeLayout) findViewById(R.id.date_choices_button);
        dateSelectionText = (TextView) findViewById(R.id.drop_down_text);
        dateSelectionMenu = (LinearLayout) findViewById(R.id.dropDownLayout);
    }

    /**
     * Toggles the drop-down. isShown also requires the parents to be visible, not just the menu
     * itself.
     */
    public void dateChoicesOnClick(View v) {
        if (dateSelectionMenu.isShown())
            dateSelectionMenu.setVisibility(View.GONE);
        else
            dateSelectionMenu.setVisibility(View.VISIBLE);
    }

    public void setTitleArray() {
        titleArr = getResources().getStringArray(R.array.C_action_bar_title_array);
    }

    public void createDialogs() {
        createDatePicker();
        createLanguageDialog();
        createSegmentDialog();
    }

    /**
     * Only creates the title-less dialog. Its content is set on each inflateDatePicker call.
     */
    public void createDatePicker() {
        datePickerdialog = new Dialog(this);
        datePickerdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Setting the content again gives new pickers at their default values and loads the layout in
     * the current locale. In portrait the dialog wraps its width and fills the height, and in
     * landscape it fills the width and wraps the height.
     */
    public void inflateDatePicker(Configuration configuration) {
        datePickerdialog.setContentView(R.layout.date_picker);
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            datePickerdialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        else
            datePickerdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        startDatePicker = (DatePicker) datePickerdialog.findViewById(R.id.start_date);
        endDatePicker = (DatePicker) datePickerdialog.findViewById(R.id.end_date);
        datePickerdialog.show();
    }

    public void datePickerOnClick(View view) {
        switch (view.getId()) {
            case R.id.date_picker_cancel_button:
                datePickerdialog.dismiss();
                break;
            case R.id.date_picker_ok_button:
                Date fromDate = Constants.setDate(startDatePicker.getYear(), startDatePicker.getMonth(), startDatePicker.getDayOfMonth());
                Date toDate = Constants.setDate(endDatePicker.getYear(), endDatePicker.getMonth(), endDatePicker.getDayOfMonth());
                // Date.compareTo returns 1 only when the end is strictly later than the start, so
                // an equal or earlier end is rejected. The second check also rejects a range whose
                // start and end fall on the same calendar day, whatever times setDate produced.
                if (toDate.compareTo(fromDate) != 1)
                    Toast.makeText(this, R.string.date_unacceptable_date_toast_message, Toast.LENGTH_SHORT).show();
                else if (startDatePicker.getYear() == endDatePicker.getYear() && startDatePicker.getMonth() == endDatePicker.getMonth() && startDatePicker.getDayOfMonth() == endDatePicker.getDayOfMonth())
                    Toast.makeText(this, R.string.date_unacceptable_date_toast_message, Toast.LENGTH_SHORT).show();
                else {
                    // Only an accepted range replaces the current one, closes the dialog and
                    // notifies the fragment. A rejected range leaves the dialog open for
                    // correction.
                    getDateRange = new GetDateRange(fromDate, toDate);
                    datePickerdialog.dismiss();
                    onDateChanged();
                    setDateText();
                    break;
                }
        }
    }

    /**
     * Builds the dialog once so it exists for later isShowing checks. inflateLanguageDialog sets
     * its content again each time it opens.
     */
    public void createLanguageDialog() {
        languageDialog = new Dialog(this);
        languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        languageDialog.setContentView(R.layout.language_dialog);
        languageRadioGroup = (RadioGroup) languageDialog.findViewById(R.id.radio_group);
        languageDialog.dismiss();
    }

    /**
     * Re-inflates so labels follow the current locale, and pre-checks the radio button for the
     * current language. Any language other than en, ar or fr pre-checks English.
     */
    public void inflateLanguageDialog() {
        languageDialog.setContentView(R.layout.language_dialog);
        languageRadioGroup = (RadioGroup) languageDialog.findViewById(R.id.radio_group);
        switch (locale.getLanguage()) {
            case "en":
                ((RadioButton) languageDialog.findViewById(R.id.language_english_btn)).setChecked(true);
                break;
            case "ar":
                ((RadioButton) languageDialog.findViewById(R.id.language_arabic_btn)).setChecked(true);
                break;
            case "fr":
                ((RadioButton) languageDialog.findViewById(R.id.language_francais_btn)).setChecked(true);
                break;
            default:
                ((RadioButton) languageDialog.findViewById(R.id.language_english_btn)).setChecked(true);
                break;
        }
        languageDialog.show();
    }

    public void languageOnClick(View view) {
        switch (view.getId()) {
            case R.id.language_cancel_button:
                languageDialog.dismiss();
                break;
            case R.id.language_ok_button:
                // Reads the checked button in the group. inflateLanguageDialog always checks one
                // before the dialog is shown.
                RadioButton rb = (RadioButton) languageRadioGroup.findViewById(languageRadioGroup.getCheckedRadioButtonId());
                selectedLanguage = rb;
                rb.setChecked(true);
                setLanguage();
                languageDialog.dismiss();
                break;
        }
    }

    /**
     * Maps the chosen button to a language code, defaulting to en, and stores it in the
     * application only. onConfigurationChanged then copies it into this.locale and the resources
     * through getApplicationLocale, and rebuilds the screen.
     */
    private void setLanguage() {
        String languageToLoad = "en";
        switch (selectedLanguage.getId()) {
            case R.id.language_arabic_btn:
                languageToLoad = "ar";
                break;
            case R.id.language_english_btn:
                languageToLoad = "en";
                break;
            case R.id.language_francais_btn:
                languageToLoad = "fr";
                break;
        }
        mainContext.setCurrentLocale(new Locale(languageToLoad));
        onConfigurationChanged(getResources().getConfiguration());
    }

    public void createSegmentDialog() {
        segmentDialog = new Dialog(this);
        segmentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        segmentDialog.setContentView(R.layout.segment_dialog);
        segmentRadioGroup = (RadioGroup) segmentDialog.findViewById(R.id.radio_group);
        segmentDialog.dismiss();
    }

    public void onSegmentChooserClick(View view) {
        inflateSegmentDialog();
    }

    /**
     * Restores the previous choice by id, or the log option when nothing has been chosen since the
     * last reset.
     */
    private void inflateSegmentDialog() {
        segmentDialog.setContentView(R.layout.segment_dialog);
        segmentRadioGroup = (RadioGroup) segmentDialog.findViewById(R.id.radio_group);
        if (selectedSegment == null)
            ((RadioButton) segmentDialog.findViewById(R.id.log_btn)).setChecked(true);
        else
            ((RadioButton) segmentDialog.findViewById(selectedSegment.getId())).setChecked(true);
        segmentDialog.show();
    }

    /**
     * The fragment and icon change only when the chosen segment differs from the current one.
     * Confirming the same segment just records the button and closes the dialog.
     */
    public void segmentOnClick(View view) {
        switch (view.getId()) {
            case R.id.segment_cancel_button:
                segmentDialog.dismiss();
                break;
            case R.id.segment_ok_button:
                RadioButton rb = (RadioButton) segmentRadioGroup.findViewById(segmentRadioGroup.getCheckedRadioButtonId());
                selectedSegment = rb;
                rb.setChecked(true);
                if (!segment.equals(getSegmentById(rb.getId()))) {
                    segment = getSegmentById(rb.getId());
                    addTeacherFragment();
                    changeSegmentIcon();
                }
                segmentDialog.dismiss();
                break;
        }
    }

    /**
     * Maps a dialog button id to a segment. agenda_btn maps to assignment and shelve_btn to
     * shelves, and any unknown id gives log.
     */
    public TEACHER_SEGMENT getSegmentById(int id) {
        TEACHER_SEGMENT segment = TEACHER_SEGMENT.log;
        switch (id) {
            case R.id.log_btn:
                segment = TEACHER_SEGMENT.log;
                break;
            case R.id.agenda_btn:
                segment = TEACHER_SEGMENT.assignment;
                break;
            case R.id.discussion_btn:
                segment = TEACHER_SEGMENT.discussion;
                break;
            case R.id.note_btn:
                segment = TEACHER_SEGMENT.note;
                break;
            case R.id.library_btn:
                segment = TEACHER_SEGMENT.library;
                break;
            case R.id.shelve_btn:
                segment = TEACHER_SEGMENT.shelves;
                break;
        }
        return segment;
    }

    /**
     * All three views come from the overlay, so the spinner and the error view are shown and
     * hidden together with it.
     */
    public void createProgressBar() {
        progressOverlay = findViewById(R.id.progress_overlay);
        progressBar = (ProgressBar) progressOverlay.findViewById(R.id.progress_bar);
        errorView = progressOverlay.findViewById(R.id.request_error_message);
    }

    /**
     * While loading, the overlay covers the page and the drawer is locked closed. If an error is
     * pending, the spinner stays hidden so only the error view shows on the overlay. Turning
     * loading off hides the overlay and unlocks the drawer.
     */
    public void setProgress(boolean isLoading) {
        if (isLoading) {
            inPorgress = true;
            progressOverlay.setVisibility(View.VISIBLE);
            if (errorMessage != null)
                progressBar.setVisibility(View.INVISIBLE);
            else
                progressBar.setVisibility(View.VISIBLE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            inPorgress = false;
            progressOverlay.setVisibility(View.INVISIBLE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    //Note: If the Fragment is already in container, replace it
    public void addGeneralLogFragment(boolean stillRequest) {
        // Resets the title and the drawer highlight to the all entry.
        title = TITLE.All;
        toolbarTitle.setText(titleArr[title.ordinal()]);
        logType = null;
        setDrawerSelectedButton((TextView) drawerLayout.findViewById(R.id.drawer_all_btn));
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        currentFragment = new GeneralFragment();
        // Without a cached list the fragment gets no arguments, so the requesting flag is not
        // passed either.
        if (generalLogList != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(GENERAL_LOG_KEY, generalLogList);
            String REQUESTING_KEY = "requesting";
            bundle.putBoolean(REQUESTING_KEY, stillRequest);
            ((Fragment) currentFragment).setArguments(bundle);
        }
        ((GeneralFragment) currentFragment).setWebServices(logFrGeneralService);
        fragmentTransaction.replace(R.id.container_body, (Fragment) currentFragment);
        fragmentTransaction.commit();
        // logType is null at this point, so checkToShowSegmentIcon hides the segment icon on the
        // general page.
        pageType = PAGE_TYPE.generalLog;
        logType = null;
        checkToShowSegmentIcon();
    }

    /**
     * Handles the three buttons on the general page, using the same title and logType pairs as the
     * drawer entries.
     */
    public void generalButtonPressed(View view) {
        switch (view.getId()) {
            case R.id.teacher_button:
                title = TITLE.Teacher;
                logType = LOG_TYPES.teacher;
                break;
            case R.id.student_button:
                title = TITLE.Student;
                logType = LOG_TYPES.student;
                break;
            case R.id.parent_button:
                title = TITLE.Parent;
                logType = LOG_TYPES.parent;
                break;
        }
        addLogFragment(logType, title);
    }


    /**
     * Clears the segment selection, and the segment it chose, so the segment icon returns to its
     * default and choosing a segment again opens it.
     */
    public void addLogFragment(LOG_TYPES logType, TITLE title) {
        selectedSegment = null;
        segment = TEACHER_SEGMENT.log;
        changeSegmentIcon();
        toolbarTitle.setText(titleArr[title.ordinal()]);
        setDrawerSelectedButton(getTextViewFromSelectedLogType(logType));
        // The log page always opens on the logged-users tab, and OnLogDividerClick switches tabs
        // later.
        postType = POST_TYPE.loggedUsers;
        pageType = PAGE_TYPE.typeLog;
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        currentFragment = new LogsFragment();
        ((LogsFragment) currentFragment).setWebServices(logFrGeneralService, logFrLoggedService, dateWebService);
        fragmentTransaction.replace(R.id.container_body, (Fragment) currentFragment);
        fragmentTransaction.commit();
        checkToShowSegmentIcon();
    }

    /**
     * Casts currentFragment to LogsFragment, so it must only be called while the log page is
     * showing. The fragment receives the new post type and then reloads for it.
     */
    public void OnLogDividerClick(View view) {
        switch (view.getId()) {
            case R.id.logged_button:
                postType = POST_TYPE.loggedUsers;
                break;
            case R.id.not_logged_button:
                postType = POST_TYPE.notLoggedUsers;
                break;
        }
        ((LogsFragment) currentFragment).setPostType(postType);
        ((LogsFragment) currentFragment).onTabClicked();
    }

    /**
     * The log segment goes through addLogFragment, which also resets the segment selection. Other
     * segments open a SegmentsFragment filtered by section activity. logType stays teacher from
     * the earlier log page, so the segment icon stays visible.
     */
    public void addTeacherFragment() {
        title = TITLE.Teacher;
        toolbarTitle.setText(titleArr[title.ordinal()]);
        if (segment == TEACHER_SEGMENT.log) {
            logType = LOG_TYPES.teacher;
            addLogFragment(logType, title);
        } else {
            postType = POST_TYPE.sectionActivity;
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            currentFragment = new SegmentsFragment();
            ((SegmentsFragment) currentFragment).setWebServices(logFrGeneralService, teacherWebService);
            filterActType = FILTER_ACT_TYPE.section;
            ((SegmentsFragment) currentFragment).setFilterActType(filterActType);
            ((SegmentsFragment) currentFragment).setSegment(segment);
            fragmentTransaction.replace(R.id.container_body, (Fragment) currentFragment);
            fragmentTransaction.commit();
            pageType = PAGE_TYPE.segment;
        }
    }

    /**
     * Does nothing while the login page is showing. It swaps in a new fragment of the requested
     * type with the given arguments, and this.pageType is left unchanged. commitAllowingStateLoss
     * lets the swap go through even after the activity state has been saved, where commit would
     * throw.
     */
    public void reloadFragment(PAGE_TYPE _pageType, Bundle bundle) {
        if (pageType != PAGE_TYPE.login) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove((Fragment) currentFragment);
            currentFragment = null;
            switch (_pageType) {
                case generalLog:
                    currentFragment = new GeneralFragment();
                    ((GeneralFragment) currentFragment).setWebServices(logFrGeneralService);
                    break;
                case typeLog:
                    currentFragment = new LogsFragment();
                    ((LogsFragment) currentFragment).setWebServices(logFrGeneralService, logFrLoggedService, dateWebService);
                    break;
                case segment:
                    currentFragment = new SegmentsFragment();
                    ((SegmentsFragment) currentFragment).setWebServices(logFrGeneralService, teacherWebService);
                    break;
                default:
                    break;
            }
            ((Fragment) currentFragment).setArguments(bundle);
            fragmentTransaction.replace(R.id.container_body, (Fragment) currentFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Shows the segment icon only for the teacher log type. INVISIBLE keeps the toolbar layout
     * fixed when it is hidden.
     */
    public void checkToShowSegmentIcon() {
        if (logType == LOG_TYPES.teacher) {
            segmentIconHolder.setVisibility(View.VISIBLE);
            changeSegmentIcon();
        } else
            segmentIconHolder.setVisibility(View.INVISIBLE);
    }
    /**
     * Picking the preset that is already active just closes the menu, so no request is repeated.
     * Custom always reopens the picker, and an unknown id counts as month.
     */
    public void chooseDate(View v) {
        DateTypes chosenDate = DateTypes.month;
        switch (v.getId()) {
            case R.id.today_choice:
                chosenDate = DateTypes.day;
                break;
            case R.id.last_week_choice:
                chosenDate = DateTypes.week;
                break;
            case R.id.last_month_choice:
                chosenDate = DateTypes.month;
                break;
            case R.id.custom_date_choice:
                chosenDate = DateTypes.custom;
                break;
        }
        if (dateType.equals(chosenDate) && !chosenDate.equals(DateTypes.custom))
            dateSelectionMenu.setVisibility(View.GONE);
        else {
            dateType = chosenDate;
            setNewDate();
            dateSelectionMenu.setVisibility(View.GONE);
        }
    }


    /**
     * For day, week and month, the range is rebuilt from the current time and the fragment is
     * notified. Custom only opens the picker and returns. The range update and notification then
     * happen in datePickerOnClick once a valid range is confirmed.
     */
    public void setNewDate() {
        switch (dateType) {
            case day:
                getDateRange = new GetDateRange(dateType);
                setDateText();
                break;
            case week:
                getDateRange = new GetDateRange(dateType);
                setDateText();
                break;
            case month:
                getDateRange = new GetDateRange(dateType);
                setDateText();
                break;
            case custom:
                inflateDatePicker(getResources().getConfiguration());
                return;
            default:
                break;
        }
        onDateChanged();
    }

    public void onDateChanged() {
        currentFragment.onDateChanged();
    }

    /**
     * Uses the default Java locale for month names, not the locale set on the resources. The day
     * preset shows the localized today label instead of a range.
     */
    private void setDateText() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
        String fromDate = dateFormat.format(getDateRange.getFromDate());
        String toDate = dateFormat.format(getDateRange.getToDate());
        if (dateType == DateTypes.day)
            dateSelectionText.setText(R.string.date_list_today);
        else
            dateSelectionText.setText(fromDate + " - " + toDate);
    }

    /**
     * Keeps the message so inflateLoginPage shows it again if the login layout is rebuilt.
     */
    public void loginError(String errorMessage) {
        this.errorMessage = errorMessage;
        final TextView errorText = (TextView) findViewById(R.id.login_error_message);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage);
    }

    public void logout() {
        logout(null);
    }

    /**
     * Logs out in the application, then starts a fresh instance of this activity, carrying the
     * optional error as an extra, and finishes this one. The new instance sees no user and shows
     * the login page with the error.
     */
    public void logout(String errorMessage) {
        mainContext.logOut();
        final Intent intent = new Intent(this, MainActivity.class);
        if(errorMessage != null)
            intent.putExtra(LOGOUT_ERROR, errorMessage);
        startActivity(intent);
        finish();
    }

    public Date getFromDate() {
        return getDateRange.getFromDate();
    }

    public Date getToDate() {
        return getDateRange.getToDate();
    }

    public String getJwt() {
        return mainContext.getJwt();
    }

    public GeneralLogList getGeneralLogList() {
        return generalLogList;
    }

    public void setGeneralLogList(GeneralLogList generalLogList) {
        this.generalLogList = generalLogList;
    }

    /**
     * With no selection the default icon is shown. Each chosen segment button has its own icon.
     */
    public void changeSegmentIcon() {
        if (selectedSegment == null)
            segmentIcon.setImageResource(R.drawable.segment_icon);
        else {
            switch (selectedSegment.getId()) {
                case R.id.agenda_btn:
                    segmentIcon.setImageResource(R.drawable.agenda_icon);
                    break;
                case R.id.discussion_btn:
                    segmentIcon.setImageResource(R.drawable.discussions_icon);
                    break;
                case R.id.note_btn:
                    segmentIcon.setImageResource(R.drawable.notes_icon);
                    break;
                case R.id.library_btn:
                    segmentIcon.setImageResource(R.drawable.library_icon);
                    break;
                case R.id.shelve_btn:
                    segmentIcon.setImageResource(R.drawable.shelves_icon);
                    break;
            }
        }
    }

    /**
     * Holds the start and end of the range the fragments query, read through getFromDate and
     * getToDate.
     */
    private class GetDateRange {
        private Date fromDate;
        private Date toDate;

        /**
         * Each range ends at the current time. Day starts 24 hours earlier, week starts seven days
         * earlier and month starts one calendar month earlier. Custom has no branch here and would
         * leave both dates null, so custom ranges use the two-date constructor instead.
         */
        public GetDateRange(DateTypes dateTypes) {
            Calendar calInstance = Calendar.getInstance();
            Date currentDate = Calendar.getInstance().getTime();
            switch (dateTypes) {
                case day:
                    calInstance.add(Calendar.DAY_OF_MONTH, -1);
                    fromDate = calInstance.getTime();
                    toDate = currentDate;
                    break;
                case week:
                    calInstance.add(Calendar.DAY_OF_MONTH, -7);
                    fromDate = calInstance.getTime();
                    toDate = currentDate;
                    break;
                case month:
                    calInstance.add(Calendar.MONTH, -1);
                    fromDate = calInstance.getTime();
                    toDate = currentDate;
                    break;
            }
        }

        public GetDateRange(Date fromDate, Date toDate) {
            this.fromDate = fromDate;
            this.toDate = toDate;
        }

        public Date getFromDate() {
            return fromDate;
        }

        public Date getToDate() {
            return toDate;
        }
    }

    /**
     * Shows the upgrade dialog when an upgrade is available and returns the upgrade type.
     */
    public UPGRADE_TYPE createAlertDialog(final UpgradeResponse information) {
        // Check if user needs to upgrade
        if (information.getType() != UPGRADE_TYPE.NO_UPGRADE) {
            // Returns at once without a dialog for NO_UPGRADE, so callers can tell from the result
            // whether a dialog was shown.
            AlertDialog.Builder upgradeDialog;
            upgradeDialog = new AlertDialog.Builder(MainActivity.this, R.style.upgradeDialogStyle);
            upgradeDialog.setTitle(R.string.update_dialog_title);
            upgradeDialog.setMessage(new LocalizedField(information.getMessage()).getLocalizedFiledByLocal(getLocale().getLanguage()));
            // Not cancelable, so the dialog can only be closed with one of its two buttons.
            upgradeDialog.setCancelable(false);
            String yesBtnText = getString(R.string.update_dialog_yes_button);
            // The negative button defaults to the required-close text, and only the RECOMMEND type
            // switches it to the skip text.
            String noBtnText = getString(R.string.update_dialog_required_close_button);
            // Check is it recommended to upgrade
            if (information.getType() == UPGRADE_TYPE.RECOMMEND) {
                yesBtnText = getString(R.string.update_dialog_yes_button);
                noBtnText = getString(R.string.update_dialog_recommended_skip_button);
            }
            upgradeDialog.setPositiveButton(yesBtnText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            final String appPackageName = getPackageName();
                            try {
                                // Tries the store app first. If no activity handles that URI, it
                                // catches ActivityNotFoundException and opens the store's web page
                                // instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    });

            upgradeDialog.setNegativeButton(noBtnText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // For FORCE, declining finishes the activity. For any other type it goes on
                    // through startAfterUpgradeValidation.
                    if (information.getType() == UPGRADE_TYPE.FORCE)
                        finish();
                    else
                        startAfterUpgradeValidation();
                }
            });
            final AlertDialog alertDialog = upgradeDialog.create();
            alertDialog.show();
            // getButton is called after show, when the dialog's buttons have been created.
            Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton.setBackgroundResource(R.drawable.upgrade_button_selector);
            Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            pbutton.setBackgroundResource(R.drawable.upgrade_button_selector);
        }
        return information.getType();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Repeats the upgrade check each time the activity starts, but only when a user is logged
        // in.
        if (mainContext.getUserExist())
            upgradingService.post(Constants.UPGRADE_SERVICE_ADDRESS);
    }
}
