/*
 * Bridges the BSDK channel base class to the YSDK platform library. At init it registers the YSDK
 * backend hosts. Once configuration has been fetched, it forwards activity lifecycle calls to
 * YSDKApi, and it turns YSDK login, wake-up and pay notifications into the base class's success,
 * failure and switch-account callbacks. Login starts in UseThirdSDKLogin, which either reuses the
 * cached record in mRet or shows a QQ/WX chooser; YSDK then calls OnLoginNotify, which goes
 * through letUserLogin to send the openid and tokens to sendLoginUID. Payment runs pay, then
 * UseThirdSDKPay and ysdkPay to YSDKApi.recharge, and the result comes back in OnPayNotify. The
 * static isLogin and mLastActivity are shared across instances, and loginFailure and switchAccount
 * clear mRet so the next login prompts again.
 */
package com.ixtano.tsdk.ysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.qq.gdt.action.GDTAction;
import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.c.HCInsideCallback;
import com.ixtano.hc.i.BSDK;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.u.HCJSONObject;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.util.common.SOCommonUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;

public class YSDK extends BSDK implements BuglyListener, UserListener, PayListener {
    /**
     * Set only when the chooser dialog is shown; while it is false, letUserLogin caches the record
     * in mRet but does not send the UID.
     */
    private static boolean isLogin = false;
    /**
     * Static so dismissLoginDialog can close it from any callback; holds the last dialog created
     * by UseThirdSDKLogin.
     */
    private static YSDKLoginDialog ysdkLoginDialog;
    private Activity mActivity;
    /**
     * The activity that ran YSDKApi.onCreate. It is static so nextOnCreate can spot a second
     * launch activity and finish it instead of starting YSDK again; UID sends use it as their
     * context. onDestroy clears it.
     */
    private static Activity mLastActivity;
    /**
     * Keeps onResume from calling YSDKApi.onResume before nextOnCreate has run YSDKApi.onCreate;
     * onDestroy resets it.
     */
    private boolean isYSDKOnCreated = false;

    /**
     * Last valid login record seen by letUserLogin; while it is non-null, UseThirdSDKLogin sends
     * the UID at once instead of showing the chooser.
     */
    UserLoginRet mRet;

    // 等待配置数据获取完成（消息 4005）后继续 onCreate
    private Handler checkConfigDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4005) {
                // Without a config, the same handler is passed to obtainConfig again, so each 4005
                // that finds no config starts another request, and the progress from
                // checkConfigData stays up meanwhile.
                if (HCUtils.getConfigModel() != null) {
                    HCUtils.cancelProgress();
                    nextOnCreate();
                } else {
                    HCUtils.obtainConfig(mActivity, checkConfigDataHandler);
                }
            }
        }
    };

    private static void dismissLoginDialog() {
        if (ysdkLoginDialog != null) {
            ysdkLoginDialog.dismiss();
        }
    }

    /**
     * 配置渠道相关信息.
     *
     * @param activity
     * @param model
     */
    @Override
    public void init(Activity activity, AppModel model) {
        // Hooks base-SDK successes into GDTAction: REGISTER is logged only when the login result
        // marks a new user, and PURCHASE on every pay success.
        HCUtils.setHCInsideCallback(new HCInsideCallback() {
            @Override
            public void loginSuccess(HashMap<String, Object> map) {
                boolean isnew = Boolean.TRUE.equals(map.get("is_newuser"));
                if (isnew) {
                    GDTAction.logAction("REGISTER");
                    Log.d("HCSDK", "GDTAction REGISTER");
                }
            }

            @Override
            public void paySuccess() {
                GDTAction.logAction("PURCHASE");
                Log.d("HCSDK", "GDTAction PURCHASE");
            }
        });
        // Only in third-SDK mode are the YSDK endpoint paths, exchange rate and module code
        // written into the model's hosts, before the model is handed to super.init.
        if (HCUtils.isUseThirdSDK) {
            // 初始化PAY WAY等内容
            model.getHosts().put("send_pay_success", YSDKConfig.SEND_PAY_SUCCESS);
            model.getHosts().put("send_thid_uid", YSDKConfig.SEND_THIRD_UID);
            model.getHosts().put("pay_way", YSDKConfig.PAYWAY);
            model.getHosts().put("activate", YSDKConfig.ACTIVATE);
            model.getHosts().put("exchange_rate", YSDKConfig.EXCHANGERATE);
            model.setSdkModuleCode(YSDKConfig.SDK_MODULE_CODE);
        }
        super.init(activity, model);
    }

    @Override
    public void splash(Activity activity) {
        super.splash(activity);
    }

    @Override
    public void activate(Activity activity) {
        super.activate(activity);
    }

    // 判断用户是否拉起成功，成功了才跳转登录页面
    private void letUserLogin() {
        Log.d("HCSDK", "letUserLogin before");
        UserLoginRet ret = new UserLoginRet();
        //获取用户记录。
        YSDKApi.getLoginRecord(ret);
        //ret，用户记录返回对象
        if (ret.ret != 0) {
            // A non-zero ret means there is no usable login record; loginFailure with an empty
            // message reports its default error and logs out of YSDK.
            loginFailure("");
            // 此处 拉起失败 的处理
            return;
        }
        // The record is cached before the isLogin check, so a record that arrives when no login
        // was requested can still be reused later by UseThirdSDKLogin.
        mRet = ret;
        if (!isLogin) {
            return;
        }
        //拉起成功，直接通过本地票据进行登陆，此处不需要用户操作。
        HashMap<String, String> map = new HashMap<String, String>();
        Log.d("HCSDK", "letUserLogin after");
        map.put("openid", ret.open_id);
        map.put("pf", ret.pf);
        map.put("pfkey", ret.pf_key);
        // Zone id is fixed at 1, the same zone that UseThirdSDKPay puts first in the pay string.
        map.put("zoneid", "1");
        // openkey depends on the platform: access token for WX, pay token for QQ; for any other
        // platform neither openkey nor login_platform is added.
        ePlatform platform = getPlatform();
        if (ePlatform.WX == platform) {
            map.put("openkey", ret.getAccessToken());
            map.put("login_platform", "wx");
        } else if (ePlatform.QQ == platform) {
            map.put("openkey", ret.getPayToken());
            map.put("login_platform", "qq");
        }
        sendLoginUID(mLastActivity, map);
        // Closes the chooser once the UID has been sent; does nothing if no dialog was ever
        // created.
        dismissLoginDialog();
    }

    @Override
    public void login(Activity activity) {
        super.login(activity);
    }

    @Override
    public void UseThirdSDKLogin(final Activity activity) {
        Log.d("HCSDK", "login before");
        // A cached record skips the dialog and sends the same fields that letUserLogin builds,
        // using the shared host activity as context.
        if (mRet != null) {
            Log.d("HCSDK", "login after");
            HashMap<String, String> map = new HashMap<String, String>();
            Log.d("HCSDK", "letUserLogin after");
            map.put("openid", mRet.open_id);
            map.put("pf", mRet.pf);
            map.put("pfkey", mRet.pf_key);
            map.put("zoneid", "1");
            ePlatform platform = getPlatform();
            if (ePlatform.WX == platform) {
                map.put("openkey", mRet.getAccessToken());
                map.put("login_platform", "wx");
            } else if (ePlatform.QQ == platform) {
                map.put("openkey", mRet.getPayToken());
                map.put("login_platform", "qq");
            }
            sendLoginUID(mLastActivity, map);
        } else {
            // Marks that a login was requested, so the OnLoginNotify that follows goes on through
            // letUserLogin to sendLoginUID.
            isLogin = true;
            YSDKLoginDialog.Bulider bulider = new YSDKLoginDialog.Bulider(activity);
            bulider.setQQButton(new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ePlatform platform = getPlatform();
                    // A QQ login starts only when no platform is recorded; if WX is the recorded
                    // platform, the click does nothing.
                    if (ePlatform.QQ == platform) {
                        // 当前已经是QQ登陆了
                        dismissLoginDialog();
                    } else if (ePlatform.None == platform) {
                        Log.d("HCSDK", "login qq");
                        YSDKApi.login(ePlatform.QQ);
                        // startWaiting and stopWaiting have empty bodies here, so no waiting UI
                        // appears unless a subclass overrides them.
                        startWaiting(activity);
                    }
                }
            });
            bulider.setWechatButton(new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ePlatform platform = getPlatform();
                    if (ePlatform.WX == platform) {
                        // 当前已经是微信登陆了
                        dismissLoginDialog();
                    } else if (ePlatform.None == platform) {
                        Log.d("HCSDK", "login wx");
                        YSDKApi.login(ePlatform.WX);
                        startWaiting(activity);
                    }
                }
            });
            ysdkLoginDialog = bulider.create(activity);
            ysdkLoginDialog.show();
        }
    }

    /**
     * Reads a fresh login record. Flag 0 maps its platform code to ePlatform, and any other flag
     * gives None, which is the state that lets the chooser buttons start a login.
     */
    private ePlatform getPlatform() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (ret.flag == 0) {
            return ePlatform.getEnum(ret.platform);
        } else {
            return ePlatform.None;
        }
    }

    @Override
    public void pay(Activity activity, RoleModel model, HashMap<String, String> map) {
        // Adds the same identity fields as the login path to the caller's map, changing that map
        // in place, so super.pay receives the current openid and tokens.
        if (HCUtils.isUseThirdSDK) {
            UserLoginRet ret = new UserLoginRet();
            YSDKApi.getLoginRecord(ret);
            map.put("openid", ret.open_id);
            map.put("pf", ret.pf);
            map.put("pfkey", ret.pf_key);
            map.put("zoneid", "1");
            ePlatform platform = getPlatform();
            if (ePlatform.WX == platform) {
                map.put("openkey", ret.getAccessToken());
                map.put("login_platform", "wx");
            } else if (ePlatform.QQ == platform) {
                map.put("openkey", ret.getPayToken());
                map.put("login_platform", "qq");
            }
        }
        super.pay(activity, model, map);
    }

    @Override
    public void UseThirdSDKPay(Activity activity, HashMap<String, String> map) {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        // Flag 0 means the login record is still valid; otherwise the user is sent through
        // switchAccount and nothing is charged.
        if (ret.flag == 0) {
            // A third_result JSON, when present, takes precedence over the plain coin_amount
            // entry; if it parses but has no coin_amount, nothing is charged and no callback
            // fires.
            String third_result = map.get("third_result");
            String coin_amount = map.get("coin_amount");
            if (!TextUtils.isEmpty(third_result)) {
                try {
                    HCJSONObject obj = new HCJSONObject(third_result);
                    if (obj.has("coin_amount")) {
                        // Example: coin_amount 60 becomes "1 60 1", that is zoneid 1, amount 60
                        // and num 1, which ysdkPay treats as not free.
                        ysdkPay(activity, "1 " + obj.getStringDef("coin_amount") + " 1");
                    }
                } catch (JSONException e) {
                    // A malformed third_result is only logged; no pay failure is reported to the
                    // caller.
                    e.printStackTrace();
                }
            } else if (!TextUtils.isEmpty(coin_amount)) {
                ysdkPay(activity, "1 " + coin_amount + " 1");
            }
        } else {
            switchAccount();
        }
    }

    // 参数格式: zoneid 数量 num
    private void ysdkPay(Activity activity, String pay_info) {
        // Splits on single spaces: index 0 is the zone id and index 1 the amount, both passed to
        // recharge, while index 2 only decides isFree.
        String[] paraStrs = pay_info.split(" ");
        if (paraStrs.length > 0 && null != paraStrs[0]) {
            boolean isFree;
            if (null != paraStrs[2]) {
                int num = 0;
                try {
                    num = Integer.parseInt(paraStrs[2]);
                    // isFree is true when num is zero or negative or does not parse; for example
                    // "1 60 0" gives true and "1 60 1" gives false.
                    isFree = num > 0 ? false : true;
                } catch (Exception e) {
                    isFree = true;
                    e.printStackTrace();
                }
            } else {
                isFree = true;
            }
            //文档中要求传入一个png的byte[]数据。这里用一个sample图片作为例子
            Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), SOCommonUtil.getRes4Dra(activity, "sample_yuanbao"));
            // The resource bitmap is encoded as PNG bytes for recharge; PNG is lossless, so the
            // quality value of 100 has no effect.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bmpdata = baos.toByteArray();

            // This instance is the PayListener, so the result of the charge arrives in
            // OnPayNotify.
            YSDKApi.recharge(paraStrs[0], paraStrs[1], isFree, bmpdata, "ysdkExt", this);
        } else {
            payFailure("para is bad:" + pay_info);
        }
    }

    @Override
    public void createRole(Activity activity, RoleModel model) {
        super.createRole(activity, model);
    }

    @Override
    public void loginRole(Activity activity, RoleModel model) {
        super.loginRole(activity, model);
    }

    @Override
    public void upgradeRole(Activity activity, RoleModel model) {
        super.upgradeRole(activity, model);
    }

    @Override
    public void identity(Activity activity) {
        super.identity(activity);
    }

    @Override
    public void exit(Activity activity) {
        super.exit(activity);
    }

    @Override
    public void onCreate(Activity activity, Intent intent) {
        super.onCreate(activity, intent);
        // mActivity must be set before checkConfigData, because the handler passes it to
        // obtainConfig and nextOnCreate uses it.
        mActivity = activity;
        checkConfigData(activity);
    }

    public void checkConfigData(Activity activity) {
        // When the config is already loaded, YSDK is set up at once; otherwise the 4005 handler
        // does it once the config arrives.
        if (HCUtils.getConfigModel() != null) {
            nextOnCreate();
            return;
        }
        HCUtils.showProgress(activity, false, 0);
        HCUtils.obtainConfig(activity, checkConfigDataHandler);
    }

    /**
     * 往下 的 onCreate
     */
    protected void nextOnCreate() {
        if (HCUtils.isUseThirdSDK) {
            // On first creation, or when the same activity comes again, YSDK is set up. A
            // different activity arriving later only hands its intent to YSDK and is then
            // finished, so one activity stays the YSDK host.
            if (mLastActivity == null || mLastActivity.equals(mActivity)) {
                Log.d("HCSDK", "HC YSDK onCreate before");

                if (mActivity == null)
                    Log.d("HCSDK", "HC YSDK onCreate mActivity is null");

                // The finally block only logs; an exception from YSDKApi.onCreate still propagates
                // and skips the listener setup below.
                try {
                    YSDKApi.onCreate(mActivity);
                } finally {
                    Log.d("HCSDK", "HC YSDK onCreate finally");
                }
                Log.d("HCSDK", "HC YSDK onCreate middle");
                //游戏从微信启动，需调用该函数处理启动参数。
                YSDKApi.handleIntent(mActivity.getIntent());
                Log.d("HCSDK", "HC YSDK onCreate after");
                // Recorded before the listeners are registered, so later login callbacks and UID
                // sends have the host activity.
                mLastActivity = mActivity;
                YSDKApi.setUserListener(this);
                YSDKApi.setBuglyListener(this);
                // onResume skips YSDKApi.onResume until this flag is set, so the explicit call
                // below replays a resume that may have passed while the config was loading.
                isYSDKOnCreated = true;
                YSDKApi.onResume(mLastActivity);
                Log.d("HCSDK", "HC YSDK onCreate over");
            } else {
                Log.d("HCSDK", "HC YSDK onCreate finish");
                //游戏从微信启动，需调用该函数处理启动参数。
                YSDKApi.handleIntent(mActivity.getIntent());
                mActivity.finish();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("HCSDK", "HC YSDK onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        if (HCUtils.isUseThirdSDK) {
            Log.d("HCSDK", "HC YSDK onRestart");
            //游戏从后台回到前台，需调用该函数。
            YSDKApi.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if (HCUtils.isUseThirdSDK) {
            Log.d("HCSDK", "HC YSDK onResume");
            if (isYSDKOnCreated) {
                YSDKApi.onResume(activity);
            }
        }
        // START_APP is logged on every resume, whether or not third-SDK mode is on.
        GDTAction.logAction("START_APP");
        Log.d("HCSDK", "GDTAction START_APP");
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        if (HCUtils.isUseThirdSDK) {
            Log.d("HCSDK", "HC YSDK onPause");
            YSDKApi.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        if (HCUtils.isUseThirdSDK) {
            Log.d("HCSDK", "HC YSDK onStop");
            YSDKApi.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        if (HCUtils.isUseThirdSDK) {
            Log.d("HCSDK", "HC YSDK onDestroy");
            // After YSDK is torn down, both the current activity and the YSDK host activity, if
            // YSDK was set up, are finished, so the next activity sets YSDK up again.
            YSDKApi.onDestroy(activity);
            isYSDKOnCreated = false;
            mActivity.finish();
            if (mLastActivity != null) {
                mLastActivity.finish();
                mLastActivity = null;
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (HCUtils.isUseThirdSDK) {
            Log.d("HCSDK", "HC YSDK onNewIntent");
            // A new launch intent is handed to YSDK so it can process the launch parameters again.
            YSDKApi.handleIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (HCUtils.isUseThirdSDK) {
            Log.d("HCSDK", "HC YSDK onActivityResult");
            YSDKApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public HCCallback getCallback() {
        return super.getCallback();
    }

    @Override
    public void sendPaySuccess(Activity activity, HashMap<String, String> map) {
        super.sendPaySuccess(activity, map);
    }

    @Override
    public void sendLoginUID(Activity activity, HashMap<String, String> map) {
        super.sendLoginUID(activity, map);
    }

    /**
     * 异账号提示选择
     *
     * @param activity
     */
    public void showDiffLogin(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("异账号提示"); //设置对话框标题
        builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆："); //将提示信息添加到对话框贴士
        builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() { //确认按钮对话框
            public void onClick(DialogInterface dialog, int id) {
                //使用本地帐号自动登录。
                // flag返回值表示是否使用本地帐号登录成功,true为成功，false为失败。
                boolean flag = YSDKApi.switchUser(false);
                // If switching to the local account fails, switchAccount runs, which logs out of
                // YSDK and clears mRet.
                if (!flag)
                    switchAccount();
            }
        });
        builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() { //中立按钮对话框
            public void onClick(DialogInterface dialog, int which) {
                //使用拉起帐号自动登录。
                // flag返回值表示是否使用拉起帐号登录成功,true为成功，false为失败。
                boolean flag = YSDKApi.switchUser(true);
                // The same fallback applies when the launching account cannot be used.
                if (!flag)
                    switchAccount();
            }
        });
        builder.show(); //最后将构建好的对话框显示出来
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        Log.d("HCSDK", "OnLoginNotify" + this.toString());
        // Every login result ends the waiting state before the flag is examined.
        stopWaiting(mActivity);
        // Flag 0 continues in letUserLogin, which reads the login record again. The listed codes
        // report a login failure with the reason text, and any other flag logs out through
        // switchAccount.
        switch (ret.flag) {
            case 0:
                //拉起成功，直接通过本地票据进行登陆，此处不需要用户操作。
                letUserLogin();
                break;

            case 1001:
                loginFailure("eFlag Code:1001用户取消授权，请重试");
                break;

            case 1002:
                loginFailure("eFlag Code:1002QQ登录失败，请重试");
                break;
            case 1003:
                loginFailure("eFlag Code:1003QQ登录异常，请重试");
                break;
            case 1004:
                loginFailure("eFlag Code:1004手机未安装手Q，请安装后重试");
                break;
            case 1005:
                loginFailure("eFlag Code:1005手机手Q版本太低，请升级后重试");
                break;
            case 2000:
                loginFailure("eFlag Code:2000手机未安装微信，请安装后重试");
                break;
            case 2001:
                loginFailure("eFlag Code:2001手机微信版本太低，请升级后重试");
                break;
            case 2002:
                loginFailure("eFlag Code:2002用户取消授权，请重试");
                break;
            case 2003:
                loginFailure("eFlag Code:2003用户拒绝了授权，请重试");
                break;
            case 2004:
                loginFailure("eFlag Code:2004微信登录失败，请重试");
                break;
            case 3100:
                loginFailure("eFlag Code:3100您尚未登录或者之前的登录已过期，请重试");
                break;
            case 3101:
                loginFailure("eFlag Code:3101您的账号没有进行实名认证，请实名认证后重试");
                break;
            default:
                switchAccount();
                break;
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet ret) {

    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        // Flag 3302 is ignored. 3303 lets the user choose between the local and the launching
        // account in showDiffLogin, and every other flag, 3301 included, goes through
        // switchAccount.
        if (3302 != ret.flag) {
            if (ret.flag == 3303) {
                showDiffLogin(mActivity);
            } else if (ret.flag == 3301) {
                switchAccount();
            } else {
                switchAccount();
            }
        }
    }

    @Override
    public String OnCrashExtMessageNotify() {
        // Extra crash text for Bugly: a fixed message plus the current time, with the hour as hh
        // in 12-hour form and no AM/PM marker.
        final Date date = new Date();
        return "new Upload extra crashing message for bugly on "
                + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(date);
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        // No extra crash data is attached to the report.
        return null;
    }

    /**
     * 显示正在等待界面
     *
     * @param activity
     */
    protected void startWaiting(Activity activity) {
    }

    public void stopWaiting(Activity activity) {
    }

    @Override
    public void loginSuccess() {
        super.loginSuccess();
    }

    @Override
    public void loginFailure(String message) {
        if (HCUtils.isUseThirdSDK) {
            // Clearing mRet and logging out makes the next UseThirdSDKLogin show the chooser again
            // instead of reusing the old record.
            mRet = null;

            YSDKApi.logout();
        }

        hideBall();

        // An empty message, such as the one letUserLogin sends, is replaced by "UserLogin error".
        super.loginFailure(TextUtils.isEmpty(message) ? "UserLogin error" : message);
    }

    @Override
    public void paySuccess() {
        super.paySuccess();
    }

    @Override
    public void payFailure(String message) {
        super.payFailure(message);
    }

    @Override
    public void payCancel() {
        super.payCancel();
    }

    @Override
    public void switchAccount() {
        if (HCUtils.isUseThirdSDK) {
            // Same reset as loginFailure, after which the base class carries out the account
            // switch.
            mRet = null;

            YSDKApi.logout();
        }

        super.switchAccount();
    }

    @Override
    public void exit() {
        super.exit();
    }

    @Override
    public void logout() {
        super.logout();
    }

    /**
     * 支付回调
     *
     * @param payRet
     */
    @Override
    public void OnPayNotify(PayRet payRet) {
        Log.d("HCSDK", "payRet.ret " + payRet.ret + ",payRet.flag " + payRet.flag);
        // ret 0 means the request completed and payState decides the outcome; otherwise flag
        // carries the error code.
        if (0 == payRet.ret) {
            switch (payRet.payState) {
                case 0:
                // payState 0 and -1 both count as success: the identity fields plus realSaveNum as
                // amount go to sendPaySuccess, and then paySuccess runs.
                case -1:
                    UserLoginRet loginRet = new UserLoginRet();
                    YSDKApi.getLoginRecord(loginRet);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("openid", loginRet.open_id);
                    map.put("pf", loginRet.pf);
                    map.put("pfkey", loginRet.pf_key);
                    map.put("zoneid", "1");
                    ePlatform platform = getPlatform();
                    if (ePlatform.WX == platform) {
                        map.put("openkey", loginRet.getAccessToken());
                        map.put("login_platform", "wx");
                    } else if (ePlatform.QQ == platform) {
                        map.put("openkey", loginRet.getPayToken());
                        map.put("login_platform", "qq");
                    }
                    map.put("amount", "" + payRet.realSaveNum);
                    sendPaySuccess(mActivity, map);
                    paySuccess();
                    break;
                case 1:
                    //用户取消
                    payCancel();
                    break;
                case 2:
                    //支付异常
                    payFailure("支付异常：" + payRet.toString());
                    break;
                // Any other payState is ignored and no callback fires.
                default:
                    break;
            }
        } else {
            switch (payRet.flag) {
                // A 4001 cancel here is reported through payFailure, unlike payState 1, which
                // calls payCancel.
                case 4001:
                    //用户取消
                    payFailure("用户取消支付：" + payRet.toString());
                    break;
                case 4002:
                    payFailure("支付失败，参数错误：" + payRet.toString());
                    break;
                // 3100, which the login messages describe as not logged in or expired, forces
                // switchAccount instead of a pay callback.
                case 3100:
                    switchAccount();
                    break;
                default:
                    payFailure("支付异常：" + payRet.toString());
                    break;
            }
        }
    }
}
