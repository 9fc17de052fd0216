/*
 * Own mode (config switch_ysdk "0"): the game's login opens the SDK's own login
 * dialog; own login, account and phone register against host B of the server stand-in; the
 * saved-account list and its file; the login dialog's controls; the post-login chain (identity,
 * bind phone with its 7-day snooze, txt/img/html notices) up to the host's account listener.
 */
package com.ixtano.hc.d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.SdkTestBase;
import com.ixtano.hc.a.BrowserActivity;
import com.ixtano.hc.a.ImageNotifyActivity;
import com.ixtano.hc.a.WebNotifyActivity;
import com.ixtano.hc.c.HCConfigInfo;
import com.ixtano.hc.u.HCUserDialogUtils;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.v.MarqueeView;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import example.ExampleGame;
import example.GameActivity;

import sdkserver.SdkServer;

public class OwnLoginTest extends SdkTestBase {

    /** Own mode from the start: init, then the game's login; gives the login dialog. */
    private Dialog start() {
        // The property is set before launchAndInit so that the config fetched at init already
        // carries switch_ysdk "0". Later openLogin calls in the same test reuse the mode chosen
        // here.
        System.setProperty("sdkserver.switch_ysdk", "0");
        launchAndInit();
        return openLogin();
    }

    private Dialog openLogin() {
        game.project.login(game, new HashMap<>());
        // The check tests both the type and isShowing, because the latest dialog can still be an
        // earlier login dialog that has since been dismissed.
        waitFor("login dialog", () -> latest() instanceof HCLoginDialog && latest().isShowing());
        return latest();
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The generic return lets callers assign the view straight to a ListView or TextView without a
     * cast. The id is looked up by resource name in the game's resources.
     */
    private <T extends View> T v(Dialog d, String name) {
        return d.findViewById(SOCommonUtil.getRes4Id(game, name));
    }

    private String text(Dialog d, String name) {
        return ((TextView) v(d, name)).getText().toString();
    }

    private void type(Dialog d, String name, String text) {
        ((TextView) v(d, name)).setText(text);
    }

    /** A tap a second after the last one (the views ignore double taps). */
    private static void click(View view) {
        // Idling 1100 ms of main-looper time first puts each tap more than a second after the
        // previous one, so the views' double-tap guard never swallows it. performClick must return
        // true, which means a click listener is attached, and the idle afterwards runs whatever
        // the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(Dialog d, String name) {
        click(v(d, name));
    }

    /** Taps the visible button with this text in a message dialog. */
    private static void tap(Dialog d, String text) {
        // The dialog's decor view is searched for a view carrying this text, and the text serves
        // as the failure message when no such button exists.
        View button = ExampleGame.find(d.getWindow().getDecorView(), text);
        assertNotNull(text, button);
        click(button);
    }

    private static long logins() {
        // Only success lines are counted, so failure callbacks never raise the total. Tests
        // compare this running count with 1, 2 and so on as logins pile up.
        return callbacks().stream().filter(s -> s.startsWith("account onSuccess")).count();
    }

    private static List<String> callbacks() {
        return GameActivity.CALLBACKS;
    }

    private static void toast(String text) {
        // The wait ends once the most recent toast equals the text exactly.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void login(Dialog d, String name, String password) {
        type(d, "hc_et_login_username", name);
        type(d, "hc_et_login_password", password);
        click(d, "hc_tv_login_now_login");
    }

    /** An account that exists on the server, made the way the register call makes it. */
    private static void serverUser(String name, String password) throws Exception {
        // The account is created straight over HTTP, bypassing the SDK's dialogs. The body is
        // built without URL-encoding, so the names and passwords used here are plain ASCII with no
        // '&' or '='.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.game-sdk.example/v1/user/register").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("username=" + name + "&password=" + password).getBytes());
        // A reply starting with {"code":0 counts as success. Any other reply fails the test before
        // the SDK is involved.
        assertTrue(new String(c.getInputStream().readAllBytes()).startsWith("{\"code\":0"));
    }

    /** The answer a closed notice page gives back to the game, as the game's onActivityResult. */
    private void closeNotice(Class<? extends Activity> page, int requestCode) {
        // peek only waits for the start without consuming it. get then removes it, so a later
        // closeNotice sees only the next page.
        waitFor("notice page", () -> shadowOf(game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(page.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // The page is built from the exact intent the game started, so it sees the same extras.
        // Its result code after the back press goes to the game through receiveResult, which
        // reaches the game's onActivityResult with the recorded request code.
        Activity shown = Robolectric.buildActivity(page, started.intent).setup().get();
        shown.onBackPressed();
        assertTrue(shown.isFinishing());
        shadowOf(game).receiveResult(started.intent, shadowOf(shown).getResultCode(), new Intent());
    }

    @Test
    public void ownLoginReachesTheGameAndTheSavedAccountSurvivesARestart() throws Exception {
        // The account exists on the server before the SDK starts, so only the login is under test.
        serverUser("player01", "secret01");
        Dialog d = start();
        // On a fresh install no account has been saved yet, so the username field starts empty.
        assertEquals("", text(d, "hc_et_login_username"));
        login(d, "player01", "secret01");
        waitFor("account listener", () -> logins() == 1);
        assertFalse(d.isShowing());
        // get(1) assumes exactly one callback line was recorded before the login's line. That
        // line's ext_info must carry the openid of the user model the SDK now holds.
        assertTrue(callbacks().get(1).contains("\"ext_info\":{\"openid\":\"" + HCUtils.getUserModel().getOpenid()));
        String file = new String(Files.readAllBytes(new File(game.getFilesDir(), "qq_acc.info").toPath()));
        // The saved-account file must begin with the "log_msg:[v1]" marker, and the plain password
        // must not appear anywhere in it.
        assertTrue(file.startsWith("log_msg:[v1]") && !file.contains("secret01"));

        // After the restart the fields are refilled from that file alone, including the password.
        // The stored form must therefore be one the SDK can read back, even though it is not plain
        // text.
        freshProcess();
        d = start();
        assertEquals("player01", text(d, "hc_et_login_username"));
        assertEquals("secret01", text(d, "hc_et_login_password"));
    }

    /** The credentials card drawn with both values in place before its layout, as the saved image must show it. */
    private byte[] card(String name, String password) {
        // The card inflates the same layout the SDK saves. Both texts are set before measuring so
        // the measured size already fits them.
        View card = LayoutInflater.from(game).inflate(SOCommonUtil.getRes4Lay(game, "hc_layout_saveaccount"), null);
        ((TextView) card.findViewById(SOCommonUtil.getRes4Id(game, "hc_et_saveaccount_username"))).setText(name);
        ((TextView) card.findViewById(SOCommonUtil.getRes4Id(game, "hc_et_saveaccount_password"))).setText(password);
        // Width is measured exactly at 390 dp and height at most 270 dp. The PNG at quality 100 is
        // then compared byte for byte, so any difference in size or text makes the bytes differ.
        card.measure(MeasureSpec.makeMeasureSpec(SODensityUtil.dip2px(game, 390), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(SODensityUtil.dip2px(game, 270), MeasureSpec.AT_MOST));
        card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        HCUtils.getViewBitmap(game, card).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void accountRegisterSavesTheCredentialsImageAndLogsInAsNewUser() throws Exception {
        long registers = GDTAction.getLoggedActions().stream().filter("REGISTER"::equals).count();
        Dialog d = start();
        click(d, "hc_tv_login_onekey_register");
        // Opening register replaces the login dialog rather than stacking on top of it.
        assertFalse(d.isShowing());
        Dialog r = latest();
        assertTrue(r instanceof HCRegisterDialog);
        String name = text(r, "hc_et_register_account");
        String password = text(r, "hc_et_register_password");
        // The generated name is "hc" plus six lowercase letters or digits, such as "hc3k9a0b", and
        // the password is eight characters long. The name is passed as the message so a mismatch
        // shows it.
        assertTrue(name, name.matches("hc[a-z0-9]{6}") && password.length() == 8);
        click(r, "hc_tv_register_account_agree_protocol2");
        // The protocol link opens a page whose "url" extra is the agreement URL from the config.
        assertEquals(HCUtils.getConfigModel().getAgreement_url(), shadowOf(game).getNextStartedActivity().getStringExtra("url"));

        click(r, "hc_tv_register_account_register");
        waitFor("注册成功", () -> ExampleGame.find(latest().getWindow().getDecorView(), "注册成功") != null);
        // The image is saved as sysgem/<name>_<package>.png under the files directory.
        assertArrayEquals("saved image shows both values", card(name, password),
                Files.readAllBytes(new File(game.getFilesDir(), "sysgem/" + name + "_" + game.getPackageName() + ".png").toPath()));
        // The success dialog comes before the listener: no login is reported until its "确定" is
        // tapped.
        assertEquals(0, logins());
        tap(latest(), "确定");
        waitFor("account listener", () -> logins() == 1);
        assertFalse(r.isShowing());
        assertEquals(registers + 1, GDTAction.getLoggedActions().stream().filter("REGISTER"::equals).count());
        // When the login dialog reopens it shows the new name, which proves registration also
        // added it to the saved-account list.
        assertEquals(name, text(openLogin(), "hc_et_login_username"));
    }

    @Test
    public void phoneRegisterNeedsTheSentCodeAndCountsDown() {
        // r holds the login dialog at first and is then reassigned to the register dialog that
        // replaces it.
        Dialog r = start();
        click(r, "hc_tv_login_onekey_register");
        r = latest();
        click(r, "hc_tv_register_account_phone_register");
        // The phone tab shows the phone layout and hides the account layout within the same
        // dialog.
        assertEquals(View.VISIBLE, v(r, "hc_layout_login_register_phone").getVisibility());
        assertEquals(View.GONE, v(r, "hc_layout_login_register_account").getVisibility());
        type(r, "hc_et_register_phone", "13800000001");
        click(r, "hc_tv_register_sendcode");
        toast("验证码已发送");
        // The effectively final copy lets the wait's lambda read the dialog while r is still
        // reassigned.
        Dialog reg = r;
        // While counting down, the button shows a number followed by "s", for example "59s", and
        // it is disabled.
        waitFor("countdown", () -> text(reg, "hc_tv_register_sendcode").matches("\\d+s"));
        assertFalse(v(r, "hc_tv_register_sendcode").isEnabled());
        String code = SdkServer.lastCode("13800000001");

        type(r, "hc_et_register_code", code.equals("000000") ? "111111" : "000000");
        click(r, "hc_tv_register_phone_register");
        toast("验证码错误");
        assertTrue(r.isShowing());
        type(r, "hc_et_register_code", code);
        // the credentials image can't be written (its name is taken by a folder): the dialog shows them
        assertTrue(new File(game.getFilesDir(), "sysgem/13800000001_" + game.getPackageName() + ".png").mkdirs());
        click(r, "hc_tv_register_phone_register");
        waitFor("注册成功", () -> ExampleGame.find(latest().getWindow().getDecorView(), "注册成功") != null);
        // On that failure the success dialog shows the account and the generated password in one
        // message, with a line break before each.
        assertNotNull(ExampleGame.find(latest().getWindow().getDecorView(),
                "账号密码未能保存至相册，请牢记\n账号: 13800000001\n密码: " + HCUtils.getUserModel().getPassword()));
        tap(latest(), "确定");
        waitFor("account listener", () -> logins() == 1);
        // The phone number becomes the username and sits at index 0 of the saved list.
        assertEquals("13800000001", HCUtils.getUserModelList().get(0).getUsername());

        // Sixty-one seconds of looper time runs the countdown out, after which the button shows
        // its original text and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(r, "hc_tv_register_sendcode"));
        assertTrue(v(r, "hc_tv_register_sendcode").isEnabled());
    }

    @Test
    public void takenNameIsRefusedAndHaveAccountGoesBackToLogin() throws Exception {
        serverUser("player01", "secret01");
        Dialog d = start();
        click(d, "hc_tv_login_onekey_register");
        Dialog r = latest();
        // Typing over the generated name with one that already exists on the server leads to the
        // server's refusal.
        type(r, "hc_et_register_account", "player01");
        click(r, "hc_tv_register_account_register");
        toast("用户名已存在");
        assertTrue(r.isShowing());
        // "Have account" closes the register dialog and shows the same login dialog instance
        // again, with no login reported.
        click(r, "hc_tv_register_account_have_account");
        assertFalse(r.isShowing());
        assertTrue(d.isShowing());
        assertEquals(0, logins());
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // A different activity gets a new login dialog, so the dialog held for the game's activity
        // is not reused there.
        assertNotSame("another activity gets its own login dialog", d,
                HCUserDialogUtils.createLoginDialog(other, new Handler(Looper.getMainLooper()), false));
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndTheLoginDialogAgain() throws Exception {
        serverUser("player01", "secret01");
        Dialog d = start();
        // The toast carries the server's message word for word, the dialog stays open, and the
        // next attempt works in that same dialog.
        login(d, "player01", "wrong");
        toast("密码错误");
        assertTrue(d.isShowing());
        assertEquals(0, logins());
        login(d, "player01", "secret01");
        waitFor("account listener", () -> logins() == 1);
        assertFalse(d.isShowing());
    }

    @Test
    public void savedAccountsArePickedAndDeletedAfterTheConfirm() throws Exception {
        serverUser("player01", "secret01");
        serverUser("player02", "secret02");
        login(start(), "player01", "secret01");
        waitFor("first login", () -> logins() == 1);
        // After the second login the saved list holds two accounts.
        login(openLogin(), "player02", "secret02");
        waitFor("second login", () -> logins() == 2);

        Dialog d = openLogin();
        ListView list = v(d, "hc_lv_login_userlist");
        click(d, "hc_ib_login_userlist");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 holds player01, which shows the account that logged in most recently
        // (player02) is listed first. Picking an account fills both fields and hides the list.
        list.performItemClick(null, 1, 1);
        assertEquals("player01", text(d, "hc_et_login_username"));
        assertEquals("secret01", text(d, "hc_et_login_password"));
        assertEquals(View.GONE, list.getVisibility());

        View row = list.getAdapter().getView(0, null, list);
        click(row.findViewById(SOCommonUtil.getRes4Id(game, "hc_ib_userlist_del")));
        // Cancelling the confirm leaves both accounts in place.
        tap(latest(), "取消");
        assertEquals(2, list.getAdapter().getCount());
        click(row.findViewById(SOCommonUtil.getRes4Id(game, "hc_ib_userlist_del")));
        tap(latest(), "删除");
        assertEquals(1, HCUtils.getUserModelList().size());
        // Deleting another account leaves the picked one in the fields.
        assertEquals("player01", text(d, "hc_et_login_username"));

        click(d, "hc_ib_login_userlist");
        // Once player02 is gone, row 0 is player01, the account currently shown.
        row = list.getAdapter().getView(0, null, list);
        click(row.findViewById(SOCommonUtil.getRes4Id(game, "hc_ib_userlist_del")));
        tap(latest(), "删除");
        assertEquals(View.GONE, list.getVisibility());
        // Deleting the account shown in the fields clears both fields and hides the list.
        assertEquals("", text(d, "hc_et_login_username"));
        assertEquals("", text(d, "hc_et_login_password"));
        // Reloading from the file, rather than trusting the in-memory list, proves the deletion
        // was written to disk.
        HCUtils.loadUserList(game);
        assertEquals(0, HCUtils.getUserModelList().size());
    }

    @Test
    public void loginDialogControlsShowPasswordFindPasswordNoticeAndRememberPrompt() throws Exception {
        serverUser("player01", "secret01");
        Dialog d = start();
        TextView password = v(d, "hc_et_login_password");
        click(d, "hc_ib_login_showpwd");
        // The first tap switches the field to a visible-password input type, and the second
        // switches it back to a hidden password.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(d, "hc_ib_login_showpwd");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        click(d, "hc_tv_login_find_password");
        // Find-password opens BrowserActivity with the config's password_url as its "url" extra.
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(HCUtils.getConfigModel().getPassword_url(), page.getStringExtra("url"));

        assertEquals(View.VISIBLE, v(d, "hc_iv_login_horn").getVisibility());
        // The horn's drawable must have been created from the hc_login_horn mipmap.
        assertEquals("the horn shows on white", SOCommonUtil.getRes4Mip(game, "hc_login_horn"),
                shadowOf(((ImageView) v(d, "hc_iv_login_horn")).getDrawable()).getCreatedFromResId());
        // The notice text is the first child of the MarqueeView, which is the second child of the
        // notice layout. It is drawn in dark grey, 0xFF333333.
        TextView notice = (TextView) ((MarqueeView) ((RelativeLayout) v(d, "hc_layout_login_notice")).getChildAt(1)).getChildAt(0);
        assertEquals("欢迎来到游戏，新服今日开启", notice.getText().toString());
        assertEquals(0xFF333333, notice.getCurrentTextColor());
        click(notice);
        // Tapping the notice starts an activity whose data is the notice page link.
        assertEquals("https://api.sdkserver.example/v1/page/notice", shadowOf(game).getNextStartedActivity().getDataString());

        // Tapping the label clears the remember box, so the next login first asks for
        // confirmation.
        click(d, "hc_tv_login_remember_password");
        type(d, "hc_et_login_username", "player01");
        type(d, "hc_et_login_password", "secret01");
        click(d, "hc_tv_login_now_login");
        tap(latest(), "取消登录");
        assertTrue(((CheckBox) v(d, "hc_cb_login_remember_password")).isChecked());
        // Cancelling at that prompt sends no login request and leaves the box checked again.
        assertFalse(SdkServer.requests().contains("user/login"));
        click(d, "hc_tv_login_remember_password");
        click(d, "hc_tv_login_now_login");
        tap(latest(), "继续登录");
        waitFor("account listener", () -> logins() == 1);
        // Continuing without remembering saves the account with an empty password.
        assertEquals("", HCUtils.getUserModelList().get(0).getPassword());
    }

    @Test
    public void postLoginChainBindsIdentityAndPhoneThenShowsTheTxtNotice() throws Exception {
        System.setProperty("sdkserver.need_identity", "1");
        System.setProperty("sdkserver.needbind", "1");
        System.setProperty("sdkserver.notification", "txt");
        serverUser("player01", "secret01");
        login(start(), "player01", "secret01");
        waitFor("identity dialog", () -> latest() instanceof HCBindIdentityDialog);
        Dialog i = latest();
        click(i, "hc_tv_bind_identity_confirm");
        // Confirming with empty fields shows the server's missing-parameter message, which proves
        // the confirm reaches the server rather than being checked locally.
        toast("缺少参数: real_name");
        type(i, "hc_et_bind_identity_name", "张三");
        type(i, "hc_et_bind_identity_card", "110101199001011234");
        click(i, "hc_tv_bind_identity_confirm");
        // Identity binding is followed by the bind-phone dialog, and the identity dialog closes.
        waitFor("bind phone dialog", () -> latest() instanceof HCBindPhoneDialog);
        assertFalse(i.isShowing());

        Dialog b = latest();
        type(b, "hc_et_bind_phone", "13900000002");
        click(b, "hc_tv_bind_sendcode");
        waitFor("countdown", () -> text(b, "hc_tv_bind_sendcode").matches("\\d+s"));
        type(b, "hc_et_bind_code", "x");
        click(b, "hc_tv_bind_phone_confirm");
        // A wrong code keeps the bind-phone dialog open and shows the server's message.
        toast("验证码错误");
        type(b, "hc_et_bind_code", SdkServer.lastCode("13900000002"));
        click(b, "hc_tv_bind_phone_confirm");
        waitFor("txt notice", () -> ExampleGame.find(latest().getWindow().getDecorView(), "公告") != null);
        assertFalse(b.isShowing());
        assertEquals("13900000002", HCUtils.getUserModel().getPhone());
        // After binding, the phone is stored on the user model. The listener waits until the "公告"
        // notice is confirmed.
        assertEquals(0, logins());
        tap(latest(), "确定");
        waitFor("account listener", () -> logins() == 1);
    }

    @Test
    public void skippedBindPhoneWithDontRemindStaysAwaySevenDays() throws Exception {
        System.setProperty("sdkserver.need_identity", "1");
        System.setProperty("sdkserver.needbind", "1");
        serverUser("player01", "secret01");
        login(start(), "player01", "secret01");
        waitFor("identity dialog", () -> latest() instanceof HCBindIdentityDialog);
        // Cancelling identity binding still moves on to the bind-phone dialog.
        click(latest(), "hc_tv_bind_identity_cancel");
        waitFor("bind phone dialog", () -> latest() instanceof HCBindPhoneDialog);
        // The "don't remind" tick followed by skip finishes the login without binding.
        click(latest(), "hc_tv_bind_phone_remind");
        click(latest(), "hc_tv_bind_phone_jump");
        waitFor("account listener", () -> logins() == 1);

        // need_identity is cleared while needbind stays set, so only the snooze keeps the
        // bind-phone dialog away. The login button is tapped without typing, using the saved
        // account that prefills the fields.
        System.clearProperty("sdkserver.need_identity");
        click(openLogin(), "hc_tv_login_now_login");
        waitFor("second login without the bind phone dialog", () -> logins() == 2);

        // The snooze is stored under "hc_notremind_bindphone" plus the username. Moving it eight
        // days back puts it past the seven-day limit.
        game.getSharedPreferences("hc_info", 0).edit()
                .putLong("hc_notremind_bindphoneplayer01", System.currentTimeMillis() - Duration.ofDays(8).toMillis()).commit();
        click(openLogin(), "hc_tv_login_now_login");
        waitFor("bind phone dialog again", () -> latest() instanceof HCBindPhoneDialog);
        // With the snooze expired, the dialog shows again and holds back the third login.
        assertEquals(2, logins());
    }

    @Test
    public void imageAndHtmlNoticesGoOnToTheGameWhenClosed() throws Exception {
        System.setProperty("sdkserver.notification", "img");
        serverUser("player01", "secret01");
        Dialog d = start();
        // a notice page's answer while nobody is signed in reports no account
        game.project.onActivityResult(game, 14001, HCConfigInfo.RESULTCODE_IMAGENOTIFY, new Intent());
        waitFor("no account", () -> callbacks().contains("account onFailure: 102 获取用户数据失败"));
        login(d, "player01", "secret01");
        // An image notice starts ImageNotifyActivity for request 14001, and closing it lets the
        // login reach the listener.
        closeNotice(ImageNotifyActivity.class, 14001);
        waitFor("account listener", () -> logins() == 1);

        // The next login uses the saved account. An html notice starts WebNotifyActivity for
        // request 14002 instead.
        System.setProperty("sdkserver.notification", "html");
        click(openLogin(), "hc_tv_login_now_login");
        closeNotice(WebNotifyActivity.class, 14002);
        waitFor("second login", () -> logins() == 2);
    }
}
