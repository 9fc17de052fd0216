/*
 * The SDK's plain message dialog: an optional title, a message and up to two buttons, built in code
 * with the HcDialog style. The Builder setters only store values; create() builds the views, hides
 * the title and each button that has no text, highlights one button as HCWithImageDialog does
 * (cancel by default, confirm with BTN_STATE_CONFIRM) and wires the listeners. The confirm button
 * reports BUTTON_POSITIVE and the cancel button BUTTON_NEGATIVE; neither dismisses the dialog, so
 * a listener calls dismiss when the dialog should close.
 */
package com.ixtano.hc.d;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtano.util.common.SOCommonUtil;

/**
 * 通用提示弹窗
 */
public class HCDialog extends Dialog {

    public HCDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context mContext;
        private String mTitle;
        private String mMessage;
        private String mConfirm;
        private String mCancel;
        private boolean mCancelable = true;
        /**
         * Same meaning as in HCWithImageDialog: BTN_STATE_CANCEL highlights the cancel button,
         * BTN_STATE_CONFIRM the confirm button, any other value neither.
         */
        private int mBtnState = HCWithImageDialog.BTN_STATE_CANCEL;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setConfirm(String confirm) {
            mConfirm = confirm;
            return this;
        }

        public Builder setCancel(String cancel) {
            mCancel = cancel;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setButtonState(int state) {
            mBtnState = state;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            mNegativeListener = listener;
            return this;
        }

        public HCDialog create() {
            final HCDialog dialog = new HCDialog(mContext, SOCommonUtil.getRes4Sty(mContext, "HcDialog"));
            int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);

            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            layout.setPadding(pad, pad, pad, pad);

            TextView tvTitle = new TextView(mContext);
            tvTitle.setTextSize(18);
            tvTitle.setTextColor(Color.BLACK);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setPadding(0, 0, 0, pad);
            if (!TextUtils.isEmpty(mTitle)) {
                tvTitle.setText(mTitle);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            layout.addView(tvTitle);

            TextView tvMessage = new TextView(mContext);
            tvMessage.setTextSize(15);
            tvMessage.setTextColor(Color.DKGRAY);
            tvMessage.setGravity(Gravity.CENTER);
            tvMessage.setPadding(0, 0, 0, pad);
            tvMessage.setText(mMessage);
            layout.addView(tvMessage);

            LinearLayout buttons = new LinearLayout(mContext);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            Button btnConfirm = createButton(mConfirm, mPositiveListener, dialog, DialogInterface.BUTTON_POSITIVE);
            Button btnCancel = createButton(mCancel, mNegativeListener, dialog, DialogInterface.BUTTON_NEGATIVE);
            if (mBtnState == HCWithImageDialog.BTN_STATE_CONFIRM) {
                highlight(btnConfirm);
            } else if (mBtnState == HCWithImageDialog.BTN_STATE_CANCEL) {
                highlight(btnCancel);
            }
            buttons.addView(btnConfirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layout.addView(buttons);

            dialog.setCancelable(mCancelable);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * A button without text is hidden; without a listener a tap does nothing.
         */
        private Button createButton(String text, final DialogInterface.OnClickListener listener,
                                    final HCDialog dialog, final int which) {
            Button button = new Button(mContext);
            if (!TextUtils.isEmpty(text)) {
                button.setText(text);
            } else {
                button.setVisibility(View.GONE);
            }
            if (listener != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(dialog, which);
                    }
                });
            }
            return button;
        }

        private void highlight(Button button) {
            button.setTextColor(Color.WHITE);
            button.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "hc_bg_tv_red"));
        }
    }
}
