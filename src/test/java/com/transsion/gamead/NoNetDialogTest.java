/*
 * Checks the NoNetDialog notice. With no active network, starting an activity shows the notice at
 * the top of the window, and restoring wifi makes it close within ten settles. A second notice,
 * whose activity is finished while offline, must drop its timer once the network returns.
 * Connectivity is switched through the ConnectivityManager shadow's active network info.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;

import com.transsion.gamead.view.NoNetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NoNetDialogTest {
    @Test
    public void noticeShowsWithoutNetworkAndGoesWhenItReturns() throws Exception {
        Application app = TestHost.init(TestHost.ADMOB, false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Activity.class).setup();
        NoNetDialog notice = null;
        // Keeps the last NoNetDialog among all shown dialogs, since other dialogs may be shown
        // too.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof NoNetDialog) {
                notice = (NoNetDialog) d;
            }
        }
        assertTrue(notice != null && notice.isShowing());
        assertEquals(Gravity.TOP, notice.getWindow().getAttributes().gravity);

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        for (int i = 0; i < 10 && notice.isShowing(); i++) {
            TestHost.settle();
        }
        assertFalse(notice.isShowing());

        // A notice whose activity finished: once the network is back its checks stop.
        ReflectionHelpers.setStaticField(NoNetDialog.class, "networkRecovered", false);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity gone = Robolectric.buildActivity(Activity.class).setup().get();
        NoNetDialog left = (NoNetDialog) ShadowDialog.getLatestDialog();
        assertTrue(left != notice && left.isShowing());
        gone.finish();
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Polls the private timer field by reflection, for up to ten settles, until it is null.
        for (int i = 0; i < 10 && ReflectionHelpers.getField(left, "timer") != null; i++) {
            TestHost.settle();
        }
        assertNull(ReflectionHelpers.getField(left, "timer"));
    }
}
