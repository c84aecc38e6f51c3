/*
 * Sends login credentials as JSON with no Authorization header. Every reply, including error
 * statuses and a null body, goes straight to Main.onLoginResponse.
 */
package com.example.rnahle.app.AnalyticsWebServices;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.rnahle.app.Main;

import org.json.JSONObject;

public class LoginWebService extends AQuery {

    private Main context;

    public LoginWebService(Main context) {
        super(context);
        this.context = context;
    }

    public void post(String url, JSONObject data) {
        post(url, data, JSONObject.class, new LogInCallback());
    }

    private class LogInCallback extends AjaxCallback<JSONObject> {

        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            // Runs even when object is null, so onLoginResponse has to check the status itself.
            context.onLoginResponse(status, object);
        }


    }
}
