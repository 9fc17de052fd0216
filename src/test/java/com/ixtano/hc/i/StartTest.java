/*
 * Jobs 1-3: the application start, init from the game's onCreate to the host's init listener
 * (permission page refused and granted), and the lifecycle reaching the YSDK platform.
 */
package com.ixtano.hc.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtano.SdkTestBase;
import com.ixtano.hc.u.HCUtils;
import com.prinodor.xipuyyblibrary.ChannelApplication;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

import sdkserver.SdkServer;

public class StartTest extends SdkTestBase {

    @Test
    public void applicationStartInitialisesTracking() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChannelApplication);
        assertEquals("1110", GDTAction.getUserActionSetId());
    }

    @Test
    public void grantedPermissionPageLeadsThroughServerToInitListener() {
        launch(false);
        assertFalse(received("init onSuccess: 初始化成功"));
        answerPermissionPage(true);
        waitFor("init", () -> received("init onSuccess: 初始化成功"));
        waitFor("activation", () -> HCUtils.isActivate(game));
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
        Field thirdSdk = HC.class.getDeclaredField("thirdSdk");
        thirdSdk.setAccessible(true);
        Object ysdk = thirdSdk.get(HC.getInstance());
        Field created = ysdk.getClass().getDeclaredField("isYSDKOnCreated");
        created.setAccessible(true);
        waitFor("ysdk start", () -> {
            try {
                return created.getBoolean(ysdk);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        int resumes = Collections.frequency(GDTAction.getLoggedActions(), "START_APP");
        controller.pause().stop().restart().start().resume();
        assertEquals(resumes + 1, Collections.frequency(GDTAction.getLoggedActions(), "START_APP"));
    }
}
