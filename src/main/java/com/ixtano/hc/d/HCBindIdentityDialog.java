/*
 * Builds a non-cancelable dialog that collects a name and an identity card number and passes them
 * to a caller-supplied listener. The Builder looks up a title string, and style, layout and view
 * ids by name, through SOCommonUtil, then inflates the layout. It wires the confirm and cancel
 * buttons only when a listener was set before create().
 */
package com.ixtano.hc.d;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtano.hc.v.PreventDoubleClick;
import com.ixtano.util.common.SOCommonUtil;

/*	
*  	Dialog提示窗口：绑定身份证
*/
public class HCBindIdentityDialog extends Dialog{
	
	public HCBindIdentityDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {  
        super(context, cancelable, cancelListener);  
    }  
  
    public HCBindIdentityDialog(Context context, int themeResId) {  
        super(context, themeResId);  
    } 
  
    public HCBindIdentityDialog(Context context) {  
        super(context);  
    } 
	
	// 按钮 - 监听类
	public interface OnBindIdentityClickListener {  
		void confirm(Dialog dialog, String name, String card);
		void jump();
    }
	
	// 按钮 - 类型
	public static final int BTN_STATE_CONFIRM = 1; // 确认按钮
	public static final int BTN_STATE_CANCEL = 2;  // 取消按钮
	
	public static class Builder{
		private Context mContext;
		private String mTitle; // 布局，标题
		
		private OnBindIdentityClickListener mOnBindIdentityClickListener;
		
		public Builder(Context context){
			this.mContext =context;
			mTitle = SOCommonUtil.S(context,"hc_title_bind_identity");
		}
		
		
		public Builder setOnBindIdentityClickListener(OnBindIdentityClickListener onBindIdentityClickListener) {
			this.mOnBindIdentityClickListener = onBindIdentityClickListener;
			return this;
		}
		
		/**
		 * If no listener is set before create(), neither button gets a handler. A listener swapped
		 * in afterwards is still used, because each click reads the Builder field at the moment it
		 * fires.
		 */
		public HCBindIdentityDialog create(){
			final HCBindIdentityDialog dialog = new HCBindIdentityDialog(mContext, SOCommonUtil.getRes4Sty(mContext,"HcUserDialog"));
			View layout = LayoutInflater.from(mContext).inflate(SOCommonUtil.getRes4Lay(mContext,"hc_dialog_bind_identity"), null);
			
			// The title is applied only when it is non-empty; otherwise the title view keeps
			// whatever the layout defines.
			if(!TextUtils.isEmpty(mTitle)){
				((TextView)layout.findViewById(SOCommonUtil.getRes4Id(mContext,"hc_tv_title_name"))).setText(mTitle);
			}
			
			if(mOnBindIdentityClickListener != null){
				final TextView tvConfirm = layout.findViewById(SOCommonUtil.getRes4Id(mContext,"hc_tv_bind_identity_confirm"));
				final EditText etName = layout.findViewById(SOCommonUtil.getRes4Id(mContext,"hc_et_bind_identity_name"));
				final EditText etCard = layout.findViewById(SOCommonUtil.getRes4Id(mContext,"hc_et_bind_identity_card"));
				final TextView tvCancel = layout.findViewById(SOCommonUtil.getRes4Id(mContext,"hc_tv_bind_identity_cancel"));
				
				PreventDoubleClick.setOnClickListener(tvConfirm, new PreventDoubleClick.OnPreventDoubleClickListener() {
				    @Override
				    public void onClick(View v) { // 防止重复点击
    					// Both fields are trimmed before they are passed on. The dialog is not
    					// dismissed here, so closing it after confirm is up to the listener.
    					mOnBindIdentityClickListener.confirm(dialog, etName.getText().toString().trim(), etCard.getText().toString().trim());
				    }
                });
				
				PreventDoubleClick.setOnClickListener(tvCancel, new PreventDoubleClick.OnPreventDoubleClickListener() {
				    @Override
				    public void onClick(View v) { // 防止重复点击
    					// The dialog is dismissed before jump() runs, and jump() receives no
    					// dialog reference.
    					dialog.dismiss();
    					mOnBindIdentityClickListener.jump();
				    }
                });
			}
			
			// The back key and outside touches cannot close the dialog. Without a listener, it
			// closes only through a dismiss() call made elsewhere.
			dialog.setCancelable(false);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
