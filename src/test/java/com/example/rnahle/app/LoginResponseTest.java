package com.example.rnahle.app;

import static com.example.rnahle.app.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginResponseTest {

    @Test
    public void repliesThatAreNotASignIn() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Main main = (Main) RuntimeEnvironment.getApplication();

        main.onLoginResponse(new AjaxStatus(500, "Internal Server Error"), null);
        assertEquals("server error", text(activity, R.id.login_error_message));
        main.onLoginResponse(new AjaxStatus(404, "Not Found"), null);
        assertEquals("not valid user", text(activity, R.id.login_error_message));
        main.onLoginResponse(new AjaxStatus(200, "OK"), new JSONObject("{\"status\":\"down\"}"));
        assertEquals("server error", text(activity, R.id.login_error_message));

        main.onLoginResponse(new AjaxStatus(200, "OK"), new JSONObject("{\"loggedIn\":true}"));
        assertFalse(main.getUserExist());
        assertNotNull(activity.findViewById(R.id.login_username));
    }
}
