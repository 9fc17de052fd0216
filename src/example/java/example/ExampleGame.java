/*
 * The start: one game session under Robolectric, as the host framework would run it against the
 * SDK server stand-in. ChannelApplication starts, the game Activity calls init and onCreate, the
 * player grants the permission page, init goes through upgrade check, config and activation; the
 * player logs in, the game reports its role, the player pays (billing stays unpaid) and switches
 * account, and exits. Every callback that the game receives is printed by GameActivity.
 * Run: mvn -q test -Dtest=ExampleGame
 * Own accounts and pay page: mvn -q test -Dtest=ExampleGame -DextraArgLine=-Dsdkserver.switch_ysdk=0
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtano.hc.a.BPActivity;
import com.ixtano.hc.a.PermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.ixtano.util.common.SOCommonUtil;

import java.util.HashMap;
import java.util.Map;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /** The server stand-in's config setting: "0" plays the SDK's own accounts and pay page. */
    static final boolean OWN_MODE = "0".equals(System.getProperty("sdkserver.switch_ysdk"));

    @Test
    public void play() {
        SdkServer.start();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        // The player grants every permission on the page that init opened.
        ShadowActivity.IntentForResult page = shadowOf(game).getNextStartedActivityForResult();
        String[] permissions = page.intent.getStringArrayExtra("permissions");
        PermissionsActivity permissionsPage = Robolectric.buildActivity(PermissionsActivity.class, page.intent).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        int[] granted = new int[permissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        permissionsPage.onRequestPermissionsResult(page.requestCode, permissions, granted);
        shadowOf(game).receiveResult(page.intent, shadowOf(permissionsPage).getResultCode(), new Intent());
        await("init onSuccess: 初始化成功");

        // The player logs in once the SDK's loading dialog has closed; the game gets the account JSON.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        await("the loading dialog to close", () -> !loading.isShowing());
        game.project.login(game, new HashMap<String, Object>());
        if (OWN_MODE) {
            // Own accounts: register from the login dialog with the prefilled random name and
            // password, and confirm "注册成功".
            tap("一键注册");
            tap("注册");
            tap("确定");
        } else {
            // The channel: the player taps QQ on the chooser.
            ShadowDialog.getLatestDialog().findViewById(SOCommonUtil.getRes4Id(game, "hc_ysdk_btn_qq")).performClick();
        }
        await("account onSuccess: ");

        // The game reports a new role, its login and a level-up (the server stand-in records each),
        // and the player buys 6 yuan of coins; billing answers unpaid.
        HashMap<String, String> role = new HashMap<>();
        role.put("server_id", "1");
        role.put("server_name", "一区");
        role.put("role_id", "10001");
        role.put("role_name", "勇者");
        role.put("level", "10");
        for (String type : new String[]{"3", "4", "5"}) {
            role.put("report_type", type);
            game.project.reportData(game, role);
        }
        await("the server to record the role reports", () -> SdkServer.roleReports().size() >= 3);
        for (Map<String, String> report : SdkServer.roleReports()) {
            System.out.println("[server] " + report.get("path") + " " + report.get("role_name") + " level " + report.get("role_level"));
        }
        HashMap<String, Object> order = new HashMap<>();
        order.put("total_fee", "6");
        order.put("cp_trade_no", "cp-0001");
        shadowOf(game).clearNextStartedActivities();
        game.project.pay(game, order, game.listener("pay"));
        if (OWN_MODE) {
            // The pay page opens on the config's pay_url; the player goes back without paying.
            await("the pay page", () -> shadowOf(game).peekNextStartedActivity() != null);
            Robolectric.buildActivity(BPActivity.class, shadowOf(game).getNextStartedActivity()).setup().get().onBackPressed();
        }
        await("pay onFailure: 103 ");

        // The player switches account from the game's menu.
        game.project.switchAccount(game);
        await("account onFailure: 104 切换账号");

        // The player presses back and confirms the exit dialog; the game ends.
        game.onBackPressed();
        tap("确定");
        System.out.println("[game] finishing: " + game.isFinishing());
    }

    /** Runs the game's main thread until the latest dialog shows this text, then taps it. */
    static void tap(String text) {
        View[] found = new View[1];
        await("a dialog showing " + text, () -> (found[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)) != null);
        found[0].performClick();
    }

    /** The shown text view with this text under view, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the game's main thread until the game has received the given callback. */
    static void await(String callback) {
        await(callback, () -> GameActivity.CALLBACKS.stream().anyMatch(line -> line.startsWith(callback)));
    }

    /** Runs the game's main thread until the condition holds. */
    static void await(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the game never got: " + what);
        }
    }
}
