/*
 * Checks several screens after an ADMOB init. These are PolicyActivity's title, loaded URL, two
 * ways of finishing it and the report of its start to a listener given to AdHelper, then the two
 * JavaScript interfaces that H5WebView adds. Last comes BackInterceptManager's fetch from the
 * config server and its fallback to the copy stored in EncryptSP once the server is stopped. The
 * start listener is registered before the policy page is built, so the page's own start is in the
 * list.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.transsion.gamead.policy.PolicyActivity;
import com.transsion.gamead.policy.activity.CPActivityInterface;
import com.transsion.gamead.proguard.BackInterceptManager;
import com.transsion.gamead.view.webview.H5Bridge;
import com.transsion.gamead.view.webview.H5WebView;
import com.transsion.gamecore.util.EncryptSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import configserver.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void policyPageWebViewBackInterceptAndActivityPolicy() throws Exception {
        TestHost.init(TestHost.ADMOB, false);

        // The game listens for starts, opens the privacy page and ends it.
        final List<String> started = new ArrayList<>();
        AdHelper.listenerActivityStart(new CPActivityInterface.StartActivityInterface() {
            @Override public void onActivityStart(String activityName) { started.add(activityName); }
        });
        ActivityController<PolicyActivity> policy = Robolectric.buildActivity(PolicyActivity.class).setup();
        PolicyActivity page = policy.get();
        assertEquals("User Privacy Policy", page.getTitle().toString());
        // The page's WebView is taken as the first child of the content view; its shadow gives the
        // last URL it loaded.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.policy-host.example/static/h5sdk_policy/en.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(started.contains(PolicyActivity.class.getName()));
        // endActivity by class name finishes the open page; the second page is finished through
        // the home menu item instead.
        AdHelper.endActivity(PolicyActivity.class.getName(), 0);
        assertTrue(page.isFinishing());
        ActivityController<PolicyActivity> again = Robolectric.buildActivity(PolicyActivity.class).setup();
        again.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(again.get().isFinishing());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        H5WebView h5 = new H5WebView(activity);
        // addJsInterface must run before the shadow is asked for the two bridges by name.
        h5.addJsInterface();
        assertTrue(shadowOf(h5).getJavascriptInterface("commonBridge") instanceof H5Bridge.CommonBridge);
        assertTrue(shadowOf(h5).getJavascriptInterface("activityBridge") instanceof H5Bridge.H5ActivityBridge);

        // The server's activity; then, the server failing, the copy stored from that answer.
        BackInterceptManager manager = new BackInterceptManager();
        manager.requestInterceptInfo();
        // Polls up to 30 settles until the info is cached; the same answer must then be stored
        // under json_back_intercept for the offline round below.
        for (int i = 0; i < 30 && manager.getCachedInfo() == null; i++) {
            TestHost.settle();
        }
        assertInfo(manager.getCachedInfo());
        assertNotNull(EncryptSP.getString("json_back_intercept", null));
        // The stopped server's URL is set as gamead.host, and the new manager must still produce
        // the same info.
        String closed = ConfigServer.url();
        ConfigServer.stop();
        System.setProperty("gamead.host", closed);
        BackInterceptManager offline = new BackInterceptManager();
        offline.requestInterceptInfo();
        for (int i = 0; i < 30 && offline.getCachedInfo() == null; i++) {
            TestHost.settle();
        }
        assertInfo(offline.getCachedInfo());
    }

    /**
     * Checks the fields that both the live and the stored info must carry; the image is checked
     * only by its data URL prefix.
     */
    private static void assertInfo(BackInterceptManager.InterceptInfo info) {
        assertNotNull(info);
        assertEquals("spring_event", info.activityId);
        assertTrue(info.imageUrl.startsWith("data:image/png;base64,"));
        assertEquals("game://activity/spring_event", info.deepLink);
    }
}
