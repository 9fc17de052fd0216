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
    }

    /** Runs the game's main thread until the game has received the given callback. */
    static void await(String callback) {
        long end = System.currentTimeMillis() + 20000;
        while (!GameActivity.CALLBACKS.contains(callback) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (!GameActivity.CALLBACKS.contains(callback)) {
            throw new AssertionError("the game never received: " + callback);
        }
    }
}
