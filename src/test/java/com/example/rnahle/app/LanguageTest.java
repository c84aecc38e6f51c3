package com.example.rnahle.app;

import static com.example.rnahle.app.Screen.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.RadioButton;

import com.example.rnahle.app.AnalyticsFragment.GeneralFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Before
    public void setUp() {
        ReplyServer.reset();
    }

    private static void chooseLanguage(MainActivity activity, int button) {
        activity.findViewById(R.id.drawer_language_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(button)).setChecked(true);
        dialog.findViewById(R.id.language_ok_button).performClick();
        ReplyServer.waitFor(() -> Screen.page(activity) instanceof GeneralFragment && "5".equals(text(activity, R.id.general_log_type_log_value)));
    }

    @Test
    public void languageSwitchesThePageAndHoldsAfterANewStart() {
        MainActivity activity = Screen.startSignedIn().get();
        chooseLanguage(activity, R.id.language_arabic_btn);
        assertEquals("الكل", text(activity, R.id.toolbar_title));
        assertEquals("تسجيل الخروج", text(activity, R.id.drawer_logout_btn));
        assertEquals("6", text(activity, R.id.general_log_type_not_log_value));

        chooseLanguage(activity, R.id.language_francais_btn);
        assertEquals("Tous", text(activity, R.id.toolbar_title));

        MainActivity next = Screen.restart().get();
        assertEquals("Tous", text(next, R.id.toolbar_title));
        assertEquals("Se déconnecter", text(next, R.id.drawer_logout_btn));

        chooseLanguage(next, R.id.language_english_btn);
        assertEquals("Sign out", text(next, R.id.drawer_logout_btn));
    }
}
