/*
 * The pay page's own links: load error and refresh, the game-return link,
 * .apk links, and alipay/weixin links when no app takes them.
 */
package com.ixtano.hc.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtano.SdkTestBase;
import com.ixtano.util.common.SOCommonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * BPActivity is built on its own here, with no game launched, so game stays null and the base
 * class's endRequestThread returns at once.
 */
public class BPActivityTest extends SdkTestBase {
    static final String PAGE = "http://api.sdkserver.example/v1/h5pay/page?out_trade_no=HC1";

    BPActivity page;
    WebView web;
    WebViewClient client;

    void open() {
        // The page URL travels in the "url" extra; setup takes the activity through create, start
        // and resume, which loads it.
        page = Robolectric.buildActivity(BPActivity.class, new Intent().putExtra("url", PAGE)).setup().get();
        web = page.findViewById(SOCommonUtil.getRes4Id(page, "wv_browser"));
        // The WebViewClient that BPActivity installed is taken from the shadow and called directly
        // in place of a real page's navigation.
        client = shadowOf(web).getWebViewClient();
    }

    @Test
    public void loadErrorShowsTheErrorPageAndRefreshReloadsTheFailedPage() {
        open();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; passing PAGE as the failing URL lets the refresh
        // link reload that same page.
        client.onReceivedError(web, -2, "offline", PAGE);
        assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
        // True means the client handled the link itself; the last loaded URL going back to PAGE
        // shows refresh reloads the page that failed.
        assertTrue(client.shouldOverrideUrlLoading(web, "kwsdk://refresh_window"));
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void gameReturnIsSwallowedAndApkOpensOutside() {
        open();
        assertTrue(client.shouldOverrideUrlLoading(web, "http://api.sdkserver.example/v1/h5pay/return_game?x=1"));
        // The return_game link is claimed, yet no activity is started for it.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, "http://cdn.example/game.apk"));
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://cdn.example/game.apk", view.getDataString());
        // An ordinary link returns false, so the WebView loads it in place.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://api.sdkserver.example/v1/page/next"));
    }

    /** The platform's startActivityIfNeeded: no activity takes the intent, so it throws (Robolectric returns true). */
    @Implements(Activity.class)
    public static class NoAppFound extends ShadowActivity {
        @Implementation
        protected boolean startActivityIfNeeded(Intent intent, int requestCode) {
            // With no matching activity installed, as for alipays: and weixin: links here,
            // resolveActivity gives null and the call throws as a device would.
            if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null) {
                throw new ActivityNotFoundException(intent.toString());
            }
            return true;
        }
    }

    @Test
    @Config(shadows = NoAppFound.class)
    public void payAppLinksWithoutTheAppAskToInstallIt() {
        open();
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startApp?appId=1"));
        // The toast text is looked up by resource name, so the check follows any change to the
        // string itself.
        assertEquals(SOCommonUtil.S(page, "hc_ask_alipay_install"), ShadowToast.getTextOfLatestToast());
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals(SOCommonUtil.S(page, "hc_ask_wechat_install"), ShadowToast.getTextOfLatestToast());
    }
}
