/*
 * Builds and wires the account login dialog, taking its views, drawables, colours and strings from
 * resources looked up by name through SOCommonUtil. The Builder keeps the default title, the
 * caller's OnLoginDialogClickListener and a UserAdapter. Its create() inflates the layout, fills
 * the fields from the first saved account in HCUtils.getUserModelList(), and attaches click
 * handlers. It also builds a scrolling notice bar from the configured broadcast JSON. The user
 * list, the show-password toggle and the adapter callbacks share the Builder's view fields and
 * drawable ids, so all of them are live only after create() has run.
 */
package com.ixtano.hc.d;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixtano.hc.a.BrowserActivity;
import com.ixtano.hc.m.NoticeModel;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.v.MarqueeView;
import com.ixtano.hc.v.PreventDoubleClick;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

import java.util.List;

/**
 * 登录对话框<br>
 * 1）显示用户名、密码，可进行记住密码操作<br>
 * 2）点击显示用户列表，选中用户后填充用户名和密码<br>
 * 3）有用户则登录按钮有效，无用户则注册按钮有效<br>
 * 4）默认显示用户列表中第一个账号信息
 */
public class HCLoginDialog extends Dialog {

    public static final int BTN_STATE_CANCEL = 2;
    public static final int BTN_STATE_CONFIRM = 1;
	
	public HCLoginDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public HCLoginDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    public HCLoginDialog(Context context) {
        super(context);
    }
	
    
    /**
     * 登录事件回调接口
     */
    public interface OnLoginDialogClickListener {
        /**
         * 处理登录
         * @param dialog 登录对话框
         * @param username 用户名
         * @param password 密码
         * @param isRememberPassword 是否记住密码
         */
        void login(Dialog dialog, String username, String password, boolean isRememberPassword);

        /**
         * 去注册
         */
        void register();
    }


    /**
     * Holds the view references and toggle state that create() and its anonymous handlers share,
     * so one Builder serves one dialog; calling create() again rebinds these fields to the new
     * layout.
     */
    @SuppressLint("NewApi")
    public static class Builder {
    	
    	/** 已选中登录按钮 */
    	private static final int SELECTED_LOGIN 	= 0x321;
    	
    	/** 已选中注册按钮 */ 
    	private static final int SELECTED_REGISTER 	= 0x322;
    	
        /**
         * The default title is a string resource read in the constructor; tvTitle only changes
         * when mTitle is non-empty.
         */
        private Context 					mContext;
        private String 					mTitle;
        private OnLoginDialogClickListener 	mLoginDialogClickListener;
        
        private RelativeLayout			    rlHorn;				// 号角图片、公告框
        private ImageView					ivHorn;				// 号角图片
        
        private TextView 					tvTitle;			// 登录框标题
        private EditText 					etUsername;			// 用户名
        private EditText 					etPassword;			// 密码
        private ImageButton 				ibUserList;			// 用户列表
        private ImageButton 				ibShowPwd;			// 显示密码
        private CheckBox   					cbRememberPassword;	// 记住密码CheckBox
        private TextView 					tvRememberPassword;	// 记住密码TextView
        private TextView 					tvFindPwd;			// 找回密码
        private TextView 					tvLogin;			// 登录
        private TextView 					tvRegister;			// 一键注册
        private ListView 					lvUserList;			// 用户列表
        
        /**
         * Drawable ids resolved in create() and read later by the click handlers and by
         * MyOnUserChangeListener to swap arrow and eye icons.
         */
        private int							mHcRes_arrow_down;
        private int							mHcRes_arrow_up;
        private int							mHcRes_eye_close;
        private int							mHcRes_eye_open;
		private int							mHcRes_checkbox_empty;
		private int							mHcRes_checkbox_select;
		
		/** true：显示密码、false隐藏密码 */
		private boolean 					isShowPwd_Login = false;
		
        private boolean 					isShowPwd_Register = true;
        
        /** 适配器 */
        private UserAdapter 				mAdapter;
        

        /**
         * The adapter gets its MyOnUserChangeListener before any view exists; those callbacks
         * touch etUsername, lvUserList and so on, so they must not fire before create() has called
         * initView().
         */
        public Builder(Context context) {
            this.mContext = context;
            this.mTitle = SOCommonUtil.S(context, "hc_title_login");
            this.mAdapter = new UserAdapter(context, new MyOnUserChangeListener());
        }
        
        
        /**
         * 设置登录对话框回调
         * @param loginDialogClickListener 回调
         * @return 当前Builder
         */
        public Builder setOnLoginDialogClickListener(OnLoginDialogClickListener loginDialogClickListener) {
            mLoginDialogClickListener = loginDialogClickListener;
            return this;
        }


        public HCLoginDialog create() {
            // initView() must come before every line below, because each one dereferences the view
            // fields it assigns.
            final HCLoginDialog dialog = new HCLoginDialog(mContext, SOCommonUtil.getRes4Sty(mContext, "HcUserDialog"));
            View layout = initView();

            // 控件初始化
            lvUserList.setAdapter(mAdapter);
            // The adapter and obtainLastUserInfo() both read the shared account list, so the rows
            // and the prefilled first account come from the same data.
            mAdapter.notifyDataSetChanged();
            obtainLastUserInfo();
            
            if (!TextUtils.isEmpty(mTitle)) {
                tvTitle.setText(mTitle);
            }
            
            // These ids are only used inside handlers that run after create() returns, so
            // resolving them after obtainLastUserInfo() is enough.
            mHcRes_arrow_up 	  = SOCommonUtil.getRes4Mip(mContext, "hc_login_user_arrow_up");
            mHcRes_arrow_down 	  = SOCommonUtil.getRes4Mip(mContext, "hc_login_user_arrow_down");
            mHcRes_eye_close 	  = SOCommonUtil.getRes4Mip(mContext, "hc_login_user_eye_close");
            mHcRes_eye_open 	  = SOCommonUtil.getRes4Mip(mContext, "hc_login_user_eye_open");
            mHcRes_checkbox_empty = SOCommonUtil.getRes4Mip(mContext, "hc_checkbox_empty");
            mHcRes_checkbox_select= SOCommonUtil.getRes4Mip(mContext, "hc_checkbox_select");
            
            // 列表选中事件
            lvUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// Reads HCUtils.getUserModelList() by row position, so the rows must appear in the
				// same order as that list; collapsing the list also resets the arrow to its down
				// icon.
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 填充选中账号的用户名和密码，并隐藏列表
					UserModel entity = HCUtils.getUserModelList().get(position);
					
					etUsername.setText(entity.getUsername());
					etPassword.setText(entity.getPassword());
					
					lvUserList.setVisibility(View.GONE);
					ibUserList.setImageResource(mHcRes_arrow_down);
				}
			});
            
            // 显示用户列表/隐藏用户列表
            PreventDoubleClick.setOnClickListener(ibUserList, new PreventDoubleClick.OnPreventDoubleClickListener() {
				@Override
				public void onClick(View v) {
					// 防连击
					HCUtils.clickSleep(ibUserList);
					
					// 确定是否存在用户列表,如果没有,直接返回
					if (HCUtils.getUserModelList()==null || HCUtils.getUserModelList().size()==0) {
						return;
					}
					
					// Both values come from the same GONE check: a hidden list becomes VISIBLE
					// with the up arrow, and a shown list becomes GONE with the down arrow.
					int imageResource 	= (View.GONE == lvUserList.getVisibility()) ? mHcRes_arrow_up   : mHcRes_arrow_down;
					int visible 		= (View.GONE == lvUserList.getVisibility()) ? View.VISIBLE 	    : View.GONE;
					
					ibUserList.setImageResource(imageResource);
					lvUserList.setVisibility(visible);
				}
            });
            
            // 显示密码/隐藏密码
            PreventDoubleClick.setOnClickListener(ibShowPwd, new PreventDoubleClick.OnPreventDoubleClickListener() {
				@Override
				public void onClick(View v) { 
					// 防连击
					HCUtils.clickSleep(ibShowPwd);
					
					int imageRes, inputType;
					// isShowPwd_Login starts false, so the first tap picks the open eye and the
					// visible-password type. The second tap returns to TYPE_CLASS_TEXT |
					// TYPE_TEXT_VARIATION_PASSWORD with the closed eye.
					if (isShowPwd_Login) {
						imageRes  = mHcRes_eye_close;
						inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
					} else {
						imageRes  = mHcRes_eye_open;
						inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
					}
				
					ibShowPwd.setImageResource(imageRes);
					etPassword.setInputType(inputType);
					isShowPwd_Login = !isShowPwd_Login;
					
					// 光标移到末尾
					etPassword.setSelection(etPassword.getText().length());
				}
            });
            
            // 找回密码
            PreventDoubleClick.setOnClickListener(tvFindPwd, new PreventDoubleClick.OnPreventDoubleClickListener() {
				@Override 
				public void onClick(View v) {
					// 防连击
					HCUtils.clickSleep(tvFindPwd);
					
					// Opens the in-app BrowserActivity, passing the configured password page under
					// the extra key "url".
					Intent intent = new Intent(mContext, BrowserActivity.class);
					intent.putExtra("url", HCUtils.getConfigModel().getPassword_url());
					mContext.startActivity(intent);
				}
            });
            
            // 记住密码
            PreventDoubleClick.setOnClickListener(tvRememberPassword, new PreventDoubleClick.OnPreventDoubleClickListener() {
				@Override
				public void onClick(View v) { 
					// 防连击
					HCUtils.clickSleep(tvRememberPassword);
					
					// Tapping the label flips the checkbox, so label and box share one checked
					// state.
					cbRememberPassword.setChecked(!cbRememberPassword.isChecked());
				}
            });
            
            // 解析公告信息
            List<NoticeModel> list = JSON.parseArray(HCUtils.getConfigModel().getBroadcast(), NoticeModel.class);
            // A null or empty parse result leaves the notice bar alone: the horn keeps its layout
            // visibility and no MarqueeView is added.
            if (list != null && list.size()>0) {
            	ivHorn.setVisibility(View.VISIBLE);
            	
            	MarqueeView marqueeView = new MarqueeView(mContext);
            	marqueeView.setAnimDuration(500);
            	marqueeView.setInterval(2000);
            	marqueeView.setTextColor(SOCommonUtil.getRes4Col(mContext, "hc_black_font"));
	    		
	    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	    				RelativeLayout.LayoutParams.MATCH_PARENT,
	    				RelativeLayout.LayoutParams.MATCH_PARENT);
	            // Places the marquee to the right of the horn image, vertically centred, with a
	            // 4dp left margin converted to pixels for the screen density.
	            params.addRule(RelativeLayout.RIGHT_OF, SOCommonUtil.getRes4Id(mContext, "hc_iv_login_horn"));
	            params.addRule(RelativeLayout.CENTER_VERTICAL);
	            params.leftMargin = SODensityUtil.dip2px(mContext, 4);
	            marqueeView.setLayoutParams(params);
	            rlHorn.addView(marqueeView);
            	
	            // Every notice title is passed to startWithText. Notices with a non-empty URL are
	            // passed again with a click listener that opens the URL through an ACTION_VIEW
	            // intent.
	            for (int i = 0; i < list.size(); i++) {
	            	final NoticeModel noticeEntity = list.get(i);
	            	marqueeView.startWithText(noticeEntity.getTitle());
	            	
	            	if(!TextUtils.isEmpty(noticeEntity.getUrl())){
	            		marqueeView.startWithTextListener(noticeEntity.getTitle(), new View.OnClickListener() {
		      				@Override
		      				public void onClick(View v) {
		      					Intent intent = new Intent();
		  						intent.setAction("android.intent.action.VIEW");
		  						intent.setData(Uri.parse(noticeEntity.getUrl()));
		  						mContext.startActivity(intent);
		      				}
	            		});
	            	}
				}
            }
            
            // 响应接口绑定
            if (mLoginDialogClickListener != null) {
	            // 登录
	            PreventDoubleClick.setOnClickListener(tvLogin, new PreventDoubleClick.OnPreventDoubleClickListener() {
					@Override
					public void onClick(View v) {
						// 防连击
						HCUtils.clickSleep(tvLogin);
						
						// An unchecked box shows a confirmation prompt instead of logging in at
						// once. A checked box goes straight to the else branch. Without a
						// listener, neither this handler nor the register one is set, so both
						// buttons do nothing.
						if (!cbRememberPassword.isChecked()) {
							HCDialog.Builder builder = new HCDialog.Builder(mContext);
							builder.setMessage(SOCommonUtil.S(mContext, "hc_tip_remember_password"))
									.setConfirm(SOCommonUtil.S(mContext, "hc_cancel_login"))
									.setCancel(SOCommonUtil.S(mContext, "hc_goon_login"));
							// The confirm button, labelled with hc_cancel_login, only ticks the
							// box and closes the prompt. The user has to press login again, and
							// the checked box then skips this prompt.
							builder.setPositiveButton(new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									cbRememberPassword.setChecked(true);
									dialog.dismiss();
								}
							});
							// The cancel button, labelled with hc_goon_login, logs in with the box
							// still unchecked, so login() receives false. It then closes only the
							// prompt, not the login dialog.
							builder.setNegativeButton(new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogInterface, int id) {
									mLoginDialogClickListener.login(dialog,
											                        etUsername.getText().toString().trim(),
			                                                        etPassword.getText().toString(),
			                                                        cbRememberPassword.isChecked());
			                        dialogInterface.dismiss();
								}
							});
							builder.create().show();
						} else {
							// The username is trimmed but the password is passed exactly as typed,
							// so leading or trailing spaces in a password are kept.
							mLoginDialogClickListener.login(dialog,
		                        								etUsername.getText().toString().trim(),
		                        								etPassword.getText().toString(),
				                                                cbRememberPassword.isChecked());
						}
					}
	            });
	
	            // 注册
	            PreventDoubleClick.setOnClickListener(tvRegister, new PreventDoubleClick.OnPreventDoubleClickListener() {
					@Override
					public void onClick(View v) {
						// 防连击
						HCUtils.clickSleep(tvRegister);
						
						// The login dialog is dismissed before register() is called, so
						// registration starts with this dialog closed.
						dialog.dismiss();
						mLoginDialogClickListener.register();
					}
	            });
            }
            
            // 返回按钮无效
            dialog.setCancelable(false);
            // setCancelable(false) above means the back key does not close the dialog; only the
            // callbacks close it, and register does so explicitly.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            
            return dialog;
        }


        /**
         * 控件初始化
         */
        private View initView() {
        	// Inflates hc_dialog_login with no parent and binds every view field by resource name;
        	// the returned root becomes the dialog's content in create().
        	View view = LayoutInflater.from(mContext).inflate(SOCommonUtil.getRes4Lay(mContext, "hc_dialog_login"), null);
        	tvTitle    		  		= view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_title_name"));
        	etUsername 		  		= view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_et_login_username"));
        	etPassword 		  		= view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_et_login_password"));
        	ibShowPwd 		  		= view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_ib_login_showpwd"));
        	cbRememberPassword 		= view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_cb_login_remember_password"));
        	tvRememberPassword 		= view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_login_remember_password"));
        	tvFindPwd 		  		= view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_login_find_password"));
        	tvLogin 	      		= view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_login_now_login"));
        	tvRegister 		  		= view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_tv_login_onekey_register"));
        	rlHorn		      		= view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_layout_login_notice"));
        	ivHorn		      		= view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_iv_login_horn"));
        	ibUserList 		  		= view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_ib_login_userlist"));
        	lvUserList 		  		= view.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_lv_login_userlist"));
        	
        	return view;
        }
        

        /**
         * 设置处理状态值
         * @param isLogin
         */
		private void setHandleState(int isLogin) {
        	// The selected action gets white text on the filled hc_bg_tv_red background, and the
        	// other gets holo_red_dark text on the bordered one. For example, SELECTED_LOGIN gives
        	// a filled login button and an outlined register button.
        	int resIdLogin    		= (SELECTED_LOGIN==isLogin)?android.R.color.white:android.R.color.holo_red_dark;
        	int drawResIdLogin 		= (SELECTED_LOGIN==isLogin) ? SOCommonUtil.getRes4Dra(mContext, "hc_bg_tv_red") : SOCommonUtil.getRes4Dra(mContext, "hc_bg_border_tv_red");
        	
        	int resIdRegister    	= (SELECTED_REGISTER==isLogin) ? android.R.color.white:android.R.color.holo_red_dark;
        	int drawResIdRegister 	= (SELECTED_REGISTER==isLogin)?SOCommonUtil.getRes4Dra(mContext, "hc_bg_tv_red"):SOCommonUtil.getRes4Dra(mContext, "hc_bg_border_tv_red");
        	
        	tvLogin.setTextColor(mContext.getResources().getColor(resIdLogin));
        	tvLogin.setBackgroundResource(drawResIdLogin);
        	
        	tvRegister.setTextColor(mContext.getResources().getColor(resIdRegister));
        	tvRegister.setBackgroundResource(drawResIdRegister);
        }
       
        
        /**
         * 获取用户列表中第一个用户信息,如果有的话,直接填充用户名和密码
         */
        private void obtainLastUserInfo() {
        	List<UserModel> list = HCUtils.getUserModelList();
        	
        	// With no saved accounts the fields stay empty and register is highlighted. Otherwise
        	// the first account in the list fills both fields and login is highlighted.
        	if(list==null || list.size()<=0){
        		setHandleState(SELECTED_REGISTER);
        	}else{
        		// 默认显示第一条
        		UserModel userModel = list.get(0);
        		
        		// Only element 0 is used, so whichever account the stored list puts first is the
        		// one shown when the dialog opens.
        		etUsername.setText(userModel.getUsername());
            	etPassword.setText(userModel.getPassword());

            	// 光标移到末尾
            	etUsername.setSelection(etUsername.getText().toString().length());
            	etPassword.setSelection(etPassword.getText().toString().length());
            	
            	setHandleState(SELECTED_LOGIN);
        	}
        }
        
        
        
        /**
         * 处理用户改变接口
         */
        private class MyOnUserChangeListener implements UserAdapter.OnUserChangeListener{

			@Override
			public void deleteUser(String username) {
				// Empty names are ignored. Otherwise the fields are cleared only when the deleted
				// name equals the untrimmed username text currently shown.
				if (TextUtils.isEmpty(username)) {
					return;
				}
				
				String myUsername = etUsername.getText().toString();
				if(username.equals(myUsername)){
					etUsername.setText("");
					etPassword.setText("");
				}
			}
			
			@Override
			public void hideUserListView() {
				// Collapses the list, empties both fields and highlights register; this is the
				// same state obtainLastUserInfo() leaves when there are no accounts.
				ibUserList.setImageResource(mHcRes_arrow_down);
				lvUserList.setVisibility(View.GONE);
				etUsername.setText("");
				etPassword.setText("");
				setHandleState(SELECTED_REGISTER);
			}
        	
        }
    }
}
