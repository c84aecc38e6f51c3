package com.example.rnahle.app.AnalyticsGeneral;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.rnahle.app.Utils.Constants;

import java.util.List;

/**
 * General log list holds the list of "GeneralLog" that are sent to the client
 * when it poses the "General count data" request
 */
public class GeneralLogList implements Parcelable {

    public List<GeneralLog> generalLogs;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show here.
     */
    public GeneralLogList(List<GeneralLog> generalLogs){
        this.generalLogs = generalLogs;
    }

    protected GeneralLogList(Parcel in) {
        // Inverse of writeTypedList below; a null list written there comes back null here, not
        // empty.
        generalLogs = in.createTypedArrayList(GeneralLog.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(generalLogs);
    }

    public static final Parcelable.Creator<GeneralLogList> CREATOR = new Parcelable.Creator<GeneralLogList>() {
        @Override
        public GeneralLogList createFromParcel(Parcel in) {
            return new GeneralLogList(in);
        }

        @Override
        public GeneralLogList[] newArray(int size) {
            return new GeneralLogList[size];
        }
    };

    /**
     * Return the General Log object of the requested type
     * @param type LOG_TYPE
     * @return the GeneralLog
     */
    public GeneralLog getLogGeneralLogByType(Constants.LOG_TYPES  type){
        // Returns the first entry whose userType equals the ordinal, so later duplicates are never
        // reached. generalLogs must not be null.
        for(int i=0; i < generalLogs.size(); i++){
            if (generalLogs.get(i).userType == type.ordinal()){
                return generalLogs.get(i);
            }
        }

        // When we don't find the log, we just return an empty log
        // The fallback has both counts at 0 and userType 0, so its getUserType() reports the first
        // LOG_TYPES constant, not the requested type.
        return new GeneralLog();
    }
}
