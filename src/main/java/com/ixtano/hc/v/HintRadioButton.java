/*
 * A RadioButton (root of layout hc_bubble_item, one item of the floating-ball menu) that can draw
 * a small red dot in its top-right corner to mark unread content.
 */
package com.ixtano.hc.v;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 带红点提示的菜单按钮
 */
public class HintRadioButton extends RadioButton {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mShowBadge;

	public HintRadioButton(Context context) {
		this(context, null);
	}

	public HintRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.RED);
	}

	/**
	 * 是否显示红点
	 */
	public void isShowBadge(boolean show) {
		mShowBadge = show;
		invalidate();
	}

	public boolean isBadgeShown() {
		return mShowBadge;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mShowBadge) {
			float r = 4 * getResources().getDisplayMetrics().density;
			canvas.drawCircle(getWidth() - 2 * r, 2 * r, r, mPaint);
		}
	}
}
