/*
 * Pay from the game's reportData and pay through XpYybSDKImpl, in the YSDK channel mode
 * (ysdk/new_pay, recharge or pay page, paid notify and its resend after login) and in own mode
 * (h5pay/make_order, pay page, query_order), with the refused and empty server answers.
 */
package com.ixtano.hc.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.ixtano.SdkTestBase;
import com.ixtano.hc.a.BPActivity;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.ysdk.YSDK;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.SOJsonMapper;
import com.qq.gdt.action.GDTAction;
import com.tencent.ysdk.module.pay.PayRet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

import example.GameActivity;
import sdkserver.SdkServer;

public class PayTest extends SdkTestBase {

    /**
     * The check is true when any recorded callback line starts with the prefix.
     */
    static boolean has(String prefix) {
        for (String s : GameActivity.CALLBACKS) if (s.startsWith(prefix)) return true;
        return false;
    }

    /**
     * Without switch_ysdk set, the login shows the channel chooser, and its QQ button completes
     * the login.
     */
    void channelLogin() {
        launchAndInit();
        game.project.login(game, new HashMap<>());
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(SOCommonUtil.getRes4Id(game, "hc_ysdk_btn_qq")).performClick();
        waitFor("login", () -> has("account onSuccess"));
    }

    /** Own mode: a user registered on the server stand-in becomes the current user, as a login sets it. */
    void ownLogin() throws Exception {
        System.setProperty("sdkserver.switch_ysdk", "0");
        launchAndInit();
        // The account is registered for app 1001 and the SDK's user model is set from the reply,
        // so payment can be tested without going through the login dialog.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.game-sdk.example/v1/user/register").openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write("app_id=1001&username=payer01&password=pw123456".getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            // The "\\A" delimiter makes Scanner return the whole stream as a single token. Element
            // 1 of the parsed reply holds the data, whose "userentity" is the user's JSON.
            String data = SOJsonMapper.fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next())[1];
            HCUtils.setUserModel(JSON.parseObject(new JSONObject(data).getString("userentity"), UserModel.class));
        }
    }

    void reportAndPay(String fee) {
        HashMap<String, String> role = new HashMap<>();
        role.put("server_id", "1"); role.put("server_name", "s1"); role.put("role_id", "r1");
        // A role report of type "4" is sent first, and then the pay request with its fee as a
        // string and a fixed cp_trade_no.
        role.put("role_name", "hero"); role.put("level", "10"); role.put("report_type", "4");
        game.project.reportData(game, role);
        HashMap<String, Object> pay = new HashMap<>();
        pay.put("total_fee", fee); pay.put("cp_trade_no", "cp1");
        game.project.pay(game, pay, game.listener("pay"));
    }

    BPActivity payPage() {
        waitFor("pay page", () -> peek() != null);
        // The page is built from the intent the game started, which consumes it, so peek returns
        // null again afterwards.
        return Robolectric.buildActivity(BPActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    Intent peek() {
        return shadowOf(game).peekNextStartedActivity();
    }

    static WebView web(BPActivity page) {
        return page.findViewById(SOCommonUtil.getRes4Id(page, "wv_browser"));
    }

    /**
     * This drives the page's WebViewClient as if the page navigated to the URL. It returns whether
     * the client took over that URL.
     */
    static boolean click(BPActivity page, String url) {
        WebView w = web(page);
        return shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
    }

    static YSDK ysdk() throws Exception {
        // Reflection reads HC's private thirdSdk field. The cast only holds in channel mode.
        Field f = HC.class.getDeclaredField("thirdSdk");
        f.setAccessible(true);
        return (YSDK) f.get(HC.getInstance());
    }

    @Test
    public void channelPayRechargesTheServerOrderAndReportsTheUnpaidResult() {
        channelLogin();
        reportAndPay("6");
        waitFor("pay", () -> received("pay onFailure: 103 支付取消"));
        assertTrue(SdkServer.requests().contains("ysdk/new_pay"));
        assertEquals(1, SdkServer.orderStatus(SdkServer.lastOutTradeNo()));
    }

    @Test
    public void paidYsdkNotifyIsSentToServerAndReportedAsSuccess() throws Exception {
        channelLogin();
        reportAndPay("6");
        waitFor("pay", () -> received("pay onFailure: 103 支付取消"));
        PayRet paid = new PayRet();
        // realSaveNum 6 matches the fee of 6 that was just paid.
        paid.realSaveNum = 6;
        ysdk().OnPayNotify(paid);
        String no = SdkServer.lastOutTradeNo();
        waitFor("notice", () -> !SdkServer.payNotices().isEmpty());
        assertEquals(no, SdkServer.payNotices().get(0).get("out_trade_no"));
        // A paid notify sends the order's out_trade_no to the server, then reports success and
        // logs PURCHASE.
        assertTrue(received("pay onSuccess: 支付成功"));
        assertTrue(GDTAction.getLoggedActions().contains("PURCHASE"));
    }

    @Test
    public void pendingPayNoticeIsSentAfterTheNextLogin() throws Exception {
        channelLogin();
        reportAndPay("6");
        waitFor("pay", () -> received("pay onFailure: 103 支付取消"));
        // The order is registered as pending, so the next login's call resends its notice.
        HCUtils.addSendPaySuccessOrderNo(game, SdkServer.lastOutTradeNo());
        game.project.login(game, new HashMap<>());
        waitFor("notice", () -> !SdkServer.payNotices().isEmpty());
        assertEquals(SdkServer.lastOutTradeNo(), SdkServer.payNotices().get(0).get("out_trade_no"));
    }

    @Test
    public void channelPayPageClosesIntoTheOrderQuery() {
        // With ysdk_pay_mode set to url, the channel pay opens the pay page for the order instead.
        System.setProperty("sdkserver.ysdk_pay_mode", "url");
        channelLogin();
        reportAndPay("6");
        BPActivity page = payPage();
        String no = SdkServer.lastOutTradeNo();
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().endsWith("out_trade_no=" + no));
        // The close URL is intercepted and finishes the page. The following query reports the
        // unpaid order as a failure.
        assertTrue(click(page, "kwsdk://close_window_pay_cancel"));
        assertTrue(page.isFinishing());
        waitFor("failure", () -> received("pay onFailure: 103 支付失败"));
    }

    @Test
    public void ownPayOpensThePayPageAndQueriesTheOrderWhenItCloses() throws Exception {
        ownLogin();
        reportAndPay("12");
        BPActivity page = payPage();
        String url = shadowOf(web(page)).getLastLoadedUrl();
        // The own-mode page URL is pay_url followed by a query that carries a sign and the order's
        // out_trade_no.
        assertTrue(url, url.startsWith(HCUtils.getConfigModel().getPay_url() + "?") && url.contains("sign=")
                && url.contains("out_trade_no=" + SdkServer.lastOutTradeNo()));
        // Closing the page with back while the order is unpaid reports failure.
        page.onBackPressed();
        waitFor("unpaid", () -> received("pay onFailure: 103 支付失败"));
        reportAndPay("12");
        page = payPage();
        // Marking the order paid before closing makes the query find it paid, which leads to
        // success and a PURCHASE action.
        SdkServer.markPaid(SdkServer.lastOutTradeNo());
        click(page, "kwsdk://close_window_pay_success");
        waitFor("paid", () -> received("pay onSuccess: 支付成功"));
        assertTrue(GDTAction.getLoggedActions().contains("PURCHASE"));
    }

    @Test
    public void refusedOrderOpensNoPageAndAFailedQueryReportsFailure() throws Exception {
        ownLogin();
        System.setProperty("sdkserver.appsecret", "wrong");
        reportAndPay("12");
        // With a wrong app secret, make_order is refused. No order number is issued, no page
        // opens, and the latest dialog closes.
        waitFor("refusal", () -> SdkServer.requests().contains("h5pay/make_order") && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(SdkServer.lastOutTradeNo());
        assertNull(peek());
        System.clearProperty("sdkserver.appsecret");
        // With query_order failing, even a plain close reports failure.
        System.setProperty("sdkserver.fail", "h5pay/query_order");
        reportAndPay("12");
        click(payPage(), "kwsdk://close_window");
        waitFor("failure", () -> received("pay onFailure: 103 支付失败"));
    }

    @Test
    public void emptyOrRefusedPayAnswerShowsTheServerError() {
        // An empty ysdk/new_pay answer shows the generic server-error toast.
        System.setProperty("sdkserver.no_data", "ysdk/new_pay");
        channelLogin();
        reportAndPay("6");
        waitFor("toast", () -> SOCommonUtil.S(game, "hc_tip_server_error").equals(ShadowToast.getTextOfLatestToast()));
        System.clearProperty("sdkserver.no_data");
        System.setProperty("sdkserver.appsecret", "wrong");
        reportAndPay("6");
        waitFor("refusal", () -> received("pay onFailure: 103 支付失败"));
        // A signature refusal shows the server's own message as a toast and reports failure.
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
    }
}
