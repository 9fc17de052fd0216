/*
 * Opens a signed web page in a WebView and reacts to commands the page sends through a custom URL
 * scheme. initData takes the base URL and an optional parameter map from the Intent. initView adds
 * the app id, access token and an MD5 signature to that map, appends it as a query string, sets up
 * the WebView and loads the result. The client consumes kwsdk links that close the page, switch
 * account, reload or open an external URL. Other non-web schemes go to external apps, and http(s)
 * pages load in place.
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
import com.ixtano.util.string.SOStringUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.util.HashMap;

@SuppressLint("NewApi")
public class BrowserActivity extends BaseActivity
{
    /**
     * After initView this is the signed URL. onReceivedError replaces it with the failing page, so
     * refresh_window retries that page.
     */
    private String mUrl;
    private WebView mHcWv_browser;
    private HashMap<String, String> paramsMap;
    private int mHcWvId_browser;

    @Override
    public void initData(Bundle savedInstanceState)
    {
        Intent intent = getIntent();

        Bundle extra = intent.getExtras();
        mUrl = extra.getString("url");

        paramsMap = (HashMap<String, String>)intent.getSerializableExtra("paramsMap");
        // Falls back to an empty map so signing can always add to it. Without a map, amount and
        // timestamp read as null.
        if (paramsMap == null)
        {
            paramsMap = new HashMap<String, String>();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initView()
    {
        setContentView(SOCommonUtil.getRes4Lay(this, "hc_browser"));

        mHcWvId_browser = SOCommonUtil.getRes4Id(this, "wv_browser");
        mHcWv_browser = findViewById(mHcWvId_browser);

        // Credentials are read in initView, so HCUtils must already hold them when the view is
        // built.
        paramsMap.put("app_id", HCUtils.getAppID());
        paramsMap.put("accesstoken", HCUtils.getAccesstoken());

        // Hashes a fixed-order string. For example, token T, amount 6, app A, time 100 and secret
        // S give "accesstoken=T&amount=6&app_id=A&timestamp=100|||appsecret=S". A missing amount
        // or timestamp becomes the text "null". The secret itself is not put into paramsMap.
        String sign = SOStringUtil.Md5("accesstoken=" + HCUtils.getAccesstoken() +
                "&amount=" + paramsMap.get("amount") +
                "&app_id=" + HCUtils.getAppID() +
                "&timestamp=" + paramsMap.get("timestamp") +
                "|||appsecret=" + HCUtils.getAppsecret());

        // The signature goes into the same map, so it travels in the query with the values it
        // covers.
        paramsMap.put("sign", sign);
        SORequestParams mRequestParams = new SORequestParams(mUrl, paramsMap);
        // Starts a query with "?" or extends an existing one with "&".
        mUrl += (mUrl.contains("?") ? "&" : "?") + mRequestParams.getParamsStr();

        mHcWv_browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mHcWv_browser.getSettings().setJavaScriptEnabled(true);
        mHcWv_browser.getSettings().setDomStorageEnabled(true);
        mHcWv_browser.getSettings().setBuiltInZoomControls(false);
        String mUserAgent = mHcWv_browser.getSettings().getUserAgentString();
        mHcWv_browser.getSettings().setUserAgentString(mUserAgent + "; KuaiGames-22");
        mHcWv_browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mHcWv_browser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        mHcWv_browser.requestFocus();
        mHcWv_browser.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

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
                Uri mUri = Uri.parse(url);

                // kwsdk URLs are page commands, and other non-web schemes go to external apps.
                // http(s) URLs continue to the .apk check.
                if (!url.startsWith("http") && !url.startsWith("https"))
                {
                    if (mUri.getScheme().equals("kwsdk"))
                    {
                        if (mUri.getHost().equals("close_window"))
                        {
                            finish();
                        }
                        else if (mUri.getHost().equals("switch_account"))
                        {
                            // Notifies the host callback, then clears the stored user, then
                            // closes, in that order.
                            HCUtils.getHCCallback().switchAccount();
                            HCUtils.setUserModel(null);
                            finish();
                        }
                        else if (mUri.getHost().equals("refresh_window"))
                        {
                            // Reloads mUrl, which is the signed initial URL or the page that last
                            // failed.
                            view.loadUrl(mUrl);
                        }
                        else if (mUri.getHost().equals("jump_url"))
                        {
                            // The target comes from the "url" query parameter. If it is missing or
                            // empty, nothing happens, but the link is still consumed.
                            String jump_url = mUri.getQueryParameter("url");
                            if (!TextUtils.isEmpty(jump_url))
                            {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri onlineService_url = Uri.parse(jump_url);
                                intent.setData(onlineService_url);
                                startActivity(intent);
                            }
                        }

                        return true;
                    }
                    else
                    {
                        try
                        {
                            // Intents parsed from the page lose any explicit component and
                            // selector. Request code -1 launches without asking for a result, and
                            // nothing launches if this activity would itself be the handler.
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivityIfNeeded(intent, -1);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            e.printStackTrace();

                            // Only the alipay and weixin prefixes get an install prompt. Other
                            // failures are logged or silently consumed.
                            if (url.startsWith("alipay"))
                            {
                                SOToastUtil.toastShow(BrowserActivity.this, SOCommonUtil.S(BrowserActivity.this, "hc_ask_alipay_install"));
                            }
                            else if (url.startsWith("weixin"))
                            {
                                SOToastUtil.toastShow(BrowserActivity.this, SOCommonUtil.S(BrowserActivity.this, "hc_ask_wechat_install"));
                            }
                        }
                        catch (Exception e)
                        {

                        }

                        return true;
                    }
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
                // Saves the current page before swapping in the bundled error page.
                mUrl = view.getUrl();
                view.loadUrl("file:///android_asset/error.html");
            }

            // 网页开始加载的时候调出此方法
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                // Shown at each page start and dismissed in onPageFinished or onDestroy.
                HCUtils.showProgress(BrowserActivity.this);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                HCUtils.cancelProgress();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // Certificate errors always cancel the load.
                handler.cancel();
            }
        });

        mHcWv_browser.loadUrl(mUrl);
        
        // Both callbacks are empty, but init() still attaches the listener.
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
    protected void onDestroy()
    {
        // Removes a progress indicator left by a load that never finished.
        HCUtils.cancelProgress();

        if (mHcWv_browser != null)
        {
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
