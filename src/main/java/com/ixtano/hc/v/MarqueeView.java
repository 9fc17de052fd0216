/*
 * A one-line notice bar that flips through its lines from bottom to top. startWithText adds a
 * line; startWithTextListener makes the line with that text clickable (adding it if missing).
 * setTextColor takes a colour resource id and resolves it.
 */
package com.ixtano.hc.v;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * 公告跑马灯
 */
public class MarqueeView extends ViewFlipper {

	private Integer mTextColor;

	public MarqueeView(Context context) {
		super(context);
		setInAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0));
		setOutAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1));
	}

	public void setAnimDuration(int duration) {
		getInAnimation().setDuration(duration);
		getOutAnimation().setDuration(duration);
	}

	public void setInterval(int interval) {
		setFlipInterval(interval);
	}

	/**
	 * @param colorResId 颜色资源id
	 */
	@SuppressWarnings("deprecation")
	public void setTextColor(int colorResId) {
		mTextColor = getContext().getResources().getColor(colorResId);
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(mTextColor);
		}
	}

	public void startWithText(String text) {
		addLine(text);
	}

	public void startWithTextListener(String text, View.OnClickListener listener) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView line = (TextView) getChildAt(i);
			if (TextUtils.equals(text, line.getText())) {
				line.setOnClickListener(listener);
				return;
			}
		}
		addLine(text).setOnClickListener(listener);
	}

	private TextView addLine(String text) {
		TextView line = new TextView(getContext());
		line.setText(text);
		line.setSingleLine(true);
		line.setEllipsize(TextUtils.TruncateAt.END);
		line.setGravity(Gravity.CENTER_VERTICAL);
		line.setTextSize(13);
		if (mTextColor != null) {
			line.setTextColor(mTextColor);
		}
		addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (getChildCount() > 1 && !isFlipping()) {
			startFlipping();
		}
		return line;
	}
}
