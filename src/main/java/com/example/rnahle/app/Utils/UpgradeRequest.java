/*
 * Body of the upgrade check, converted into an org.json object through Jackson.
 */
package com.example.rnahle.app.Utils;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class UpgradeRequest {

    public int appId;
    public int appVersion;

    public UpgradeRequest(int appID, int appVersion){
        this.appId=appID;
        this.appVersion=appVersion;
    }

    /**
     * Jackson writes the public fields, so appId 6 and appVersion 2 give
     * {"appId":6,"appVersion":2}. Any failure returns null.
     */
    public JSONObject ToJson() {
        ObjectMapper mapper = new ObjectMapper();
        JSONObject json=null;
            try {
                 json = new JSONObject(mapper.writeValueAsString(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        return json;
    }

}
