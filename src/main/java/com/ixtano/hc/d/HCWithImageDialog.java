/*
 * Builds a tips dialog showing an image taken from a QuitModel, plus up to two buttons. The
 * Builder setters only store labels, listeners, the highlighted-button state and cancelability.
 * create(QuitModel) inflates the layout, loads the image with Glide, hides any button without a
 * label and styles the highlighted one. It then wires the stored listeners so that each reports
 * the dialog and a which-code to its DialogInterface.OnClickListener.
 */
package com.ixtano.hc.d;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.ixtano.hc.m.QuitModel;
import com.ixtano.hc.v.RoundedImageView;
import com.ixtano.util.common.SOCommonUtil;

/**
 * 带图片的tips弹窗
 */
public class HCWithImageDialog extends Dialog {

	// 确认
	public static final int BTN_STATE_CONFIRM = 1;
	// 取消
	public static final int BTN_STATE_CANCEL = 2;
	// 图片
	public static final int BTN_STATE_IMAGE = 3;

	public HCWithImageDialog(Context context) {
		super(context);
	}

	public HCWithImageDialog(Context context, int theme) {
		super(context, theme);
	}

	protected HCWithImageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@SuppressLint("InflateParams")
	public static class Builder {

		private Context mContext;
		private String mCancel;
		private String mConfirm;
		/**
		 * Defaults to highlighting the cancel button with white text on the red background.
		 * BTN_STATE_CONFIRM highlights the confirm button instead, and any other value, including
		 * BTN_STATE_IMAGE, highlights neither.
		 */
		private int mBtnState = BTN_STATE_CANCEL;
		private boolean mCancelable = true;

		// 确认键点击事件
		private DialogInterface.OnClickListener mPositiveButtonClickListener;

		// 取消键点击事件
		private DialogInterface.OnClickListener mNegativeButtonClickListener;
		// 图片点击事件
		private DialogInterface.OnClickListener mImageClickListener;
		/**
		 * Kept as a field so the image click listener can read the URL at tap time.
		 */
		private QuitModel mQuitModel;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setConfirm(String confirm) {
			mConfirm = confirm;
			return this;
		}

		public Builder setCancel(String cancel) {
			mCancel = cancel;
			return this;
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			mNegativeButtonClickListener = listener;
			return this;
		}

		public Builder setImageButton(DialogInterface.OnClickListener listener) {
			mImageClickListener = listener;
			return this;
		}

		public Builder setButtonState(int state) {
			mBtnState = state;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		/**
		 * quitModel may be null; then no image is loaded and tapping the image does nothing unless
		 * an image listener was set.
		 */
		public HCWithImageDialog create(QuitModel quitModel) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// instantiate the dialog with the custom Theme
			final HCWithImageDialog xsDialog = new HCWithImageDialog(mContext, SOCommonUtil.getRes4Sty(mContext, "HcDialog"));
			View layout = inflater.inflate(SOCommonUtil.getRes4Lay(mContext, "hc_layout_dialog_image"), null);

			mQuitModel = quitModel;
			if (mQuitModel != null) {
				// 设置图片
				RoundedImageView ivImage = layout
						.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_dialog_image"));
				Glide.with(mContext).load(quitModel.getImage()).into(ivImage);
				// Opens the model's URL with ACTION_VIEW, and only when the URL is non-empty and an
				// app takes it. If setImageButton was called, this listener is replaced further
				// down, since a view keeps a single click listener.
				ivImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(mQuitModel.getUrl())) {
							Uri uri = Uri.parse(mQuitModel.getUrl());
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(uri);
							try {
								mContext.startActivity(intent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}

			// 设置确认键
			Button btnOk = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_btn_dialog_confirm"));
			// A null or empty label hides the button. For example, setConfirm("") removes the
			// confirm button, and a positive listener attached to it cannot be reached by a tap.
			if (null != mConfirm && !"".equals(mConfirm)) {
				btnOk.setText(mConfirm);
			} else {
				btnOk.setVisibility(View.GONE);
			}

			// 设置取消键
			Button btnCancel = layout.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_btn_dialog_cancel"));
			if (null != mCancel && !"".equals(mCancel)) {
				btnCancel.setText(mCancel);
			} else {
				btnCancel.setVisibility(View.GONE);
			}

			if (mBtnState == BTN_STATE_CONFIRM) {
				btnOk.setTextColor(mContext.getResources().getColor(android.R.color.white));
				btnOk.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "hc_bg_tv_red"));
			} else if (mBtnState == BTN_STATE_CANCEL) {
				btnCancel.setTextColor(mContext.getResources().getColor(android.R.color.white));
				btnCancel.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "hc_bg_tv_red"));
			}

			// 设置确认键点击事件
			if (mPositiveButtonClickListener != null) {
				((Button) layout.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_btn_dialog_confirm")))
						.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Neither button dismisses the dialog by itself, so the listener must call
						// dismiss when the dialog should close. Without a listener, a tap does
						// nothing.
						mPositiveButtonClickListener.onClick(xsDialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}

			// 设置取消键监听事件
			if (mNegativeButtonClickListener != null) {
				((Button) layout.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_btn_dialog_cancel")))
						.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mNegativeButtonClickListener.onClick(xsDialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}

			// 设置图片点击事件
			if (mImageClickListener != null) {
				((RoundedImageView) layout.findViewById(SOCommonUtil.getRes4Id(mContext, "hc_dialog_image")))
						.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes BTN_STATE_IMAGE (3) as the which value, distinct from
						// BUTTON_POSITIVE and BUTTON_NEGATIVE, so a shared listener can tell the
						// image from the buttons.
						mImageClickListener.onClick(xsDialog, BTN_STATE_IMAGE);
					}
				});
			}

			// Defaults to true, so back presses and outside taps close the dialog unless
			// setCancelable(false) was called.
			xsDialog.setCancelable(mCancelable);
			xsDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// setContentView replaces the content added on the previous line, leaving the layout
			// as the only content view.
			xsDialog.setContentView(layout);
			return xsDialog;
		}

	}
}
