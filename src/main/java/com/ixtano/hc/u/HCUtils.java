/*
 * Holds the SDK's process-wide state in static fields and provides the helpers built around it.
 * loadConfig reads the channel, app id, secret and screen orientation from manifest meta-data, the
 * APK and preferences. getCommonParams builds the device and SDK parameter map that the upgrade,
 * config and game-URL builders send, and the pay, upgrade and config requests report results
 * through callbacks or Handler message codes. Small flags, the pay-success order set and
 * per-account reminder times live in the "hc_info" SharedPreferences file, while the saved account
 * list is an encrypted text mirrored in two files. loadConfig must run before makePayOrder and
 * queryPayOrder, which use the Activity it stores, and getCommonParams must run before
 * getUniqueKid, which reads the device entity it fills.
 */
package com.ixtano.hc.u;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixtano.hc.a.BPActivity;
import com.ixtano.hc.a.BrowserActivity;
import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.c.HCConfigInfo;
import com.ixtano.hc.c.HCInsideCallback;
import com.ixtano.hc.i.HC;
import com.ixtano.hc.m.AnnouncementModel;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.BallMenuModel;
import com.ixtano.hc.m.ConfigModel;
import com.ixtano.hc.m.QuitModel;
import com.ixtano.hc.m.UpgradeModel;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.v.LoadingProgressDialogs;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.device.SODeviceEntity;
import com.ixtano.util.device.SODeviceUtils;
import com.ixtano.util.file.SOFileUtil;
import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SOJsonMapper;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.network.SONetworkUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class HCUtils {

    public final static String TAG = "HCSDK";
	/**
	 * Turned on by loadConfig when the channel falls back to "demo"; also passed as the log flag
	 * by the upgrade and config requests.
	 */
	public static boolean isDebug = false;
	/**
	 * Rewritten on every successful config fetch: false only when the server's switch_ysdk is
	 * exactly "0", true otherwise, including when the field is missing.
	 */
	public static boolean isUseThirdSDK = true;
	/**
	 * Replaced on each getCommonParams call; getKid and getUniqueKid read it, so they depend on
	 * that call having run.
	 */
	public static SODeviceEntity mDeviceEntity;
	/**
	 * The single loading dialog; showProgress cancels the previous one before replacing this
	 * reference.
	 */
	public static LoadingProgressDialogs mHcProgressDialog;
    /**
     * Set by loadConfig and used as the context for makePayOrder and queryPayOrder; it holds that
     * Activity for the life of the process.
     */
    private static Activity mActivity;
	/**
	 * Starts as landscape; loadConfig switches it to portrait when the hc_screentype meta-data is
	 * nonzero.
	 */
	private static int mScreenType = HC.SENSOR_LANDSCAPE;
	private static String mAppid;
	private static String mAppsecret;
	private static String mChannel;
	/**
	 * Stays "1" until loadConfig copies the value from the AppModel; sent as sdk_module_code.
	 */
	private static String mSdkModuleCode = "1";
	private static int mSdkType;
	private static HCCallback mHCCallback;
	private static HCInsideCallback mHCInsideCallback;
	private static boolean mIsH5;
	private static UserModel mUserModel;
    /**
     * Saved accounts, most recently saved first; loadUserList and setUserModelList replace the
     * list object, so an old reference can go stale.
     */
    private static List<UserModel> mUserModelList = new ArrayList<UserModel>();
    private static List<BallMenuModel> mMenuModelList = new ArrayList<BallMenuModel>();
    /**
     * The floating ball position values are only stored and returned here.
     */
    private static int mLocation;
    private static float mPercent;
    private static ConfigModel mConfigModel;
    private static AnnouncementModel mAnnouncementModel;
    /**
     * Kept as strings and only set and read in this class.
     */
    private static String mNeedIdentity;
    private static String mNeedBind;


	/**
	 * Resolves the channel in priority order: the value saved in "hc_info" preferences, then a
	 * META-INF entry name in the APK, then the hc_channel meta-data, then "demo". Any exception,
	 * for example when the app declares no meta-data so the bundle is null, is caught and skips
	 * every step after it, so the app id, secret, module code or screen type can be left unset.
	 */
	public static void loadConfig(Activity activity, AppModel appModel) {
        // Stored before the context check, so the field is updated even when the method returns
        // early.
        mActivity = activity;
		if (!SOCommonUtil.hasContext(activity)) { return; }
		try {
			ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			
			// getChannel also writes its result into mChannel, so an empty saved value leaves
			// mChannel empty for the checks below.
			mChannel = getChannel(activity);
			if(TextUtils.isEmpty(mChannel)) {
				mChannel = getChannelFromApk(activity,"channel_");
			}
			if(TextUtils.isEmpty(mChannel)) {
				mChannel = applicationInfo.metaData.getString("hc_channel");
			}
			if(TextUtils.isEmpty(mChannel)) {
				mChannel = "demo";
			}
			//自检:此信息未配置游戏渠道
			if("demo".equals(mChannel)) {
				isDebug = true;
				SOLogUtil.setDebug(isDebug);
				SOToastUtil.toastShowLong(activity,"自检:此信息未配置[游戏渠道:hc_mChannel]时提示，接入方请忽略");
			}
			
			mAppid = applicationInfo.metaData.getString("hc_appid");
			//自检:此信息未配置游戏ID
			if(TextUtils.isEmpty(mAppid)) {
				SOToastUtil.toastShowLong(activity,"自检:此信息未配置[游戏ID:hc_appid]时提示");
			}
			
			mAppsecret = applicationInfo.metaData.getString("hc_appsecret");
			//自检:此信息未配置游戏密钥 
			if(TextUtils.isEmpty(mAppsecret)) {
				SOToastUtil.toastShowLong(activity,"自检:此信息未配置[游戏密钥:hc_appsecret]时提示");
			}
			
			// appModel must be non-null; a null here is caught and leaves mScreenType at its
			// previous value.
			mSdkModuleCode = appModel.getSdkModuleCode();
			// Any nonzero hc_screentype selects portrait; a missing key reads as 0 and keeps the
			// landscape default.
			mScreenType = applicationInfo.metaData.getInt("hc_screentype") == 0 ? mScreenType : HC.SENSOR_PORTRAIT;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Scans the installed APK as a zip for the first entry whose name starts with META-INF/ plus
     * the prefix and returns the rest of that name; for an entry META-INF/channel_abc and prefix
     * channel_ it returns abc. Returns an empty string when nothing matches or the APK cannot be
     * opened.
     */
    @SuppressLint("NewApi")
	private static String getChannelFromApk(Context ctx, String channelPrefix) {
        // 这里实际上是去读取APK文件里面的渠道信息
        String sourceDir = ctx.getApplicationInfo().sourceDir;
        String key = "META-INF/" + channelPrefix;
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
			Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
				// Only the first match counts; later entries in the archive are not examined.
				if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // String.replace removes every occurrence of the key, not only the leading one; with no
        // match ret is empty and stays empty.
        return ret.replace(key, "");
    }

    /**
     * Collects device, app and SDK fields into a new map on each call, refreshing mDeviceEntity
     * first so that getKid reads current data. Callers add request-specific keys such as app_id to
     * the returned map.
     */
    public static HashMap<String, String> getCommonParams(Activity activity) {
    	mDeviceEntity = SODeviceUtils.acquireDeviceInfo(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("manufacturer", mDeviceEntity.getManufacturer()); // 品牌
		params.put("model", mDeviceEntity.getModel());// 型号
		params.put("serial", mDeviceEntity.getSerial()); // 序列号
		params.put("mac_address", mDeviceEntity.getMacAddress()); // MAC地址
		params.put("imei", mDeviceEntity.getImei1());// IMEI1
		params.put("imei2", mDeviceEntity.getImei2());// IMEI2
		params.put("network", mDeviceEntity.getNetwork());// 当前联网方式wifi 2g 3g
		params.put("os_version", mDeviceEntity.getOSVersionCode());// OS版本号
		params.put("os_version_name", mDeviceEntity.getOSVersionName()); // OS版本名
		params.put("screen", mDeviceEntity.getScreen()); // 屏幕分辨率
		params.put("android_id", mDeviceEntity.getAndroidID());// android id
		params.put("phone", mDeviceEntity.getPhone()); // 设备号码
		// getKid may create or read a file on external storage, so building the map can do disk
		// I/O.
		params.put("kid", getKid(activity)); // 存储卡读写
		// mChannel is whatever loadConfig, getChannel or setChannel last set, and is null if none
		// has run.
		params.put("channel", mChannel); // 渠道号
		params.put("sdk_version", "v1"); // SDK版本
		params.put("sdk_code", "22"); // SDK代码
		params.put("sdk_module_code", mSdkModuleCode); // SDK模块代码
		params.put("app_version_code", mDeviceEntity.getVersionCode() + ""); // app代码
		params.put("app_version_name", mDeviceEntity.getVersionName()); // app名字
		params.put("package_name", mDeviceEntity.getPackageName());// 包名
		params.put("location", mDeviceEntity.getLocation());// 位置
		params.put("platform",getPlatform());
		
		return params;
	}
	
	/**
	 * On the first call the device kid is written to the sysgem/android_id file; afterwards a
	 * non-empty file value wins over the device value, so the id stays the same while that file
	 * survives. I/O errors are logged and the device value is returned.
	 */
	public static String getKid(Activity activity) {
		String kid = mDeviceEntity.getKid();
		String filePath =  SOFileUtil.obtainFilePath(activity, "sysgem","android_id");
		if(!SOFileUtil.isFileExist(filePath)) {
			try {
				SOFileUtil.writeFileSdcardFile(filePath, kid,  false);
			} catch (IOException e) {
                SOLogUtil.e(TAG,"kid写入错误",false);
			}
		} else {
			try {
				// The file is read twice, once to test for emptiness and once to take the value.
				if(!TextUtils.isEmpty(SOFileUtil.readFileSdcardFile(filePath))) {
					kid = SOFileUtil.readFileSdcardFile(filePath);
				}
			} catch (IOException e) {
                SOLogUtil.e(TAG,"kid读取错误",false);
			}
		}
		return kid;
	}
	
	/**
	 * Checks the sysgem file first, then the second file under android/data/com.ixtano.hc, and
	 * takes the first non-empty value. Only when both are empty does it use the device kid and
	 * write it to the second file, so later calls return that stored value. An IOException
	 * part-way returns whatever kid was found so far, which can be empty.
	 */
	public static String getUniqueKid(Activity activity) {
		String kid = "";
		String filePath =  SOFileUtil.obtainFilePath(activity, "sysgem","android_id");
		String newFilePath = SOFileUtil.obtainFilePath(activity,"android/data/com.ixtano.hc","monkey");
		try {
			if(SOFileUtil.isFileExist(filePath) && !TextUtils.isEmpty(SOFileUtil.readFileSdcardFile(filePath))) {
				kid = SOFileUtil.readFileSdcardFile(filePath);
            } else if (SOFileUtil.isFileExist(newFilePath) && !TextUtils.isEmpty(SOFileUtil.readFileSdcardFile(newFilePath))) {
                kid = SOFileUtil.readFileSdcardFile(newFilePath);
            }
			if(TextUtils.isEmpty(kid)) {
				kid = mDeviceEntity.getKid();
				SOFileUtil.writeFileSdcardFile(newFilePath,kid,false);
			}
		} catch (IOException e) {
            SOLogUtil.e(TAG, "kid读写错误", false);
		}
		return kid;
	}
	
	/**
	 * Reads the saved channel and overwrites mChannel with it, even when the saved value is empty.
	 */
	public static String getChannel(Context context) {
		if (!SOCommonUtil.hasContext(context)) { return ""; }
		SharedPreferences prefs = context.getSharedPreferences("hc_info", Activity.MODE_PRIVATE);
		mChannel = prefs.getString("hc_channel","");
		return mChannel;
	}
	
	/**
	 * An empty channel is ignored and neither the field nor the preference changes; commit writes
	 * synchronously.
	 */
	public static void setChannel(Context context,String channel) {
		if (!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(channel)) { return; }
		mChannel = channel;
		SharedPreferences prefs = context.getSharedPreferences("hc_info", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("hc_channel",channel);
		editor.commit();
	}

	/**
	 * Returns true only after setActivate has stored hc_activate; while false it records a
	 * separate "activates" flag and returns false, so calling it does not by itself change the
	 * result.
	 */
	public static Boolean isActivate(Context context) {
		if (!SOCommonUtil.hasContext(context)) {return false;}
		SharedPreferences prefs = context.getSharedPreferences("hc_info", Activity.MODE_PRIVATE);
		
		if(prefs.getBoolean("hc_activate", false)) {
			return true;
		} else {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("activates", true);
			editor.commit();
			return false;
		}
	}
	
	public static void setActivate(Context context) {
		if (!SOCommonUtil.hasContext(context)) { return; }
		SharedPreferences prefs = context.getSharedPreferences("hc_info", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("hc_activate", true);
		editor.commit();
	}

    /**
     * roleInfo is used directly as the preference key in the shared "hc_info" file, so it must not
     * equal another key stored there, such as hc_channel.
     */
    public static Boolean isRoleExist(Context context, String roleInfo) {
        if (!SOCommonUtil.hasContext(context)) {
            return false;
        }
        return context.getSharedPreferences("hc_info", Activity.MODE_PRIVATE).getBoolean(roleInfo, false);
    }

    public static void setRoleExist(Context context, String roleInfo) {
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("hc_info", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(roleInfo, true);
        editor.commit();
    }

	/**
	 * Order numbers are kept as keys of a map with empty values, so adding an existing number
	 * changes nothing. The four synchronized methods here share the class lock, so within one
	 * process concurrent adds and removes do not lose each other's read-modify-write updates.
	 */
	@SuppressWarnings("unused")
    public static synchronized void addSendPaySuccessOrderNo(Context context, String out_trade_no) {
		if (!SOCommonUtil.hasContext(context)) {return ;}
		HashMap<String, String> orderNoList = getSendPaySuccessOrderNoList(context);
		orderNoList.put(out_trade_no, "");
		saveSendPaySuccessOrderNo(context, orderNoList);
	}

	/**
	 * Returns a fresh map decoded from the JSON in hc_paysuccess_data; a missing, empty or
	 * unparsable value gives an empty map rather than null.
	 */
	public static synchronized HashMap<String, String> getSendPaySuccessOrderNoList(Context context) {
		HashMap<String, String> orderNoList = new HashMap<String, String>();
		if (!SOCommonUtil.hasContext(context)) {return orderNoList;}
		SharedPreferences prefs = context.getSharedPreferences("hc_info", Activity.MODE_PRIVATE);
		String orderNoString = prefs.getString("hc_paysuccess_data","");
		if (TextUtils.isEmpty(orderNoString)) { return orderNoList;}
		try {
			try {
				orderNoList.putAll(JSON.parseObject(orderNoString, new TypeReference<HashMap<String, String>>() {}));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable ex) {
			return orderNoList;
		}
		return orderNoList;
	}
	
	@SuppressWarnings("unused")
    public static synchronized void removeSendPaySuccessOrderNo(Context context, String out_trade_no) {
		HashMap<String, String> orderNoList = getSendPaySuccessOrderNoList(context);
		orderNoList.remove(out_trade_no);
		saveSendPaySuccessOrderNo(context, orderNoList);
	}
	
	/**
	 * Overwrites the whole stored set; for keys A1 and B2 it writes a JSON object mapping each to
	 * an empty string.
	 */
	private static synchronized void saveSendPaySuccessOrderNo(Context context, HashMap<String, String> orderNoList) {
		if (!SOCommonUtil.hasContext(context)) {return ;}
		SharedPreferences prefs = context.getSharedPreferences("hc_info", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("hc_paysuccess_data", JSON.toJSONString(orderNoList,false));
		editor.commit();
	}


	public static String getAppID() {
		return mAppid;
	}


	public static String getAppsecret() {
		return mAppsecret;
	}


	public static int getScreenType() {
		return mScreenType;
	}
	
	/**
	 * Reads hc_sdk_type and hc_is_h5 from manifest meta-data; a missing key reads as 0, and any
	 * nonzero hc_is_h5 makes isH5 true.
	 */
	public static void initSDKType(Context context) {
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			mSdkType = applicationInfo.metaData.getInt("hc_sdk_type");
			mIsH5 = applicationInfo.metaData.getInt("hc_is_h5") == 0 ? false : true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Builds GAME_URL, then ?app_id= with the loaded id and an ampersand, then the common
	 * parameters as rendered by SORequestParams. If loadConfig has not run, the id is appended as
	 * the literal text null.
	 */
	public static String generateUrl(Activity activity) {
		StringBuffer stringBuffer = new StringBuffer(HCConfigInfo.GAME_URL);
		stringBuffer.append("?app_id=" + HCUtils.getAppID() + "&");
		SORequestParams params = new SORequestParams(HCConfigInfo.GAME_URL, HCUtils.getCommonParams(activity));
		stringBuffer.append(params.getParamsStr());
		return stringBuffer.toString();
	}

	public static int getSDKType() { return mSdkType;}
	public static boolean isH5() {return mIsH5;}
	public static HCCallback getHCCallback() { return mHCCallback;}
	public static void setHCCallback(HCCallback callback) {mHCCallback = callback;}
	public static HCInsideCallback getHCInsideCallback() { return mHCInsideCallback;}
	public static void setHCInsideCallback(HCInsideCallback insideCallback) { mHCInsideCallback = insideCallback; }
	
	public static void showProgress(final Context context) {
		if (!SOCommonUtil.hasContext(context)) { return; }
		showProgress(context, true, 0);
	}

	/**
	 * The previous dialog is cancelled first so only one shows at a time. A positive timeout in
	 * milliseconds cancels it after that delay, while 0 keeps it until cancelProgress; the delayed
	 * cancel acts on whichever dialog the field holds when it fires, possibly a newer one. The
	 * Handler binds to the calling thread's Looper, so call this from the main thread.
	 */
	public static void showProgress(final Context context, boolean cancelable, long timeout) {
		if (!SOCommonUtil.hasContext(context)) { return; }
		cancelProgress();  //保证只弹出一个框
        mHcProgressDialog = new LoadingProgressDialogs(context);
        mHcProgressDialog.setCancelable(cancelable);
        mHcProgressDialog.show();
		if(timeout > 0) {
			new Handler().postDelayed(new Runnable() {
			    public void run() { cancelProgress(); }
			}, timeout);
		}
	}

	/**
	 * The reference is kept after cancelling.
	 */
	public static void cancelProgress() {
		if(mHcProgressDialog != null) {
			mHcProgressDialog.cancel();
		}
	}
	
	/**
	 * Prefixes a relative path with the SDK server's v1 API base.
	 */
	public static String jointUrl(String url) {
		return "https://api.sdkserver.example/v1/" + url;
	}

    /**
     * Returns an empty string, not null, when no user is set.
     */
    public static String getAccesstoken() {
        if(mUserModel != null) {
            return mUserModel.getAccesstoken();
        }
            return "";

    }

    public static UserModel getUserModel() {
        return mUserModel;
    }

    public static void setUserModel(UserModel userModel) {
        HCUtils.mUserModel = userModel;
    }

    public static int getSwitchBallLocation() {
        return mLocation;
    }

    public static void setSwitchBallLocation(int location) {
        HCUtils.mLocation = location;
    }

    public static float getSwitchBallPercent() {
        return mPercent;
    }

    public static void setSwitchBallPercent(float percent) {
        HCUtils.mPercent = percent;
    }

    public static ConfigModel getConfigModel() {
        return mConfigModel;
    }

    public static void setConfigModel(ConfigModel configModel) {
        HCUtils.mConfigModel = configModel;
    }

    /**
     * Shows a non-cancelable loading dialog, posts the order parameters and, when the response
     * data has out_trade_no, opens BPActivity with the configured pay URL, that order number and
     * the original map. The dialog closes in onFinished whatever the outcome, and errors are only
     * logged, so no callback reports a failed order. mActivity must be set by loadConfig and a
     * ConfigModel must be cached by the time data arrives.
     */
    public static void makePayOrder(final HashMap<String, String> paramsMap) {
        showProgress(mActivity,false,0);
        SORequestParams params = new SORequestParams("https://api.sdkserver.example/v1/h5pay/make_order", paramsMap);
        SOHttpConnection.post(mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
            public void onSuccess(String result) {
                try {
                    String[] responseResult = SOJsonMapper.fromJson(result);
                    // Index 1 holds the data part; empty data or the literal text "null" starts no
                    // activity.
                    if (responseResult.length != 0 && !TextUtils.isEmpty(responseResult[1]) && !"null".equals(responseResult[1])) {
                        HCJSONObject dataObj = new HCJSONObject(responseResult[1]);
                        if (dataObj.has("out_trade_no")) {
                            String out_trade_no = dataObj.getString("out_trade_no");
                            Intent intent = new Intent(mActivity, BPActivity.class);
                            intent.putExtra("url", getConfigModel().getPay_url());
                            intent.putExtra("out_trade_no", out_trade_no);
                            intent.putExtra("paramsMap", paramsMap);
                            mActivity.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    SOLogUtil.d(TAG, "makePayOrder onJsonAnalysisError : "+e.getMessage(), true);
                }
            }
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOLogUtil.d(TAG, "makePayOrder onHttpError : "+ex.getMessage(), true);
            }
            public void onCodeError(SOCallBack.CodeErrorException e) {
                SOLogUtil.d(TAG, "makePayOrder onCodeError : "+e.getMessage(), true);
            }
            public void onFinished() {
                cancelProgress();
            }
        });
    }

    /**
     * Asks the server for one order's status. A status of 2 or above counts as paid, so 2 or 3
     * notify the inside callback and then the integrator callback, while 1, a missing status, a
     * parse failure or any HTTP or code error report payFailure with an empty message. Both
     * callbacks must be set beforehand.
     */
    public static void queryPayOrder(String outTradeNo) {
        HashMap<String,String> params = new HashMap<>();
        params.put("out_trade_no", outTradeNo);
        SORequestParams requestParams = new SORequestParams("https://api.sdkserver.example/v1/h5pay/query_order", params);
        SOHttpConnection.post(mActivity, requestParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] responseResult = SOJsonMapper.fromJson(result);
                    JSONObject jsonObj = new JSONObject(responseResult[1]);
                    if (jsonObj.has("status")) {
                        int status = jsonObj.getInt("status");
                        if (status >= 2) {
                            getHCInsideCallback().paySuccess();
                            getHCCallback().paySuccess();
                        } else {
                            getHCCallback().payFailure("");
                        }
                    } else {
                        getHCCallback().payFailure("");
                    }
                } catch (Exception e) {
                    getHCCallback().payFailure("");
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                getHCCallback().payFailure("");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                getHCCallback().payFailure("");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Moves the current user to the front of the saved list: the first entry with the same openid
     * is removed, then the user is inserted at index 0 and the list is written to disk. mUserModel
     * must be set and each entry checked must have a non-null openid.
     */
    public static void saveUserEntityList(Activity activity) {
        for(int i=0;i<mUserModelList.size();i++) {
            if(mUserModelList.get(i).getOpenid().equals(mUserModel.getOpenid())) {
                mUserModelList.remove(i);
                break;
            }
        }
        mUserModelList.add(0, mUserModel);
		persistUserList(activity);
    }

	/**
	 * Writes the same text to the app's private files directory and to the sysgem path: the prefix
	 * log_msg:[v1] followed by the encrypted JSON of the list. If the first write throws, the
	 * second is skipped and the two copies differ.
	 */
	private static void persistUserList(Context context) {
		try {
			String[] pathArray = new String[]{context.getFilesDir() + File.separator+"qq_acc.info",
							SOFileUtil.obtainFilePath(context, "sysgem", "qq_acc.info")};
			for (int i = 0; i < pathArray.length; i++) {
				SOFileUtil.writeFileSdcardFile(pathArray[i],
								"log_msg:[v1]"+ SOFileUtil.encrypt(JSON.toJSONString(mUserModelList)), false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Loads the encrypted account list, preferring the sysgem copy and copying whichever copy was
     * read to the other location when that one is absent. The list is replaced only for a v1 tag
     * or no tag; any other tag deletes the sysgem file and leaves the list in memory untouched.
     */
    public static void loadUserList(Activity activity) {
        Log.e(TAG,"loadUserList()");
        if(!SOCommonUtil.hasContext(activity)){return;}
        try{
            String fileContent = "";
            String sdkAccountFilePath = SOFileUtil.obtainFilePath(activity, "sysgem", "qq_acc.info");
            String appAccountFilePath = activity.getFilesDir() + File.separator + "qq_acc.info";
            if(SOFileUtil.isFileExist(sdkAccountFilePath)){
                fileContent = SOFileUtil.readFileSdcardFile(sdkAccountFilePath);
                if(!SOFileUtil.isFileExist(appAccountFilePath) && !TextUtils.isEmpty(fileContent)){
                    SOFileUtil.writeFileSdcardFile(appAccountFilePath, fileContent, false);
                }
            }else if(SOFileUtil.isFileExist(appAccountFilePath)){
                fileContent = SOFileUtil.readFileSdcardFile(appAccountFilePath);
                if(!TextUtils.isEmpty(fileContent)){
                    SOFileUtil.writeFileSdcardFile(sdkAccountFilePath,fileContent,false);}
            }
    		if (TextUtils.isEmpty(fileContent)) { return; }
            String version = "";
            // For the text log_msg:[v1]XYZ, start is 9 and end is 11, giving version v1 and
            // decrypting XYZ from index 12.
            int start = fileContent.indexOf("[") + 1;
            int end = fileContent.indexOf("]");
            if (end != -1) {
                version = fileContent.substring(start, end);
            }
            if ("v1".equals(version) || "".equals(version)) {
				// 解密文件内容
				String json = "";
				// With no tag, substring(8) drops the first eight characters, the length of the
				// log_msg: prefix, before decrypting.
				if("".equals(version)) {
					json = SOFileUtil.decrypt(fileContent.substring(8));
				} else {
					json = SOFileUtil.decrypt(fileContent.substring(end+1));
				}
                // A null parse result is replaced by an empty list so later size calls do not fail
                // after a load.
                mUserModelList = JSON.parseArray(json, UserModel.class);
                if(mUserModelList == null) {
                    mUserModelList = new ArrayList<UserModel>();
                }
                Log.e(TAG,"mUserModelList size" +mUserModelList.size());
            } else {
                SOFileUtil.deleteFile(sdkAccountFilePath);
            }
        }catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables the view for 300 milliseconds to absorb repeated taps; the Handler needs a Looper
     * on the calling thread, normally the main thread.
     */
    public static void clickSleep(final View view) {
        view.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                view.setEnabled(true);
            }
        }, 300);
    }

    /**
     * Returns the live list, so changes by the caller alter shared state without saving it.
     */
    public static List<UserModel> getUserModelList() {
        Log.e(TAG,"getUserModelList() size" +mUserModelList.size());
        return mUserModelList;
    }

    /**
     * Replaces the list with the caller's object and writes it to both files immediately.
     */
    public static void setUserModelList(Context context,List<UserModel> userModelList) {
        mUserModelList = userModelList;
        persistUserList(context);
    }

    public static List<BallMenuModel> getMenuModelList() {
        return mMenuModelList;
    }

    public static void setMenuModelList(List<BallMenuModel> menuModelList) {
        mMenuModelList = menuModelList;
    }

    public static AnnouncementModel getAnnouncementModel() {
        return mAnnouncementModel;
    }

    public static void setAnnouncementModel(AnnouncementModel announcementModel) {
        HCUtils.mAnnouncementModel = announcementModel;
    }

    public static String getNeedIdentity() {
        return mNeedIdentity;
    }

    public static void setNeedIdentity(String needIdentity) {
        HCUtils.mNeedIdentity = needIdentity;
    }

    public static String getNeedBind() {
        return mNeedBind;
    }

    public static void setNeedBind(String needBind) {
        HCUtils.mNeedBind = needBind;
    }

    /**
     * Requests upgrade info with the common parameters plus app_id and reports through
     * upgradeHandler: 4001 with an UpgradeModel in obj when a download URL is present, 4003 when
     * it is empty, and 4002 on parse, HTTP or code errors. With no network a toast is shown and
     * the request is still sent.
     */
    public static void upgrade(final Activity activity, final Handler upgradeHandler) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.toastShowLong(activity, SOCommonUtil.S(activity, "hc_tip_network"));
        }
        HashMap<String, String> hashMap = HCUtils.getCommonParams(activity);
        hashMap.put("app_id", getAppID());
        SORequestParams params = new SORequestParams("https://api.sdkserver.example/v1/app/upgrade", hashMap);
        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {

            public void onSuccess(String result) {
                try {
                    String[] responseResult = SOJsonMapper.fromJson(result);
                    SOLogUtil.i(TAG, responseResult.toString(), isDebug);
                    // An empty result array sends no message at all.
                    if (responseResult.length != 0) {
                        HCJSONObject dataObj = new HCJSONObject(responseResult[1]);
                        String title = dataObj.getStringDef("title");
                        String description = dataObj.getStringDef("description");
                        String downloadUrl = dataObj.getStringDef("downloadUrl");
                        UpgradeModel upgradeModel = new UpgradeModel(title,description,downloadUrl);
                        if(!TextUtils.isEmpty(upgradeModel.getDownloadUrl())) {
                            Message msg = new Message();
                            msg.obj = upgradeModel;
                            msg.what = 4001;
                            upgradeHandler.sendMessage(msg);
                        } else {
                            upgradeHandler.sendEmptyMessage(4003);
                        }
                    }
                } catch (Exception e) {
                    SOLogUtil.e(TAG, e.toString(), isDebug);
                    upgradeHandler.sendEmptyMessage(4002);
                }
            }
            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                upgradeHandler.sendEmptyMessage(4002);
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                upgradeHandler.sendEmptyMessage(4002);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fetches config only when none is cached; once a ConfigModel is stored, later calls return
     * without a request and send no 4005 message.
     */
    public static void obtainConfig(final Activity activity,final Handler handler) {
        if (mConfigModel == null) {
            networkObtainConfig(activity,handler);
        }
    }

    /**
     * Posts the common parameters plus app_id and, on success, builds a ConfigModel from the
     * response data and caches it. onFinished sends 4005 after success and failure alike, so the
     * handler must check getConfigModel for null rather than treat the message as success. A
     * failed fetch leaves the cache empty, so the next obtainConfig retries.
     */
    private static void networkObtainConfig(final Activity activity, final Handler handler){
        HashMap<String, String> map = HCUtils.getCommonParams(activity);
        map.put("app_id", getAppID());
        SORequestParams params = new SORequestParams("https://api.sdkserver.example/v1/app/config", map);
        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] responseResult = SOJsonMapper.fromJson(result);
                    SOLogUtil.i(TAG, responseResult.toString(), isDebug);
                    if (responseResult.length != 0) {
                        HCJSONObject dataObj = new HCJSONObject(responseResult[1]);
                        ConfigModel configModel = new ConfigModel();
                        configModel.setPassword_url(dataObj.getStringDef("password_url"));
                        configModel.setAgreement_url(dataObj.getStringDef("agreement_url"));
                        configModel.setPay_url(dataObj.getStringDef("pay_url"));
                        configModel.setUse_randname(dataObj.getStringDef("use_randname"));
                        configModel.setRandname_prefix(dataObj.getStringDef("randname_prefix"));
                        configModel.setBroadcast(dataObj.getStringDef("broadcast"));
                        configModel.setSuggest_url(dataObj.getCompareStringDef(
                                "show_suggest", "suggest_url", "1"));
                        configModel.setHelp_url(dataObj.getCompareStringDef("show_help", "help_url",
                                "1"));
                        configModel.setSwitch_ysdk(dataObj.getStringDef("switch_ysdk"));
                        if (!TextUtils.isEmpty(configModel.getSwitch_ysdk())
                                && "0".equals(configModel.getSwitch_ysdk())) {
                            isUseThirdSDK = false;
                        } else {
                            isUseThirdSDK = true;
                        }
                        // quit_config is itself a JSON string holding image and url, and an empty
                        // value clears the quit model. A malformed value throws and discards the
                        // whole config, since setConfigModel runs only after every field is read.
                        String quitConfig = dataObj.getStringDef("quit_config");
                        if (!TextUtils.isEmpty(quitConfig)) {
                            HCJSONObject jsonObject = new HCJSONObject(quitConfig);
                            configModel.setQuitModel(new QuitModel(jsonObject.getStringDef("image"), jsonObject.getStringDef("url")));
                        } else {
                            configModel.setQuitModel(null);
                        }
                        setConfigModel(configModel);
                    }
                } catch (Exception e) {
                    SOLogUtil.i(TAG, e.toString(), isDebug);
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOLogUtil.i(TAG, ex.toString(), isDebug);
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                SOLogUtil.i(TAG, e.toString(), isDebug);
            }

            @Override
            public void onFinished() {
                if (handler != null) {
                    handler.sendEmptyMessage(4005);
                }
            }
        });
    }
	
	/**
	 * Renders the account-save layout with the given username and password into a bitmap and saves
	 * it as username_packagename.png, in DCIM/Camera when that folder exists and otherwise under
	 * sysgem. It then also inserts the bitmap into the MediaStore and broadcasts a media scan for
	 * the file. Returns true if either the PNG write or the MediaStore insert succeeded.
	 */
	public static boolean screenCapture(final Activity activity,String username,String password) {
		 Bitmap bmp = captureScreen(activity,username,password); 
		 String picName = username+"_"+activity.getPackageName()+".png";
		 String filePath;
		 String sDCIMPath = SOFileUtil.getSDPath(activity,false)+File.separator+Environment.DIRECTORY_DCIM+File.separator+"Camera"+File.separator;
		 if(SOFileUtil.isFolderExist(sDCIMPath)) {
			 filePath = sDCIMPath + picName;
		 } else {
			 filePath = SOFileUtil.obtainFilePath(activity, "sysgem", picName);
		 }
		 boolean saved = false;
		 if(null != bmp){
			 FileOutputStream fos = null;
			 File file = null;
			 try {
				file = new File(filePath);
				fos = new FileOutputStream(file);
				saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} catch (Exception e) {
				// 保存失败时仍尝试写入相册
			}finally{
				try {
					if(fos != null){
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				// The insert comes before the || so it is attempted even when the file write
				// failed.
				saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bmp, filePath, null) != null || saved;
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(file);
				intent.setData(uri);
				activity.sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
	     }
		 return saved;
	}
	
	/**
	 * Uses a fixed 390 by 270 dp box converted to pixels, lays the inflated view out off screen,
	 * then fills the two text fields before drawing it.
	 */
	private static Bitmap captureScreen(Activity activity,String username,String password) {
		DisplayMetrics dm = new DisplayMetrics(); 
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = SODensityUtil.dip2px(activity, 390);
        int h = SODensityUtil.dip2px(activity, 270);
		View view = LayoutInflater.from(activity).inflate(SOCommonUtil.getRes4Lay(activity, "hc_layout_saveaccount"), null);
		// A view that is never attached has no size until it is measured and laid out, so this
		// must precede the capture.
		layoutView(activity, view, w, h);
		TextView tvName = view.findViewById(SOCommonUtil.getRes4Id(activity, "hc_et_saveaccount_username"));
		TextView tvPSD = view.findViewById(SOCommonUtil.getRes4Id(activity, "hc_et_saveaccount_password"));
		tvName.setText(username);
		tvPSD.setText(password);
		return getViewBitmap(activity, view);  
	}
	
	/**
	 * Tries the drawing cache first and returns an opaque copy of it, then turns caching off. If
	 * the cache is null it draws the view into a new ARGB_8888 bitmap of the view's current size;
	 * that path returns early and leaves caching enabled. The view must already be laid out, since
	 * a zero width or height makes createBitmap throw.
	 */
	public static Bitmap getViewBitmap(Activity activity,View view) {
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		if(bitmap == null) {
			
			bitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.ARGB_8888);
 
			Canvas canvas = new Canvas(bitmap);
			view.draw(canvas);
			
			return bitmap;
		}
		// Copied because the cache bitmap belongs to the view and is released once caching is
		// disabled below.
		Bitmap ret = Bitmap.createBitmap(bitmap); 

		if(ret == null)
		    return null;

		view.setDrawingCacheEnabled(false);
		
		ret.setHasAlpha(false);   
		ret.prepareToDraw(); 
		
		return ret;
	}

    /**
     * Width is forced to exactly DESIGN_WIDTH while height may be anything up to DESIGN_HEIGHT, so
     * a short layout yields a shorter bitmap; content measuring 200 dp tall in the 270 dp box ends
     * up 200 dp tall.
     */
    @SuppressWarnings("deprecation")
    private static void layoutView(Activity activity, View view, int DESIGN_WIDTH, int DESIGN_HEIGHT) {
        // 指定固定大小
        view.layout(0, 0, DESIGN_WIDTH, DESIGN_HEIGHT);
        // 测量整个View树的大小
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(DESIGN_WIDTH, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(DESIGN_HEIGHT, View.MeasureSpec.AT_MOST);
        // 按照这个大小布局
        view.measure(measuredWidth, measuredHeight);
        // The second layout applies the measured size, replacing the provisional one set before
        // measuring.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Returns the time stored for this openid, or 0 when none is stored or the context or openid
     * is missing, so 0 means nothing recorded.
     */
    public static Long getNotRemindBindPhone(Context context,String openId) {
        if(!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(openId)){return 0l;}
        return context.getSharedPreferences("hc_info", Activity.MODE_PRIVATE).getLong("hc_notremind_bindphone" + openId, 0l);
    }

    /**
     * With no value the current time in milliseconds is stored; otherwise only the first value is
     * used.
     */
    public static void setNotRemindBindPhone(Context context,String openId,Long... values) {
        if(!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(openId)){return;}
        SharedPreferences.Editor editor = context.getSharedPreferences("hc_info", Activity.MODE_PRIVATE).edit();
        editor.putLong("hc_notremind_bindphone" + openId, values.length==0?System.currentTimeMillis():values[0]);
        editor.commit();
    }

    public static void removeNotRemindBindPhone(Context context,String openId) {
        if(!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(openId)){return;}
        // Skips the write when nothing is stored; a stored value of exactly 0 is treated the same
        // way.
        if (getNotRemindBindPhone(context, openId) == 0) { return; }
        SharedPreferences.Editor editor = context.getSharedPreferences("hc_info", Activity.MODE_PRIVATE).edit();
        editor.remove("hc_notremind_bindphone" + openId);
        editor.commit();
    }
	
/**
 * Links with the kwsdk scheme are handled here: host jump_url opens its url query parameter
 * through an ACTION_VIEW intent, while other kwsdk hosts or an empty url do nothing. Every other
 * link, whatever its scheme, opens inside BrowserActivity.
 */
public static void openUrl(final Activity activity,String url) {
	    Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();//获取url的协议名
		String host = uri.getHost();//获取url的主机地址
		if ("kwsdk".equals(scheme)) {
			if ("jump_url".equals(host)) {
				String jump_url = uri.getQueryParameter("url");
				if (!TextUtils.isEmpty(jump_url)) {
					Intent intent = new Intent();        
					intent.setAction("android.intent.action.VIEW");    
					Uri content_url = Uri.parse(jump_url);   
					intent.setData(content_url);  
					activity.startActivity(intent);
				}
			}
		} else {
			Intent intent = new Intent(activity, BrowserActivity.class);
			intent.putExtra("url", url);
			activity.startActivity(intent);
		}
	}

    /**
     * 隐藏底部虚拟按钮
     */
    public static void hideBottomUIMenu(Activity activity) {
		// API 12 to 18 can only hide the navigation bar, which comes back on the next touch; from
		// API 19 fullscreen and sticky immersive mode keep both bars hidden, letting them show
		// briefly after a swipe. API 11 and lower are left unchanged.
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
			View v = activity.getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= 19) {
			//for new api versions.
			View decorView = activity.getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

    /**
     * Constant sent as the platform field of the common parameters.
     */
    public static String getPlatform() {
        return "android";
}
}
