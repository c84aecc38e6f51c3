/*
 * Shows how many students, parents and teachers logged in or did not log in over the date range
 * chosen in the activity. On first creation it posts a request through the injected web service,
 * which later calls onCustomServiceResponse. The JSON is mapped into a GeneralLogList, shared with
 * MainActivity and written into the layout's count views. On a configuration change the list and
 * the in-flight flag go into a bundle and the activity reloads the fragment. onCreateView then
 * restores from those arguments instead of posting again. setWebServices must be called before the
 * view is created.
 */
package com.example.rnahle.app.AnalyticsFragment;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.example.rnahle.app.AnalyticsGeneral.GeneralLog;
import com.example.rnahle.app.AnalyticsGeneral.GeneralLogList;
import com.example.rnahle.app.AnalyticsLog.LogRequestObject;
import com.example.rnahle.app.AnalyticsWebServices.AnalyticsDataWebService;
import com.example.rnahle.app.MainActivity;
import com.example.rnahle.app.R;
import com.example.rnahle.app.Utils.Constants;
import com.example.rnahle.app.Utils.CustomMapper;

import java.util.List;

import org.json.JSONObject;

public class GeneralFragment extends Fragment implements AnalyticsFragmentInterface , View.OnClickListener{

    /**
     * These bundle keys are written by checkParcelableData and read back by onCreateView.
     */
    private static final String GENERAL_LOG_KEY = "generalLog";
    private static final String REQUESTING_KEY = "requesting";
    private AnalyticsDataWebService generalWebService;

    private GeneralLogList logList;
    private View view;
    private MainActivity mainActivity;
    /**
     * This is true from the post until the response arrives and survives reloads, so a recreated
     * fragment shows progress instead of posting again.
     */
    private boolean isRequesting;

    private LinearLayout teachersBtn, studentBtn, parentBtn;
    private TextView logged, notLogged;
    private String language;

    public void setWebServices(AnalyticsDataWebService webServices) {
        this.generalWebService = webServices;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The state is bundled and a reload is requested before the superclass handles the change.
        checkParcelableData();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        mainActivity = (MainActivity) getActivity();
        // The activity's locale is applied before inflating, so the layout's strings load in the
        // chosen language.
        applyApplicationLang();
        getResources().getConfiguration().locale = mainActivity.getLocale();
        getResources().updateConfiguration(getResources().getConfiguration(), getResources().getDisplayMetrics());
        // Points the service's response callback at this instance, including a fragment recreated
        // by a reload.
        generalWebService.setFragment(this);
        view = inflater.inflate(R.layout.general_log_fragment, container, false);
        teachersBtn = (LinearLayout) view.findViewById(R.id.teacher_button);
        studentBtn = (LinearLayout) view.findViewById(R.id.student_button);
        parentBtn = (LinearLayout) view.findViewById(R.id.parent_button);
        teachersBtn.setOnClickListener(this);
        studentBtn.setOnClickListener(this);
        parentBtn.setOnClickListener(this);
        language = mainActivity.getLanguage();
        Bundle bundle = this.getArguments();
        // Without arguments this is a fresh fragment, and with them it is a reload built by
        // checkParcelableData.
        if (bundle == null) {
            postForGeneralLog();
        } else {
            isRequesting = bundle.getBoolean(REQUESTING_KEY);
            if (!isRequesting) {
                logList = bundle.getParcelable(GENERAL_LOG_KEY);
                addData();
            } else {
                // A request started before the reload is still pending, and its response now
                // reaches this instance, registered above.
                mainActivity.setProgress(true);
            }
        }
        return view;
    }

    @Override
    public void onCustomServiceResponse(AjaxStatus status, JSONObject json, Constants.POST_TYPE type) {
        // The flag is cleared first, so a later reload saves the list rather than a pending state.
        isRequesting = false;
        List<GeneralLog> list = CustomMapper.getLogGeneralLogs(json);
        logList = new GeneralLogList(list);
        // The activity keeps its own reference to the new list.
        mainActivity.setGeneralLogList(logList);
        addData();
        mainActivity.setProgress(false);
    }

    @Override
    public void onDateChanged() {
        postForGeneralLog();
    }

    @Override
    public void checkParcelableData() {
        Bundle bundle = new Bundle();
        // When no response has arrived yet, the list is left out of the bundle and only the flag
        // is saved.
        if (logList != null) {
            bundle.putParcelable(GENERAL_LOG_KEY, logList);
        }
        bundle.putBoolean(REQUESTING_KEY, isRequesting);

        mainActivity.reloadFragment(Constants.PAGE_TYPE.generalLog, bundle);
    }

    @Override
    public void addData() {
        // logList must already be set, either from a response or from the restored bundle.
        List<GeneralLog> list = logList.generalLogs;
        String loggedString, notLoggedString;
        for (int i = 0; i < list.size(); i++) {
            // Counts are longs shown as plain decimal text, for example 42 becomes "42".
            loggedString = Long.toString(list.get(i).loggedUsers);
            notLoggedString = Long.toString(list.get(i).notLoggedUsers);

            // Each entry's user type picks the pair of views it writes to, and teachers use the
            // general_log_type ids.
            switch (list.get(i).getUserType()) {
                case student:
                    logged = (TextView) view.findViewById(R.id.general_log_student_log_value);
                    notLogged = (TextView) view.findViewById(R.id.general_log_student_not_log_value);
                    break;
                case parent:
                    logged = (TextView) view.findViewById(R.id.general_log_parent_log_value);
                    notLogged = (TextView) view.findViewById(R.id.general_log_parent_not_log_value);
                    break;
                case teacher:
                    logged = (TextView) view.findViewById(R.id.general_log_type_log_value);
                    notLogged = (TextView) view.findViewById(R.id.general_log_type_not_log_value);
                    break;
                default:
                    // Other user types write into new TextViews that are never added to the
                    // layout, so their counts are not shown.
                    logged = new TextView(getActivity());
                    notLogged = new TextView(getActivity());
                    break;
            }
            logged.setText(loggedString);
            notLogged.setText(notLoggedString);
        }
    }

    @Override
    public boolean getStillRequestingGeneral() {
        return isRequesting;
    }

    @Override
    public void applyApplicationLang() {
        getResources().getConfiguration().locale = mainActivity.getLocale();
        getResources().updateConfiguration(getResources().getConfiguration(), getResources().getDisplayMetrics());
    }


    @Override
    public void onClick(View v) {
        // The clicked view goes to the activity, which tells the teacher, student and parent
        // buttons apart.
        mainActivity.generalButtonPressed(v);
    }

    private void postForGeneralLog() {
        // The flag is set before posting, so a configuration change during the request is saved as
        // pending.
        isRequesting = true;
        // The JWT and dates are read from the activity on each call, so onDateChanged picks up the
        // new range.
        LogRequestObject requestObject = new LogRequestObject(mainActivity.getJwt(), mainActivity.getFromDate(), mainActivity.getToDate());
        generalWebService.post(Constants.GENERAL_LOG_SERVICE_ADDRESS,
                requestObject.ToJSON(), Constants.POST_TYPE.generalLog);
    }
}
