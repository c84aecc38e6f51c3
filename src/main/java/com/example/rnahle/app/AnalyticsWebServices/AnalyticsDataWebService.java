/*
 * Posts JSON to the analytics endpoints and passes each reply to a fragment, along with the
 * POST_TYPE given at send time. post turns on the activity's progress, adds the token held by Main
 * as a bearer Authorization header and clears the activity's last error before sending.
 * AnalyticsCallback sorts the reply: transport and parse failures become an error message on the
 * activity, 401 or auth errors log the user out, and only a non-null body reaches the fragment.
 * clear aborts the pending callback, so a late reply is dropped.
 */
package com.example.rnahle.app.AnalyticsWebServices;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.rnahle.app.AnalyticsFragment.AnalyticsFragmentInterface;
import com.example.rnahle.app.Main;
import com.example.rnahle.app.MainActivity;
import com.example.rnahle.app.R;
import com.example.rnahle.app.Utils.Constants;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class AnalyticsDataWebService extends AQuery {

    private MainActivity activity;
    private Main main;
    /**
     * Holds only the latest request's callback. Each post replaces it, so clear can abort only
     * that one.
     */
    private AnalyticsCallback callback;
    private AnalyticsFragmentInterface fragment;

    /**
     * Replies go to whichever fragment is set when they arrive, not when the post was made.
     */
    public void setFragment(AnalyticsFragmentInterface fragment) {
        this.fragment = fragment;
    }

    /**
     * Binds the fragment that will receive parsed replies. Progress and errors go to the activity
     * registered with Main.
     */
    public AnalyticsDataWebService(Main context, AnalyticsFragmentInterface fragment) {
        super(context);
        this.main = context;
        this.activity = context.getMainActivity();
        this.fragment = fragment;
    }

    /**
     * Leaves fragment unset. Call setFragment before a reply with a body arrives, because the
     * callback forwards that body to fragment.
     */
    public AnalyticsDataWebService(MainActivity activity) {
        super(activity);
        this.main = (Main) activity.getApplicationContext();
        this.activity = activity;
    }

    public void post(String url, JSONObject data,
                     Constants.POST_TYPE postType) {
        activity.setProgress(true);
        callback = new AnalyticsCallback(postType);
        callback.header("Authorization", "Bearer " + main.getJwt());
        // Reset before each post so that a message left by an earlier failed request is not read
        // as this request's error.
        activity.errorMessage = null;
        post(url, data, JSONObject.class, callback);
    }

    @Override
    public AQuery clear() {
        if (callback != null) {
            callback.abort();
        }
        activity.setProgress(false);
        return super.clear();
    }


    private class AnalyticsCallback extends AjaxCallback<JSONObject> {

        private Constants.POST_TYPE postType;

        /**
         * Set by abort before delegating to the library, so a reply that still reaches callback
         * afterwards is ignored.
         */
        public boolean aborted;

        public AnalyticsCallback(Constants.POST_TYPE postType) {
            this.postType = postType;
        }

        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            if (aborted) {
                return;
            }
            // Status codes with no case here, such as 500, fall through to the body check below.
            switch (status.getCode()) {
                case AjaxStatus.NETWORK_ERROR:
                    activity.setRequestError(activity.getResources().getString(
                            R.string.error_message_network_error));
                    return;
                case AjaxStatus.TRANSFORM_ERROR:
                    activity.setRequestError(activity.getResources().getString(
                            R.string.error_message_transform_error));
                    return;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                case AjaxStatus.AUTH_ERROR:
                    activity.logout(activity.getResources().getString(
                            R.string.error_message_unauthorized_user));
                    return;

            }
            // A status that passed the switch but came with a null body is shown as a network
            // error.
            if (object == null) {
                activity.setRequestError(activity.getResources().getString(
                        R.string.error_message_network_error));
                return;
            }

            // The fragment also receives the raw status, so it can inspect codes that fell through
            // the switch.
            fragment.onCustomServiceResponse(status, object, postType);


        }

        @Override
        public void abort() {
            aborted = true;
            super.abort();
        }
    }
}
