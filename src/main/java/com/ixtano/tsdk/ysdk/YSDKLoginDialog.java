/*
 * Builds a login-choice dialog with two image buttons, one for QQ and one for WeChat, and sends
 * each press to a listener the caller supplies. The nested builder gathers both listeners and the
 * cancelable flag through chained setters. Its create method then inflates a layout, applies a
 * theme found by name, and wires only the buttons that were given a listener. Each listener
 * receives the dialog itself, so the caller can dismiss it.
 */
package com.ixtano.tsdk.ysdk;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.ixtano.hc.v.PreventDoubleClick;
import com.ixtano.util.common.SOCommonUtil;

/**
 * 腾讯登录选择对话框
 * 用于显示QQ和微信两个登录按钮
 */
public class YSDKLoginDialog extends Dialog {
    public static final int BTN_LOGIN_QQ = 1;//QQ登录
    public static final int BTN_LOGIN_WECHAT = 2;//微信登录

    /**
     * Creates a Dialog with the default theme.
     *
     * @param context The Context in which the Dialog should run.
     */
    public YSDKLoginDialog(Context context) {
        super(context);
    }

    /**
     * Creates a Dialog using a custom theme.
     *
     * @param context    The Context in which the Dialog should run.
     * @param themeResId The resource id of the theme to use.
     */
    public YSDKLoginDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Creates a Dialog.
     *
     * @param context        The Context in which the Dialog should run.
     * @param cancelable     Whether the dialog can be canceled.
     * @param cancelListener Listener called when the dialog is canceled.
     */
    protected YSDKLoginDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 腾讯登录选择对话框之建造者模式
     */
    @SuppressLint("InflateParams")
    public static class Bulider {
        private Context mContext;
        private DialogInterface.OnClickListener mQQButtonClickListener;
        private DialogInterface.OnClickListener mWechatButtonClickListener;
        /**
         * Defaults to false, so unless setCancelable(true) is called, the back key does not close
         * the dialog and a choice is required.
         */
        private boolean mCancelable = false;

        public Bulider(Context context) {
            mContext = context;
        }

        /**
         * 设置QQ登录按钮监听器
         */
        public Bulider setQQButton(DialogInterface.OnClickListener listener) {
            mQQButtonClickListener = listener;
            return this;
        }

        /**
         * 设置微信按钮监听器
         */
        public Bulider setWechatButton(DialogInterface.OnClickListener listener) {
            mWechatButtonClickListener = listener;
            return this;
        }

        /**
         * 设置能否取消此对话框
         */
        public Bulider setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * 创建腾讯登录选择对话框
         */
        public YSDKLoginDialog create(final Context context) {
            // The inflater and the dialog use the builder's context, while the theme, layout and
            // view ids are looked up by name through SOCommonUtil using the context passed to
            // create.
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final YSDKLoginDialog dialog = new YSDKLoginDialog(mContext, SOCommonUtil.getRes4Sty(context,"HC_YSDK_Login_Dialog"));
            // Inflating with a null parent means the root element's layout attributes are not
            // applied until setContentView attaches it; the class-level SuppressLint silences the
            // lint warning for this.
            View layout = inflater.inflate(SOCommonUtil.getRes4Lay(context,"hc_ysdk_layout_dialog"),null);

            //分别为两个按钮注册监听器
            if (mQQButtonClickListener != null) {
                // A button whose listener was never set gets no handler here; the handler is
                // registered through PreventDoubleClick instead of directly on the view.
                PreventDoubleClick.setOnClickListener(layout
                                .findViewById(SOCommonUtil.getRes4Id(context,"hc_ysdk_btn_qq")),
                        new PreventDoubleClick.OnPreventDoubleClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The final dialog is captured so the listener gets this exact
                                // instance; BUTTON_POSITIVE (-1) is the code that marks the QQ
                                // choice.
                                mQQButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            }

            if (mWechatButtonClickListener != null) {
                PreventDoubleClick.setOnClickListener(layout
                                .findViewById(SOCommonUtil.getRes4Id(context,"hc_ysdk_btn_wechat")),
                        new PreventDoubleClick.OnPreventDoubleClickListener() {

                            @Override
                            public void onClick(View v) {
                                // BUTTON_NEGATIVE (-2) marks the WeChat choice, so one listener
                                // could serve both buttons by checking this code.
                                mWechatButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
            }

            dialog.setCancelable(mCancelable);
            dialog.setContentView(layout);
            // The dialog is returned without being shown, so the caller must call show().
            return dialog;
        }
    }
}
