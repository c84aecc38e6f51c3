package com.example.rnahle.app.AnalyticsSegment;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.rnahle.app.Utils.JWTResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Segment response object is the object that serves as the response from the server.
 * Based on the request either one or all of its lists may be empty.
 *
 * It re-instantiate every response parameter into an object that we can use to create the view.
 */


public class SegmentResponseObject implements Parcelable {
    public List<SectionSegmentRow> actSecLogs;
    public List<TeacherSegmentRow> actTchLogs;
    public List<SegmentDetailedRow> actDtailedLogs;
    public JWTResponse jwtResponse;

    /**
     * Lists start empty so a response that fills only one of them leaves the others iterable;
     * jwtResponse stays null.
     */
    public SegmentResponseObject(){
        actSecLogs = new ArrayList<>();
        actTchLogs=new ArrayList<>();
        actDtailedLogs = new ArrayList<>();
    }

    /**
     * Reads in writeToParcel order: jwtResponse, then the section, teacher and detailed lists.
     * Swapping two lists would read every later field with the wrong row type.
     */
    protected SegmentResponseObject(Parcel in) {
        jwtResponse = in.readParcelable(JWTResponse.class.getClassLoader());
        actSecLogs = in.createTypedArrayList(SectionSegmentRow.CREATOR);
        actTchLogs = in.createTypedArrayList(TeacherSegmentRow.CREATOR);
        actDtailedLogs = in.createTypedArrayList(SegmentDetailedRow.CREATOR);
    }

    public static final Creator<SegmentResponseObject> CREATOR = new Creator<SegmentResponseObject>() {
        @Override
        public SegmentResponseObject createFromParcel(Parcel in) {
            return new SegmentResponseObject(in);
        }

        @Override
        public SegmentResponseObject[] newArray(int size) {
            return new SegmentResponseObject[size];
        }
    };

    public List<SectionSegmentRow> getActSecLogs() {
        return actSecLogs;
    }

    public List<TeacherSegmentRow> getActTchLogs() {
        return actTchLogs;
    }

    public List<SegmentDetailedRow> getActDtailedLogs() {
        return actDtailedLogs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(jwtResponse, flags);
        // A null list is written as a marker and comes back from createTypedArrayList as null, not
        // empty.
        dest.writeTypedList(actSecLogs);
        dest.writeTypedList(actTchLogs);
        dest.writeTypedList(actDtailedLogs);
    }
}
