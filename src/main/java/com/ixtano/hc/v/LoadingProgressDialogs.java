/*
 * A title-less dialog on a transparent window that shows only a spinning ProgressBar, built in
 * code. HCUtils shows it while a request runs and cancels it afterwards.
 */
package com.ixtano.hc.v;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中的进度框
 */
public class LoadingProgressDialogs extends Dialog {

	public LoadingProgressDialogs(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
