package com.example.rnahle.app.AnalyticsLog;

import java.util.Date;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * Request object used for logs request and converted to JSONobject
 *
 * The request has 3 types depending on filtered by a user type or not
 */
public class LogRequestObject {
    private String jwt;
    private Date fromDate;
    private Date toDate;
    private int userType;
    /**
     * The shorter constructors leave userType and userId at 0, and both are still serialized, so
     * an unfiltered request carries 0 for each.
     */
    private long userId = 0;

    /**
     * Non user filtered
     * @param jwt
     * @param fromDate
     * @param toDate
     */
    public LogRequestObject(String jwt, Date fromDate, Date toDate) {
        this.jwt = jwt;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    /**
     * Filtered by user type
     * @param jwt
     * @param fromDate
     * @param toDate
     * @param userType
     */
    public LogRequestObject(String jwt, Date fromDate, Date toDate, int userType) {
        this.jwt = jwt;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.userType = userType;
    }

    /**
     * Filtered by user type and user id
     * @param jwt
     * @param fromDate
     * @param toDate
     * @param userType
     * @param userId
     */
    public LogRequestObject(String jwt, Date fromDate, Date toDate, int userType, long userId) {
        this.jwt = jwt;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.userType = userType;
        this.userId = userId;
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

    public int getUserType() {
        return userType;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Convert to JSON
     * @return
     */
    public JSONObject ToJSON() {
        // Jackson builds the JSON from the public getters, so adding a getter adds a field to the
        // request. With default settings the Dates are written as epoch milliseconds.
        ObjectMapper mapper = new ObjectMapper();
        JSONObject json = null;
        try {
            json = new JSONObject(mapper.writeValueAsString(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json;
    }
}
