/*
 * Stand-in for AQuery's com.androidquery.AQuery. The android-query 0.25.9 that Maven serves has no
 * post(url, JSONObject, type, callback), which the app's web services call. This class keeps the
 * constructors the app calls and adds that post, handing the JSON text on to 0.25.9's ajax as the
 * request body.
 */
package com.androidquery;

import android.app.Activity;
import android.content.Context;

import com.androidquery.callback.AjaxCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class AQuery extends AbstractAQuery<AQuery> {

    public AQuery(Activity act) {
        super(act);
    }

    public AQuery(Context context) {
        super(context);
    }

    /**
     * Posts the object's JSON text with Content-Type application/json.
     */
    public <K> AQuery post(String url, JSONObject jo, Class<K> type, AjaxCallback<K> callback) {
        StringEntity entity;
        try {
            entity = new StringEntity(jo.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        entity.setContentType("application/json");
        Map<String, Object> params = new HashMap<>();
        params.put(POST_ENTITY, entity);
        return ajax(url, params, type, callback);
    }
}
