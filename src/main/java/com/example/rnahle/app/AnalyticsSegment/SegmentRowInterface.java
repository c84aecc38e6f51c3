package com.example.rnahle.app.AnalyticsSegment;

import android.os.Parcelable;

import com.example.rnahle.app.Utils.LocalizedField;

/**
 * Since every activity row is either teacher share overview or section share overview then
 * we will have a new interface that will have the following requirements.
 */
public interface SegmentRowInterface extends Parcelable {
    /**
     * Teacher id or Section id
     *
     * @return
     */
    public long get_id();

    /**
     * Teacher name or section name
     *
     * @return
     */
    public LocalizedField getName();

    /**
     * General activity count
     *
     * @return
     */
    public long getActivityCount();

    /**
     * Active teacher count or active section count
     *
     * @return
     */
    public long getActiveCount();

    /**
     * Non-active teacher count or non active section count
     *
     * @return
     */
    public long getNonActiveCount();
}
