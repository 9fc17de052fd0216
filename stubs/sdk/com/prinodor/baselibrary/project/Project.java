/*
 * Stand-in for the host framework's channel adapter base class (the host framework is not
 * available). A game's host loads one Project per channel and calls these methods; the adapter
 * (XpYybSDKImpl) implements every one of them.
 */
package com.prinodor.baselibrary.project;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.prinodor.baselibrary.interfaces.LWCallBackListener;

import java.util.HashMap;

public abstract class Project {
    public Project() {
    }

    public abstract String getProjectID();

    public abstract String getProjectName();

    public abstract String getChannelID();

    public abstract String getChannelName();

    public abstract void init(Activity activity, LWCallBackListener initCallBackListener);

    public abstract void initApplication(Application application);

    public abstract void setAccountCallBackLister(Activity activity, LWCallBackListener listener);

    public abstract void login(Activity activity, HashMap<String, Object> map);

    public abstract void switchAccount(Activity activity);

    public abstract void startSplashFragment(Activity activity, boolean isPad);

    public abstract void initUserInfo(String openId, String token, String extra);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, HashMap<String, Object> payMap, LWCallBackListener payCallBackListener);

    public abstract void reportData(Activity activity, HashMap<String, String> dataMap);

    public abstract void onCreate(Activity activity, Bundle bundle);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onSaveInstanceState(Activity activity, Bundle outState);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    public abstract void onWindowFocusChanged(Activity activity, boolean hasFocus);

    public abstract void exit(Activity activity);

    public abstract void showFloatView(Activity activity);

    public abstract void dismissFloatView(Activity activity);

    public abstract void onBackPressed(Activity activity);
}
