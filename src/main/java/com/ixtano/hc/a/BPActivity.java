/*
 * Shows a web payment page in a WebView and closes when the page says it is done. initData reads
 * the URL, the trade number and an optional parameter map from the launching Intent, and appends
 * the map to the URL as a query string. initView then sets up the WebView, installs a client that
 * routes custom-scheme links, and loads the final URL. The page's close commands and the back
 * button both query the order for the trade number before the activity finishes.
 */
package com.ixtano.hc.a;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.KeyBoardListener;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.toast.SOToastUtil;

import java.util.HashMap;

@SuppressLint("NewApi")
public class BPActivity extends BaseActivity
{
    /**
     * URL to load. After initData it also holds any appended query. onReceivedError overwrites it
     * with the failing page, so a later refresh retries that page.
     */
    private String mUrl;
    /**
     * Trade number from the Intent. When it is non-empty, every close path queries the order for
     * it.
     */
    private String mOutTradeNO;
    private WebView mHcWv_browser;
    private int mHcWvId_browser;
    private HashMap<String, String> paramsMap;

    @Override
    public void initData(Bundle savedInstanceState)
    {
        Intent intent = getIntent();

        Bundle extra = intent.getExtras();
        mUrl = extra.getString("url");
        mOutTradeNO = extra.getString("out_trade_no");

        // This is an unchecked cast, so the extra must have been put as a HashMap of strings. When
        // the map is absent, the URL stays unchanged and the trade number is not added to the
        // query.
        paramsMap = (HashMap<String, String>)intent.getSerializableExtra("paramsMap");
        if (paramsMap != null)
        {
            // Adds the trade number to the caller's parameters so the page receives both. A null
            // trade number is still put into the map.
            paramsMap.put("out_trade_no", mOutTradeNO);
            SORequestParams mRequestParams = new SORequestParams(mUrl, paramsMap);
            mUrl += (mUrl.contains("?") ? "&" : "?") + mRequestParams.getParamsStr();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initView()
    {
        // The layout and view id are looked up by name at run time, so "hc_browser" and
        // "wv_browser" must exist in the app's resources.
        setContentView(SOCommonUtil.getRes4Lay(this, "hc_browser"));

        mHcWvId_browser = SOCommonUtil.getRes4Id(this, "wv_browser");

        mHcWv_browser = findViewById(mHcWvId_browser);

        // Disables the HTTP cache, so each load fetches from the network.
        mHcWv_browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mHcWv_browser.getSettings().setJavaScriptEnabled(true);
        mHcWv_browser.getSettings().setDomStorageEnabled(true);
        mHcWv_browser.getSettings().setBuiltInZoomControls(false);
        String mUserAgent = mHcWv_browser.getSettings().getUserAgentString();
        // Appends a fixed suffix to the platform's default user agent instead of replacing it.
        mHcWv_browser.getSettings().setUserAgentString(mUserAgent + "; KuaiGames-22");
        mHcWv_browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mHcWv_browser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        mHcWv_browser.requestFocus();
        mHcWv_browser.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // These file-URL settings need API 16 or later. Below that, they are skipped.
        if (Build.VERSION.SDK_INT >= 16)
        {
            mHcWv_browser.getSettings().setAllowUniversalAccessFromFileURLs(false);
            mHcWv_browser.getSettings().setAllowFileAccessFromFileURLs(false);
        }

        mHcWv_browser.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Non-web URLs are handled here. The kwsdk scheme carries page commands, and any
                // other scheme goes to an external app. http(s) URLs go on to the path and .apk
                // checks.
                Uri mUri = Uri.parse(url);

                if (!url.startsWith("http") && !url.startsWith("https"))
                {
                    if (mUri.getScheme().equals("kwsdk"))
                    {
                        // Reloads mUrl, which is the initial URL or, after a load error, the page
                        // that failed.
                        if (mUri.getHost().equals("refresh_window"))
                        {
                            view.loadUrl(mUrl);
                        }
                        else if (mUri.getHost().equals("close_window_pay_success") ||
                                 mUri.getHost().equals("close_window_pay_failed") ||
                                 mUri.getHost().equals("close_window_pay_confirm") ||
                                 mUri.getHost().equals("close_window_pay_cancel") ||
                                 mUri.getHost().equals("close_window"))
                        {
                            // All five close hosts behave the same: query the order if there is a
                            // trade number, then finish. Unknown kwsdk hosts are consumed and do
                            // nothing.
                            if (!TextUtils.isEmpty(mOutTradeNO))
                            {
                                HCUtils.queryPayOrder(mOutTradeNO);
                            }

                            finish();
                        }

                        return true;
                    }
                    else
                    {
                        try
                        {
                            // Clearing the component and selector and adding the browsable
                            // category means a page-supplied "intent:" URI can only resolve
                            // through normal scheme handling, not to an explicit component.
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            // Request code -1 asks for no result. Nothing launches if this
                            // activity would itself be the handler.
                            startActivityIfNeeded(intent, -1);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            // Only unresolved alipay or weixin links show an install prompt. Other
                            // failures are swallowed, and the URL is still consumed.
                            if (url.startsWith("alipay"))
                            {
                                SOToastUtil.toastShow(BPActivity.this, SOCommonUtil.S(BPActivity.this, "hc_ask_alipay_install"));
                            }
                            else if (url.startsWith("weixin"))
                            {
                                SOToastUtil.toastShow(BPActivity.this, SOCommonUtil.S(BPActivity.this, "hc_ask_wechat_install"));
                            }
                        }
                        catch (Exception e)
                        {

                        }

                        return true;
                    }
                }
                else if (mUri.getPath().contains("h5pay/return_game"))
                {
                	return true;
                }
                else if (url.endsWith(".apk"))
                {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);

                    return true;
                }

                // 在WebView中加载新页面
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // Saves the current page before showing the bundled error page, so refresh_window
                // from there retries it.
                mUrl = view.getUrl();
                view.loadUrl("file:///android_asset/error.html");
            }

            // 网页开始加载的时候调出此方法
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                // Paired with cancelProgress in onPageFinished and in onDestroy.
                HCUtils.showProgress(BPActivity.this);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                HCUtils.cancelProgress();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // Any certificate error aborts the load.
                handler.cancel();
            }
        });

        mHcWv_browser.loadUrl(mUrl);


        // Both callbacks are empty, but init() still attaches the listener to the WebView.
        KeyBoardListener.getInstance(this, mHcWv_browser, new KeyBoardListener.OnChangeHeightListener()
        {
        	@Override
            public void onShow(int screen_top)
            {

            }

            @Override
            public void onHidden()
            {

            }

        }).init();
    }

    @Override
    public void onBackPressed()
    {
        // The back button runs the same order query as the close commands.
        if (!TextUtils.isEmpty(mOutTradeNO))
        {
            HCUtils.queryPayOrder(mOutTradeNO);
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        // Dismisses a progress indicator left by a load that never finished.
        HCUtils.cancelProgress();

        if (mHcWv_browser != null)
        {
            // Releases the WebView before the activity is destroyed.
            mHcWv_browser.destroy();
        }

        super.onDestroy();
    }

	@Override
	public void initListener() {
		
	}

	@Override
	public void initExecute() {
		
	}
}
