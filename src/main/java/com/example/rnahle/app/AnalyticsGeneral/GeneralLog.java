package com.example.rnahle.app.AnalyticsGeneral;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.rnahle.app.Utils.Constants;

/**
 * Analytics general logs
 *
 * When sending an analytics request we specify all the logs to get for the requested duration.
 * For each type of available log this class will carry its data.
 */
public class GeneralLog implements Parcelable {
    /**
     * Counts for one log type; userType holds a Constants.LOG_TYPES ordinal as a plain int.
     */
    public int loggedUsers; // number
    public int notLoggedUsers; // number
    public int userType; // corresponds to LOG_TYPES enum values


    public GeneralLog(){}

    /**
     * Reads in the same order writeToParcel writes: loggedUsers, notLoggedUsers, userType.
     * Changing one side alone shifts every later field.
     */
    protected GeneralLog(Parcel in) {
        loggedUsers = in.readInt();
        notLoggedUsers = in.readInt();
        userType = in.readInt();
    }


    /**
     * userType must be a valid LOG_TYPES ordinal, or values() indexing throws
     * ArrayIndexOutOfBoundsException. Reordering the enum changes which type a stored number maps
     * to.
     */
    public Constants.LOG_TYPES getUserType() {
        return Constants.LOG_TYPES.values()[userType];
    }

    public int getLoggedUsers() {
        return loggedUsers;
    }

    public int getNotLoggedUsers() {
        return notLoggedUsers;
    }

    public static final Parcelable.Creator<GeneralLog> CREATOR = new Parcelable.Creator<GeneralLog>() {
        @Override
        public GeneralLog createFromParcel(Parcel in) {
            return new GeneralLog(in);
        }

        @Override
        public GeneralLog[] newArray(int size) {
            return new GeneralLog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(loggedUsers);
        dest.writeInt(notLoggedUsers);
        dest.writeInt(userType);
    }
}
