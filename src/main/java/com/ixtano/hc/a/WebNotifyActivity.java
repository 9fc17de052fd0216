/*
 * Shows an html announcement (the "announcement_model" extra): a full-screen WebView on its url,
 * with links opening inside it. When can_close is "1", back finishes the page; otherwise the page
 * cannot be closed. Any finish lets BSDK go on with its post-login dialogs.
 */
package com.ixtano.hc.a;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtano.hc.c.HCConfigInfo;
import com.ixtano.hc.m.AnnouncementModel;

/**
 * 网页公告页面
 */
public class WebNotifyActivity extends Activity {

    private WebView mWebView;
    private boolean mCanClose;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AnnouncementModel model = (AnnouncementModel) getIntent().getSerializableExtra("announcement_model");
        mCanClose = "1".equals(model.getCan_close());

        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(model.getUrl());
    }

    @Override
    public void onBackPressed() {
        if (mCanClose) {
            setResult(HCConfigInfo.RESULTCODE_WEBNOTIFY);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
