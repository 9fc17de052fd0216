/*
 * Adapts the HC SDK to the Project interface: Project calls become HC calls, and HC callbacks
 * become LWCallBackListener results. init registers one HCCallback whose login, pay and
 * switch-account events go to listeners kept in fields. So setAccountCallBackLister must run
 * before login results arrive, and pay stores its listener before HC reports back. reportData
 * caches a RoleModel and acts on the identity status captured at login. pay fails until a role has
 * been reported. The activity lifecycle methods log and forward to HC.
 */
package com.prinodor.xipuyyblibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.prinodor.baselibrary.interfaces.LWCallBackListener;
import com.prinodor.baselibrary.project.Project;
import com.prinodor.baselibrary.utils.LogUtils;
import com.prinodor.baselibrary.utils.Utils;
import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.i.HC;
import com.ixtano.hc.m.RoleModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XpYybSDKImpl extends Project {
    /**
     * Uses the concrete class name as the log tag.
     */
    private final String TAG = this.getClass().getCanonicalName();
    /**
     * volatile, together with the lock in getInstance, ensures every thread sees the single
     * instance fully constructed.
     */
    private static volatile XpYybSDKImpl INSTANCE;

    /**
     * Role from the latest reportData. It is null until one is reported, and pay fails while it is
     * null.
     */
    private RoleModel mRoleEntity;
    /**
     * Identity status from the last successful login, compared in reportData against "0", "1" and
     * "2".
     */
    private String mIdentity_status;
    private LWCallBackListener accountCallBackLister;
    private LWCallBackListener payCallBack;

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both passed the first check from each creating one.
     */
    public static XpYybSDKImpl getInstance() {
        if (INSTANCE == null) {
            synchronized (XpYybSDKImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new XpYybSDKImpl();
                }
            }
        }

        return INSTANCE;
    }

    private XpYybSDKImpl() {

    }

    @Override
    public String getProjectID() {
        return null;
    }

    @Override
    public String getProjectName() {
        return null;
    }

    @Override
    public String getChannelID() {
        return null;
    }

    @Override
    public String getChannelName() {
        return null;
    }

    @Override
    public void init(Activity activity, LWCallBackListener initCallBackListener) {
        // The numeric arguments are passed to HC as given. The callback below is how HC reports
        // every result back.
        HC.getInstance().init(activity, 1002, 0.5f,
                new HCCallback() {
                    @Override
                    public void initFinish() {
                        // initCallBackListener is captured from this call and fires once HC
                        // finishes initializing.
                        initCallBackListener.onSuccess("初始化成功");
                    }

                    @Override
                    public void loginSuccess(HashMap<String, Object> data) {
                        // If the data map or its openid is missing, the listener gets code 102 and
                        // no JSON is built.
                        if (data != null && data.get("openid") != null) {
                            try {
                                String sign = (String) data.get("sign");
                                String openid = (String) data.get("openid");
                                String timestamp = (String) data.get("timestamp");
                                // The app id comes from manifest meta-data, not from the login
                                // data.
                                String appid = Utils.getMetaData(activity, "hc_appid");

                                JSONObject ext_info = new JSONObject();
                                ext_info.put("openid", openid);
                                ext_info.put("timestamp", timestamp);
                                ext_info.put("sign", sign);
                                ext_info.put("appId", appid);
                                mIdentity_status = (String) data.get("identity_status");
                                // The result JSON sends openid as authorize_code, plus the game
                                // id, secret and channel from meta-data. The login proof (openid,
                                // timestamp, sign, appId) is nested under ext_info.
                                JSONObject json = new JSONObject();
                                String xx_game_id = Utils.getMetaData(activity, "XX_GAME_ID");
                                String xx_game_secret = Utils.getMetaData(activity, "XX_GAME_SECRET");
                                String j_channel_id = Utils.getMetaData(activity, "J_CHANNEL_ID");
                                json.put("authorize_code", openid);
                                json.put("xx_game_id", xx_game_id);
                                json.put("xx_game_secret", xx_game_secret);
                                json.put("channel", j_channel_id);
                                json.put("ext_info", ext_info);
                                // accountCallBackLister is not checked for null here, so it must
                                // be set before login completes.
                                accountCallBackLister.onSuccess(json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                accountCallBackLister.onFailure(102, e.getMessage());
                            }
                        } else {
                            accountCallBackLister.onFailure(102, "获取用户数据失败");
                        }
                    }

                    @Override
                    public void loginFailure(String msg) {
                        // HC's message is replaced by fixed text, and every login failure uses
                        // code 102.
                        accountCallBackLister.onFailure(102, "登录失败");
                    }

                    @Override
                    public void permissionSuccess() {

                    }


                    @Override
                    public void paySuccess() {
                        // If pay was never called, payCallBack is null and the result is dropped.
                        if (payCallBack != null) {
                            payCallBack.onSuccess("支付成功");
                        }
                    }

                    @Override
                    public void payFailure(String msg) {
                        if (payCallBack != null) {
                            // Failure and cancel both use code 103 and differ only in their
                            // message.
                            payCallBack.onFailure(103, "支付失败");
                        }
                    }

                    @Override
                    public void payCancel() {
                        if (payCallBack != null) {
                            payCallBack.onFailure(103, "支付取消");
                        }
                    }


                    @Override
                    public void queryH5Success(String url) {

                    }

                    @Override
                    public void queryH5Failure() {

                    }

                    @Override
                    public void identityStatus(boolean status, int age) {

                    }

                    @Override
                    public void switchAccount() {
                        // Hides the floating menu and reports code 104 through the failure path.
                        // Code 104 marks an account switch, not a login error.
                        LogUtils.d(TAG, "切换账号");
                        HC.getInstance().hideBallMenu();
                        // type 104: 切换账号
                        accountCallBackLister.onFailure(104, "切换账号");

                    }

                    @Override
                    public void exit() {
                        // Finishes the activity passed to init, then kills the current process.
                        activity.finish();
                        int pid = android.os.Process.myPid();
                        if (pid != 0) {
                            android.os.Process.killProcess(pid);
                        }
                    }
                });
    }

    @Override
    public void initApplication(Application application) {

    }

    @Override
    public void setAccountCallBackLister(Activity activity, LWCallBackListener listener) {
        accountCallBackLister = listener;
    }

    @Override
    public void login(Activity activity, HashMap<String, Object> map) {
        // The result arrives later in loginSuccess or loginFailure.
        HC.getInstance().login(activity);
    }

    @Override
    public void switchAccount(Activity activity) {
        // A switch is carried out as an HC logout.
        HC.getInstance().logout();
    }

    @Override
    public void startSplashFragment(Activity activity, boolean isPad) {

    }

    @Override
    public void initUserInfo(String openId, String token, String extra) {

    }

    @Override
    public void logout(Activity activity) {
        HC.getInstance().logout();
    }

    @Override
    public void pay(Activity activity, HashMap<String, Object> payMap, LWCallBackListener payCallBackListener) {
        // Missing arguments return quietly without calling the pay listener.
        if (activity == null || payMap == null) {
            LogUtils.d(TAG, "pay>>>>activity or payMap is null");
            return;
        }
        // Stored before the role check, so both the failure below and HC's later pay callbacks
        // reach this listener.
        payCallBack = payCallBackListener;
        LogUtils.d(TAG, "pay>>>>payMap" + payMap.toString());
        // String.valueOf turns a missing total_fee into "null" instead of throwing.
        String price = String.valueOf(payMap.get("total_fee"));
        String xxGameId = Utils.getMetaData(activity, "XX_GAME_ID");
        // Joins the game id, a fixed separator and the trade number. For example, game 12 and
        // trade 9 give "12__xipuh5__9".
        String callbackInfo = xxGameId + "__xipuh5__" + payMap.get("cp_trade_no");
        if (mRoleEntity == null) {
            LogUtils.d(TAG, "pay>>>>mRoleEntity is null");
            payCallBack.onFailure(103, "支付失败");
            return;
        }
        HashMap<String, String> payParam = new HashMap<>();
        payParam.put("amount", price);
        payParam.put("callback", callbackInfo);
        // Only amount and callback are sent. The cached role supplies the server and character
        // details.
        HC.getInstance().pay(activity, mRoleEntity, payParam);
    }

    @Override
    public void reportData(Activity activity, HashMap<String, String> dataMap) {
        if (activity == null || dataMap == null) {
            return;
        }
        LogUtils.d(TAG, "reportData>>>>dataMap" + dataMap.toString());
        // Each report replaces the cached role. A missing vip_level or balance defaults to "0",
        // and other missing fields stay null.
        mRoleEntity = new RoleModel();
        mRoleEntity.setServerid(dataMap.get("server_id"));
        mRoleEntity.setServername(dataMap.get("server_name"));
        mRoleEntity.setRoleid(dataMap.get("role_id"));
        mRoleEntity.setRolename(dataMap.get("role_name"));
        mRoleEntity.setRolelevel(dataMap.get("level"));
        mRoleEntity.setViplevel(dataMap.get("vip_level") == null ? "0" : dataMap.get("vip_level"));
        mRoleEntity.setRemainder(dataMap.get("balance") == null ? "0" : dataMap.get("balance"));
        // Status "0" starts identity verification on every report while it lasts. "1" and "2" do
        // nothing.
        if ("0".equals(mIdentity_status)) {
            //启动实名认证
            HC.getInstance().identity(activity);
        } else if ("1".equals(mIdentity_status)) {

        } else if ("2".equals(mIdentity_status)) {

        }
        // report_type must be present, or equals throws. Types 1 and 2 only update the cache, 3
        // creates the role, 4 logs it in and 5 upgrades it in HC. Other values are ignored.
        if (dataMap.get("report_type").equals("1") || dataMap.get("report_type").equals("2")) {
        } else if (dataMap.get("report_type").equals("3")) {
            HC.getInstance().createRole(activity, mRoleEntity);
        } else if (dataMap.get("report_type").equals("4")) {
            HC.getInstance().loginRole(activity, mRoleEntity);
        } else if (dataMap.get("report_type").equals("5")) {
            HC.getInstance().upgradeRole(activity, mRoleEntity);
        }
        LogUtils.d(TAG, "reportData>>>>extraDataInfo" + mRoleEntity.toString());

    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        Log.d(TAG, "  HC.getInstance().onCreate()");
        // Forwards the activity's launch Intent along with the activity.
        HC.getInstance().onCreate(activity, activity.getIntent());
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(TAG, "  HC.getInstance().onStart()");

        HC.getInstance().onStart();
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "  HC.getInstance().onStart()");
        HC.getInstance().onResume(activity);

    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "  HC.getInstance().onPause()");
        HC.getInstance().onPause(activity);

    }

    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "  HC.getInstance().onStop()");
        HC.getInstance().onStop(activity);

    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(TAG, "  HC.getInstance().onRestart()");
        HC.getInstance().onRestart(activity);

    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(TAG, "  HC.getInstance().onDestroy()");
        HC.getInstance().onDestroy(activity);

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "  HC.getInstance().onNewIntent()");
        HC.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "  HC.getInstance().onActivityResult()");
        HC.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void exit(Activity activity) {
        HC.getInstance().exit(activity);
    }

    @Override
    public void showFloatView(Activity activity) {
        // The floating menu is anchored at HC.LEFT_TOP.
        HC.getInstance().showBallMenu(activity, HC.LEFT_TOP);
    }

    @Override
    public void dismissFloatView(Activity activity) {
        HC.getInstance().hideBallMenu();
    }

    @Override
    public void onBackPressed(Activity activity) {
        // The back button is handled as an exit request through HC.
        exit(activity);
    }

}
