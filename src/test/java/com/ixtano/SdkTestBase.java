/*
 * Shared test frame: starts the server stand-in, puts the SDK's process-wide singletons back to a
 * fresh start (a real game gets a new process), launches the example's game Activity and answers
 * its permission page, and idles the main looper until a condition holds.
 */
package com.ixtano;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixtano.hc.a.PermissionsActivity;
import com.ixtano.hc.c.HCConfigInfo;
import com.ixtano.hc.i.BSDK;
import com.ixtano.hc.i.HC;
import com.ixtano.hc.m.RequestModel;
import com.ixtano.hc.u.HCUserDialogUtils;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.ysdk.YSDK;
import com.prinodor.xipuyyblibrary.XpYybSDKImpl;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import example.GameActivity;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.SEND_SMS"};

    protected ActivityController<GameActivity> controller;
    protected GameActivity game;

    @Before
    public void freshProcess() throws Exception {
        SdkServer.start();
        SdkServer.reset();
        for (String key : new String[]{"switch_ysdk", "upgrade_url", "upgrade_fail", "fail", "notification", "need_identity", "needbind", "quit_image", "ysdk_pay_mode", "no_data", "appsecret", "h5base"}) {
            System.clearProperty("sdkserver." + key);
        }
        set(HC.class, "hc", null);
        set(XpYybSDKImpl.class, "INSTANCE", null);
        set(HCUtils.class, "mConfigModel", null);
        set(HCUtils.class, "mUserModel", null);
        set(HCUtils.class, "mUserModelList", new ArrayList<>());
        set(HCUtils.class, "mMenuModelList", new ArrayList<>());
        HCUtils.isUseThirdSDK = true;
        ((List<?>) get(BSDK.class, "mRequestModels")).clear();
        set(BSDK.class, "mBallIV", null);
        set(YSDK.class, "isLogin", false);
        set(YSDK.class, "mLastActivity", null);
        set(YSDK.class, "ysdkLoginDialog", null);
        set(HCUserDialogUtils.class, "hcLoginDialog", null);
        HCConfigInfo.GAME_BASE_URL = "https://h5.gameportal.example";
        HCConfigInfo.GAME_URL = HCConfigInfo.GAME_BASE_URL + "/play.php";
        YSDKApi.logout();
        GameActivity.CALLBACKS.clear();
    }

    /**
     * A game's process has one request queue thread; tests start one per game, all on the same queue.
     * This game's thread ends at its next network check, which finds no connectivity service (put
     * back after); a request whose retry is not due yet takes a thread waiting for work round
     * its loop.
     */
    @After
    public void endRequestThread() throws Exception {
        if (game == null) {
            return;
        }
        ShadowContextImpl context = Shadow.extract(game.getBaseContext());
        Object connectivity = game.getSystemService(Context.CONNECTIVITY_SERVICE);
        context.setSystemService(Context.CONNECTIVITY_SERVICE, null);
        ((List<RequestModel>) get(BSDK.class, "mRequestModels")).add(0, new RequestModel("", new HashMap<>(), "", System.currentTimeMillis(), 1));
        waitFor("request thread ended", () -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().startsWith(BSDK.class.getName() + "$") && f.getMethodName().equals("run"))));
        context.setSystemService(Context.CONNECTIVITY_SERVICE, connectivity);
    }

    /** The first view of this type in the tree under v, or null. */
    protected static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** Launches the game; with granted true the permissions are already held, as on a later start. */
    protected GameActivity launch(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        return game;
    }

    /** Plays the permission page that init opened: the player grants or refuses, and the result goes back to the game. */
    protected void answerPermissionPage(boolean grant) {
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        assertTrue("permission page opened", request.intent.getComponent().getClassName().endsWith("PermissionsActivity"));
        PermissionsActivity page = Robolectric.buildActivity(PermissionsActivity.class, request.intent).setup().get();
        int[] results = new int[PERMISSIONS.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        page.onRequestPermissionsResult(0, PERMISSIONS, results);
        assertTrue(page.isFinishing());
        shadowOf(game).receiveResult(request.intent, shadowOf(page).getResultCode(), new Intent());
    }

    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static boolean received(String line) {
        return GameActivity.CALLBACKS.contains(line);
    }

    protected void launchAndInit() {
        launch(true);
        waitFor("init", () -> received("init onSuccess: 初始化成功"));
        waitFor("config", () -> HCUtils.getConfigModel() != null);
        // The config's loading dialog closes once YSDK has started and set its listeners.
        waitFor("ysdk start", () -> !HCUtils.mHcProgressDialog.isShowing());
    }
}
