package com.example.rnahle.app.AnalyticsLog;

import com.example.rnahle.app.AnalyticsGeneral.GeneralLog;
import com.example.rnahle.app.Utils.JWTResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Log response object is the object that serves as the response from the server
 *
 * It re-instantiate every response parameter into an object that we can use to create the view
 */
public class LogResponseObject {
    public JWTResponse jwtResponse;
    public List<Date> dates;
    public List<UserLog> userLogs;
    public List<GeneralLog> generalLogs;

    /**
     * Lists start empty rather than null so callers can iterate them when the response has no
     * entries; jwtResponse stays null.
     */
    public LogResponseObject(){
        dates = new ArrayList<>();
        userLogs = new ArrayList<>();
        generalLogs = new ArrayList<>();
    }

    public List<Date> getDates() {
        return dates;
    }
}
