package com.example.rnahle.app.AnalyticsSegment;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.rnahle.app.Utils.LocalizedField;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 *
 * POJO for section. Contains the following data to be converted to JSON
 *
 * 1. Section name
 * 2. Total number of activities
 * 3. Total number of active teachers (a teacher was active in that section
 *    if they added an asset or an activity to it during the time duration)
 * 4. Total number of non active teachers (a teacher was non active in that section
 *    if they added no asset or activity to it during the time duration)
 */
public class SectionSegmentRow implements SegmentRowInterface,Parcelable{
    /**
     * Jackson maps these public fields, so their names are the JSON keys; renaming one changes the
     * key.
     */
    public long sec_id;
    public LocalizedField sectionName;
    public long activityCount;
    public long activeTeacherCount;
    public long nonActiveTeacherCount;


    public SectionSegmentRow(){}

    /**
     * Reads in writeToParcel order: sec_id, sectionName, then activityCount, activeTeacherCount
     * and nonActiveTeacherCount. Changing either side alone shifts every later field.
     */
    protected SectionSegmentRow(Parcel in) {
        sec_id = in.readLong();
        sectionName = in.readParcelable(LocalizedField.class.getClassLoader());
        activityCount = in.readLong();
        activeTeacherCount = in.readLong();
        nonActiveTeacherCount = in.readLong();
    }

    public static final Creator<SectionSegmentRow> CREATOR = new Creator<SectionSegmentRow>() {
        @Override
        public SectionSegmentRow createFromParcel(Parcel in) {
            return new SectionSegmentRow(in);
        }

        @Override
        public SectionSegmentRow[] newArray(int size) {
            return new SectionSegmentRow[size];
        }
    };

    @JsonIgnore
    public long get_id(){
        return sec_id;
    }

    @JsonIgnore
    public LocalizedField getName() {
        return sectionName;
    }

    @JsonIgnore
    public long getActivityCount() {
        return activityCount;
    }

    @JsonIgnore
    public long getActiveCount() {
        return activeTeacherCount;
    }

    @JsonIgnore
    public long getNonActiveCount() {
        return nonActiveTeacherCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(sec_id);
        dest.writeParcelable(sectionName, flags);
        dest.writeLong(activityCount);
        dest.writeLong(activeTeacherCount);
        dest.writeLong(nonActiveTeacherCount);
    }
}
