/*
 * Implements the shared SDK layer that a concrete subclass completes with its own third-party
 * login and payment. init loads the config and saved users and runs an upgrade check; only when
 * the upgrade handler receives 4003 does nextInit query the H5 channel or queue activation, start
 * the background request worker and report initFinish. Activation, role events and paid-order
 * confirmations are queued as RequestModels in one static synchronized list, which the worker
 * drains with growing retry delays. Login either shows the built-in dialog and then a
 * handler-driven chain of follow-up dialogs, or delegates to the subclass and sends its result to
 * the server through sendLoginUID with up to three attempts. Payment builds MD5-signed parameters,
 * and the class also manages a switch-account ball and a static floating menu ball.
 */
package com.ixtano.hc.i;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixtano.hc.a.BPActivity;
import com.ixtano.hc.a.ImageNotifyActivity;
import com.ixtano.hc.a.WebNotifyActivity;
import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.c.HCConfigInfo;
import com.ixtano.hc.c.HCHandler;
import com.ixtano.hc.c.HCInsideCallback;
import com.ixtano.hc.d.HCDialog;
import com.ixtano.hc.d.HCLoginDialog;
import com.ixtano.hc.d.HCWithImageDialog;
import com.ixtano.hc.m.AnnouncementModel;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.BallMenuModel;
import com.ixtano.hc.m.RequestModel;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.m.UpgradeModel;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.AsyncImageLoader;
import com.ixtano.hc.u.HCCommonDialogUtils;
import com.ixtano.hc.u.HCJSONObject;
import com.ixtano.hc.u.HCUserDialogUtils;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.v.HintRadioButton;
import com.ixtano.hc.v.MenuBallImageView;
import com.ixtano.hc.v.SwitchBall;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SOJsonMapper;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.http.SOServertReturnErrorException;
import com.ixtano.util.network.SONetworkUtil;
import com.ixtano.util.string.SOStringUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * init must run before any other call, because the handlers, the ball views and the worker thread
 * all read mActivity and mHosts, which are set only there.
 */
@SuppressWarnings("deprecation")
public abstract class BSDK implements ISDK {

	/**
	 * Host activity captured by init; handlers, dialogs, ball views and the worker's pay-success
	 * branch all use it, whatever activity is passed to later calls.
	 */
	private Activity mActivity;
	/**
	 * Host map from AppModel; the keys "pay_way", "send_thid_uid" and "send_pay_success" are
	 * looked up here and turned into full URLs by HCUtils.jointUrl.
	 */
	private HashMap<String, String> mHosts;
	/**
	 * Tags stored on queued requests; on a 200 response the worker reads extra data only for the
	 * activate and sendpaysuccess tags, and other tags are just removed.
	 */
	private String THREAD_NAME_ACTIVATE = "activate";
	private String THREAD_NAME_CREATEROLE = "createrole";
	private String THREAD_NAME_LOGINROLE = "loginrole";
	private String THREAD_NAME_UPGRADEROLE = "upgraderole";
	private String THREAD_NAME_SENDPAYSUCCESS = "sendpaysuccess";
	/**
	 * Static, so every instance shares one queue; callers append from their own thread while the
	 * worker thread reads and removes index 0 and moves failed heads to the tail.
	 */
	private static List<RequestModel> mRequestModels = Collections.synchronizedList(new ArrayList<RequestModel>());
	/**
	 * Attempts made by the current channel query; it is reset to zero only on success.
	 */
	private int queryChannelCount = 0;
	/**
	 * Created without a looper argument, so messages run on the looper of the thread that built
	 * this object; every retry is posted here rather than run inside the network callback.
	 */
	private Handler queryChannelHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == HCHandler.HANDLER_QUERYCHANNEL_START) {
				queryChannelTask();
			} else if (msg.what == HCHandler.HANDLER_QUERYCHANNEL_SUCCESS) {
				queryChannelCount = 0;
				// GAME_URL was set in onSuccess before SUCCESS was posted, so the generated URL
				// already uses the new base.
				getCallback().queryH5Success(HCUtils.generateUrl(mActivity));
			} else if (msg.what == HCHandler.HANDLER_QUERYCHANNEL_FAILURE) {
				getCallback().queryH5Failure();
			}
		};
	};

	/**
	 * Activity and hosts are stored before anything else because the upgrade handler and nextInit
	 * depend on them; initFinish is not reported here but later from nextInit, after the upgrade
	 * flow posts 4003.
	 */
	@Override
	public void init(Activity activity, AppModel appModel) {
		this.mActivity = activity;
		mHosts = appModel.getHosts();
		mLocation = HCUtils.getSwitchBallLocation();
		mPercent = HCUtils.getSwitchBallPercent();
		HCUtils.loadConfig(mActivity, appModel);
		HCUtils.loadUserList(mActivity);
		upgrade();
	}

	/**
	 * 4001 shows the upgrade dialog with the UpgradeModel carried in msg.obj, 4002 shows the check
	 * dialog and hands it this handler so it can post back, and 4003 continues start-up.
	 */
	private Handler upgradeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 4001) {
				HCCommonDialogUtils.createUpgradeDialog(mActivity, (UpgradeModel) msg.obj).show();
			} else if (msg.what == 4002) {
				HCCommonDialogUtils.createCheckUpgradeDialog(mActivity, upgradeHandler).show();
			} else if (msg.what == 4003) {
				nextInit();
			}
		};
	};

	private void upgrade() {
		HCUtils.upgrade(mActivity, upgradeHandler);
	}

	/**
	 * initFinish is reported right after the channel query is posted or activation is queued, so
	 * it does not wait for either to finish; the worker thread is started here, and anything
	 * queued earlier is sent once it runs.
	 */
	private void nextInit() {
		HCUtils.obtainConfig(mActivity, null);
		if (HCUtils.isH5()) {
			queryChannel();
		} else {
			activate(mActivity);
		}
		runRequestThread(mActivity);
		getCallback().initFinish();
	}

	/**
	 * Posting START instead of calling queryChannelTask directly keeps every attempt on the
	 * handler's thread.
	 */
	public void queryChannel() {
		queryChannelHandler.sendEmptyMessage(HCHandler.HANDLER_QUERYCHANNEL_START);
	}

	/**
	 * The count is checked before it is incremented: attempts 1 to 3 move it from 0 to 3, and the
	 * START that follows the third failure posts FAILURE instead of sending again.
	 */
	private void queryChannelTask() {
		if (queryChannelCount == 3) {
			queryChannelHandler.sendEmptyMessage(HCHandler.HANDLER_QUERYCHANNEL_FAILURE);
			return;
		}
		queryChannelCount++;
		HashMap<String, String> map = HCUtils.getCommonParams(mActivity);
		map.put("app_id", HCUtils.getAppID());
		// The query sends the common device parameters plus app_id.
		SORequestParams params = new SORequestParams("https://api.sdkserver.example/v1/device/query_channel", map);
		SOHttpConnection.post(mActivity, params, new SOCallBack.SOCommonCallBack<String>() {

			@Override
			public void onHttpError(Throwable ex, boolean isOnCallback) {
				// An HTTP error uses up one attempt and retries at once through the handler.
				queryChannelHandler.sendEmptyMessage(HCHandler.HANDLER_QUERYCHANNEL_START);
				SOToastUtil.toastShow(mActivity, SOCommonUtil.S(mActivity, "hc_tip_server_error"));
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onCodeError(SOCallBack.CodeErrorException ex) {
				queryChannelHandler.sendEmptyMessage(HCHandler.HANDLER_QUERYCHANNEL_START);
				SOToastUtil.toastShow(mActivity, SOCommonUtil.S(mActivity, "hc_tip_server_error"));
			}

			@Override
			public void onSuccess(String result) {
				try {
					// Element 1 of the mapped result is parsed as the JSON data object.
					String[] strings = SOJsonMapper.fromJson(result);
					JSONObject json = new JSONObject(strings[1]);
					HCUtils.setChannel(mActivity, json.optString("channel"));
					// Global URLs shared through HCConfigInfo: if h5base is B, GAME_URL becomes B
					// + "/play.php".
					HCConfigInfo.GAME_BASE_URL = json.optString("h5base");
					HCConfigInfo.GAME_URL = HCConfigInfo.GAME_BASE_URL + "/play.php";
					queryChannelHandler.sendEmptyMessage(HCHandler.HANDLER_QUERYCHANNEL_SUCCESS);
				} catch (Exception e) {
					// Server-reported errors show the server's own message; any other failure
					// shows the generic server-error text.
					if (e instanceof SOServertReturnErrorException) {
						Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_LONG).show();
					} else {
						SOToastUtil.toastShow(mActivity, SOCommonUtil.S(mActivity, "hc_tip_server_error"));
					}
					e.printStackTrace();
					// A parse failure also uses up one of the three attempts.
					queryChannelHandler.sendEmptyMessage(HCHandler.HANDLER_QUERYCHANNEL_START);
				}
			}

		});
	}

	/**
	 * Nothing is queued when the device is already activated or the network is down; in the second
	 * case only a toast is shown. The activation flag itself is set later by the worker when the
	 * response arrives.
	 */
	@Override
	public void activate(Activity activity) {
		if (HCUtils.isActivate(activity)) {
			return;
		}
		if (!SONetworkUtil.isNetworkAvailable(activity)) {
			SOToastUtil.toastShow(activity, SOCommonUtil.S(activity, "hc_tip_network"));
			return;
		}
		HashMap<String, String> map = HCUtils.getCommonParams(activity);
		map.put("app_id", HCUtils.getAppID());

		String url = "";
		// Third-SDK builds activate on the third endpoint, all others on the device endpoint.
		if (HCUtils.isUseThirdSDK) {
			url = "https://api.sdkserver.example/v1/third/activate";
		} else {
			url = "https://api.sdkserver.example/v1/device/activate";
		}
		// The arguments are URL, params, tag, creation time and send count; the worker measures
		// retry delays from this creation time and sends a count of 0 straight away.
		RequestModel requestModel = new RequestModel(url, map, THREAD_NAME_ACTIVATE, System.currentTimeMillis(), 0);
		mRequestModels.add(requestModel);
	}

	/**
	 * Passed to the login dialog; true on a fresh login call and false when the dialog is shown
	 * again after a failure.
	 */
	private boolean isNew = false;

	/**
	 * Kept so the login handler can dismiss the dialog on success.
	 */
	private HCLoginDialog loginDialog;

	@Override
	public void login(Activity activity) {
		// In third-SDK mode the built-in dialog is never shown; the subclass's login runs instead.
		if (HCUtils.isUseThirdSDK) {
			UseThirdSDKLogin(activity);
		} else {
			isNew = true;
			loginDoSelf(activity);
		}
	}

	/**
	 * Each call creates a new dialog that reports back through loginHandler and replaces the
	 * stored reference.
	 */
	protected void loginDoSelf(Activity activity) {
		loginDialog = HCUserDialogUtils.createLoginDialog(activity, loginHandler, isNew);
		loginDialog.show();
	}

	/**
	 * Order number from the most recent pay response; sendPaySuccess records this value, so it
	 * always refers to the last order created.
	 */
	private String mOutTradeNo;

	@Override
	public void pay(final Activity activity, RoleModel roleModel, HashMap<String, String> params) {
		int amount = Integer.parseInt(params.get("amount"));
		params.putAll(HCUtils.getCommonParams(activity));
		long currentTimeMillis = System.currentTimeMillis();
		// Unix time in whole seconds, used both as a parameter and inside the signature.
		String timestamp = (int) (currentTimeMillis / 1000) + "";
		params.put("app_id", HCUtils.getAppID());
		params.put("accesstoken", HCUtils.getAccesstoken());
		params.put("server_id", roleModel.getServerid());
		params.put("server_name", roleModel.getServername());
		params.put("role_id", roleModel.getRoleid());
		params.put("role_name", roleModel.getRolename());
		params.put("role_level", roleModel.getRolelevel());
		params.put("vip_level", roleModel.getViplevel());
		params.put("remainder", roleModel.getRemainder());
		params.put("timestamp", timestamp);
		if (HCUtils.isUseThirdSDK) {
			params.put("app_id", HCUtils.getAppID());
			// Falls back to third_openid when the caller did not supply openid.
			String openid = params.get("openid");
			if (TextUtils.isEmpty(openid)) {
				openid = params.get("third_openid");
			}
			params.put("thirdsdk", HCUtils.getSDKType() + "");
			// For example, with openid o1, amount 6, app A and time T the string is
			// "openid=o1&amount=6&app_id=A&timestamp=T", and the MD5 is taken after appending
			// "|||appsecret=" and the secret.
			String sign = "openid=" + openid + "&amount=" + amount + "&app_id=" + HCUtils.getAppID() + "&timestamp=" + timestamp;
			params.put("sign", SOStringUtil.Md5(sign + "|||appsecret=" + HCUtils.getAppsecret()));
			// The YSDK type uses the configured "pay_way" host path; every other third SDK uses
			// the fixed third pay endpoint.
			String url = HCConfigInfo.TYPE_YSDK == HCUtils.getSDKType() ? HCUtils.jointUrl(mHosts.get("pay_way")) : "https://api.sdkserver.example/v1/third/pay";
			SOHttpConnection.get(activity, new SORequestParams(url, params), new SOCallBack.SOCommonCallBack<String>() {

				@Override
				public void onHttpError(Throwable ex, boolean isOnCallback) {
					Log.d("HCSDK", "pay:" + ex.getMessage());
					SOToastUtil.toastShow(activity, SOCommonUtil.S(activity, "hc_tip_server_error"));
				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onCodeError(SOCallBack.CodeErrorException ex) {
					Log.d("HCSDK", "pay:" + ex.getMessage());
					SOToastUtil.toastShow(activity, SOCommonUtil.S(activity, "hc_tip_server_error"));
				}

				@Override
				public void onSuccess(String result) {
					Log.d("HCSDK", "new_pay:" + result);
					try {
						String[] strings = SOJsonMapper.fromJson(result);
						// An empty result ends the call without a toast or a payFailure callback.
						if (strings.length == 0) {
							return;
						}
						// Missing data or the literal "null" shows a server error but does not
						// call payFailure.
						if (TextUtils.isEmpty(strings[1]) || "null".equals(strings[1])) {
							SOToastUtil.toastShow(activity, SOCommonUtil.S(activity, "hc_tip_server_error"));
							return;
						}
						HCJSONObject json = new HCJSONObject(strings[1]);
						// A URL in the response means web payment: BPActivity opens it with the
						// order number taken from out_trade_no, then _out_trade_no, or else an
						// empty string.
						if (json.has("url")) {
							String payUrl = json.getStringDef("url");
							mOutTradeNo = "";
							if (json.has("out_trade_no")) {
								mOutTradeNo = json.getStringDef("out_trade_no");
							} else if (json.has("_out_trade_no")) {
								mOutTradeNo = json.getStringDef("_out_trade_no");
							}

							Intent intent = new Intent(activity, BPActivity.class);
							intent.putExtra("out_trade_no", mOutTradeNo);
							intent.putExtra("url", payUrl);
							activity.startActivity(intent);
						} else if (json.has("out_trade_no")) {
							mOutTradeNo = json.getStringDef("out_trade_no");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("out_trade_no", mOutTradeNo);
							if (json.has("third_result")) {
								map.put("third_result", json.getStringDef("third_result"));
							}
							if (json.has("coin_amount")) {
								map.put("coin_amount", json.getStringDef("coin_amount"));
							}
							UseThirdSDKPay(activity, map);
						}
					} catch (Exception e) {
						if (e instanceof SOServertReturnErrorException) {
							SOToastUtil.toastShow(activity, e.getMessage());
						} else {
							SOToastUtil.toastShow(activity, SOCommonUtil.S(activity, "hc_tip_server_error"));
						}
						// Only exceptions thrown while handling the response reach payFailure.
						payFailure(e.getMessage());
					}
				}
			});
		} else {
			// The built-in payment path signs with the accesstoken in place of the openid, in the
			// same "|||appsecret=" format, and HCUtils.makePayOrder takes over from there.
			String sign = "accesstoken=" + HCUtils.getAccesstoken() + "&amount=" + amount + "&app_id=" + HCUtils.getAppID() + "&timestamp=" + timestamp;
			params.put("sign", SOStringUtil.Md5(sign + "|||appsecret=" + HCUtils.getAppsecret()));
			HCUtils.makePayOrder(params);
		}
	}

	/**
	 * Third-party login parameters; sendLoginUID adds the common params to this map, and
	 * handlePaySuccessOrder later copies it into every pay-success confirmation.
	 */
	private HashMap<String, String> mThirdMaps;
	private int sendLoginUIDCount = 0;
	/**
	 * On success the order is: report loginSuccess, show the switch ball, then queue stored paid
	 * orders so their confirmations include mThirdMaps.
	 */
	private Handler sendLoginUIDHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == HCHandler.HANDLER_SENDLOGINUID_START) {
				sendLoginUID();
			} else if (msg.what == HCHandler.HANDLER_SENDLOGINUID_SUCCESS) {
				sendLoginUIDCount = 0;
				loginSuccess();
				showBall();
				handlePaySuccessOrder();
			} else if (msg.what == HCHandler.HANDLER_SENDLOGINUID_FAILURE) {
				// Reached after three failed attempts; the reason passed on is empty.
				loginFailure("");
			}
		};
	};

	/**
	 * 渠道 sdk 登录成功后，将登录参数发送到服务端
	 */
	@Override
	public void sendLoginUID(Activity activity, HashMap<String, String> thirdMaps) {
		// Resetting here gives each new third-party login a fresh budget of three attempts.
		sendLoginUIDCount = 0;
		mThirdMaps = thirdMaps;
		sendLoginUIDHandler.sendEmptyMessage(HCHandler.HANDLER_SENDLOGINUID_START);
	}

	private void sendLoginUID() {
		// Same bounded retry as the channel query: the fourth START posts FAILURE.
		if (sendLoginUIDCount == 3) {
			sendLoginUIDHandler.sendEmptyMessage(HCHandler.HANDLER_SENDLOGINUID_FAILURE);
			return;
		}
		sendLoginUIDCount++;
		// Applied again on every attempt, so repeat attempts only overwrite the same keys.
		mThirdMaps.putAll(HCUtils.getCommonParams(mActivity));
		mThirdMaps.put("app_id", HCUtils.getAppID());
		// The YSDK type uses the configured "send_thid_uid" host path; other SDKs use the fixed
		// third login endpoint.
		String url = HCConfigInfo.TYPE_YSDK == HCUtils.getSDKType() ? HCUtils.jointUrl(mHosts.get("send_thid_uid")) : "https://api.sdkserver.example/v1/third/login";

		SORequestParams params = new SORequestParams(url, mThirdMaps);
		SOHttpConnection.get(mActivity, params, new SOCallBack.SOCommonCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					String[] strings = SOJsonMapper.fromJson(result);
					// Unlike pay, an empty result or a null data object counts as a failed attempt
					// and is retried.
					if (strings.length == 0) {
						sendLoginUIDHandler.sendEmptyMessage(HCHandler.HANDLER_SENDLOGINUID_START);
						return;
					}
					if (TextUtils.isEmpty(strings[1]) || "null".equals(strings[1])) {
						sendLoginUIDHandler.sendEmptyMessage(HCHandler.HANDLER_SENDLOGINUID_START);
						return;
					}
					JSONObject jsonObject = new JSONObject(strings[1]);
					// The user is read from the "userentity" string field; an isnew value of "1"
					// marks a new user, which loginSuccess reports as is_newuser.
					UserModel userModel = JSON.parseObject(jsonObject.getString("userentity"), UserModel.class);
					if (!TextUtils.isEmpty(userModel.getIsnew())) {
						if ("1".equals(userModel.getIsnew())) {
							userModel.setNewUser(true);
							Log.d("HCSDK", "third register");
						}
					}

					// The user is stored as current and the saved list is written before SUCCESS
					// is posted, because loginSuccess reads the current user.
					HCUtils.setUserModel(userModel);
					HCUtils.saveUserEntityList(mActivity);
					sendLoginUIDHandler.sendEmptyMessage(HCHandler.HANDLER_SENDLOGINUID_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					sendLoginUIDHandler.sendEmptyMessage(HCHandler.HANDLER_SENDLOGINUID_START);
				}
			}

			@Override
			public void onHttpError(Throwable ex, boolean isOnCallback) {
				Log.d("HCSDK", "sendLoginUID:" + ex.getMessage());
				sendLoginUIDHandler.sendEmptyMessage(HCHandler.HANDLER_SENDLOGINUID_START);
				SOToastUtil.toastShow(mActivity, SOCommonUtil.S(mActivity, "hc_tip_server_error"));
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onCodeError(SOCallBack.CodeErrorException ex) {
				Log.d("HCSDK", "sendLoginUID:" + ex.getMessage());
				sendLoginUIDHandler.sendEmptyMessage(HCHandler.HANDLER_SENDLOGINUID_START);
				SOToastUtil.toastShow(mActivity, SOCommonUtil.S(mActivity, "hc_tip_server_error"));
			}

		});
	}

	/**
	 * Requires a logged-in user and all seven role fields; a repeat report for the same server,
	 * role and level is dropped by verificationOrSet before anything is queued.
	 */
	@Override
	public void createRole(Activity activity, RoleModel roleModel) {
		if (HCUtils.getUserModel() == null) {
			SOToastUtil.toastShow(activity, SOCommonUtil.S(activity, "hc_tip_user_not_login"));
			return;
		}
		if (verifyRole(roleModel)) {
			if (HCUtils.isDebug) {
				SOToastUtil.toastShowLong(activity, "createRole() RoleEntity parameter is not complete");
			}
			return;
		}
		if (verificationOrSet(activity, "createRole", roleModel)) {
			return;
		}
		HashMap<String, String> map = HCUtils.getCommonParams(activity);
		map.put("app_id", HCUtils.getAppID());
		map.put("accesstoken", HCUtils.getAccesstoken());
		map.put("server_id", roleModel.getServerid());
		map.put("server_name", roleModel.getServername());
		map.put("role_id", roleModel.getRoleid());
		map.put("role_name", roleModel.getRolename());
		map.put("role_level", roleModel.getRolelevel());
		map.put("vip_level", roleModel.getViplevel());
		map.put("remainder", roleModel.getRemainder());
		RequestModel requestModel = new RequestModel("https://api.sdkserver.example/v1/user/create_role", map, THREAD_NAME_CREATEROLE, System.currentTimeMillis(), 0);
		mRequestModels.add(requestModel);
	}

	/**
	 * Unlike createRole and upgradeRole there is no duplicate check here, so every call queues a
	 * request.
	 */
	@Override
	public void loginRole(Activity activity, RoleModel roleModel) {
		if (HCUtils.getUserModel() == null) {
			SOToastUtil.toastShow(activity, SOCommonUtil.S(activity, "hc_tip_user_not_login"));
			return;
		}
		if (verifyRole(roleModel)) {
			if (HCUtils.isDebug) {
				SOToastUtil.toastShowLong(activity, "loginRole() RoleEntity parameter is not complete");
			}
			return;
		}
		HashMap<String, String> map = HCUtils.getCommonParams(activity);
		map.put("app_id", HCUtils.getAppID());
		map.put("accesstoken", HCUtils.getAccesstoken());
		map.put("server_id", roleModel.getServerid());
		map.put("server_name", roleModel.getServername());
		map.put("role_id", roleModel.getRoleid());
		map.put("role_name", roleModel.getRolename());
		map.put("role_level", roleModel.getRolelevel());
		map.put("vip_level", roleModel.getViplevel());
		map.put("remainder", roleModel.getRemainder());
		RequestModel requestModel = new RequestModel("https://api.sdkserver.example/v1/user/role_login", map, THREAD_NAME_LOGINROLE, System.currentTimeMillis(), 0);
		mRequestModels.add(requestModel);
	}

	/**
	 * Deduplicated by level: "upgradeRole:s1:r9:10" is sent once, and reaching level 11 produces a
	 * new key that is sent.
	 */
	@Override
	public void upgradeRole(Activity activity, RoleModel roleModel) {
		if (HCUtils.getUserModel() == null) {
			SOToastUtil.toastShow(activity, SOCommonUtil.S(activity, "hc_tip_user_not_login"));
			return;
		}
		if (verifyRole(roleModel)) {
			if (HCUtils.isDebug) {
				SOToastUtil.toastShowLong(activity, "upgradeRole() RoleEntity parameter is not complete");
			}
			return;
		}
		if (verificationOrSet(activity, "upgradeRole", roleModel)) {
			return;
		}
		HashMap<String, String> map = HCUtils.getCommonParams(activity);
		map.put("app_id", HCUtils.getAppID());
		map.put("accesstoken", HCUtils.getAccesstoken());
		map.put("server_id", roleModel.getServerid());
		map.put("server_name", roleModel.getServername());
		map.put("role_id", roleModel.getRoleid());
		map.put("role_name", roleModel.getRolename());
		map.put("role_level", roleModel.getRolelevel());
		map.put("vip_level", roleModel.getViplevel());
		map.put("remainder", roleModel.getRemainder());
		RequestModel requestModel = new RequestModel("https://api.sdkserver.example/v1/user/role_upgrade", map, THREAD_NAME_UPGRADEROLE, System.currentTimeMillis(), 0);
		mRequestModels.add(requestModel);
	}

	/**
	 * Returns true when the key is already recorded, so the caller skips the report; otherwise it
	 * records the key through HCUtils and returns false, so each key is sent at most once.
	 */
	private Boolean verificationOrSet(Activity activity, String tag, RoleModel roleModel) {
		String key = tag + ":" + roleModel.getServerid() + ":" + roleModel.getRoleid() + ":" + roleModel.getRolelevel();
		if (!HCUtils.isRoleExist(activity, key)) {
			HCUtils.setRoleExist(activity, key);
			return false;
		}
		return true;
	}

	/**
	 * Returns true, meaning reject, when any of the seven fields is null or empty.
	 */
	private boolean verifyRole(RoleModel roleModel) {
		if (TextUtils.isEmpty(roleModel.getServerid()) || TextUtils.isEmpty(roleModel.getServername()) || TextUtils.isEmpty(roleModel.getRoleid()) || TextUtils.isEmpty(roleModel.getRolename())
				|| TextUtils.isEmpty(roleModel.getRolelevel()) || TextUtils.isEmpty(roleModel.getViplevel()) || TextUtils.isEmpty(roleModel.getRemainder())) {
			return true;
		}
		return false;
	}

	/**
	 * Shows a confirm or cancel dialog: confirm forwards to the exit callback, and cancel only
	 * dismisses the dialog.
	 */
	@Override
	public void exit(final Activity activity) {
		HCDialog.Builder codeMessageBuilder = new HCDialog.Builder(activity);
		codeMessageBuilder.setTitle("提示");
		codeMessageBuilder.setMessage("是否退出游戏?").setConfirm("确定").setCancel("取消");
		codeMessageBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				exit();
			}
		});
		codeMessageBuilder.setNegativeButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				paramDialogInterface.dismiss();
			}
		});
		codeMessageBuilder.create().show();
	}

	/**
	 * Empty hooks that subclasses may override.
	 */
	@Override
	public void identity(Activity activity) {

	}

	@Override
	public void onStart() {

	}

	/**
	 * Hides the system bottom navigation UI through HCUtils.
	 */
	@Override
	public void onCreate(Activity activity, Intent intent) {
		HCUtils.hideBottomUIMenu(activity);
	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {
	}
	
	@Override
	public void splash(Activity activity) {

	}

	/**
	 * Only the built-in login path uses this: when the image or web announcement activity started
	 * for result returns, the dialog chain moves on; the result code is ignored.
	 */
	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		if (!HCUtils.isUseThirdSDK) {
			if (HCConfigInfo.REQUESTCODE_IMAGENOTIFY == requestCode) {
				// 公告页面关闭后继续显示下一个对话框
				dialogHandler.sendEmptyMessage(HCHandler.HANDLER_USERCALLBACK_SUCCESS);
			} else if (HCConfigInfo.REQUESTCODE_WEBNOTIFY == requestCode) {
				dialogHandler.sendEmptyMessage(HCHandler.HANDLER_USERCALLBACK_SUCCESS);
			}
		}

	}

	/**
	 * Read fresh from HCUtils on every call, so a callback registered later is still picked up.
	 */
	@Override
	public HCCallback getCallback() {
		return HCUtils.getHCCallback();
	}

	@Override
	public HCInsideCallback getInsideCallback() {
		return HCUtils.getHCInsideCallback();
	}

	/**
	 * The worker loop waits for network, then for a non-empty queue, and then checks the head.
	 * Delays are measured from the request's creation time: count 0 sends now, and counts 1 to 6
	 * wait 15 s, 30 s, 1 min, 5 min, 30 min and 120 min. For example, a request created at t that
	 * fails once is sent again only when it is at the head and now is at least t+15 s. Once the
	 * count passes 6 the request is dropped.
	 */
	void runRequestThread(final Activity activity) {
		new Thread(new Runnable() {
			// Connection of the latest send, disconnected in sendRequest's finally block.
			HttpURLConnection mConn;

			@Override
			public void run() {
				while (true) {
					judgeNetwork(activity);
					judgeHasList();
					RequestModel topRequest = mRequestModels.get(0);
					long currentTimeMillis = System.currentTimeMillis();
					if (topRequest.getCount() == 0) {
						sendRequest(activity, topRequest);
					} else if (Math.abs(topRequest.getTimestamp() - currentTimeMillis) >= 15000 && topRequest.getCount() == 1) {
						sendRequest(activity, topRequest);
					} else if (Math.abs(topRequest.getTimestamp() - currentTimeMillis) >= 30000 && topRequest.getCount() == 2) {
						sendRequest(activity, topRequest);
					} else if (Math.abs(topRequest.getTimestamp() - currentTimeMillis) >= 60000 && topRequest.getCount() == 3) {
						sendRequest(activity, topRequest);
					} else if (Math.abs(topRequest.getTimestamp() - currentTimeMillis) >= 5 * 60000 && topRequest.getCount() == 4) {
						sendRequest(activity, topRequest);
					} else if (Math.abs(topRequest.getTimestamp() - currentTimeMillis) >= 30 * 60000 && topRequest.getCount() == 5) {
						sendRequest(activity, topRequest);
					} else if (Math.abs(topRequest.getTimestamp() - currentTimeMillis) >= 120 * 60000 && topRequest.getCount() == 6) {
						sendRequest(activity, topRequest);
					} else if (topRequest.getCount() > 6) {
						mRequestModels.remove(0);
					}
				}
			}

			// Polls once per second until something is queued.
			private void judgeHasList() {
				while (mRequestModels.isEmpty()) {
					try {
						TimeUnit.SECONDS.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			// Polls once per second until the network is available.
			private void judgeNetwork(Activity activity) {
				while (!SONetworkUtil.isNetworkAvailable(activity)) {
					try {
						TimeUnit.SECONDS.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			// Posts the params as a form body with 8 s connect and read timeouts. A 200 response
			// runs the tag-specific handling and removes the head; any other status moves it to
			// the tail; an exception, including a parse error after a 200, leaves it at the head.
			private void sendRequest(final Activity activity, RequestModel requestModel) {
				SORequestParams params = new SORequestParams(requestModel.getUrl(), requestModel.getParams());
				try {
					URL url = new URL(params.getUrl());
					mConn = (HttpURLConnection) url.openConnection();
					mConn.setRequestMethod("POST");
					mConn.setDoOutput(true);
					mConn.setUseCaches(false);
					mConn.setConnectTimeout(8000);
					mConn.setReadTimeout(8000);
					String paramsStr = params.getParamsStr();
					if (paramsStr != null) {
						OutputStream os = mConn.getOutputStream();
						// String.getBytes uses the platform default charset, which is UTF-8 on
						// Android.
						os.write(paramsStr.getBytes());
						os.flush();
						os.close();
					}
					if (200 == mConn.getResponseCode()) {
						if (THREAD_NAME_ACTIVATE.equals(requestModel.getTag())) {
							InputStream is = mConn.getInputStream();
							BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
							String buildTemp = "";
							StringBuffer sb = new StringBuffer();
							while ((buildTemp = br.readLine()) != null) {
								sb.append(buildTemp);
							}
							is.close();
							String str = sb.toString();
							String[] strings = SOJsonMapper.fromJson(str);
							if ("0".endsWith(strings[2])) {
								HCUtils.setActivate(activity);
							}
							// A missing "channel" field throws here, so the activation request
							// stays at the head and is resent later.
							JSONObject json = new JSONObject(strings[1]);
							HCUtils.setChannel(activity, json.getString("channel"));
						} else if (THREAD_NAME_SENDPAYSUCCESS.equals(requestModel.getTag())) {
							// The stored order number is removed before paySuccess, which must run
							// on the UI thread because it calls into the app callbacks.
							HCUtils.removeSendPaySuccessOrderNo(mActivity, requestModel.getParams().get("out_trade_no"));
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									paySuccess();
								}
							});
						}
						mRequestModels.remove(0);
					} else {
						// Moving the failed head to the tail lets other requests go ahead; the
						// count added in finally applies to this same object.
						mRequestModels.remove(0);
						mRequestModels.add(requestModel);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on every path, so each send, whether it succeeded or failed, adds one
					// to the count that drives the retry schedule.
					requestModel.setCount(requestModel.getCount() + 1);
					if (mConn != null) {
						mConn.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Records the current mOutTradeNo in the stored list, then queues confirmations for every
	 * stored order, including ones left from earlier sessions.
	 */
	@Override
	public void sendPaySuccess(Activity activity, HashMap<String, String> map) {
		HCUtils.addSendPaySuccessOrderNo(activity, mOutTradeNo);
		handlePaySuccessOrder();
	}

	/**
	 * Each stored order gets its own request: the mThirdMaps entries when present, plus
	 * out_trade_no, sent to the "send_pay_success" host path. The order stays stored until the
	 * worker gets a 200 for it.
	 */
	private void handlePaySuccessOrder() {
		HashMap<String, String> sendPaySuccessOrderNoList = HCUtils.getSendPaySuccessOrderNoList(mActivity);
		if (sendPaySuccessOrderNoList.size() == 0) {
			return;
		}
		for (String key : sendPaySuccessOrderNoList.keySet()) {
			HashMap<String, String> params = new HashMap<>();
			if (mThirdMaps != null && !mThirdMaps.isEmpty()) {
				params.putAll(mThirdMaps);
			}
			params.put("out_trade_no", key);
			String url = HCUtils.jointUrl(mHosts.get("send_pay_success"));
			RequestModel requestModel = new RequestModel(url, params, THREAD_NAME_SENDPAYSUCCESS, System.currentTimeMillis(), 0);
			mRequestModels.add(requestModel);
		}

	}

	/**
	 * SUCCESS dismisses the dialog and starts the post-login chain, FAILURE shows a new dialog
	 * with isNew set to false, and USERCALLBACK_SUCCESS, posted by the bind dialogs, moves the
	 * chain on.
	 */
	private Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == HCHandler.HANDLER_LOGIN_SUCCESS) {
				if (loginDialog != null) {
					loginDialog.dismiss();
					loginDialog = null;
				}
				userCallBack();
			} else if (msg.what == HCHandler.HANDLER_LOGIN_FAILURE) {
				isNew = false;
				loginDoSelf(mActivity);
			} else if (msg.what == HCHandler.HANDLER_USERCALLBACK_SUCCESS) {
				dialogHandler.sendEmptyMessage(HCHandler.HANDLER_USERCALLBACK_SUCCESS);
			}
		}
	};

	/**
	 * Each USERCALLBACK_SUCCESS runs exactly one step of the post-login chain.
	 */
	private Handler dialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == HCHandler.HANDLER_USERCALLBACK_SUCCESS) {
				runDialog();
			}
		}
	};

	/**
	 * Pending post-login steps, added in the order identity, phone, announcement, and taken from
	 * the front by runDialog.
	 */
	private ArrayList<HCConfigInfo.USERCALLBACK_TYPE> dialogList = new ArrayList<HCConfigInfo.USERCALLBACK_TYPE>();

	/**
	 * The ball is removed before the app is told to switch account.
	 */
	@Override
	public void logout() {
		hideBall();
		switchAccount();
	}

	private RelativeLayout mBallIVRl;
	private SwitchBall mSwitchBall;
	/**
	 * mPercent and mLocation are read from HCUtils in init; a negative value in either turns the
	 * switch ball off.
	 */
	private float mPercent;
	private int mLocation;

	/**
	 * Any existing ball is removed first, so this object shows at most one; the wrapper is added
	 * to the activity's content view, and confirming the switch dialog calls logout.
	 */
	private void showBall() {
		if (mLocation < 0 || mPercent < 0) {
			return;
		}
		ViewGroup mContainViewGroup = mActivity.findViewById(android.R.id.content);
		if (mBallIVRl != null || mSwitchBall != null) {
			hideBall();
		}
		mBallIVRl = new RelativeLayout(mActivity);
		mSwitchBall = new SwitchBall(mActivity, mLocation, mPercent, new SwitchBall.OnSwitchBallClickListener() {

			@Override
			public void onSwitch() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle("提示");
				builder.setMessage("是否切换账号?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						logout();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
			}
		});
		mBallIVRl.addView(mSwitchBall);
		mContainViewGroup.addView(mBallIVRl);
	}

	/**
	 * When the ball is no longer attached, the method returns early and the fields keep their
	 * values.
	 */
	protected void hideBall() {
		if (mSwitchBall != null) {
			RelativeLayout relativeLayout = (RelativeLayout) mSwitchBall.getParent();
			if (relativeLayout == null) {
				return;
			}
			ViewGroup contain = (ViewGroup) relativeLayout.getParent();
			if (contain == null) {
				return;
			}
			contain.removeView(relativeLayout);
			mSwitchBall = null;
			mBallIVRl = null;
		}
	}

	/**
	 * Nothing happens without a current user, not even loginSuccess. The phone step is added when
	 * the "do not remind" time is 0 or at least 7 whole days old: set 3 days ago gives 3 and is
	 * skipped, set 8 days ago gives 8 and is added and the stored time is cleared.
	 */
	protected void userCallBack() {
		UserModel userModel = HCUtils.getUserModel();
		if (userModel != null) {
			if ("1".equals(HCUtils.getNeedIdentity())) {
				dialogList.add(HCConfigInfo.USERCALLBACK_TYPE.USERCALLBACK_BIND_IDENTITY);
			}
			if ("1".equals(HCUtils.getNeedBind())) {
				Long date = HCUtils.getNotRemindBindPhone(mActivity, HCUtils.getUserModel().getUsername());
				// Integer division turns milliseconds into whole days.
				if (Math.abs((System.currentTimeMillis() - date) / (24 * 60 * 60 * 1000)) >= 7 || date == 0) {
					HCUtils.removeNotRemindBindPhone(mActivity, HCUtils.getUserModel().getUsername());
					dialogList.add(HCConfigInfo.USERCALLBACK_TYPE.USERCALLBACK_BIND_PHONE);
				}
			}
			if (HCUtils.getAnnouncementModel() != null) {
				dialogList.add(HCConfigInfo.USERCALLBACK_TYPE.USERCALLBACK_ANNOUNCEMENT);
			}
			runDialog();
		}
	}

	/**
	 * Each step's dialog or activity has to post USERCALLBACK_SUCCESS for the chain to go on; when
	 * the list is empty, loginSuccess ends it.
	 */
	private void runDialog() {
		if (dialogList.size() > 0) {
			HCConfigInfo.USERCALLBACK_TYPE usercallback_TYPE = dialogList.remove(0);
			switch (usercallback_TYPE) {
			case USERCALLBACK_BIND_IDENTITY:
				showDialogBindIdentity();
				break;
			case USERCALLBACK_BIND_PHONE:
				showDialogBindPhone();
				break;
			case USERCALLBACK_ANNOUNCEMENT:
				showAnnouncement();
				break;
			default:
				loginSuccess();
				break;
			}
		} else {
			loginSuccess();
		}
	}

	/**
	 * Re-checks the 7-day window and returns without showing anything when the reminder is still
	 * suppressed.
	 */
	private void showDialogBindPhone() {
		Long date = HCUtils.getNotRemindBindPhone(mActivity, HCUtils.getUserModel().getUsername());
		if (Math.abs((System.currentTimeMillis() - date) / (24 * 60 * 60 * 1000)) < 7 && date != 0)
			return;
		HCUtils.removeNotRemindBindPhone(mActivity, HCUtils.getUserModel().getUsername());
		HCUserDialogUtils.createBindPhoneDialog(mActivity, loginHandler).show();
	}

	private void showDialogBindIdentity() {
		HCUserDialogUtils.createBindIdentityDialog(mActivity, loginHandler).show();
	}

	/**
	 * "txt" shows an in-app dialog, while "img" and "html" start activities for result whose
	 * return continues the chain through onActivityResult; any other type shows nothing.
	 * Exceptions are only logged.
	 */
	private void showAnnouncement() {
		try {

			AnnouncementModel announcementModel = HCUtils.getAnnouncementModel();
			if (null == announcementModel) {
				return;
			}
			String type = announcementModel.getType();
			String title = announcementModel.getTitle();
			String content = announcementModel.getContent();
			final String can_close = announcementModel.getCan_close();
			final String url = announcementModel.getUrl();

			// The dialog cannot be cancelled; confirm opens the optional URL with a VIEW intent.
			if ("txt".equals(type)) {
				HCDialog.Builder builder = new HCDialog.Builder(mActivity);
				builder.setTitle(title).setMessage(content).setConfirm(SOCommonUtil.S(mActivity, "hc_confirm")).setButtonState(HCWithImageDialog.BTN_STATE_CONFIRM).setCancelable(false);
				builder.setPositiveButton(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!TextUtils.isEmpty(url)) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							intent.setData(Uri.parse(url));
							mActivity.startActivity(intent);
						}
						// The announcement is always the last step userCallBack adds, so calling
						// loginSuccess here finishes the chain; if can_close is not "1", the
						// dialog stays open.
						if ("1".equals(can_close)) {
							dialog.dismiss();
							loginSuccess();
						}
					}
				});
				builder.create().show();
			} else if ("img".equals(type)) {
				Intent imageNotifyIntent = new Intent(mActivity, ImageNotifyActivity.class);
				imageNotifyIntent.putExtra("announcement_model", announcementModel);
				imageNotifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mActivity.startActivityForResult(imageNotifyIntent, HCConfigInfo.REQUESTCODE_IMAGENOTIFY);
			} else if ("html".equals(type)) {
				Intent webNotifyIntent = new Intent(mActivity, WebNotifyActivity.class);
				webNotifyIntent.putExtra("announcement_model", announcementModel);
				webNotifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mActivity.startActivityForResult(webNotifyIntent, HCConfigInfo.REQUESTCODE_WEBNOTIFY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without a user the map is empty; the inside callback is notified before the app callback.
	 */
	@Override
	public void loginSuccess() {
		UserModel userModel = HCUtils.getUserModel();
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (userModel != null) {
			map.put("sign", userModel.getSign());
			map.put("openid", userModel.getOpenid());
			map.put("timestamp", userModel.getTimes());
			map.put("is_newuser", userModel.isNewUser());
			Log.d("HCSDK", "openid" + userModel.getOpenid());
			Log.d("HCSDK", "timestamp" + userModel.getTimes());
			Log.d("HCSDK", "is_newuser" + userModel.isNewUser());
		}
		getInsideCallback().loginSuccess(map);
		getCallback().loginSuccess(map);
	}

	@Override
	public void loginFailure(String reason) {
		getCallback().loginFailure(reason);
	}

	/**
	 * As with login, the inside callback runs before the app callback.
	 */
	@Override
	public void paySuccess() {
		getInsideCallback().paySuccess();
		getCallback().paySuccess();
	}

	@Override
	public void payFailure(String reason) {
		getCallback().payFailure(reason);
	}

	@Override
	public void switchAccount() {
		getCallback().switchAccount();
	}

	@Override
	public void exit() {
		getCallback().exit();
	}

	@Override
	public void payCancel() {
		getCallback().payCancel();
	}

	/**
	 * Static so the static menu methods can reach it; one menu ball exists at a time across all
	 * instances.
	 */
	private static MenuBallImageView mBallIV;
	/**
	 * 显示角标的菜单项个数
	 */
	private static int badgeCount = 0;

	/**
	 * 显示悬浮球菜单
	 */
	@SuppressLint({ "InflateParams", "UseSparseArrays", "NewApi" })
	public static synchronized void showBallMenu(final Activity activity, final int location) {
		// The work is posted to the UI thread, so callers may be on any thread. An existing menu
		// is replaced, and a 56 dp tip bar at the bottom appears only while the ball is being
		// moved.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (HCUtils.getUserModel() == null) {
					return;
				}
				if (mBallIV != null) {
					hideBallMenu();
				}
				final ViewGroup mContainViewGroup = activity.findViewById(android.R.id.content);
				RelativeLayout rl = new RelativeLayout(activity);
				final RelativeLayout tiplayout = new RelativeLayout(activity);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SODensityUtil.dip2px(activity, 56));
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				tiplayout.setBackground(activity.getResources().getDrawable(SOCommonUtil.getRes4Dra(activity, "hc_shadow_tip_ball")));
				tiplayout.setLayoutParams(lp);
				TextView tvTip = new TextView(activity);
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
				tvTip.setText(SOCommonUtil.S(activity, "hc_tip_move_ball"));
				tvTip.setTextColor(Color.WHITE);
				tvTip.setTextSize(12);
				tvTip.setLayoutParams(lp2);
				tiplayout.addView(tvTip);
				mBallIV = new MenuBallImageView(activity, location, new MenuBallImageView.OnBallMoveListener() {

					@Override
					public void showTips() {
						tiplayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void hideTips() {
						tiplayout.setVisibility(View.GONE);
					}
				});
				tiplayout.setVisibility(View.GONE);
				mBallIV.setClickable(true);
				List<BallMenuModel> menuModelList = HCUtils.getMenuModelList();
				// Reset before setupMenuItem counts badges again; mBallIV must already exist at
				// that point, because setupMenuItem updates its badge.
				badgeCount = 0;
				RadioGroup rg = setupMenuItem(activity, menuModelList);
				// 根据显示的个数算出菜单的高度
				int countShow = obtainShowIndex(menuModelList);
				// The height is 38 dp per visible item plus 69 dp; four visible items give 38*4+69
				// = 221 dp.
				int top = SODensityUtil.dip2px(activity, 38 * countShow + 69);
				mBallIV.setMenuLayout(rg, top);
				rl.addView(tiplayout);
				rl.addView(mBallIV);
				mContainViewGroup.addView(rl);
			}
		});
	}

	/**
	 * 获取显示的个数
	 */
	private static int obtainShowIndex(List<BallMenuModel> menuModelList) {
		// Uses the same is_show == 1 filter as setupMenuItem, so the computed height matches the
		// buttons that are added.
		int count = 0;
		for (int i = 0; i < menuModelList.size(); i++) {
			if (menuModelList.get(i).getIs_show() == 1) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Each visible item becomes a button in a horizontal 40 dp group. The default icon is chosen
	 * by list index modulo 5, hidden items included, so index 7 uses hc_icon_bubble_2; a remote
	 * icon, when it loads, replaces it at 50 by 50 bounds.
	 */
	private static RadioGroup setupMenuItem(Activity activity, List<BallMenuModel> menuModelList) {
		RadioGroup rg = new RadioGroup(activity);
		rg.setOrientation(RadioGroup.HORIZONTAL);
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SODensityUtil.dip2px(activity, 40));
		lp.gravity = Gravity.CENTER_VERTICAL;
		rg.setLayoutParams(lp);
		for (int i = 0; i < menuModelList.size(); i++) {
			final BallMenuModel menuModel = menuModelList.get(i);
			if (menuModel.getIs_show() == 1) {
				final HintRadioButton rdbtn = (HintRadioButton) LayoutInflater.from(activity).inflate(SOCommonUtil.getRes4Lay(activity, "hc_bubble_item"), null);
				if (menuModel.getBadge() == 1) {
					rdbtn.isShowBadge(true);
					badgeCount++;
					mBallIV.isShowBadge(badgeCount);
				}
				Drawable drawable = activity.getResources().getDrawable(SOCommonUtil.getRes4Mip(activity, "hc_icon_bubble_" + i % 5));
				drawable.setBounds(0, 0, 60, 60);
				rdbtn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				if (!TextUtils.isEmpty(menuModel.getIcon())) {
					new AsyncImageLoader().loadDrawable(menuModel.getIcon(), new AsyncImageLoader.ImageCallback() {

						@SuppressLint("NewApi")
						@Override
						public void imageLoaded(Drawable imageDrawable, String url) {
							if (imageDrawable != null) {
								imageDrawable.setBounds(0, 0, 50, 50);
								rdbtn.setCompoundDrawables(null, imageDrawable, null, null);
							}
						}
					});
				}
				rdbtn.setText(menuModel.getMenu_name());
				rdbtn.setOnClickListener(MenuItemOnClickListen(activity, menuModel, rdbtn));
				RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				rdbtn.setLayoutParams(layoutParams);
				rg.addView(rdbtn);
			}
		}
		return rg;
	}

	/**
	 * Clicking clears the item's badge and, only if the badge was showing, lowers the shared count
	 * so the ball's badge drops by one; then the item's base_url is opened.
	 */
	@SuppressWarnings("static-access")
	private static View.OnClickListener MenuItemOnClickListen(final Activity activity, final BallMenuModel menuModel, final HintRadioButton rdbtn) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				if (rdbtn.isBadgeShown()) {
					badgeCount--;
					mBallIV.isShowBadge(badgeCount);
				}
				rdbtn.isShowBadge(false);
				HCUtils.openUrl(activity, menuModel.getBase_url());
			}
		};
	}

	/**
	 * Binds a button that already exists in a layout, found by resource id, and shows or hides it
	 * by is_show.
	 */
	private void setupMenuItem(Activity activity, LinearLayout ll, final BallMenuModel menuModel, String id) {
		final HintRadioButton rdbtn = ll.findViewById(SOCommonUtil.getRes4Id(activity, id));
		rdbtn.setOnClickListener(MenuItemOnClickListen(activity, menuModel, rdbtn));
		if (menuModel.getIs_show() == 1) {
			rdbtn.setVisibility(View.VISIBLE);
		} else {
			rdbtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏小球
	 */
	public static void hideBallMenu() {
		// Dismisses any open popup first; if the ball is already detached, it returns and mBallIV
		// stays set.
		if (mBallIV != null) {
			if (mBallIV.popupWindow != null) {
				mBallIV.popupWindow.dismiss();
			}
			RelativeLayout rlayout = (RelativeLayout) mBallIV.getParent();
			if (rlayout == null) {
				return;
			}
			ViewGroup contain = (ViewGroup) rlayout.getParent();
			if (contain == null) {
				return;
			}
			contain.removeView(rlayout);
			mBallIV = null;
		}
	}

	/**
	 * Receives out_trade_no plus, when the server returned them, third_result and coin_amount.
	 */
	public abstract void UseThirdSDKPay(Activity activity, HashMap<String, String> hashMap);

	/**
	 * Called by login when HCUtils.isUseThirdSDK is set; sendLoginUID is the entry that sends the
	 * resulting parameters to the server.
	 */
	public abstract void UseThirdSDKLogin(Activity activity);
}
