package com.example.rnahle.app.AnalyticsLog;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.rnahle.app.Utils.LocalizedField;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Analytics user logs
 * <p/>
 * When sending an analytics request we specify all the logs to get for the requested duration.
 * For each type of available log this class will carry its data.
 */
public class UserLog implements Parcelable {
    public Date lastLogin;
    public LocalizedField fullname;
    public int logsNumber; // number
    public long userId; // primary key
    /**
     * Jackson skips dates when reading or writing JSON, so it keeps what the constructor set: an
     * empty list for the no-arg constructor.
     */
    @JsonIgnore
    public List<Date> dates = new ArrayList<>();

    public UserLog() {
    }

    /**
     * Stores the given dates list itself, not a copy; passing null replaces the default empty
     * list.
     */
    public UserLog(Date lastLogin, LocalizedField fullname, int logsNumber, long userId, List<Date> dates) {
        this.lastLogin = lastLogin;
        this.fullname = fullname;
        this.logsNumber = logsNumber;
        this.userId = userId;
        this.dates = dates;
    }

    /**
     * Reads in the order writeToParcel writes: fullname, logsNumber, userId, lastLogin, dates.
     * Both sides must change together, or every later field is misread.
     */
    protected UserLog(Parcel in) {
        fullname = in.readParcelable(LocalizedField.class.getClassLoader());
        logsNumber = in.readInt();
        userId = in.readLong();
        lastLogin = (Date) in.readSerializable();
        in.readList(dates, Date.class.getClassLoader());
    }


    public long getUserId() {
        return userId;
    }

    public int getLogsNumber() {
        return logsNumber;
    }

    public LocalizedField getFullname() {
        return fullname;
    }

    public Date getLastLogin() {
        return lastLogin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(fullname, flags);
        dest.writeInt(logsNumber);
        dest.writeLong(userId);
        dest.writeSerializable(lastLogin);
        dest.writeList(dates);
    }

    public static final Parcelable.Creator<UserLog> CREATOR = new Parcelable.Creator<UserLog>() {
        @Override
        public UserLog createFromParcel(Parcel in) {
            return new UserLog(in);
        }

        @Override
        public UserLog[] newArray(int size) {
            return new UserLog[size];
        }
    };
}
