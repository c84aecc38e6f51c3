/*
 * Converts between the server's JSON and the app's model classes with Jackson, and converts
 * segment requests into org.json objects. Each method builds its own ObjectMapper. The methods
 * report failure in different ways: one returns an empty object, one returns null, one throws, and
 * one returns an empty list.
 */
package com.example.rnahle.app.Utils;

import com.example.rnahle.app.AnalyticsGeneral.GeneralLog;
import com.example.rnahle.app.AnalyticsLog.LogResponseObject;
import com.example.rnahle.app.AnalyticsSegment.SegmentRequestObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomMapper {


    public static LogResponseObject getLogResponseObject(JSONObject object) {
        ObjectMapper mapper = new ObjectMapper();
        LogResponseObject logResponseObject = new LogResponseObject();
        try {
            // A reply Jackson cannot map leaves the new empty LogResponseObject as the result.
            logResponseObject = mapper.readValue(object.toString(), LogResponseObject.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return logResponseObject;
    }

    /**
     * An IOException from Jackson propagates to the caller, but a JSONException while re-parsing
     * returns null.
     */
    public static JSONObject getActivityRequestJson(SegmentRequestObject activityRequestObject) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        JSONObject json = null;
        try {
            json = new JSONObject(mapper.writeValueAsString(activityRequestObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;

    }

    /**
     * Any parse failure is thrown to the caller.
     */
    public static JWTResponse getJwtResponse(String object) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(object, JWTResponse.class);

    }

    public static List<GeneralLog> getLogGeneralLogs(JSONObject object) {
        List<GeneralLog> generalLogs = new ArrayList<>();
        ObjectMapper mapper =new ObjectMapper();
        // Every failure, including a missing generalLogs key, is swallowed and gives an empty
        // list.
        try {
            String logs = object.getString("generalLogs");
            generalLogs = mapper.readValue(logs, new TypeReference<List<GeneralLog>>() {
            });
        }catch (Exception e){
        }
        return generalLogs;
    }


}
