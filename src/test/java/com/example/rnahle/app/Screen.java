package com.example.rnahle.app;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.rnahle.app.Utils.SharedPreference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What a user does and sees in the tests: starting the app, reading views and the replies the
 * test server gives.
 */
final class Screen {

    /** Overview counts: students 3/1, parents 2/4, teachers 5/6. */
    static final String GENERAL = "{\"generalLogs\":[{\"loggedUsers\":3,\"notLoggedUsers\":1,\"userType\":0},"
            + "{\"loggedUsers\":2,\"notLoggedUsers\":4,\"userType\":1},{\"loggedUsers\":5,\"notLoggedUsers\":6,\"userType\":2}]}";

    private Screen() {
    }

    /** A new start of the app, as the process would begin with what the preferences hold. */
    static ActivityController<MainActivity> restart() {
        ((Main) RuntimeEnvironment.getApplication()).onCreate();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Starts signed in and waits for the overview's counts. */
    static ActivityController<MainActivity> startSignedIn() {
        ReplyServer.reply("getGeneralLoginLog", GENERAL);
        new SharedPreference(RuntimeEnvironment.getApplication()).setSavedJwt("t1");
        ActivityController<MainActivity> controller = restart();
        ReplyServer.waitFor(() -> "5".equals(text(controller.get(), R.id.general_log_type_log_value)));
        return controller;
    }

    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static Fragment page(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container_body);
    }

    static ExpandableListView list(Activity activity, int id) {
        return (ExpandableListView) activity.findViewById(id);
    }

    static View group(ExpandableListView list, int position) {
        return list.getExpandableListAdapter().getGroupView(position, false, null, list);
    }

    static int groups(Activity activity, int listId) {
        ExpandableListView list = list(activity, listId);
        return list == null ? -1 : list.getExpandableListAdapter().getGroupCount();
    }

    /** A localized name as the server sends it: a string holding the JSON of ar, en and fr. */
    static String name(String english) {
        try {
            return new JSONObject().put("ar", english + " ar").put("en", english).put("fr", english + " fr").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String userLogs(Object... idNameCountLast) {
        try {
            JSONArray rows = new JSONArray();
            for (int i = 0; i < idNameCountLast.length; i += 4) {
                rows.put(new JSONObject().put("userId", idNameCountLast[i]).put("fullname", name((String) idNameCountLast[i + 1]))
                        .put("logsNumber", idNameCountLast[i + 2]).put("lastLogin", idNameCountLast[i + 3]));
            }
            return new JSONObject().put("userLogs", rows).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean visible(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
