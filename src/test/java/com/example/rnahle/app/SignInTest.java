package com.example.rnahle.app;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        ReplyServer.reset();
    }

    @Test
    public void signInOpensOverviewWithCounts() {
        ReplyServer.reply("appsLogin", "{\"loggedIn\":true,\"jwt\":\"t1\"}");
        ReplyServer.reply("getGeneralLoginLog", "{\"generalLogs\":[{\"loggedUsers\":3,\"notLoggedUsers\":1,\"userType\":0},"
                + "{\"loggedUsers\":2,\"notLoggedUsers\":4,\"userType\":1},{\"loggedUsers\":5,\"notLoggedUsers\":6,\"userType\":2}]}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_username)).setText("admin");
        ((EditText) activity.findViewById(R.id.login_password)).setText("secret");
        activity.findViewById(R.id.login_button).performClick();
        ReplyServer.waitFor(() -> activity.findViewById(R.id.general_log_type_log_value) != null
                && "5".equals(((TextView) activity.findViewById(R.id.general_log_type_log_value)).getText().toString()));
        assertEquals("6", ((TextView) activity.findViewById(R.id.general_log_type_not_log_value)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.general_log_student_log_value)).getText().toString());
        assertEquals("4", ((TextView) activity.findViewById(R.id.general_log_parent_not_log_value)).getText().toString());
    }
}
