/*
 * Contract for a platform SDK: entry calls (init, login, pay, role events, exit, logout), outcome
 * notifications such as loginSuccess or payFailure, report calls, Activity lifecycle hooks and
 * access to the two callbacks. HC's reflective lookups use the same names and parameter types as
 * the entry and lifecycle methods here. An implementation must therefore keep them public with
 * exactly these signatures.
 */
package com.ixtano.hc.i;

import android.app.Activity;
import android.content.Intent;

import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.c.HCInsideCallback;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.RoleModel;

import java.util.HashMap;

interface ISDK {

    void init(final Activity activity, final AppModel appModel);

    void activate(final Activity activity);

    void splash(final Activity activity);

    void login(final Activity activity);

    void loginSuccess();

    void loginFailure(String msg);

    void pay(final Activity activity, final RoleModel roleModel, final HashMap<String, String> params);

    void paySuccess();

    void payCancel();

    void payFailure(String msg);

    void createRole(final Activity activity, final RoleModel roleModel);

    void loginRole(final Activity activity, final RoleModel roleModel);

    void upgradeRole(final Activity activity, final RoleModel roleModel);

    void identity(final Activity activity);

    void exit(final Activity activity);

    /**
     * Parameterless overload, separate from exit(Activity), which is the one HC invokes.
     */
    void exit();

    void logout();

    void switchAccount();

    void sendLoginUID(final Activity activity, final HashMap<String, String> thirdMaps);

    void sendPaySuccess(final Activity activity, final HashMap<String, String> map);

    void onCreate(Activity activity, Intent intent);

    void onStart();

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    HCCallback getCallback();

    HCInsideCallback getInsideCallback();
}
