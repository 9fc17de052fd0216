/*
 * Builds the non-cancelable game-center registration dialog with two stacked panels: account
 * registration (username and password) and phone registration (number and verification code).
 * Builder.create() inflates and looks up every view through initView, fills in random credentials,
 * and wires the password toggle, the protocol links and the panel switches. Only when a listener
 * was set beforehand does it also forward the register, send-code and have-account taps to
 * OnRegisterDialogClickListener, together with the dialog. The handler handed to sendCode starts
 * the HCTimer countdown on the send-code view.
 */
package com.ixtano.hc.d;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.a.BrowserActivity;
import com.ixtano.hc.c.HCHandler;
import com.ixtano.hc.u.HCTimer;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.v.PreventDoubleClick;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.string.SOStringUtil;

/**
 * 游戏中心注册弹窗
 */
public class HCRegisterDialog extends Dialog {
	// 确认
	public static final int BTN_STATE_CONFIRM = 1;
	// 取消
	public static final int BTN_STATE_CANCEL = 2;

	public HCRegisterDialog(Context context) {
		super(context);
	}

	public HCRegisterDialog(Context context, int resId) {
		super(context, resId);
	}

	public HCRegisterDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Keeps the looked-up views, icon ids and toggle flags as fields shared by create() and its
	 * click listeners. Each create() call inflates a fresh layout and rebinds these fields to it.
	 */
	@SuppressLint("NewApi")
	public static class Builder {

		private Context mContext;

		private String mTitle;
		private TextView tvTitle;

		private OnRegisterDialogClickListener mOnRegisterDialogClickListener;

		private EditText etAccountUsername;
		private EditText etAccountPassword;
		private ImageButton ibAccountShowPwd;
		private TextView tvAccountAgreeProtocol;
		private LinearLayout llAccountAgree;
		private CheckBox cbAccountAgree;
		private TextView tvAccountRegister;
		private TextView tvAccountHaveAccount;
		private TextView tvAccountRegisterPhone;

		private EditText etPhoneNo;
		private EditText etPhoneCode;
		private TextView tvPhoneSendCode;
		private TextView tvPhoneAgreeProtocol;
		private LinearLayout llPhoneAgree;
		private CheckBox cbPhoneAgree;
		private TextView tvPhoneRegister;
		private TextView tvPhoneHaveAccount;
		private TextView tvPhoneRegisterAccount;

		private int mXpRes_eye_close;
		private int mXpRes_eye_open;
		private int mXpRes_checkbox_empty;
		private int mXpRes_checkbox_select;
		/**
		 * True means the next tap on the eye button switches the password to masked input with the
		 * closed-eye icon. False means it switches to visible input with the open-eye icon. The
		 * flag flips after every tap.
		 */
		private boolean isShowPwd_Login = true;
		private boolean isShowPwd_Register = true;

		private RelativeLayout rootAccountRegister;
		private RelativeLayout rootPhoneRegister;

		private HCTimer timer;
		/**
		 * Created without a Looper, so messages are delivered on the thread that constructed the
		 * Builder. timer is assigned only inside create() when a listener is set, and this handler
		 * reaches callers only through sendCode in that same branch, so timer is non-null when
		 * HANDLER_SENDCODE_SUCCESS arrives. Any other message code is ignored.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// 验证码发送成功后开始倒计时
				if (msg.what == HCHandler.HANDLER_SENDCODE_SUCCESS) {
					timer.start();
				} else {
				}
			}
		};

		/**
		 * create() applies the title only when it is non-empty, so an empty string resource leaves
		 * the layout's own title text.
		 */
		public Builder(Context context) {
			mContext = context;
			// 默认标题：注册游戏帐号
			mTitle = SOCommonUtil.S(mContext, "hc_title_register_account");
		}

		/**
		 * Must be called before create(), which checks the listener once; without it the register,
		 * send-code and have-account views get no click handlers and no timer is created.
		 */
		public Builder setOnRegisterDialogClickListener(OnRegisterDialogClickListener listener) {
			mOnRegisterDialogClickListener = listener;
			return this;
		}

		/**
		 * Order matters: initView() must run first because every later step, including
		 * randAccount(), uses the view fields it assigns.
		 */
		public HCRegisterDialog create() {
			final HCRegisterDialog dialog = new HCRegisterDialog(mContext, SOCommonUtil.getRes4Sty(mContext, "HcUserDialog"));
			View layout = initView();
			// 标题
			if (!TextUtils.isEmpty(mTitle)) {
				tvTitle.setText(mTitle);
			}

			// 图标
			mXpRes_eye_close = SOCommonUtil.getRes4Mip(mContext, "hc_login_user_eye_close");
			mXpRes_eye_open = SOCommonUtil.getRes4Mip(mContext, "hc_login_user_eye_open");
			mXpRes_checkbox_empty = SOCommonUtil.getRes4Mip(mContext, "hc_checkbox_empty");
			mXpRes_checkbox_select = SOCommonUtil.getRes4Mip(mContext, "hc_checkbox_select");
			// 随机生成游戏帐号和密码
			randAccount();
			// 显示密码
			PreventDoubleClick.setOnClickListener(ibAccountShowPwd, new PreventDoubleClick.OnPreventDoubleClickListener() {
				@Override
				public void onClick(View v) {
					// Both placeholders are overwritten in either branch. Example: the first tap,
					// with the flag true, sets the closed-eye icon and TYPE_CLASS_TEXT |
					// TYPE_TEXT_VARIATION_PASSWORD, then the flag becomes false; the second tap
					// sets the open-eye icon and the visible-password variation. Afterwards the
					// cursor is put at the end of the text so typing continues there.
					int xpRes = -1;
					int inputType = -1;
					if (isShowPwd_Login) {
						xpRes = mXpRes_eye_close;
						inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
					} else {
						xpRes = mXpRes_eye_open;
						inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
					}
					// 更改图标
					ibAccountShowPwd.setImageResource(xpRes);
					// 更改显示类型
					etAccountPassword.setInputType(inputType);
					// 更改状态
					isShowPwd_Login = !isShowPwd_Login;
					// 光标置于末尾
					etAccountPassword.setSelection(etAccountPassword.getText().length());
				}
			});

			// 账号-同意协议
			llAccountAgree.setClickable(false);
			// The agree rows and checkboxes are made non-clickable, so tapping them does not
			// toggle the checkbox; only the protocol text views respond.
			cbAccountAgree.setClickable(false);
			llPhoneAgree.setClickable(false);
			cbPhoneAgree.setClickable(false);
			// 账号-协议
			PreventDoubleClick.setOnClickListener(tvAccountAgreeProtocol, new PreventDoubleClick.OnPreventDoubleClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BrowserActivity.class);
					intent.putExtra("url", HCUtils.getConfigModel().getAgreement_url());
					mContext.startActivity(intent);
				}
			});
			// 手机-协议
			PreventDoubleClick.setOnClickListener(tvPhoneAgreeProtocol, new PreventDoubleClick.OnPreventDoubleClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BrowserActivity.class);
					intent.putExtra("url", HCUtils.getConfigModel().getAgreement_url());
					mContext.startActivity(intent);
				}
			});

			// 手机注册
			PreventDoubleClick.setOnClickListener(tvAccountRegisterPhone, new PreventDoubleClick.OnPreventDoubleClickListener() {
				@Override
				public void onClick(View v) {
					// Only one panel is visible at a time, and mTitle is updated along with the
					// displayed title.
					rootAccountRegister.setVisibility(View.GONE);
					rootPhoneRegister.setVisibility(View.VISIBLE);
					// 获取title
					mTitle = SOCommonUtil.S(mContext, "hc_title_register_phone");
					// 更改title
					tvTitle.setText(mTitle);
				}
			});
			// 账号注册
			PreventDoubleClick.setOnClickListener(tvPhoneRegisterAccount, new PreventDoubleClick.OnPreventDoubleClickListener() {
				@Override
				public void onClick(View v) {
					// Returning to the account panel runs randAccount() again, which replaces
					// whatever was typed with new random credentials, or clears the fields when
					// saved users exist.
					rootPhoneRegister.setVisibility(View.GONE);
					rootAccountRegister.setVisibility(View.VISIBLE);
					// 获取title
					mTitle = SOCommonUtil.S(mContext, "hc_title_register_account");
					// 更改title
					tvTitle.setText(mTitle);
					// 重新随机账号密码
					randAccount();
				}
			});
			if (mOnRegisterDialogClickListener != null) {
				PreventDoubleClick.setOnClickListener(tvAccountRegister, new PreventDoubleClick.OnPreventDoubleClickListener() {

					@Override
					public void onClick(View v) {
						HCUtils.clickSleep(tvAccountRegister);
						// The username and phone number are trimmed, but the password and the code
						// are passed exactly as typed, so their leading or trailing spaces are
						// kept.
						mOnRegisterDialogClickListener.registerAccount(dialog, etAccountUsername.getText().toString().trim(),
								etAccountPassword.getText().toString());
					}
				});
				PreventDoubleClick.setOnClickListener(tvPhoneRegister, new PreventDoubleClick.OnPreventDoubleClickListener() {

					@Override
					public void onClick(View v) {
						HCUtils.clickSleep(tvPhoneRegister);
						mOnRegisterDialogClickListener.registerPhone(dialog, etPhoneNo.getText().toString().trim(), etPhoneCode.getText().toString());
					}
				});
				timer = new HCTimer(tvPhoneSendCode);
				// A plain click listener rather than PreventDoubleClick, so every tap calls
				// sendCode. The countdown starts only when HANDLER_SENDCODE_SUCCESS is posted to the
				// handler passed along.
				tvPhoneSendCode.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mOnRegisterDialogClickListener.sendCode(dialog, etPhoneNo.getText().toString().trim(), handler);
					}
				});
				PreventDoubleClick.setOnClickListener(tvAccountHaveAccount, new PreventDoubleClick.OnPreventDoubleClickListener() {

					@Override
					public void onClick(View v) {
						HCUtils.clickSleep(tvAccountHaveAccount);
						// Dismissing before haveAccount() closes this dialog before the listener
						// continues. The register buttons leave dismissal to the listener instead,
						// which is why it receives the dialog.
						dialog.dismiss();
						// 跳转到登录界面
						mOnRegisterDialogClickListener.haveAccount();
					}
				});
				PreventDoubleClick.setOnClickListener(tvPhoneHaveAccount, new PreventDoubleClick.OnPreventDoubleClickListener() {

					@Override
					public void onClick(View v) {
						HCUtils.clickSleep(tvPhoneHaveAccount);
						dialog.dismiss();
						// 跳转到登录界面
						mOnRegisterDialogClickListener.haveAccount();
					}
				});
			}
			// Back presses and outside touches cannot close the dialog, so it ends only through a
			// have-account link or a listener dismissing it.
			dialog.setCancelable(false);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// setContentView replaces the content added on the previous line, leaving the inflated
			// layout as the only content view.
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Fills the account fields only for a first-time user. With no saved users it builds
		 * credentials from the configured prefix, falling back to "h" when that prefix is null or
		 * empty, and reads createRandomAccount's result as the username at index 0 and the password
		 * at index 1. With any saved user it clears both fields instead.
		 */
		private void randAccount() {
			if (HCUtils.getUserModelList().size() == 0) {
				String randnamePrefix = HCUtils.getConfigModel().getRandname_prefix();
				if (TextUtils.isEmpty(randnamePrefix))
					randnamePrefix = "h";
				String[] account = SOStringUtil.createRandomAccount(randnamePrefix);
				etAccountUsername.setText(account[0]);
				etAccountPassword.setText(account[1]);
			} else {
				etAccountUsername.setText("");
				etAccountPassword.setText("");
			}
		}

		/**
		 * Inflates hc_dialog_register without a parent and resolves every view id by resource name
		 * through SOCommonUtil. All view fields used by create() and randAccount() are assigned
		 * here, so this must run before either of them.
		 */
		private View initView() {
			View view = LayoutInflater.from(mContext).inflate(SOCommonUtil.getRes4Lay(mContext, "hc_dialog_register"), null);
			// 标题
			tvTitle = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_title_name"));

			// 用户名注册
			rootAccountRegister = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_layout_login_register_account"));
			etAccountUsername = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_et_register_account"));
			etAccountPassword = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_et_register_password"));
			ibAccountShowPwd = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_ib_register_showpwd"));
			cbAccountAgree = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_cb_register_account_agree_protocol"));
			llAccountAgree = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_layout_register_account_agree_protocol"));
			tvAccountAgreeProtocol = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_register_account_agree_protocol2"));
			tvAccountRegister = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_register_account_register"));
			tvAccountHaveAccount = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_register_account_have_account"));
			tvAccountRegisterPhone = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_register_account_phone_register"));

			// 手机号注册
			rootPhoneRegister = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_layout_login_register_phone"));
			etPhoneNo = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_et_register_phone"));
			etPhoneCode = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_et_register_code"));
			tvPhoneSendCode = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_register_sendcode"));
			cbPhoneAgree = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_cb_register_phone_agree_protocol"));
			llPhoneAgree = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_layout_register_phone_agree_protocol"));
			tvPhoneAgreeProtocol = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_register_phone_agree_protocol2"));
			tvPhoneRegister = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_register_phone_register"));
			tvPhoneHaveAccount = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_register_phone_have_account"));
			tvPhoneRegisterAccount = view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_register_phone_account_register"));

			return view;
		}
	}

	/**
	 * Register and send-code callbacks receive the dialog, so the implementation decides when to
	 * dismiss it.
	 */
	public interface OnRegisterDialogClickListener {
		public void registerAccount(Dialog dialog, String account, String pwd);

		public void registerPhone(Dialog dialog, String phone, String code);

		public void sendCode(Dialog dialog, String phone, Handler handler);

		public void haveAccount();
	}
}
