/*
 * Three long identifiers that Android can pass between components as a Parcelable.
 */
package com.example.rnahle.app.Utils;

import android.os.Parcel;
import android.os.Parcelable;

public class CompositeId implements Parcelable{
    public long id2;
    public long sessionId;
    public long id1;

    public CompositeId() {
    }

    /**
     * Reads in the same order writeToParcel writes: id2, sessionId, id1. Changing the order on one
     * side only mixes up the values.
     */
    protected CompositeId(Parcel in) {
        id2 = in.readLong();
        sessionId = in.readLong();
        id1 = in.readLong();
    }

    public static final Creator<CompositeId> CREATOR = new Creator<CompositeId>() {
        @Override
        public CompositeId createFromParcel(Parcel in) {
            return new CompositeId(in);
        }

        @Override
        public CompositeId[] newArray(int size) {
            return new CompositeId[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor.
        dest.writeLong(id2);
        dest.writeLong(sessionId);
        dest.writeLong(id1);
    }
}
