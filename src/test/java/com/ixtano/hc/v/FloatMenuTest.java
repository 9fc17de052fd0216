/*
 * The floating menu of own mode, from the game's showFloatView with the login's center
 * items to the pages its items open, the drag tip and dismissFloatView.
 */
package com.ixtano.hc.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixtano.SdkTestBase;
import com.ixtano.hc.a.BrowserActivity;
import com.ixtano.hc.m.BallMenuModel;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.util.common.SOCommonUtil;

import org.junit.Test;

import java.lang.reflect.Field;
import java.net.URLEncoder;

public class FloatMenuTest extends SdkTestBase {
    /**
     * Server root for the items' icons and pages; the started intents are compared against
     * addresses built from it.
     */
    static final String A = "https://api.sdkserver.example/v1/";

    /**
     * Expected to give null when no ball is attached, which the check before login relies on.
     */
    MenuBallImageView ball() {
        return find(game.findViewById(android.R.id.content), MenuBallImageView.class);
    }

    /** Own mode, signed in: the user and center items set as the SDK's own login sets them. */
    MenuBallImageView showMenu() throws Exception {
        System.setProperty("sdkserver.switch_ysdk", "0");
        launchAndInit();
        game.project.showFloatView(game);
        // Without a user model, showFloatView adds no ball.
        assertNull("no ball before a login", ball());
        HCUtils.setUserModel(JSON.parseObject("{\"openid\":\"o1\",\"accesstoken\":\"t1\",\"username\":\"hc1\"}", UserModel.class));
        // Three items: one shown with a server icon and no badge, one hidden with a badge, and one
        // shown with a badge, no icon and a kwsdk jump wrapping an encoded page. Badges 0, 1, 1
        // with the hidden one left out give the ball a count of 1.
        HCUtils.setMenuModelList(JSON.parseArray("[{\"is_show\":1,\"badge\":0,\"icon\":\"" + A + "page/icon_user.png\",\"menu_name\":\"用户中心\",\"base_url\":\"" + A + "page/user\"},"
                + "{\"is_show\":0,\"badge\":1,\"icon\":\"\",\"menu_name\":\"隐藏\",\"base_url\":\"" + A + "page/hidden\"},"
                + "{\"is_show\":1,\"badge\":1,\"icon\":\"\",\"menu_name\":\"客服\",\"base_url\":\"kwsdk://jump_url?url=" + URLEncoder.encode(A + "page/service", "UTF-8") + "\"}]", BallMenuModel.class));
        game.project.showFloatView(game);
        return ball();
    }

    static int badges(MenuBallImageView ball) throws Exception {
        Field f = MenuBallImageView.class.getDeclaredField("mBadgeCount");
        f.setAccessible(true);
        return f.getInt(ball);
    }

    @Test
    public void floatViewShowsTheLoginsItemsThatOpenTheirPages() throws Exception {
        MenuBallImageView ball = showMenu();
        ball.performClick();
        assertTrue(ball.popupWindow.isShowing());
        RadioGroup menu = (RadioGroup) ball.popupWindow.getContentView();
        // Two buttons, not three: the is_show 0 item is left out.
        assertEquals(2, menu.getChildCount());
        HintRadioButton user = (HintRadioButton) menu.getChildAt(0);
        HintRadioButton service = (HintRadioButton) menu.getChildAt(1);
        assertEquals("用户中心", user.getText().toString());
        assertEquals("客服", service.getText().toString());
        // Index 1 of getCompoundDrawables is the top drawable; the item with an empty icon must
        // use the bundled hc_icon_bubble_2 mipmap.
        Drawable mipmap = service.getCompoundDrawables()[1];
        assertEquals(SOCommonUtil.getRes4Mip(game, "hc_icon_bubble_2"), shadowOf(mipmap).getCreatedFromResId());
        // The server icon arrives later; the test waits until it is set with bounds 50 wide.
        waitFor("server icon", () -> user.getCompoundDrawables()[1].getBounds().width() == 50);
        assertEquals(1, badges(ball));

        user.performClick();
        assertEquals("a tap without a badge keeps the count", 1, badges(ball));
        Intent page = shadowOf(game).getNextStartedActivity();
        // An http base_url opens BrowserActivity with the address in the url extra.
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(A + "page/user", page.getStringExtra("url"));
        service.performClick();
        // The kwsdk jump address opens an intent whose data is the decoded url parameter.
        assertEquals(A + "page/service", shadowOf(game).getNextStartedActivity().getDataString());
        // A second tap on the badged item leaves 0, not -1: its badge leaves the count once.
        service.performClick();
        assertEquals("a badge counts down once", 0, badges(ball));

        game.project.dismissFloatView(game);
        assertNull(ball());
        assertFalse(ball.popupWindow.isShowing());
    }

    @Test
    public void draggingTheBallShowsTheTipUntilReleased() throws Exception {
        MenuBallImageView ball = showMenu();
        // The first TextView under the content is taken as the tip's text, and its parent is the
        // tip.
        View tip = (View) find(game.findViewById(android.R.id.content), TextView.class).getParent();
        assertEquals(SOCommonUtil.S(game, "hc_tip_move_ball"), find(tip, TextView.class).getText().toString());
        assertEquals(View.GONE, tip.getVisibility());
        long t = SystemClock.uptimeMillis();
        // A down at (10, 10), then a move to (200, 300) 50 ms later, counts as a drag and shows
        // the tip.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 300, 0));
        assertEquals(View.VISIBLE, tip.getVisibility());
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 300, 0));
        assertEquals(View.GONE, tip.getVisibility());
        // Release hides the tip, and the drag does not open the popup as a click would.
        assertFalse(ball.popupWindow.isShowing());
    }

    @Test
    public void reshownMenuCountsEachBadgeOnce() throws Exception {
        showMenu();
        game.project.dismissFloatView(game);
        // Shown again with the same items: badges added twice would give 2, and one tap would
        // leave 1, not 0.
        game.project.showFloatView(game);
        MenuBallImageView ball = ball();
        ((RadioGroup) ball.popupWindow.getContentView()).getChildAt(1).performClick();
        assertEquals(0, badges(ball));
    }
}
