/*
 * Builds a non-cancelable dialog for binding a phone number. Its listener is asked to send a
 * verification code, to confirm the phone and code, or to skip with a do-not-remind flag. The send
 * request hands the listener this Bulider's Handler, and when that Handler receives
 * HANDLER_SENDCODE_SUCCESS it starts the HCTimer attached to the send-code view.
 */
package com.ixtano.hc.d;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtano.hc.c.HCHandler;
import com.ixtano.hc.u.HCTimer;
import com.ixtano.hc.v.PreventDoubleClick;
import com.ixtano.util.common.SOCommonUtil;

/*	
*  	Dialog提示窗口：绑定手机号
*/
public class HCBindPhoneDialog extends Dialog {
	
	public HCBindPhoneDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {  
        super(context, cancelable, cancelListener);  
    }  
  
    public HCBindPhoneDialog(Context context, int themeResId) {  
        super(context, themeResId);  
    } 
  
    public HCBindPhoneDialog(Context context) {  
        super(context);  
    } 
	
	// 按钮 - 监听类
	public interface OnBindPhoneClickListener {  
		void sendCode(Dialog dialog, String phoneNumber,Handler handler);
		void confirm(Dialog dialog, String phoneNumber, String verifyCode);
		void jump(Dialog dialog, boolean flag);
    }
	
	// 按钮 - 类型
	public static final int BTN_STATE_CONFIRM = 1; // 确认按钮
	public static final int BTN_STATE_CANCEL = 2;  // 取消按钮
	
	public static class Bulider{
		private Context mContext;
		private String mTitle; // 布局，标题
		
		private OnBindPhoneClickListener mBindPhoneClickListener;
		
		/**
		 * The timer is created in create() on the send-code view. Each create() call replaces it,
		 * so the shared Handler always starts the timer of the most recently built dialog.
		 */
		private HCTimer timer;
		
		// 发送验证码
		private TextView mTvSendCode;
		
		public Bulider(Context context){
			this.mContext =context;
			mTitle = SOCommonUtil.S(context,"hc_title_bind_phone");
		}
		
		public Bulider setBindPhoneClickListener(OnBindPhoneClickListener bindPhoneClickListener) {
			this.mBindPhoneClickListener = bindPhoneClickListener;
			return this;
		}
		
		// 验证码发送结果处理
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler(){
			// The no-argument Handler constructor binds to the Looper of the thread that
			// constructs this Bulider, so handleMessage runs on that thread.
			@Override
			public void handleMessage(Message msg){
				// Only HANDLER_SENDCODE_SUCCESS is acted on, and any other what-code is ignored.
				switch(msg.what)
				{
				case HCHandler.HANDLER_SENDCODE_SUCCESS:
					// 开始倒计时检测
					timer.start();
					break;
				}
			}
		};
		
		public HCBindPhoneDialog create(){

			final HCBindPhoneDialog dialog = new HCBindPhoneDialog(mContext, SOCommonUtil.getRes4Sty(mContext,"HcUserDialog"));
			View layout = LayoutInflater.from(mContext).inflate(SOCommonUtil.getRes4Lay(mContext,"hc_dialog_bind_phone"), null);
			
			// 标题
			if(!TextUtils.isEmpty(mTitle)){
				((TextView)layout.findViewById(SOCommonUtil.getRes4Id(mContext,"hc_tv_title_name"))).setText(mTitle);
			}
			
			// 二次提醒按钮的点击事件
			final CheckBox cbRemind = layout.findViewById(SOCommonUtil.getRes4Id(mContext,"hc_cb_bind_phone_remind"));
			TextView tvRemind = layout.findViewById(SOCommonUtil.getRes4Id(mContext,"hc_tv_bind_phone_remind"));
			// The remind text flips the checkbox. It is wired even when there is no listener,
			// since it only touches views.
			PreventDoubleClick.setOnClickListener(tvRemind, new PreventDoubleClick.OnPreventDoubleClickListener() {
			    @Override
			    public void onClick(View v) { // 防止重复点击
					cbRemind.setChecked(!cbRemind.isChecked());
			    }
            });
			
			// 发送验证码按钮的点击事件
			mTvSendCode = layout.findViewById(SOCommonUtil.getRes4Id(mContext,"hc_tv_bind_sendcode"));
			// The timer is assigned before the send-code click is wired, so a success message that
			// follows a sendCode call always finds it non-null.
			timer = new HCTimer(mTvSendCode);
			if(mBindPhoneClickListener != null){
				final EditText etPhone = layout.findViewById(SOCommonUtil.getRes4Id(mContext,"hc_et_bind_phone"));
				
				// This is a plain click listener, so every tap calls sendCode. The phone text is
				// passed as typed, without the trim that confirm applies.
				mTvSendCode.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mBindPhoneClickListener.sendCode(dialog, etPhone.getText().toString(),handler);
					}
				});
			}

			// 确定按钮的点击事件
            if(mBindPhoneClickListener != null){
				final TextView tvConfirm = layout.findViewById(SOCommonUtil.getRes4Id(mContext,"hc_tv_bind_phone_confirm"));
				final EditText etPhone = layout.findViewById(SOCommonUtil.getRes4Id(mContext,"hc_et_bind_phone"));
				final EditText etCode = layout.findViewById(SOCommonUtil.getRes4Id(mContext,"hc_et_bind_code"));
				
				PreventDoubleClick.setOnClickListener(tvConfirm, new PreventDoubleClick.OnPreventDoubleClickListener() {
				    @Override
				    public void onClick(View v) { // 防止重复点击
    					// Both fields are trimmed before they are passed on. The dialog stays
    					// open, leaving its dismissal to the listener.
    					mBindPhoneClickListener.confirm(dialog, etPhone.getText().toString().trim(), etCode.getText().toString().trim());
				    }
                });
			}
            
            // 延时按钮的点击事件
            if(mBindPhoneClickListener != null){
				final TextView tvJump = layout.findViewById(SOCommonUtil.getRes4Id(mContext,"hc_tv_bind_phone_jump"));
				PreventDoubleClick.setOnClickListener(tvJump, new PreventDoubleClick.OnPreventDoubleClickListener() {
				    @Override
				    public void onClick(View v) { // 防止重复点击
    					// The dialog is dismissed before jump() runs. The flag is the checkbox
    					// state at the time of the tap, so toggling the box afterwards changes
    					// nothing.
    					dialog.dismiss();
    					mBindPhoneClickListener.jump(dialog,cbRemind.isChecked());
				    }
                });
			}
            
			// With cancelable set to false, the dialog closes only through the jump button or a
			// dismiss() call made by the listener.
			dialog.setCancelable(false);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setContentView(layout);
			return dialog;
		}
		
	}
}
