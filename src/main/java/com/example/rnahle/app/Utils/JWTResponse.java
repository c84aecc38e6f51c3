/*
 * Login result that holds a logged-in flag, a status string and a CompositeId. It is parcelable so
 * it can travel between Android components.
 */
package com.example.rnahle.app.Utils;

import android.os.Parcel;
import android.os.Parcelable;

public class JWTResponse implements Parcelable {

    public CompositeId compositeId;
    public boolean loggedIn;
    public String status;


    public JWTResponse() {
    }

    /**
     * Must read in the order writeToParcel writes: the flag as a byte, then status, then
     * compositeId. This differs from the field order.
     */
    protected JWTResponse(Parcel in) {
        loggedIn = in.readByte() != 0;
        status = in.readString();
        compositeId = in.readParcelable(CompositeId.class.getClassLoader());
    }

    public static final Creator<JWTResponse> CREATOR = new Creator<JWTResponse>() {
        @Override
        public JWTResponse createFromParcel(Parcel in) {
            return new JWTResponse(in);
        }

        @Override
        public JWTResponse[] newArray(int size) {
            return new JWTResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as a byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (loggedIn ? 1 : 0));
        dest.writeString(status);
        dest.writeParcelable(compositeId, flags);
    }
}
