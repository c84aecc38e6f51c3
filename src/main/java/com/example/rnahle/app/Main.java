/*
 * Keeps app-wide login state: the current User with its JWT, the chosen locale, and a
 * SharedPreference store that persists both. onCreate restores a saved JWT and language, or falls
 * back to the device default locale. login sends credentials through LoginWebService, and
 * onLoginResponse sorts the reply into one of four outcomes and reports it to the registered
 * MainActivity, so setMainActivity must be called before a response arrives. logOut clears the JWT
 * in memory and storage and returns to the device locale.
 */
package com.example.rnahle.app;

import android.app.Application;
import android.content.res.Configuration;

import com.androidquery.callback.AjaxStatus;
import com.example.rnahle.app.AnalyticsWebServices.LoginWebService;
import com.example.rnahle.app.Utils.Constants;
import com.example.rnahle.app.Utils.CustomMapper;
import com.example.rnahle.app.Utils.JWTResponse;
import com.example.rnahle.app.Utils.SharedPreference;
import com.example.rnahle.app.Utils.User;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

//this class is the main global super class where global variables are placed and some main functions on them too
public class Main extends Application {
    private Locale currentLocale;
    private MainActivity homeActivity;
    private Boolean userExist = false;
    private User currentUser;
    LoginWebService loginWebService;
    private SharedPreference sharedPreference;

    public Locale getCurrentLocale() {
        return currentLocale;
    }
    //set locale(language) when changing it to be changed in the java code too
    public void setCurrentLocale(Locale currentLocale) {
        // Updating the base context's resources makes later string and resource lookups use the
        // new language; the language code is also persisted so onCreate can restore it on the next
        // start.
        Configuration config = new Configuration();
        config.locale = currentLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        sharedPreference.setLang(currentLocale.getLanguage());
        this.currentLocale = currentLocale;
    }


    @Override
    //restore the saved user if one exists
    public void onCreate() {
        super.onCreate();
        // Must be created before any setCurrentLocale call, since that method writes the language
        // into it.
        sharedPreference = new SharedPreference(this);
        currentUser = new User();
        loginWebService = new LoginWebService(this);
        if (sharedPreference.isUserExists()) {
            currentUser.setJwt(sharedPreference.getSavedJwt());
            currentUser.setLang(sharedPreference.getLang());
            // The saved value is a language code, so the restored Locale carries only a language
            // and no country.
            Locale userLocale = new Locale(sharedPreference.getLang());
            setCurrentLocale(userLocale);
            userExist = true;
        } else
            setCurrentLocale(Locale.getDefault());

    }

    public Boolean getUserExist() {
        return userExist;
    }

    private enum LoginStatus {
        noConnection, serverError, notValid, valid
    }

    //send the login request
    public void login(String userName, String password) {
        currentUser.setInformation(userName, password);
        loginWebService.post(Constants.LOGIN_SERVICE_ADDRESS, currentUser.getInformationToJson());

    }


    //check if jwt returned is valid or not
    private boolean checkJwtValidation(JSONObject object) {
        JWTResponse jwtResponse;
        boolean retVal = false;
        try {
            jwtResponse = CustomMapper.getJwtResponse(object.getString("jwtResponse"));
            if (jwtResponse.loggedIn)
                retVal = true;
        } catch (Exception e) {
        }
        return retVal;
    }

    //handle the login response returned by the server
    public void onLoginResponse(AjaxStatus status, JSONObject object) {
        // Starts as serverError and keeps that value unless a case below changes it: a null object
        // with the message "Internal Server Error" stays serverError, a null object with any other
        // message becomes notValid, and a JSON object without "loggedIn" stays serverError because
        // the caught JSONException changes nothing.
        LoginStatus  loginStatus = LoginStatus.serverError;
        if (status.getMessage().equals("network error"))
            loginStatus = LoginStatus.noConnection;
        else if (object == null) {
            if (!status.getMessage().equals("Internal Server Error"))
                loginStatus = LoginStatus.notValid;
        } else {
            try {
                if (object.getBoolean("loggedIn"))
                    loginStatus = LoginStatus.valid;
                else
                    loginStatus = LoginStatus.notValid;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //send different messages on the different login cases
        switch (loginStatus) {
            case noConnection:
                getMainActivity().loginError("no internet connection");
                break;
            case notValid:
                getMainActivity().loginError("not valid user");
                break;
            case serverError:
                getMainActivity().loginError("server error");
                break;
            case valid:
                try {
                    // If "jwt" is missing the exception is caught before anything is saved, so the
                    // user is not marked as logged in and the activity gets neither success nor
                    // error.
                    String jwt = object.getString("jwt");
                    sharedPreference.setSavedJwt(jwt);
                    currentUser.setJwt(jwt);
                    // The JWT is stored before loginSucceed runs, so the activity can read it
                    // through getJwt straight away.
                    setUserExist(true);
                    getMainActivity().loginSucceed();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    public void logOut() {
        setUserExist(false);
        currentUser.setJwt(null);
        sharedPreference.logout();
        // Resetting the locale also persists the device default language in place of the user's
        // choice.
        setCurrentLocale(Locale.getDefault());
    }

    public void setUserExist(Boolean exist) {
        this.userExist = exist;
    }

    public MainActivity getMainActivity() {
        return homeActivity;
    }

    public void setMainActivity(MainActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    //send jwt get by user to use it anywhere in the code
    public String getJwt() {
        return currentUser.getJwt();
    }
}
