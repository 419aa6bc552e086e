/*
 * Tests UpgradeDialog in three cases. After init as the example game, the first activity gets a
 * prompt for 1.1.0 with Upgrade and Cancel, and Upgrade opens the download URL and dismisses it. A
 * forced prompt has only Upgrade and stays up. An installed 1.10.0 against a listed 1.9.0 gives no
 * new prompt. The helpers find the last shown AlertDialog, read the button labels in row order,
 * and check that the next started activity is a VIEW of the download URL.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.proguard.UpgradeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import configserver.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {
    /**
     * Keeps the last AlertDialog in ShadowDialog's list of shown dialogs, or null if none was
     * shown.
     */
    private static AlertDialog latest() {
        AlertDialog prompt = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) {
                prompt = (AlertDialog) d;
            }
        }
        return prompt;
    }

    /**
     * Joins the labels of the layout_button row's children in order with spaces, so the first
     * child, the one the test clicks, comes first.
     */
    private static String buttons(AlertDialog prompt) {
        ViewGroup row = prompt.findViewById(R.id.layout_button);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            names.append(((TextView) row.getChildAt(i)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    private static void assertOpens(Application app) {
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://game.example/download", open.getDataString());
    }

    @Test
    public void promptsForNewerVersionAndOpensUrl() throws Exception {
        // The example game's channel and version: the server's list names 1.1.0 for channel "example".
        Application app = TestHost.asExampleGame();
        // asExampleGame runs before init, so the channel and version are in place when the config
        // is handled.
        TestHost.init(TestHost.ADMOB, false);
        Robolectric.buildActivity(Activity.class).setup();
        AlertDialog prompt = latest();
        assertTrue(prompt.isShowing());
        assertEquals("New version 1.1.0 is found.", ((TextView) prompt.findViewById(R.id.content)).getText().toString());
        assertEquals("Upgrade Cancel", buttons(prompt));
        ((ViewGroup) prompt.findViewById(R.id.layout_button)).getChildAt(0).performClick();
        assertOpens(app);
        assertFalse(prompt.isShowing());

        // Forced: no Cancel, and Upgrade leaves the prompt up. The prompt shows once a process: reset that.
        ReflectionHelpers.setStaticField(UpgradeDialog.class, "dialogShown", false);
        // Passing true marks the prompt as forced; showUpgradeDialog is called directly rather
        // than through an activity start.
        UpgradeDialog.setUpgradeInfo("https://game.example/download", "1.1.0", true);
        UpgradeDialog.showUpgradeDialog();
        AlertDialog forced = latest();
        assertTrue(forced != prompt && forced.isShowing());
        assertEquals("Upgrade", buttons(forced));
        ((ViewGroup) forced.findViewById(R.id.layout_button)).getChildAt(0).performClick();
        assertOpens(app);
        assertTrue(forced.isShowing());

        // Parts compare as numbers: the installed 1.10.0 is newer than the server's 1.9.0, so no prompt.
        ReflectionHelpers.setStaticField(UpgradeDialog.class, "dialogShown", false);
        // upgradeUrl is cleared and cachedConfigJson is swapped for an answer naming 1.9.0 before
        // loadCloudConfig runs again. The forced dialog still being the latest shows that no new
        // prompt appeared.
        ReflectionHelpers.setStaticField(UpgradeDialog.class, "upgradeUrl", null);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10.0";
        ReflectionHelpers.setStaticField(AdConfigHelper.class, "cachedConfigJson",
                ConfigServer.configAnswer(TestHost.ADMOB).replace("1.1.0", "1.9.0"));
        AdInitializer.get().loadCloudConfig();
        UpgradeDialog.showUpgradeDialog();
        assertSame(forced, latest());
    }
}
