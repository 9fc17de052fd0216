/*
 * Wraps the user account calls of the SDK: password login, sending a phone verification code,
 * account or phone registration, real-name identity binding and phone binding. Each method shows a
 * progress indicator, builds a form of parameters and posts it to its endpoint through
 * SOHttpConnection. In the callback, SOJsonMapper.fromJson splits the response, and onFinished
 * clears the progress indicator. Login and registration store their results in shared HCUtils
 * state: the user model, the saved account list, the floating-menu items, the announcement and the
 * identity and bind flags. Each outcome is reported to the caller as an empty Handler message with
 * an HCHandler code.
 */
package com.ixtano.hc.u;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.ixtano.hc.c.HCHandler;
import com.ixtano.hc.d.HCDialog;
import com.ixtano.hc.m.AnnouncementModel;
import com.ixtano.hc.m.BallMenuModel;
import com.ixtano.hc.m.UserModel;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SOJsonMapper;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.http.SOServertReturnErrorException;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.string.SOStringUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 用户资料, 认证
 */
public class HCUserNewWorkUtils {
	/**
	 * 登录
	 * 
	 * @param mActivity
	 * @param uname
	 * @param psd
	 */
	public static void doLogin(final Activity mActivity, final String uname,
			final String psd, final Handler loginHandler,
			final boolean isRememberPassword) {
		// The progress indicator shown here is cleared only by cancelProgress in onFinished.
		HCUtils.showProgress(mActivity, false, 0);
		// Starts from the shared common parameters, unlike sendCode and the bind calls, which
		// build a bare map.
		HashMap<String, String> params = HCUtils.getCommonParams(mActivity);
		params.put("app_id", HCUtils.getAppID());
		params.put("username", uname);
		params.put("password", psd);
		String url = "https://api.game-sdk.example/v1/user/login";
		// The request runs asynchronously, so doLogin returns before the result. Results reach the
		// caller only through loginHandler messages and toasts.
		SOHttpConnection.post(mActivity, new SORequestParams(url, params),
				new SOCallBack.SOCommonCallBack<String>() {
					// Lives in the callback instance and is assigned only in onSuccess. The value
					// handed to HCUtils is what the rest of the SDK sees.
					UserModel userModel;

					@Override
					public void onSuccess(String result) {
						try {
							// An empty array ends processing with no handler message, so the
							// caller hears nothing. Otherwise element 1 is the JSON payload that
							// is read below.
							String[] str = SOJsonMapper.fromJson(result);
							SOLogUtil.i("HCSDK", str.toString(),
									HCUtils.isDebug);
							if (str.length == 0) {
								return;
							}
							// The payload carries four parts, each read by key: userentity,
							// center, notification and the need_identity and needbind flags.
							HCJSONObject object = new HCJSONObject(str[1]);
							userModel = JSON.parseObject(object
									.getStringDef("userentity"),
									UserModel.class);
							// When userentity is missing or unparsable, the stored user model
							// stays as it was, but the menu, announcement and flags below are
							// still replaced.
							if (userModel != null) {
								userModel.setUsername(uname);
								// The password is kept only when remember-password is set;
								// otherwise an empty string is stored. For example, login with
								// "abc" and remember off saves the account with password "".
								userModel
										.setPassword(isRememberPassword ? psd
												: "");
								// Marks the account as existing, unlike the two register paths,
								// which set it to true before the same save.
								userModel.setNewUser(false);
								HCUtils.setUserModel(userModel);
								// Saving runs after setUserModel, so the list written holds the
								// user just logged in.
								HCUtils.saveUserEntityList(mActivity);
							}
							List<BallMenuModel> menuModelList = JSON
									.parseArray(
											object.getStringDef("center"),
											BallMenuModel.class);
							// An empty or missing center list leaves the previous menu items in
							// place rather than clearing them.
							if (menuModelList != null && menuModelList.size() > 0) {
								HCUtils.setMenuModelList(menuModelList);
							}
							// Replaced unconditionally, so a response with no notification
							// overwrites an earlier announcement with whatever the parse returns.
							HCUtils.setAnnouncementModel(JSON.parseObject(
									object.getStringDef("notification"),
									AnnouncementModel.class));
							HCUtils.setNeedIdentity(object
									.getStringDef("need_identity"));
							HCUtils.setNeedBind(object.getStringDef("needbind"));
							// Sent last, after all shared state is set, so the handler can read
							// HCUtils right away.
							loginHandler.sendEmptyMessage(HCHandler.HANDLER_LOGIN_SUCCESS);
						} catch (Exception e) {

							SOLogUtil.i("HCSDK", e.toString(),
									HCUtils.isDebug);
							// Only a server-reported error shows its own message and sends
							// LOGIN_FAILURE. Any other exception, a parse failure included, just
							// shows the generic server-error toast and sends no message.
							if (e instanceof SOServertReturnErrorException) {
								SOToastUtil.toastShow(mActivity,
										e.getMessage());
								loginHandler.sendEmptyMessage(HCHandler.HANDLER_LOGIN_FAILURE);
							} else {
								SOToastUtil.toastShow(
										mActivity,
										SOCommonUtil.S(mActivity,
												"hc_tip_server_error"));
							}

						}
					}

					// Transport and code errors only show a toast. No handler message is sent, so
					// the login screen receives no failure code for them.
					@Override
					public void onHttpError(Throwable error, boolean isOnCallback) {
						SOToastUtil.toastShow(
								mActivity,
								SOCommonUtil.S(mActivity,
										"hc_tip_server_error"));
					}

					@Override
					public void onCodeError(SOCallBack.CodeErrorException error) {
						SOToastUtil.toastShow(
								mActivity,
								SOCommonUtil.S(mActivity,
										"hc_tip_server_error"));
					}

					@Override
					public void onFinished() {
						HCUtils.cancelProgress();
					}
				});
	}

	/**
	 * 发送手机验证码
	 * 
	 * @param mActivity
	 * @param phone
	 * @param sendCodeHandler
	 */
	public static void sendCode(final Activity mActivity, final String phone,
			final Handler sendCodeHandler) {
		// Uses the one-argument progress overload, unlike the other methods here.
		HCUtils.showProgress(mActivity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_id", HCUtils.getAppID());
		// Sends app_id, platform and phone only. The common parameters are not included.
		params.put("platform", HCUtils.getPlatform());
		params.put("phone", phone);
		String url = "https://api.game-sdk.example/v1/user/send_verifycode";
		SOHttpConnection.post(mActivity, new SORequestParams(url, params),
				new SOCallBack.SOCommonCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						try {
							String[] str = SOJsonMapper.fromJson(result);
							SOLogUtil.i("HCSDK", str.toString(),
									HCUtils.isDebug);
							if (str.length == 0) {
								return;
							}
							// Element 0 of the mapped response is shown to the user as the
							// server's message.
							SOToastUtil.toastShow(mActivity, str[0]);
							// The success code is sent only after the toast, and only when the
							// response array is non-empty.
							sendCodeHandler.sendEmptyMessage(HCHandler.HANDLER_SENDCODE_SUCCESS);
						} catch (Exception e) {
							SOLogUtil.i("HCSDK", e.toString(),
									HCUtils.isDebug);
							if (e instanceof SOServertReturnErrorException) {
								SOToastUtil.toastShow(mActivity,
										e.getMessage());
							} else {
								SOToastUtil.toastShow(
										mActivity,
										SOCommonUtil.S(mActivity,
												"hc_tip_server_error"));
							}
							// Every failure path in sendCode sends SENDCODE_FAILURE, so the caller
							// can react to any failure, for example by re-enabling its send
							// button.
							sendCodeHandler.sendEmptyMessage(HCHandler.HANDLER_SENDCODE_FAILURE);
						}
					}

					@Override
					public void onHttpError(Throwable error, boolean isOnCallback) {
						SOToastUtil.toastShow(
								mActivity,
								SOCommonUtil.S(mActivity,
										"hc_tip_server_error"));
						sendCodeHandler.sendEmptyMessage(HCHandler.HANDLER_SENDCODE_FAILURE);
					}

					@Override
					public void onCodeError(SOCallBack.CodeErrorException error) {
						SOToastUtil.toastShow(
								mActivity,
								SOCommonUtil.S(mActivity,
										"hc_tip_server_error"));
						sendCodeHandler.sendEmptyMessage(HCHandler.HANDLER_SENDCODE_FAILURE);
					}

					@Override
					public void onFinished() {
						HCUtils.cancelProgress();
					}
				});
	}

	/**
	 * 注册账号
	 * 
	 * @param mActivity
	 * @param uname
	 * @param psd
	 */
	public static void doRegisterAccount(final Activity mActivity,
			final String uname, final String psd, final Handler loginHandler,
			final Dialog dialog) {
		// Mirrors doLogin on success, except that it ends in a confirmation dialog instead of
		// sending a message right away.
		HCUtils.showProgress(mActivity, false, 0);
		HashMap<String, String> params = HCUtils.getCommonParams(mActivity);
		params.put("app_id", HCUtils.getAppID());
		params.put("username", uname);
		params.put("password", psd);
		String url = "https://api.game-sdk.example/v1/user/register";
		SOHttpConnection.post(mActivity, new SORequestParams(url, params),
				new SOCallBack.SOCommonCallBack<String>() {
					UserModel userModel;

					@Override
					public void onSuccess(String result) {
						try {
							String[] str = SOJsonMapper.fromJson(result);
							SOLogUtil.i("HCSDK", str.toString(),
									HCUtils.isDebug);
							if (str.length == 0) {
								return;
							}
							HCJSONObject object = new HCJSONObject(str[1]);
							userModel = JSON.parseObject(object.getStringDef("userentity"), UserModel.class);
							if (userModel != null) {
								userModel.setUsername(uname);
								// The password is always stored for a new account, whatever
								// remember-password setting login uses.
								userModel.setPassword(psd);
								userModel.setNewUser(true);
								HCUtils.setUserModel(userModel);
								HCUtils.saveUserEntityList(mActivity);
							}
							List<BallMenuModel> menuModelList = JSON.parseArray(object.getStringDef("center"), BallMenuModel.class);
							if (menuModelList != null && menuModelList.size() > 0) {
								HCUtils.setMenuModelList(menuModelList);
							}
							HCUtils.setAnnouncementModel(JSON.parseObject(object.getStringDef("notification"), AnnouncementModel.class));
							HCUtils.setNeedIdentity(object .getStringDef("need_identity"));
							HCUtils.setNeedBind(object.getStringDef("needbind"));
							// Saving the credentials image is best effort; when it fails the
							// dialog shows the credentials instead
							boolean saved = false;
							try {
								// Any exception from the capture is swallowed, so saved stays
								// false and registration still completes through the dialog.
								saved = HCUtils.screenCapture(mActivity, uname, psd);
							} catch (Exception e) {
							}
							HCDialog.Builder mBuilder = new HCDialog.Builder(mActivity);
							// With saved true, the message says the credentials went to the album.
							// Otherwise it prints the account and password in the text so the user
							// can note them.
							mBuilder.setTitle("注册成功")
									.setMessage(saved ? "账号密码已保存至个人相册，请注意保管" : "账号密码未能保存至相册，请牢记\n账号: " + uname + "\n密码: " + psd)
									.setCancel(
											SOCommonUtil.S(mActivity,
													"hc_confirm"))
									.setCancelable(false);
							mBuilder.setNegativeButton(
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface di,
												int which) {
											// The success message goes out before both dialogs
											// close. dialog is the caller's registration dialog,
											// passed in.
											loginHandler.sendEmptyMessage(HCHandler.HANDLER_LOGIN_SUCCESS);
											di.dismiss();
											dialog.dismiss();
										}
									});
							mBuilder.create().show();
						} catch (Exception e) {
							SOLogUtil.i("HCSDK", e.toString(),
									HCUtils.isDebug);
							// No handler message is sent on any failure here, so the registration
							// dialog stays open for another attempt.
							if (e instanceof SOServertReturnErrorException) {
								SOToastUtil.toastShow(mActivity,
										e.getMessage());
							} else {
								SOToastUtil.toastShow(
										mActivity,
										SOCommonUtil.S(mActivity,
												"hc_tip_server_error"));
							}
						}
					}

					// Only a toast is shown. Like the catch block, this leaves the caller's dialog
					// open.
					@Override
					public void onHttpError(Throwable error,
							boolean isOnCallback) {
						SOToastUtil.toastShow(
								mActivity,
								SOCommonUtil.S(mActivity,
										"hc_tip_server_error"));
					}

					@Override
					public void onCodeError(SOCallBack.CodeErrorException error) {
						SOToastUtil.toastShow(
								mActivity,
								SOCommonUtil.S(mActivity,
										"hc_tip_server_error"));
					}

					@Override
					public void onFinished() {
						HCUtils.cancelProgress();
					}
				});
	}

	/**
	 * 通过手机号注册帐户
	 * 
	 * @param mActivity
	 * @param phone
	 * @param vercode
	 */
	public static void doRegisterPhone(final Activity mActivity, final String phone,
			final String vercode, final Handler loginHandler, final Dialog dialog) {
		HCUtils.showProgress(mActivity, false, 0);
		HashMap<String, String> params = HCUtils.getCommonParams(mActivity);
		// Only element 1 of the generated pair is used, as the password. The phone number stands
		// in as the account name. It is made before the request so that the same value is sent,
		// stored and shown.
		final String password = SOStringUtil.createRandomAccount(HCUtils.getConfigModel().getRandname_prefix())[1];
		params.put("app_id", HCUtils.getAppID());
		params.put("verify_code", vercode);
		params.put("phone",phone);
		// The server receives the generated password together with the verification code. The user
		// never typed it, so the dialog below is the only place it is shown.
		params.put("password",password);
		String url = "https://api.game-sdk.example/v1/user/phone_register";
		SOHttpConnection.post(mActivity, new SORequestParams(url, params), new SOCallBack.SOCommonCallBack<String>() {
					UserModel userModel;

					@Override
					public void onSuccess(String result) {
						try {
							String[] str = SOJsonMapper.fromJson(result);
							SOLogUtil.i("HCSDK", str.toString(),
									HCUtils.isDebug);
							if (str.length == 0) {
								return;
							}
							HCJSONObject object = new HCJSONObject(str[1]);
							userModel = JSON.parseObject(object.getStringDef("userentity"), UserModel.class);
							if (userModel != null) {
								// Stores the phone number as the username, matching the account
								// name shown in the credentials dialog.
								userModel.setUsername(phone);
								userModel.setPassword(password);
								// Marked as a new user, the same as in account registration.
								userModel.setNewUser(true);
								HCUtils.setUserModel(userModel);
								HCUtils.saveUserEntityList(mActivity);
							}
							List<BallMenuModel> menuModelList = JSON.parseArray(object.getStringDef("center"), BallMenuModel.class);
							if (menuModelList != null && menuModelList.size() > 0) {
								HCUtils.setMenuModelList(menuModelList);
							}
							HCUtils.setAnnouncementModel(JSON.parseObject(object.getStringDef("notification"), AnnouncementModel.class));
							HCUtils.setNeedIdentity(object.getStringDef("need_identity"));
							HCUtils.setNeedBind(object.getStringDef("needbind"));
							// Saving the credentials image is best effort; when it fails the
							// dialog shows the credentials instead
							boolean saved = false;
							try {
								// Captures phone and password, the same pair stored in the user
								// model above.
								saved = HCUtils.screenCapture(mActivity, phone, password);
							} catch (Exception e) {
							}
							HCDialog.Builder mBuilder = new HCDialog.Builder(mActivity);
							mBuilder.setTitle("注册成功")
									.setMessage(saved ? "账号密码已保存至个人相册，请注意保管" : "账号密码未能保存至相册，请牢记\n账号: " + phone + "\n密码: " + password)
									.setCancel(SOCommonUtil.S(mActivity, "hc_confirm"))
									.setCancelable(false);
							// As in doRegisterAccount, LOGIN_SUCCESS waits for the confirm button
							// and then closes both dialogs.
							mBuilder.setNegativeButton(
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface di,
												int which) {
											loginHandler.sendEmptyMessage(HCHandler.HANDLER_LOGIN_SUCCESS);
											di.dismiss();
											dialog.dismiss();
										}
									});
							mBuilder.create().show();
						} catch (Exception e) {

							SOLogUtil.i("HCSDK", e.toString(),
									HCUtils.isDebug);
							// Server errors show their own message and other exceptions show the
							// generic text. No handler message is sent either way.
							if (e instanceof SOServertReturnErrorException) {
								SOToastUtil.toastShow(mActivity,
										e.getMessage());
							} else {
								SOToastUtil.toastShow(
										mActivity,
										SOCommonUtil.S(mActivity,
												"hc_tip_server_error"));
							}

						}
					}

					// Only toasts on transport failure. The phone registration dialog stays open.
					@Override
					public void onHttpError(Throwable error, boolean isOnCallback) {
						SOToastUtil.toastShow(
								mActivity,
								SOCommonUtil.S(mActivity,
										"hc_tip_server_error"));
					}

					@Override
					public void onCodeError(SOCallBack.CodeErrorException error) {
						SOToastUtil.toastShow(
								mActivity,
								SOCommonUtil.S(mActivity,
										"hc_tip_server_error"));
					}

					// Clears the progress shown when the request started.
					@Override
					public void onFinished() {
						HCUtils.cancelProgress();
					}
				});
	}

	/**
	 * 绑定认证
	 * 
	 * @param mActivity
	 * @param realName
	 * @param identity_no
	 * @param loginHandler
	 * @param dialog
	 */
	public static void bindIdentity(final Activity mActivity,
			final String realName, final String identity_no,
			final Handler loginHandler, final Dialog dialog) {
		HCUtils.showProgress(mActivity, false, 0);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_id", HCUtils.getAppID());
		params.put("platform", HCUtils.getPlatform());
		// Requires an access token from an earlier login or registration. The request sends
		// whatever HCUtils currently holds.
		params.put("accesstoken", HCUtils.getAccesstoken());
		params.put("real_name", realName);
		params.put("identity_no", identity_no);

		String url = "https://api.game-sdk.example/v1/user/identity";
		SOHttpConnection.post(mActivity, new SORequestParams(url, params),
				new SOCallBack.SOCommonCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						try {
							String[] str = SOJsonMapper.fromJson(result);
							SOLogUtil.i("HCSDK", str.toString(),
									HCUtils.isDebug);
							if (str.length == 0) {
								return;
							}
							// The dialog is closed only on success. Every failure path leaves it
							// open so the user can correct the name or ID number.
							dialog.dismiss();
							// A success code distinct from the login one, sent after the dialog
							// closes.
							loginHandler.sendEmptyMessage(HCHandler.HANDLER_USERCALLBACK_SUCCESS);
						} catch (Exception e) {
							SOLogUtil.i("HCSDK", e.toString(),
									HCUtils.isDebug);
							// Failures only toast here. The caller gets no failure message.
							if (e instanceof SOServertReturnErrorException) {
								SOToastUtil.toastShow(mActivity,
										e.getMessage());
							} else {
								SOToastUtil.toastShow(
										mActivity,
										SOCommonUtil.S(mActivity,
												"hc_tip_server_error"));
							}
						}
					}

					// Shows only the generic server-error toast.
					@Override
					public void onHttpError(Throwable error, boolean isOnCallback) {
						SOToastUtil.toastShow(
								mActivity,
								SOCommonUtil.S(mActivity,
										"hc_tip_server_error"));
					}

					// Same handling as the HTTP error case.
					@Override
					public void onCodeError(SOCallBack.CodeErrorException error) {
						SOToastUtil.toastShow(
								mActivity,
								SOCommonUtil.S(mActivity,
										"hc_tip_server_error"));
					}

					// Clears the progress shown when the request started.
					@Override
					public void onFinished() {
						HCUtils.cancelProgress();
					}
				});
	}

	/**
	 * 绑定手机
	 * 
	 * @param mActivity
	 * @param phone
	 * @param verify_code
	 * @param loginHandler
	 * @param dialog
	 */
	public static void bindPhone(final Activity mActivity,
			final String phone, final String verify_code,
			final Handler loginHandler, final Dialog dialog) {
		HCUtils.showProgress(mActivity, false, 0);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_id", HCUtils.getAppID());
		params.put("platform", HCUtils.getPlatform());
		// Authenticates with the stored access token, as bindIdentity does.
		params.put("accesstoken", HCUtils.getAccesstoken());
		// The phone and code are trimmed before sending. Both must be non-null, or trim throws
		// before any request is made.
		params.put("phone", phone.trim());
		params.put("verify_code", verify_code.trim());

		String url = "https://api.game-sdk.example/v1/user/bind_phone";
		SOHttpConnection.post(mActivity, new SORequestParams(url, params),
				new SOCallBack.SOCommonCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						try {
							String[] str = SOJsonMapper.fromJson(result);
							SOLogUtil.i("HCSDK", str.toString(),
									HCUtils.isDebug);
							if (str.length == 0) {
								return;
							}
							// Updates the in-memory user model only; the saved account list is not
							// rewritten. If no user model is set, the exception lands in the catch
							// below and shows the generic error toast.
							HCUtils.getUserModel().setPhone(phone);
							// Same order as bindIdentity: close the dialog, then report success.
							dialog.dismiss();
							loginHandler.sendEmptyMessage(HCHandler.HANDLER_USERCALLBACK_SUCCESS);
						} catch (Exception e) {
							SOLogUtil.i("HCSDK", e.toString(),
									HCUtils.isDebug);
							// Server errors show their own text and others the generic one. No
							// failure message is sent.
							if (e instanceof SOServertReturnErrorException) {
								SOToastUtil.toastShow(mActivity,
										e.getMessage());
							} else {
								SOToastUtil.toastShow(
										mActivity,
										SOCommonUtil.S(mActivity,
												"hc_tip_server_error"));
							}
						}
					}

					// Only a toast is shown; the bind dialog stays open.
					@Override
					public void onHttpError(Throwable error, boolean isOnCallback) {
						SOToastUtil.toastShow(
								mActivity,
								SOCommonUtil.S(mActivity,
										"hc_tip_server_error"));
					}

					// Same handling as the HTTP error case.
					@Override
					public void onCodeError(SOCallBack.CodeErrorException error) {
						SOToastUtil.toastShow(
								mActivity,
								SOCommonUtil.S(mActivity,
										"hc_tip_server_error"));
					}

					// Clears the progress shown when the request started.
					@Override
					public void onFinished() {
						HCUtils.cancelProgress();
					}
				});
	}
}
