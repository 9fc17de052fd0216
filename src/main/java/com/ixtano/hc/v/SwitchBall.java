/*
 * The switch-account ball: a round shape drawn in code with the word "切换" on it. It sits at the
 * left or right edge named by an HC location constant (any other value: right edge), centred at
 * `percent` of the screen height. It can be dragged up and down; a tap calls onSwitch().
 */
package com.ixtano.hc.v;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.i.HC;
import com.ixtano.util.device.SODensityUtil;

/**
 * 切换账号悬浮球
 */
public class SwitchBall extends TextView {

	public interface OnSwitchBallClickListener {
		void onSwitch();
	}

	private final int mTouchSlop;
	private float mDownY;
	private int mStartTop;
	private boolean mDragging;

	public SwitchBall(Activity activity, int location, float percent, final OnSwitchBallClickListener listener) {
		super(activity);
		mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		int size = SODensityUtil.dip2px(activity, 44);
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(0xCCFF8C00);
		setBackground(bg);
		setText("切换");
		setTextColor(Color.WHITE);
		setTextSize(12);
		setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
		boolean left = location == HC.LEFT_TOP || location == HC.LEFT_CENTER || location == HC.LEFT_BOTTOM;
		lp.addRule(left ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		lp.topMargin = Math.max(0, Math.min(height - size, (int) (height * percent) - size / 2));
		setLayoutParams(lp);

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSwitch();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getRawY();
			mStartTop = lp.topMargin;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getRawY() - mDownY;
			if (Math.abs(dy) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				int maxTop = ((View) getParent()).getHeight() - getHeight();
				lp.topMargin = Math.max(0, Math.min(maxTop, mStartTop + (int) dy));
				setLayoutParams(lp);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				performClick();
			}
			break;
		}
		return true;
	}
}
