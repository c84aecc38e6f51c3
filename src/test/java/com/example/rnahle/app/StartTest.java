/*
 * Checks which page MainActivity opens at launch. With nothing saved it opens the login page with
 * its error hidden. With a jwt saved beforehand it opens the drawer layout with GeneralFragment in
 * the container.
 */
package com.example.rnahle.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.rnahle.app.AnalyticsFragment.GeneralFragment;
import com.example.rnahle.app.Utils.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        ReplyServer.reset();
    }

    @Test
    public void firstStartShowsLoginPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.login_username));
        assertEquals(View.GONE, activity.findViewById(R.id.login_error_message).getVisibility());
    }

    @Test
    public void startWithSavedSignInOpensOverview() {
        Main main = (Main) RuntimeEnvironment.getApplication();
        // The jwt is saved and the application's onCreate is run again before the activity is
        // built, so the start sees the saved value.
        new SharedPreference(main).setSavedJwt("saved");
        main.onCreate();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container_body) instanceof GeneralFragment);
    }
}
