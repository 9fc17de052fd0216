/*
 * Sets a click listener that ignores a click coming less than a second after the last accepted
 * click on the same view, so a quick double tap runs the action once.
 */
package com.ixtano.hc.v;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击
 */
public class PreventDoubleClick {

	private static final long INTERVAL = 1000;

	public interface OnPreventDoubleClickListener {
		void onClick(View v);
	}

	public static void setOnClickListener(View v, final OnPreventDoubleClickListener listener) {
		v.setOnClickListener(new View.OnClickListener() {
			private long mLast = -1;

			@Override
			public void onClick(View view) {
				long now = SystemClock.uptimeMillis();
				if (mLast >= 0 && now - mLast < INTERVAL) {
					return;
				}
				mLast = now;
				listener.onClick(view);
			}
		});
	}
}
