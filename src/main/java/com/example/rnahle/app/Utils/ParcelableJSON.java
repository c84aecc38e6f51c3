package com.example.rnahle.app.Utils;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A raw server reply that travels in a Bundle, written to the Parcel as its JSON text.
 */
public class ParcelableJSON implements Parcelable {

    private JSONObject jsonObject;

    public ParcelableJSON() {
    }

    protected ParcelableJSON(Parcel in) {
        String json = in.readString();
        try {
            jsonObject = json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Creator<ParcelableJSON> CREATOR = new Creator<ParcelableJSON>() {
        @Override
        public ParcelableJSON createFromParcel(Parcel in) {
            return new ParcelableJSON(in);
        }

        @Override
        public ParcelableJSON[] newArray(int size) {
            return new ParcelableJSON[size];
        }
    };

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jsonObject == null ? null : jsonObject.toString());
    }
}
