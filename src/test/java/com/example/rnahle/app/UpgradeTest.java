/*
 * Checks the upgrade prompt shown after a signed-in start. startWithUpgrade primes the
 * checkUpgrade reply with the two flags and a message, starts signed in and waits for a dialog. It
 * then checks the request body, the message and the Update button before handing the dialog back.
 * A recommended upgrade offers Skip, which closes the dialog and keeps the activity; a forced one
 * offers Close, which finishes it; with both flags false no dialog appears.
 */
package com.example.rnahle.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * Set by startWithUpgrade so the tests can check afterwards whether the activity is finishing.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        ReplyServer.reset();
    }

    private AlertDialog startWithUpgrade(boolean recommend, boolean force) throws Exception {
        // The message goes through Screen.name, yet the dialog must show the plain text.
        ReplyServer.reply("checkUpgrade", new JSONObject().put("recommendUpgrade", recommend).put("forceUpgrade", force)
                .put("upgradeMessage", Screen.name("A new version is out")).toString());
        activity = Screen.startSignedIn().get();
        ReplyServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The exact app id and version sent are pinned here.
        assertEquals("{\"appId\":6,\"appVersion\":3}", ReplyServer.bodies.get("checkUpgrade"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("A new version is out", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        return dialog;
    }

    @Test
    public void recommendedUpgradeCanBeSkipped() throws Exception {
        AlertDialog dialog = startWithUpgrade(true, false);
        assertEquals("Skip", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // settle lets pending work run before the dialog and activity state are checked.
        ReplyServer.settle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forcedUpgradeCloseFinishesTheApp() throws Exception {
        AlertDialog dialog = startWithUpgrade(false, true);
        assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ReplyServer.waitFor(activity::isFinishing);
    }

    @Test
    public void noUpgradeShowsNoDialog() throws Exception {
        ReplyServer.reply("checkUpgrade", "{\"recommendUpgrade\":false,\"forceUpgrade\":false}");
        Screen.startSignedIn();
        ReplyServer.waitFor(() -> ReplyServer.asked.contains("checkUpgrade"));
        // After the check is recorded, settle gives the reply time to be handled, so a dialog it
        // would raise would already exist.
        ReplyServer.settle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
