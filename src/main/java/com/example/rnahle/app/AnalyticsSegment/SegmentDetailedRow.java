/*
 * Holds one detailed row for a section or a teacher: names, course, activity count, active flag
 * and last activity time. It is passed between components as a Parcelable and read by
 * SegmentDetailView, which uses getLastActivityDate as display text. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them.
 */
package com.example.rnahle.app.AnalyticsSegment;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.rnahle.app.Utils.LocalizedField;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * POJO for detailed section or teacher. Contains the following data to be converted to JSON
 *
 * 1. Section or teacher name
 * 2. Section or teacher's course name
 * 3. Total number of activities
 * 4. If it is active or non active
 * 5. last activity date
 */
public class SegmentDetailedRow implements Parcelable {
    public LocalizedField name;
    public LocalizedField courseName;
    public long activityCount;
    public boolean active;
    public Date lastActivityDate;

    public SegmentDetailedRow() {
    }

    /**
     * Reads activityCount, active, name, courseName, then lastActivityDate. Any change to this
     * order must also be made in writeToParcel, or later fields are misread.
     */
    protected SegmentDetailedRow(Parcel in) {
        activityCount = in.readLong();
        // The flag travels as a byte, and any nonzero value reads back as true.
        active = in.readByte() != 0;
        name = in.readParcelable(LocalizedField.class.getClassLoader());
        courseName = in.readParcelable(LocalizedField.class.getClassLoader());
        lastActivityDate = (Date) in.readSerializable();
    }

    public static final Creator<SegmentDetailedRow> CREATOR = new Creator<SegmentDetailedRow>() {
        @Override
        public SegmentDetailedRow createFromParcel(Parcel in) {
            return new SegmentDetailedRow(in);
        }

        @Override
        public SegmentDetailedRow[] newArray(int size) {
            return new SegmentDetailedRow[size];
        }
    };

    public LocalizedField getName() {
        return name;
    }

    public LocalizedField getCourseName() {
        return courseName;
    }

    public long getActivityCount() {
        return activityCount;
    }

    public String getLastActivityDate(){
        // A missing date shows as "-" rather than an empty string.
        if (lastActivityDate == null) return "-";
        String date = new SimpleDateFormat("yyyy/MM/dd").format(lastActivityDate);
        // "hh" is the 12-hour clock and "a" adds the AM/PM marker, both in the default locale. For
        // example, 14:05 formats as "02:05 PM", giving "yyyy/MM/dd - 02:05 PM".
        String time = new SimpleDateFormat("hh:mm a").format(lastActivityDate);

        return date + " - " + time;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(activityCount);
        // The boolean is written as 1 or 0 to match the byte read in the Parcel constructor.
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeParcelable(name, flags);
        dest.writeParcelable(courseName, flags);
        dest.writeSerializable(lastActivityDate);

    }

}
