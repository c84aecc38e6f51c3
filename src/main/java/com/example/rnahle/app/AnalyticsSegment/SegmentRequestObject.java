package com.example.rnahle.app.AnalyticsSegment;

import com.example.rnahle.app.Utils.Constants;

import java.util.Date;

/**
 * Request Object used for activity types and converted to JSONobject
 *
 * The request has 3 types depending on whether we are retrieving activity filtered
 * by teacher, section or the general data.
 */
public class SegmentRequestObject {
    String jwt;
    Date fromDate;
    Date toDate;

    String activityType;
    /**
     * Only the filtered constructor sets one of tch_id and sec_id; the other, and both in a
     * general request, stay 0.
     */
    long tch_id;
    long sec_id;

    /**
     * Request for general activity data
     * @param jwt
     * @param fromDate
     * @param toDate
     * @param activityType
     */
    public SegmentRequestObject(String jwt, Date fromDate, Date toDate, String activityType) {
        this.jwt = jwt;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.activityType = activityType;
    }

    /**
     * Request for teacher or section filtered activity
     * @param jwt
     * @param fromDate
     * @param toDate
     * @param activityType
     * @param id
     * @param filterActType
     */
    public SegmentRequestObject(String jwt, Date fromDate, Date toDate, String activityType,long id,Constants.FILTER_ACT_TYPE filterActType) {
        this.jwt = jwt;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.activityType = activityType;

        // Every FILTER_ACT_TYPE other than teacher stores the id as sec_id.
        if(filterActType== Constants.FILTER_ACT_TYPE.teacher)
            this.tch_id = id;
        else
            this.sec_id = id;
    }

    public String getJwt() {
        return jwt;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public String getActivityType() {
        return activityType;
    }

    public long getSec_id() {
        return sec_id;
    }

    public long getTch_id() {
        return tch_id;
    }
}
