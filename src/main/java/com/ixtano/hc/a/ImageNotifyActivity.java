/*
 * Shows an image announcement (the "announcement_model" extra) over a dimmed background. A tap on
 * the image opens the announcement's url, when there is one. When can_close is "1", a tap outside
 * the image, the close mark or back finishes the page; otherwise the page cannot be closed. Any
 * finish lets BSDK go on with its post-login dialogs.
 */
package com.ixtano.hc.a;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtano.hc.c.HCConfigInfo;
import com.ixtano.hc.m.AnnouncementModel;

/**
 * 图片公告页面
 */
public class ImageNotifyActivity extends Activity {

    private boolean mCanClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final AnnouncementModel model = (AnnouncementModel) getIntent().getSerializableExtra("announcement_model");
        mCanClose = "1".equals(model.getCan_close());

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0x99000000);
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        root.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        Glide.with(this).load(model.getImage()).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getUrl())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.getUrl())));
                }
            }
        });
        if (mCanClose) {
            View.OnClickListener close = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            };
            root.setOnClickListener(close);
            TextView closeView = new TextView(this);
            closeView.setText("\u00D7");
            closeView.setTextSize(30);
            closeView.setTextColor(Color.WHITE);
            closeView.setPadding(30, 10, 30, 10);
            closeView.setOnClickListener(close);
            root.addView(closeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }

    @Override
    public void onBackPressed() {
        if (mCanClose) {
            setResult(HCConfigInfo.RESULTCODE_IMAGENOTIFY);
            finish();
        }
    }
}
