/*
 * BrowserActivity, opened as the SDK's menu items open it, and the links its pages use:
 * kwsdk:// commands, pay-app and .apk links, and the error page after a failed load.
 */
package com.ixtano.hc.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.ixtano.SdkTestBase;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.util.common.SOCommonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/**
 * Each test goes through a full launch and init first, so the base class's endRequestThread ends
 * the request thread after it.
 */
public class BrowserActivityTest extends SdkTestBase {
    static final String PAGE = "http://api.sdkserver.example/v1/page/help";
    BrowserActivity page;
    WebView web;
    WebViewClient client;

    /** Robolectric starts any Intent; a device throws for one that no installed app takes. */
    public static class OnDevice extends BrowserActivity {
        /**
         * Overrides on a subclass rather than a shadow, so only this page is affected; the game
         * activity keeps Robolectric's behaviour.
         */
        @Override
        public boolean startActivityIfNeeded(Intent intent, int requestCode) {
            if (getPackageManager().resolveActivity(intent, 0) == null) {
                throw new ActivityNotFoundException(intent.toString());
            }
            // An intent that does resolve falls through to the normal start, which Robolectric
            // records for getNextStartedActivity.
            return super.startActivityIfNeeded(intent, requestCode);
        }
    }

    /** Opens the page as a menu item does, for a signed-in user of an initialised game. */
    void open() {
        // Returns only after init has succeeded, the config has arrived and the loading dialog has
        // closed.
        launchAndInit();
        // A signed-in user made of just an openid and an access token, which the page URL is then
        // expected to carry.
        HCUtils.setUserModel(JSON.parseObject("{\"openid\":\"o1\",\"accesstoken\":\"t1\"}", UserModel.class));
        HCUtils.openUrl(game, PAGE);
        // The intent openUrl started from the game is replayed to build the OnDevice subclass, so
        // the page gets exactly the extras a menu item would pass.
        page = Robolectric.buildActivity(OnDevice.class, shadowOf(game).getNextStartedActivity()).setup().get();
        web = page.findViewById(SOCommonUtil.getRes4Id(page, "wv_browser"));
        client = shadowOf(web).getWebViewClient();
    }

    boolean go(String url) {
        return client.shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void pageLoadsWithTheUsersParametersAndCloses() {
        open();
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The loaded URL must be PAGE plus a query with the app id, the user's token and a sign;
        // the message shows the actual URL on failure.
        assertTrue(loaded, loaded.startsWith(PAGE + "?") && loaded.contains("app_id=1001") && loaded.contains("accesstoken=t1") && loaded.contains("sign="));
        assertTrue(web.getSettings().getUserAgentString().endsWith("; KuaiGames-22"));
        // A link on the same page returns false, so the WebView follows it itself.
        assertFalse(go(PAGE + "?next=1"));
        assertTrue(go("kwsdk://close_window"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void switchAccountLinkSwitchesAndSignsOut() {
        open();
        assertTrue(go("kwsdk://switch_account"));
        // Switching reports failure code 104 to the game's account callback, clears the signed-in
        // user and closes the page.
        assertTrue(received("account onFailure: 104 切换账号"));
        assertNull(HCUtils.getUserModel());
        assertTrue(page.isFinishing());
    }

    @Test
    public void jumpAndApkLinksOpenOutside() throws Exception {
        open();
        // The target rides URL-encoded in the url parameter; the assertions below show it decoded
        // as the ACTION_VIEW data.
        assertTrue(go("kwsdk://jump_url?url=" + URLEncoder.encode(PAGE + "?a=1", "UTF-8")));
        Intent jump = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jump.getAction());
        assertEquals(PAGE + "?a=1", jump.getDataString());
        assertTrue(go("http://api.sdkserver.example/v1/page/game.apk"));
        assertEquals("http://api.sdkserver.example/v1/page/game.apk", shadowOf(page).getNextStartedActivity().getDataString());
        // Neither outside link closes the page.
        assertFalse(page.isFinishing());
    }

    @Test
    public void payAppLinksWithoutTheAppAskToInstallIt() {
        open();
        // No app takes these schemes here, so OnDevice throws and the page answers with an install
        // hint instead of crashing.
        assertTrue(go("alipays://platformapi/startapp?appId=1"));
        assertEquals(SOCommonUtil.S(page, "hc_ask_alipay_install"), ShadowToast.getTextOfLatestToast());
        assertTrue(go("weixin://wap/pay?prepayid=1"));
        assertEquals(SOCommonUtil.S(page, "hc_ask_wechat_install"), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void loadErrorShowsTheErrorPageWhoseRefreshReloads() throws Exception {
        open();
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The failing URL is the one actually loaded, parameters included, so refresh has to go
        // back to that exact URL.
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", loaded);
        assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
        // Opening the asset proves error.html ships in assets; a missing file throws IOException
        // and fails the test.
        page.getAssets().open("error.html").close();
        assertTrue(go("kwsdk://refresh_window"));
        assertEquals(loaded, shadowOf(web).getLastLoadedUrl());
    }
}
