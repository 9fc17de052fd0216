/*
 * The start: one game session under Robolectric, as the host framework would run it against the
 * SDK server stand-in. ChannelApplication starts, the game Activity calls init and onCreate, the
 * player grants the permission page, init goes through upgrade check, config and activation, and
 * every callback that the game receives is printed by GameActivity.
 * Run: mvn -q test -Dtest=ExampleGame
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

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

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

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

        // The player logs in: once the SDK's loading dialog has closed, the game asks for the
        // login and the player taps QQ on the channel's chooser; the game gets the account JSON.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        await("the loading dialog to close", () -> !loading.isShowing());
        game.project.login(game, new HashMap<String, Object>());
        ShadowDialog.getLatestDialog().findViewById(SOCommonUtil.getRes4Id(game, "hc_ysdk_btn_qq")).performClick();
        await("account onSuccess: ");

        // The player enters the game with a role and buys 6 yuan of coins; YSDK's billing answers unpaid.
        HashMap<String, String> role = new HashMap<>();
        role.put("server_id", "1");
        role.put("server_name", "一区");
        role.put("role_id", "10001");
        role.put("role_name", "勇者");
        role.put("level", "10");
        role.put("report_type", "4");
        game.project.reportData(game, role);
        HashMap<String, Object> order = new HashMap<>();
        order.put("total_fee", "6");
        order.put("cp_trade_no", "cp-0001");
        game.project.pay(game, order, game.listener("pay"));
        await("pay onSuccess: 支付取消");

        // The player switches account from the game's menu.
        game.project.switchAccount(game);
        await("account onFailure: 104 切换账号");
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
