/*
 * Role reports from the game's reportData to the server, the exit dialog from the game's exit
 * and back key, the common exit dialogs, the upgrade and retry dialogs at init, and query_channel
 * handing the H5 game URL to the callback.
 */
package com.ixtano.hc.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ixtano.SdkTestBase;
import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.d.HCDialog;
import com.ixtano.hc.d.HCWithImageDialog;
import com.ixtano.hc.m.RequestModel;
import com.ixtano.hc.u.HCCommonDialogUtils;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.util.common.SOCommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import example.ExampleGame;
import example.GameActivity;
import sdkserver.SdkServer;

public class RoleExitTest extends SdkTestBase {
    static final String A = "https://api.sdkserver.example/v1/";
    final List<String> h5 = new ArrayList<>();
    /**
     * The demo app's live metadata bundle. Tests edit it before launch to change what the SDK
     * reads.
     */
    Bundle meta;

    @Before
    public void freshDialogs() throws Exception {
        // These static dialog fields are reset so that no dialog cached by an earlier test, built
        // for an earlier activity, is reused.
        for (String name : new String[]{"checkUpgradeDialog", "upgradeDialog", "exitDialog", "exitWithImageDialog"}) {
            Field f = HCCommonDialogUtils.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.ixtano.hc.demo").applicationInfo.metaData;
    }

    @After
    public void debugOff() {
        // isDebug is a static flag, so it is cleared after each test.
        HCUtils.isDebug = false;
    }

    /** Channel login as the player does it: the game's login, the QQ button of the chooser. */
    void channelLogin() {
        // The login waits until the progress dialog shown during startup has closed.
        waitFor("ysdk start", () -> !HCUtils.mHcProgressDialog.isShowing());
        game.project.login(game, new HashMap<>());
        ShadowDialog.getLatestDialog().findViewById(SOCommonUtil.getRes4Id(game, "hc_ysdk_btn_qq")).performClick();
        waitFor("login", () -> GameActivity.CALLBACKS.stream().anyMatch(l -> l.startsWith("account onSuccess")));
    }

    void report(String type, String roleName, String level) {
        HashMap<String, String> m = new HashMap<>();
        m.put("server_id", "s1");
        m.put("server_name", "一服");
        m.put("role_id", "r1");
        m.put("role_name", roleName);
        m.put("level", level);
        m.put("report_type", type);
        game.project.reportData(game, m);
    }

    List<String> reports() {
        List<String> paths = new ArrayList<>();
        for (Map<String, String> r : SdkServer.roleReports()) {
            // Each report is recorded as path and level, for example "user/role_upgrade:2".
            paths.add(r.get("path") + ":" + r.get("role_level"));
        }
        return paths;
    }

    /** Waits for a shown dialog that holds this text. */
    static Dialog dialogWith(String text) {
        // The one-element array lets the lambda keep the matching dialog. The assignment inside
        // the condition is always non-null, so it only records the dialog and never changes the
        // result.
        Dialog[] found = new Dialog[1];
        waitFor(text, () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && ExampleGame.find(d.getWindow().getDecorView(), text) != null && (found[0] = d) != null));
        return found[0];
    }

    static void click(Dialog dialog, String text) {
        View v = ExampleGame.find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        v.performClick();
    }

    /**
     * Launches and records the H5 results that the host's (empty) hooks receive. The server stand-in
     * answers one request at a time, so holding it keeps init's answers back until the recorder is in.
     */
    void launchRecordingH5() {
        synchronized (SdkServer.class) {
            launch(true);
            HCCallback host = HCUtils.getHCCallback();
            // The proxy records each queryH5 call's name plus its first argument, if any, and then
            // forwards every call to the host's callback.
            HCUtils.setHCCallback((HCCallback) Proxy.newProxyInstance(HCCallback.class.getClassLoader(), new Class[]{HCCallback.class}, (p, m, a) -> {
                if (m.getName().startsWith("queryH5")) {
                    h5.add(m.getName() + (a == null ? "" : " " + a[0]));
                }
                return m.invoke(host, a);
            }));
        }
    }

    @Test
    public void roleReportsReachServerOncePerServerRoleAndLevel() throws Exception {
        launchAndInit();
        channelLogin();
        // a request that failed its seven tries leaves the queue to the reports behind it
        ((List<RequestModel>) get(BSDK.class, "mRequestModels")).add(0, new RequestModel(A + "user/role_login", new HashMap<>(), "loginrole", 0, 7));
        // The eight reports give six distinct (type, level) pairs. Types 1 and 2 send nothing, 3
        // goes to create_role, 4 to role_login and 5 to role_upgrade at levels 1 and 2. The
        // repeated (3,1) and (5,1) are sent only once.
        for (String[] r : new String[][]{{"1", "1"}, {"2", "1"}, {"3", "1"}, {"3", "1"}, {"4", "1"}, {"5", "1"}, {"5", "1"}, {"5", "2"}}) {
            report(r[0], "勇士", r[1]);
        }
        waitFor("reports", () -> SdkServer.roleReports().size() >= 4);
        assertEquals(Arrays.asList("user/create_role:1", "user/role_login:1", "user/role_upgrade:1", "user/role_upgrade:2"), reports());
    }

    @Test
    public void reportsBeforeLoginOrOfAnIncompleteRoleAreNotSent() {
        // The metadata's hc_channel entry is removed before launch.
        meta.remove("hc_channel");
        launchAndInit();
        report("3", "勇士", "1");
        // A report before login is refused with the not-logged-in toast.
        assertEquals(SOCommonUtil.S(game, "hc_tip_user_not_login"), ShadowToast.getTextOfLatestToast());
        channelLogin();
        report("3", "", "1");
        // A role with an empty name is refused locally with this message, and nothing is sent.
        assertEquals("createRole() RoleEntity parameter is not complete", ShadowToast.getTextOfLatestToast());
        report("4", "勇士", "1");
        waitFor("report", () -> SdkServer.roleReports().size() >= 1);
        assertEquals(Collections.singletonList("user/role_login:1"), reports());
    }

    @Test
    public void exitConfirmEndsTheGame() {
        launchAndInit();
        game.project.exit(game);
        click(dialogWith("提示"), "确定");
        // Confirming the exit prompt finishes the game activity.
        assertTrue(game.isFinishing());
    }

    @Test
    public void backKeyThenCancelKeepsTheGame() {
        launchAndInit();
        game.onBackPressed();
        Dialog dialog = dialogWith("是否退出游戏?");
        click(dialog, "取消");
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void commonExitDialogsSendConfirmToTheCaller() {
        // A quit image in the config makes the exit dialog the image kind.
        System.setProperty("sdkserver.quit_image", A + "page/quit.png");
        launchAndInit();
        Handler handler = new Handler(Looper.getMainLooper());
        Dialog image = HCCommonDialogUtils.createExitDialog(game, handler);
        assertTrue(image instanceof HCWithImageDialog);
        image.show();
        ImageView iv = image.findViewById(SOCommonUtil.getRes4Id(game, "hc_dialog_image"));
        waitFor("exit image", () -> iv.getDrawable() != null);
        iv.performClick();
        assertEquals(A + "page/quit", shadowOf(game).getNextStartedActivity().getDataString());
        // no app takes the link: the tap opens nothing and the dialog stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        iv.performClick();
        assertTrue(image.isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        click(image, SOCommonUtil.S(game, "hc_quit_game"));
        // Message 4004 on the caller's handler is the quit confirmation. It is removed so that the
        // next check proves a new one was sent.
        assertTrue(handler.hasMessages(4004));
        handler.removeMessages(4004);
        click(image, SOCommonUtil.S(game, "hc_continue_game"));
        assertFalse(image.isShowing());

        // Without a quit model, the exit dialog is the plain text kind.
        HCUtils.getConfigModel().setQuitModel(null);
        Dialog text = HCCommonDialogUtils.createExitDialog(game, handler);
        assertTrue(text instanceof HCDialog);
        text.show();
        click(text, SOCommonUtil.S(game, "hc_yes"));
        assertTrue(handler.hasMessages(4004));

        // the prompt asked again by another activity confirms to that activity's handler
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        Handler otherHandler = new Handler(Looper.getMainLooper());
        Dialog again = HCCommonDialogUtils.createExitDialog(other, otherHandler);
        again.show();
        click(again, SOCommonUtil.S(game, "hc_yes"));
        assertTrue(otherHandler.hasMessages(4004));
    }

    @Test
    public void upgradeAnswerShowsDialogWhoseButtonOpensTheLink() {
        System.setProperty("sdkserver.upgrade_url", A + "page/game.apk");
        launch(true);
        click(dialogWith("发现新版本"), SOCommonUtil.S(game, "hc_confirm"));
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(A + "page/game.apk", view.getDataString());
        // The confirm opens the apk link with ACTION_VIEW, and init never reports success.
        assertFalse(received("init onSuccess: 初始化成功"));
    }

    @Test
    public void failedUpgradeCheckRetriesAndGoesOnToInit() {
        System.setProperty("sdkserver.upgrade_fail", "1");
        launch(true);
        Dialog retry = dialogWith(SOCommonUtil.S(game, "hc_checkupgrade_failed"));
        // The failure is cleared before the retry, so the second upgrade check succeeds and init
        // goes on, making two upgrade requests in all.
        System.clearProperty("sdkserver.upgrade_fail");
        click(retry, SOCommonUtil.S(game, "hc_tautology"));
        waitFor("init", () -> received("init onSuccess: 初始化成功"));
        assertEquals(2, Collections.frequency(SdkServer.requests(), "app/upgrade"));
    }

    @Test
    public void h5ModeHandsTheGameUrlOnTheServersBase() {
        meta.putInt("hc_is_h5", 1);
        System.setProperty("sdkserver.h5base", "https://h5.other.example");
        launchRecordingH5();
        waitFor("h5 url", () -> !h5.isEmpty());
        // The H5 URL is built on the base the server returned, here the h5base property, with
        // app_id=1001 first in the query. The "yyb" channel is saved, and no third/activate
        // request is made.
        assertTrue(h5.get(0), h5.get(0).startsWith("queryH5Success https://h5.other.example/play.php?app_id=1001&"));
        assertEquals("yyb", game.getSharedPreferences("hc_info", 0).getString("hc_channel", ""));
        assertFalse(SdkServer.requests().contains("third/activate"));
    }

    @Test
    public void h5QueryFailingThreeTimesReportsFailure() {
        meta.putInt("hc_is_h5", 1);
        System.setProperty("sdkserver.fail", "device/query_channel");
        launchRecordingH5();
        waitFor("h5 failure", () -> !h5.isEmpty());
        assertEquals(Collections.singletonList("queryH5Failure"), h5);
        // query_channel is tried three times, and then one queryH5Failure call arrives with no
        // argument.
        assertEquals(3, Collections.frequency(SdkServer.requests(), "device/query_channel"));
    }
}
