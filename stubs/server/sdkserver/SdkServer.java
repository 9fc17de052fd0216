/*
 * Stand-in for the SDK's own server (the game's account, config and pay backend), run inside the
 * test JVM on the JDK's com.sun.net.httpserver. Both hosts serve HTTPS on port 443 of the address
 * their name resolves to, with the keystore from -Dsdkserver.keystore and -Dsdkserver.password:
 * host A (https://api.sdkserver.example/v1/) answers the app, device, role, pay and channel-login
 * endpoints; host B (https://api.game-sdk.example/v1/) answers the account endpoints. Each answer
 * is HTTP 200 with {"code":0,"msg":"...","data":...}; bad input gets a non-zero code and a
 * message. Users, verify codes, role reports, orders and pay notices are kept in memory. Orders
 * stay unpaid: only a test can mark one paid (markPaid). No SMS is sent, so tests read a code with
 * lastCode. Settings are System properties (sdkserver.*) read on each request. Robolectric may
 * load this class in several class loaders while the ports belong to the whole JVM, so the running
 * servers are kept in System.getProperties() and a new copy stops the old servers before it binds.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SdkServer {
    private static final String RUNNING_KEY = "sdkserver.running";
    private static final String A = "https://api.sdkserver.example/v1/";
    private static final List<String> HOST_A = Arrays.asList("app/upgrade", "app/config",
            "device/query_channel", "device/activate", "third/activate", "user/create_role",
            "user/role_login", "user/role_upgrade", "ysdk/new_pay", "third/pay", "h5pay/make_order",
            "h5pay/query_order", "ysdk/login", "third/login", "ysdk/notify_pay_succ");
    private static final List<String> HOST_B = Arrays.asList("user/login", "user/send_verifycode",
            "user/register", "user/phone_register", "user/identity", "user/bind_phone");

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The servers this copy of the class started (null before start). */
    private static HttpServer[] mine;

    // 内存中的状态
    private static final Map<String, User> usersByName = new HashMap<>();   // username or bound phone
    private static final Map<String, User> usersByThird = new HashMap<>();  // "ysdk:qq:<openid>"
    private static final Map<String, User> usersByToken = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();       // phone -> verify code
    private static final List<Map<String, String>> roleReports = new ArrayList<>();
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final List<Map<String, String>> payNotices = new ArrayList<>();
    private static final List<String> requests = new ArrayList<>();
    private static int seq;

    private static final class User {
        String openid, username, phone, password, accesstoken, times, realName, identityNo;
        int logins;
    }

    private static final class Order {
        String outTradeNo, openid, amount;
        int status = 1;
    }

    /** A request that gets an error answer: code and message. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private SdkServer() {
    }

    // ---------------------------------------------------------------- start / test access

    /** Starts hosts A and B, stopping servers another class loader's copy left on the ports. */
    public static synchronized void start() {
        Properties props = System.getProperties();
        synchronized (props) {
            Object running = props.get(RUNNING_KEY);
            if (mine != null && running == mine) {
                return;
            }
            if (running instanceof HttpServer[]) {
                for (HttpServer s : (HttpServer[]) running) {
                    if (s != null) {
                        s.stop(0);
                    }
                }
                props.remove(RUNNING_KEY);
            }
            try {
                char[] password = System.getProperty("sdkserver.password", "").toCharArray();
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(System.getProperty("sdkserver.keystore"))) {
                    ks.load(in, password);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, password);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer hostA = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.sdkserver.example"), 443), 0);
                hostA.setHttpsConfigurator(new HttpsConfigurator(ssl));
                serve(hostA, HOST_A);
                HttpsServer hostB = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.game-sdk.example"), 443), 0);
                hostB.setHttpsConfigurator(new HttpsConfigurator(ssl));
                serve(hostB, HOST_B);
                mine = new HttpServer[]{hostA, hostB};
                props.put(RUNNING_KEY, mine);
            } catch (Exception e) {
                throw new IllegalStateException("sdk server stand-in did not start", e);
            }
        }
    }

    private static void serve(HttpServer server, List<String> endpoints) {
        server.createContext("/", exchange -> handle(exchange, endpoints));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdkserver");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** 清空全部状态 (服务保持运行) */
    public static synchronized void reset() {
        usersByName.clear();
        usersByThird.clear();
        usersByToken.clear();
        codes.clear();
        roleReports.clear();
        orders.clear();
        payNotices.clear();
        requests.clear();
    }

    /** The last verify code sent to this phone and not used yet, or null. */
    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Every role report received, in order: its parameters plus "path" (e.g. user/create_role). */
    public static synchronized List<Map<String, String>> roleReports() {
        return new ArrayList<>(roleReports);
    }

    /** Every pay-success notice received (ysdk/notify_pay_succ), as its parameters. */
    public static synchronized List<Map<String, String>> payNotices() {
        return new ArrayList<>(payNotices);
    }

    /** The endpoint paths received, in order (e.g. "ysdk/login"), failed ones included. */
    public static synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The out_trade_no of the newest order, or null. */
    public static synchronized String lastOutTradeNo() {
        String last = null;
        for (String no : orders.keySet()) {
            last = no;
        }
        return last;
    }

    /** An order's status (1 unpaid, 2 paid), 0 for an unknown order. */
    public static synchronized int orderStatus(String outTradeNo) {
        Order o = orders.get(outTradeNo);
        return o == null ? 0 : o.status;
    }

    /** Marks an order paid (status 2); false for an unknown order. For tests only. */
    public static synchronized boolean markPaid(String outTradeNo) {
        Order o = orders.get(outTradeNo);
        if (o == null) {
            return false;
        }
        o.status = 2;
        return true;
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex, List<String> endpoints) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            path = path.startsWith("/v1/") ? path.substring(4) : path;
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            if (endpoints.contains(path)) {
                send(ex, 200, "application/json; charset=utf-8", answer(path, p).getBytes(StandardCharsets.UTF_8));
            } else if (endpoints == HOST_A && path.endsWith(".png")) {
                send(ex, 200, "image/png", png());
            } else if (endpoints == HOST_A && (path.startsWith("page/") || path.equals("h5pay/page"))) {
                send(ex, 200, "text/html; charset=utf-8", page(path, p).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "application/json; charset=utf-8",
                        envelope(404, "接口不存在", null).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Form data (a=1&b=2), from a query string or a body sent with or without a Content-Type. */
    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!k.isEmpty()) {
                into.put(decode(k), decode(v));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- endpoints

    private static synchronized String answer(String path, Map<String, String> p) {
        requests.add(path);
        try {
            for (String failing : setting("sdkserver.fail", "").split(",")) {
                if (failing.trim().equals(path)) {
                    throw new Fail(1, "服务器繁忙，请稍后再试");
                }
            }
            Object data = endpoint(path, p);
            // sdkserver.no_data: these paths do their work but answer success with no data
            if (Arrays.asList(setting("sdkserver.no_data", "").split(",")).contains(path)) {
                data = null;
            }
            return envelope(0, path.equals("user/send_verifycode") ? "验证码已发送" : "成功", data);
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), null);
        } catch (RuntimeException e) {
            return envelope(500, "服务器错误: " + e, null);
        }
    }

    private static Object endpoint(String path, Map<String, String> p) {
        switch (path) {
            case "app/upgrade":
                return upgrade(p);
            case "app/config":
                return config(p);
            case "device/query_channel": {
                need(p, "app_id");
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("channel", channelOf(p));
                d.put("h5base", setting("sdkserver.h5base", "https://h5.gameportal.example"));
                return d;
            }
            case "device/activate":
            case "third/activate": {
                need(p, "app_id");
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("channel", channelOf(p));
                return d;
            }
            case "user/create_role":
            case "user/role_login":
            case "user/role_upgrade": {
                User u = byToken(p);
                need(p, "server_id");
                need(p, "role_id");
                need(p, "role_name");
                need(p, "role_level");
                Map<String, String> report = new LinkedHashMap<>(p);
                report.put("path", path);
                report.put("user_openid", u.openid);
                roleReports.add(report);
                return null;
            }
            case "ysdk/new_pay":
            case "third/pay": {
                String openid = p.containsKey("openid") ? p.get("openid") : p.get("third_openid");
                if (openid == null || openid.isEmpty()) {
                    throw new Fail(1001, "缺少参数: openid");
                }
                checkSign(p, "openid=" + openid);
                Order o = newOrder(byToken(p), p);
                Map<String, Object> d = new LinkedHashMap<>();
                if ("url".equals(setting("sdkserver.ysdk_pay_mode", "coin"))) {
                    String url = payUrl();
                    d.put("url", url + (url.contains("?") ? "&" : "?") + "out_trade_no=" + o.outTradeNo);
                    d.put("out_trade_no", o.outTradeNo);
                } else {
                    d.put("out_trade_no", o.outTradeNo);
                    d.put("coin_amount", o.amount);
                }
                return d;
            }
            case "h5pay/make_order": {
                User u = byToken(p);
                checkSign(p, "accesstoken=" + u.accesstoken);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("out_trade_no", newOrder(u, p).outTradeNo);
                return d;
            }
            case "h5pay/query_order": {
                Order o = orders.get(need(p, "out_trade_no"));
                if (o == null) {
                    throw new Fail(1008, "订单不存在");
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("out_trade_no", o.outTradeNo);
                d.put("status", o.status);
                return d;
            }
            case "ysdk/notify_pay_succ": {
                if (!orders.containsKey(need(p, "out_trade_no"))) {
                    throw new Fail(1008, "订单不存在");
                }
                payNotices.add(new LinkedHashMap<>(p));
                return null;
            }
            case "ysdk/login":
            case "third/login": {
                String openid = need(p, "openid");
                if (path.startsWith("ysdk")) {
                    need(p, "openkey");
                }
                String platform = p.getOrDefault("login_platform", "");
                String key = path.substring(0, path.indexOf('/')) + ":" + platform + ":" + openid;
                User u = usersByThird.get(key);
                if (u == null) {
                    u = newUser(platform + "_" + openid, null);
                    usersByThird.put(key, u);
                }
                return loginData(u);
            }
            case "user/login": {
                String username = need(p, "username");
                String password = need(p, "password");
                User u = usersByName.get(username);
                if (u == null) {
                    throw new Fail(1003, "用户不存在");
                }
                if (!u.password.equals(password)) {
                    throw new Fail(1004, "密码错误");
                }
                return loginData(u);
            }
            case "user/register": {
                String username = need(p, "username");
                String password = need(p, "password");
                if (usersByName.containsKey(username)) {
                    throw new Fail(1005, "用户名已存在");
                }
                User u = newUser(username, password);
                usersByName.put(username, u);
                return loginData(u);
            }
            case "user/phone_register": {
                String phone = need(p, "phone");
                String password = need(p, "password");
                useCode(phone, need(p, "verify_code"));
                if (usersByName.containsKey(phone)) {
                    throw new Fail(1009, "手机号已注册");
                }
                User u = newUser(phone, password);
                u.phone = phone;
                usersByName.put(phone, u);
                return loginData(u);
            }
            case "user/send_verifycode": {
                String phone = need(p, "phone");
                codes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
                return null;
            }
            case "user/identity": {
                User u = byToken(p);
                u.realName = need(p, "real_name");
                u.identityNo = need(p, "identity_no");
                return null;
            }
            case "user/bind_phone": {
                User u = byToken(p);
                String phone = need(p, "phone");
                useCode(phone, need(p, "verify_code"));
                User other = usersByName.get(phone);
                if (other != null && other != u) {
                    throw new Fail(1009, "手机号已注册");
                }
                u.phone = phone;
                usersByName.put(phone, u);
                return null;
            }
            default:
                throw new Fail(404, "接口不存在");
        }
    }

    private static Object upgrade(Map<String, String> p) {
        need(p, "app_id");
        if ("1".equals(setting("sdkserver.upgrade_fail", ""))) {
            throw new Fail(1010, "检查更新失败");
        }
        String url = setting("sdkserver.upgrade_url", "");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("title", url.isEmpty() ? "" : "发现新版本");
        d.put("description", url.isEmpty() ? "" : "修复已知问题，请更新后继续游戏");
        d.put("downloadUrl", url);
        return d;
    }

    private static Object config(Map<String, String> p) {
        need(p, "app_id");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("password_url", A + "page/password");
        d.put("agreement_url", A + "page/agreement");
        d.put("pay_url", payUrl());
        d.put("use_randname", "1");
        d.put("randname_prefix", "hc");
        d.put("broadcast", setting("sdkserver.broadcast",
                "[{\"title\":\"欢迎来到游戏，新服今日开启\",\"url\":\"" + A + "page/notice\"}]"));
        d.put("show_suggest", "1");
        d.put("suggest_url", A + "page/suggest");
        d.put("show_help", "1");
        d.put("help_url", A + "page/help");
        d.put("switch_ysdk", setting("sdkserver.switch_ysdk", "1"));
        String quitImage = setting("sdkserver.quit_image", "");
        if (!quitImage.isEmpty()) {
            Map<String, Object> quit = new LinkedHashMap<>();
            quit.put("image", quitImage);
            quit.put("url", A + "page/quit");
            d.put("quit_config", quit);
        }
        return d;
    }

    // ---------------------------------------------------------------- helpers

    private static String setting(String key, String def) {
        return System.getProperty(key, def);
    }

    private static String payUrl() {
        return setting("sdkserver.pay_url", A + "h5pay/page");
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(1001, "缺少参数: " + key);
        }
        return v.trim();
    }

    private static String channelOf(Map<String, String> p) {
        String c = p.get("channel");
        return c == null || c.isEmpty() ? "demo" : c;
    }

    private static String secret(String appId) {
        if (!setting("sdkserver.appid", "1001").equals(appId)) {
            throw new Fail(1002, "签名错误: 未知的 app_id");
        }
        return setting("sdkserver.appsecret", "demosecret");
    }

    /** Md5(first + "&amount=..&app_id=..&timestamp=..|||appsecret=..") must equal the sent sign. */
    private static void checkSign(Map<String, String> p, String first) {
        String amount = need(p, "amount");
        String appId = need(p, "app_id");
        String timestamp = need(p, "timestamp");
        String sign = need(p, "sign");
        int amt;
        try {
            amt = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            throw new Fail(1011, "金额错误");
        }
        String text = first + "&amount=" + amt + "&app_id=" + appId + "&timestamp=" + timestamp
                + "|||appsecret=" + secret(appId);
        if (!md5(text).equalsIgnoreCase(sign)) {
            throw new Fail(1002, "签名错误");
        }
    }

    private static User byToken(Map<String, String> p) {
        User u = usersByToken.get(need(p, "accesstoken"));
        if (u == null) {
            throw new Fail(1007, "用户未登录");
        }
        return u;
    }

    private static void useCode(String phone, String code) {
        if (!code.equals(codes.get(phone))) {
            throw new Fail(1006, "验证码错误");
        }
        codes.remove(phone);
    }

    private static User newUser(String username, String password) {
        User u = new User();
        u.openid = randomHex(16);
        u.username = username;
        u.password = password;
        return u;
    }

    private static Order newOrder(User u, Map<String, String> p) {
        Order o = new Order();
        o.outTradeNo = "HC" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq);
        o.openid = u.openid;
        o.amount = String.valueOf(Integer.parseInt(p.get("amount").trim()));
        orders.put(o.outTradeNo, o);
        return o;
    }

    /** The answer of every login and register: a fresh token and sign, menu, notice, follow-ups. */
    private static Object loginData(User u) {
        u.accesstoken = randomHex(16);
        usersByToken.put(u.accesstoken, u);
        u.times = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("openid", u.openid);
        entity.put("username", u.username);
        entity.put("phone", u.phone == null ? "" : u.phone);
        entity.put("accesstoken", u.accesstoken);
        entity.put("times", u.times);
        entity.put("sign", md5("openid=" + u.openid + "&timestamp=" + u.times + "|||appsecret="
                + setting("sdkserver.appsecret", "demosecret")));
        entity.put("isnew", u.logins++ == 0 ? "1" : "0");

        List<Object> center = new ArrayList<>();
        center.add(menu(0, "用户中心", A + "page/user", "icon_user.png"));
        center.add(menu(1, "客服", "kwsdk://jump_url?url=" + enc(A + "page/service"), "icon_service.png"));

        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userentity", entity);
        d.put("center", center);
        d.put("notification", notification());
        d.put("need_identity", "1".equals(setting("sdkserver.need_identity", "0")) && u.identityNo == null ? "1" : "0");
        d.put("needbind", "1".equals(setting("sdkserver.needbind", "0")) && u.phone == null ? "1" : "0");
        return d;
    }

    private static Map<String, Object> menu(int badge, String name, String url, String icon) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("is_show", 1);
        m.put("badge", badge);
        m.put("icon", A + "page/" + icon);
        m.put("menu_name", name);
        m.put("base_url", url);
        return m;
    }

    /** The login notice of the type sdkserver.notification names, or "" for none. */
    private static Object notification() {
        String type = setting("sdkserver.notification", "");
        if (!Arrays.asList("txt", "img", "html").contains(type)) {
            return "";
        }
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("type", type);
        n.put("title", "公告");
        n.put("content", "亲爱的玩家，新版本已上线，祝您游戏愉快！");
        n.put("image", "img".equals(type) ? A + "page/notice.png" : "");
        n.put("width", 600);
        n.put("height", 400);
        n.put("can_close", "1");
        n.put("url", "txt".equals(type) ? "" : A + "page/notice");
        return n;
    }

    private static String page(String path, Map<String, String> p) {
        String body = path.equals("h5pay/page")
                ? "<p>订单 " + esc(String.valueOf(p.get("out_trade_no"))) + " 未支付</p>"
                + "<a href=\"kwsdk://close_window_pay_cancel\">返回游戏</a>"
                : "<p>" + esc(path) + "</p><a href=\"kwsdk://close_window\">关闭</a>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(path)
                + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** A 48x48 single-colour PNG, for menu icons and notice or exit images. */
    private static byte[] png() throws IOException {
        int size = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(0xE0);
                raw.write(0x40);
                raw.write(0x30);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(int32(data.length));
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    // ---------------------------------------------------------------- JSON writing

    private static String envelope(int code, String msg, Object data) {
        return "{\"code\":" + code + ",\"msg\":" + json(msg) + ",\"data\":" + json(data) + "}";
    }

    private static String json(Object v) {
        if (v == null) {
            return "null";
        }
        if (v instanceof Number || v instanceof Boolean) {
            return v.toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (v instanceof List) {
            sb.append('[');
            for (Object o : (List<?>) v) {
                sb.append(sb.length() > 1 ? "," : "").append(json(o));
            }
            return sb.append(']').toString();
        }
        sb.append('"');
        for (char c : v.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
