/*
 * The application start, init from the game's onCreate to the host's init listener
 * (permission page refused and granted), and the lifecycle reaching the YSDK platform.
 */
package com.ixtano.hc.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixtano.SdkTestBase;
import com.ixtano.hc.u.HCUtils;
import com.prinodor.xipuyyblibrary.ChannelApplication;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

import example.GameActivity;
import sdkserver.SdkServer;

/**
 * Runs on SdkTestBase, which supplies game, controller and the launch, wait and callback helpers
 * used here.
 */
public class StartTest extends SdkTestBase {

    @Test
    public void applicationStartInitialisesTracking() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChannelApplication);
        // Robolectric has run the application's onCreate before the test body, so the action set
        // id is already expected here.
        assertEquals("1110", GDTAction.getUserActionSetId());
        // a secret key declared as text is read as it stands
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.ixtano.hc.demo")
                .applicationInfo.metaData.putString("hc_ysdk_appsecretkey", "gdtsecretkey");
        // onCreate runs again so the start reads the edited metadata; the first run came before
        // the key was put.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("gdtsecretkey", get(Class.forName("com.ixtano.tsdk.ysdk.YSDKUtil"), "mAppSecretKey"));
    }

    @Test
    public void grantedPermissionPageLeadsThroughServerToInitListener() {
        launch(false);
        // Until the permission page is answered, init must not report success to the host.
        assertFalse(received("init onSuccess: 初始化成功"));
        answerPermissionPage(true);
        waitFor("init", () -> received("init onSuccess: 初始化成功"));
        waitFor("activation", () -> HCUtils.isActivate(game));
        // containsAll accepts the three paths in any order and with repeats.
        assertTrue(SdkServer.requests().containsAll(java.util.Arrays.asList("app/upgrade", "app/config", "third/activate")));
    }

    @Test
    public void refusedPermissionPageExitsTheGame() {
        launch(false);
        answerPermissionPage(false);
        assertTrue(game.isFinishing());
        assertFalse(received("init onSuccess: 初始化成功"));
    }

    @Test
    public void lifecycleReachesYsdkOnceConfigArrives() throws Exception {
        launchAndInit();
        waitFor("ysdk start", StartTest::ysdkCreated);
        int resumes = Collections.frequency(GDTAction.getLoggedActions(), "START_APP");
        // One background and foreground cycle must add exactly one START_APP, e.g. 2 before gives
        // 3 after.
        controller.pause().stop().restart().start().resume();
        assertEquals(resumes + 1, Collections.frequency(GDTAction.getLoggedActions(), "START_APP"));

        // the game ends and is started again in the same process, where the config is loaded
        controller.pause().stop().destroy();
        // Destroying the game is expected to clear the flag that the next start sets again.
        assertFalse(ysdkCreated());
        // The new activity runs in the same process, keeping its static state, and its start must
        // not finish it.
        GameActivity again = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor("ysdk start again", StartTest::ysdkCreated);
        assertFalse(again.isFinishing());
    }

    /**
     * Reads HC's private thirdSdk, then that object's isYSDKOnCreated; getDeclaredField on the
     * runtime class sees only fields declared there. Reflection errors become AssertionError, but
     * a null thirdSdk throws NullPointerException from getClass.
     */
    static boolean ysdkCreated() {
        try {
            Field thirdSdk = HC.class.getDeclaredField("thirdSdk");
            thirdSdk.setAccessible(true);
            Object ysdk = thirdSdk.get(HC.getInstance());
            Field created = ysdk.getClass().getDeclaredField("isYSDKOnCreated");
            created.setAccessible(true);
            return created.getBoolean(ysdk);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
