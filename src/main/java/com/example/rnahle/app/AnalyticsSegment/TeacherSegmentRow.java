package com.example.rnahle.app.AnalyticsSegment;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.rnahle.app.Utils.LocalizedField;

/**
 * POJO for teacher. Contains the following data to be converted to JSON
 *
 * 1. Teacher name
 * 2. Total number of activities
 * 3. Total number of active sections (a section was active for a teacher
 *    if they added an asset or an activity to it during the time duration)
 * 4. Total number of non active sections (a section was non active for a teacher
 *    if they added no asset or activity to it during the time duration)
 */
public class TeacherSegmentRow implements SegmentRowInterface, Parcelable{
    /**
     * Mirrors SectionSegmentRow with roles swapped: activeSectionCount and nonActiveSectionCount
     * count this teacher's sections, and get_id returns tch_id.
     */
    public long tch_id;
    public LocalizedField teacherName;
    public long activityCount;
    public long activeSectionCount;
    public long nonActiveSectionCount;

    public TeacherSegmentRow(){}

    /**
     * Reads in writeToParcel order: tch_id, teacherName, activityCount, activeSectionCount,
     * nonActiveSectionCount. Changing either side alone shifts every later field.
     */
    protected TeacherSegmentRow(Parcel in) {
        tch_id = in.readLong();
        teacherName = in.readParcelable(LocalizedField.class.getClassLoader());
        activityCount = in.readLong();
        activeSectionCount = in.readLong();
        nonActiveSectionCount = in.readLong();
    }

    public static final Creator<TeacherSegmentRow> CREATOR = new Creator<TeacherSegmentRow>() {
        @Override
        public TeacherSegmentRow createFromParcel(Parcel in) {
            return new TeacherSegmentRow(in);
        }

        @Override
        public TeacherSegmentRow[] newArray(int size) {
            return new TeacherSegmentRow[size];
        }


    };

    @Override
    public long get_id() {
        return tch_id;
    }

    public LocalizedField getName() {
        return teacherName;
    }


    public long getActivityCount() {
        return activityCount;
    }


    public long getActiveCount() {
        return activeSectionCount;
    }

    public long getNonActiveCount() {
        return nonActiveSectionCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(tch_id);
        dest.writeParcelable(teacherName, flags);
        dest.writeLong(activityCount);
        dest.writeLong(activeSectionCount);
        dest.writeLong(nonActiveSectionCount);
    }
}
