/*
 * Callbacks an analytics screen offers its host and web service: response delivery, date change,
 * state saving for reload, rendering, pending-request check and locale.
 */
package com.example.rnahle.app.AnalyticsFragment;

import com.androidquery.callback.AjaxStatus;
import com.example.rnahle.app.Utils.Constants;

import org.json.JSONObject;

public interface AnalyticsFragmentInterface {

    public void onCustomServiceResponse(AjaxStatus status, JSONObject json, Constants.POST_TYPE type);

    public void onDateChanged();

    public void checkParcelableData();

    public void addData();

    public boolean getStillRequestingGeneral();

    public void applyApplicationLang();
}
