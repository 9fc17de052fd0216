/*
 * The channel login from the game's login through the QQ/WeChat chooser, YSDK and
 * ysdk/login to the host's account listener; switch account and logout (host, switch ball,
 * wake-up) back to the chooser; YSDK failure flags and a failing server.
 */
package com.ixtano.tsdk.ysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;

import com.ixtano.SdkTestBase;
import com.ixtano.hc.i.BSDK;
import com.ixtano.hc.i.HC;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.v.SwitchBall;
import com.ixtano.util.common.SOCommonUtil;
import com.qq.gdt.action.GDTAction;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import example.GameActivity;
import sdkserver.SdkServer;

/**
 * Each test starts from init with YSDK running, signs in through the chooser and checks what the
 * host receives as account callbacks.
 */
public class ChannelLoginTest extends SdkTestBase {

    /** Init, then the SDK's loading dialog closes once YSDK is started (its listener set). */
    private void start() {
        launchAndInit();
        // The newest dialog right after init is taken as the SDK's loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("ysdk start", () -> !loading.isShowing());
    }

    /** The game asks for the login; returns the chooser it shows. */
    private Dialog askLogin() {
        // An empty map is passed; the chooser is expected for a user without a login record.
        game.project.login(game, new HashMap<String, Object>());
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue("chooser shown", chooser instanceof YSDKLoginDialog && chooser.isShowing());
        return chooser;
    }

    private void tap(Dialog dialog, String button) {
        // getRes4Id turns the button's resource name into its view id in the dialog.
        dialog.findViewById(SOCommonUtil.getRes4Id(game, button)).performClick();
    }

    /** Logs in through the chooser's button; returns the JSON the host received. */
    private JSONObject login(String button) throws Exception {
        // The callback count is taken before the tap, so only a callback that arrives after it
        // ends the wait.
        int before = GameActivity.CALLBACKS.size();
        Dialog chooser = askLogin();
        tap(chooser, button);
        JSONObject json = awaitAccount(before);
        assertFalse("chooser closed", chooser.isShowing());
        return json;
    }

    private static JSONObject awaitAccount(int before) throws Exception {
        waitFor("account", () -> GameActivity.CALLBACKS.size() > before);
        // The last callback is the assertion message, so a failure shows what the host got
        // instead.
        assertTrue(last(), last().startsWith("account onSuccess: "));
        // The JSON is what follows the fixed prefix, e.g. account onSuccess: {...} gives {...}.
        return new JSONObject(last().substring("account onSuccess: ".length()));
    }

    private static String last() {
        return GameActivity.CALLBACKS.get(GameActivity.CALLBACKS.size() - 1);
    }

    private YSDK ysdk() throws Exception {
        Field f = HC.class.getDeclaredField("thirdSdk");
        f.setAccessible(true);
        return (YSDK) f.get(HC.getInstance());
    }

    /** The parameters the last ysdk/login carried. */
    @SuppressWarnings("unchecked")
    private HashMap<String, String> sentToServer() throws Exception {
        // mThirdMaps is declared on BSDK, so it is looked up there; getDeclaredField on YSDK would
        // not find an inherited field.
        Field f = BSDK.class.getDeclaredField("mThirdMaps");
        f.setAccessible(true);
        return (HashMap<String, String>) f.get(ysdk());
    }

    private SwitchBall ball() {
        return find(game.findViewById(android.R.id.content), SwitchBall.class);
    }

    private static boolean signedIn() {
        // A result of 0 from getLoginRecord is taken as a saved login.
        return YSDKApi.getLoginRecord(new UserLoginRet()) == 0;
    }

    private static int count(List<String> list, String item) {
        return Collections.frequency(list, item);
    }

    /** The switch ends in YSDK's logout and the host's 104. */
    private static void awaitSwitched(int before) {
        waitFor("switch", () -> GameActivity.CALLBACKS.size() > before);
        // Both switch and logout report to the host as failure 104 and leave no login record.
        assertEquals("account onFailure: 104 切换账号", last());
        assertFalse(signedIn());
    }

    @Test
    public void newUserLogsInWithQqFromTheGame() throws Exception {
        launch(false);
        answerPermissionPage(true);
        Dialog loading = ShadowDialog.getLatestDialog();
        // Both the init success and the closed loading dialog must hold before the login starts.
        waitFor("ysdk start", () -> received("init onSuccess: 初始化成功") && !loading.isShowing());
        // REGISTER count before the login, so only the new user's one is counted.
        int registers = count(GDTAction.getLoggedActions(), "REGISTER");
        JSONObject json = login("hc_ysdk_btn_qq");
        UserModel user = HCUtils.getUserModel();
        JSONObject ext = json.getJSONObject("ext_info");
        // authorize_code and ext_info come from the signed-in user model; appId and xx_game_id are
        // checked against fixed values.
        assertEquals(user.getOpenid(), json.getString("authorize_code"));
        assertEquals(user.getOpenid(), ext.getString("openid"));
        assertEquals(user.getSign(), ext.getString("sign"));
        assertEquals(user.getTimes(), ext.getString("timestamp"));
        assertEquals("1001", ext.getString("appId"));
        assertEquals("5001", json.getString("xx_game_id"));
        assertEquals(registers + 1, count(GDTAction.getLoggedActions(), "REGISTER"));
        assertEquals("qq", sentToServer().get("login_platform"));
        assertEquals(1, count(SdkServer.requests(), "ysdk/login"));
        assertNotNull("switch ball shown", ball());
        // The list is cleared in memory and reloaded, so the match shows the account was saved to
        // storage.
        HCUtils.getUserModelList().clear();
        HCUtils.loadUserList(game);
        assertEquals("saved", user.getOpenid(), HCUtils.getUserModelList().get(0).getOpenid());
    }

    @Test
    public void hostSwitchAndLogoutSignOutAndTheNextLoginShowsTheChooser() throws Exception {
        start();
        login("hc_ysdk_btn_qq");
        int before = GameActivity.CALLBACKS.size();
        game.project.switchAccount(game);
        awaitSwitched(before);
        // The switch ball goes with the sign-out.
        assertNull(ball());
        login("hc_ysdk_btn_qq");
        before = GameActivity.CALLBACKS.size();
        game.project.logout(game);
        awaitSwitched(before);
        // After logout, the next login must show the chooser again.
        askLogin();
    }

    @Test
    public void secondLoginReusesTheRecordWithoutTheChooser() throws Exception {
        start();
        String first = login("hc_ysdk_btn_qq").getString("authorize_code");
        int registers = count(GDTAction.getLoggedActions(), "REGISTER");
        // The first login's chooser is still the newest dialog; assertSame later shows no new one
        // appeared.
        Dialog chooser = ShadowDialog.getLatestDialog();
        int before = GameActivity.CALLBACKS.size();
        game.project.login(game, new HashMap<String, Object>());
        // With a login record, the login goes on without the chooser and gives the same
        // authorize_code.
        assertEquals(first, awaitAccount(before).getString("authorize_code"));
        assertSame("no new chooser", chooser, ShadowDialog.getLatestDialog());
        assertFalse(HCUtils.getUserModel().isNewUser());
        assertEquals(registers, count(GDTAction.getLoggedActions(), "REGISTER"));
        // One ysdk/login per login, two in all, and no REGISTER for the known user.
        assertEquals(2, count(SdkServer.requests(), "ysdk/login"));
    }

    @Test
    public void wechatButtonSignsInOnWxWithItsAccessToken() throws Exception {
        start();
        login("hc_ysdk_btn_wechat");
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        HashMap<String, String> sent = sentToServer();
        assertEquals("wx", sent.get("login_platform"));
        // On wx, the record's open_id and access token are sent as openid and openkey.
        assertEquals(record.open_id, sent.get("openid"));
        assertEquals(record.getAccessToken(), sent.get("openkey"));
    }

    @Test
    public void ysdkFailureFlagsReachTheHost() throws Exception {
        start();
        askLogin();
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 1001;
        // OnLoginNotify is called directly to feed YSDK results; flag 1001 maps to the host's 102.
        ysdk().OnLoginNotify(ret);
        assertEquals("account onFailure: 102 登录失败", last());
        // a flag the code does not list signs out as a switch of account
        ret.flag = 9999;
        ysdk().OnLoginNotify(ret);
        assertEquals("account onFailure: 104 切换账号", last());
        // flag 0 with no login record behind it
        ret.flag = 0;
        ysdk().OnLoginNotify(ret);
        assertEquals("account onFailure: 102 登录失败", last());
        // None of these flags sent ysdk/login, and no login result is kept in mRet.
        assertFalse(SdkServer.requests().contains("ysdk/login"));
        assertNull(ysdk().mRet);
    }

    @Test
    public void serverFailingThreeTimesEndsInLoginFailure() throws Exception {
        // Set before start; the test expects every ysdk/login to fail with it.
        System.setProperty("sdkserver.fail", "ysdk/login");
        start();
        tap(askLogin(), "hc_ysdk_btn_qq");
        waitFor("failure", () -> received("account onFailure: 102 登录失败"));
        // Three requests before the 102: the login is tried three times, then given up.
        assertEquals(3, count(SdkServer.requests(), "ysdk/login"));
        assertFalse(signedIn());
        assertNull(ball());
        // After the failure, the chooser can be shown again.
        askLogin();
    }

    @Test
    public void switchBallConfirmLogsOut() throws Exception {
        start();
        login("hc_ysdk_btn_qq");
        ball().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(signedIn());
        ball().performClick();
        int before = GameActivity.CALLBACKS.size();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitSwitched(before);
        assertNull(ball());
        askLogin();
    }

    @Test
    public void wakeupFlagsSwitchTheAccount() throws Exception {
        start();
        login("hc_ysdk_btn_qq");
        WakeupRet wakeup = new WakeupRet();
        wakeup.flag = 3302;
        int before = GameActivity.CALLBACKS.size();
        ysdk().OnWakeupNotify(wakeup);
        // 3302 gives no callback and keeps the sign-in, so before still holds for the 3301 check.
        assertEquals(before, GameActivity.CALLBACKS.size());
        assertTrue(signedIn());
        wakeup.flag = 3301;
        // 3301 signs out as a switch without asking.
        ysdk().OnWakeupNotify(wakeup);
        awaitSwitched(before);
        login("hc_ysdk_btn_qq");
        wakeup.flag = 3303;
        ysdk().OnWakeupNotify(wakeup);
        // 3303 shows a choice dialog, and its positive button signs out.
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        before = GameActivity.CALLBACKS.size();
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitSwitched(before);
        askLogin();
    }
}
