/*
 * Forwards game calls and Activity lifecycle events to one platform SDK object chosen at init
 * time. init first checks the runtime permissions in PERMISSIONS. If any are missing, it opens the
 * permissions page and stops, and onActivityResult later either calls the callback's exit
 * (refused) or re-runs init with the arguments saved in the mInit fields. Once permissions are
 * held, init configures HCUtils, picks a class name from the numeric SDK type and stores the
 * returned object in thirdSdk. Every other method looks up a public method of the same name and
 * parameter types on that object by reflection and invokes it, doing nothing while thirdSdk is
 * null.
 */
package com.ixtano.hc.i;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ixtano.hc.a.PermissionsActivity;
import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.c.HCConfigInfo;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.PermissionsChecker;

import java.lang.reflect.Method;
import java.util.HashMap;

public class HC {

    /**
     * Request code for the permissions page; onActivityResult compares against it to recognise
     * that page's result.
     */
    private static final int REQUEST_CODE = 0;

    public static final int SENSOR_LANDSCAPE = 6;

    public static final int SENSOR_PORTRAIT = 7;

    public static final int LEFT_TOP = 100;

    public static final int LEFT_CENTER = 101;

    public static final int LEFT_BOTTOM = 102;

    public static final int RIGHT_TOP = 103;

    public static final int RIGHT_CENTER = 104;

    public static final int RIGHT_BOTTOM = 105;

    /**
     * Checked by init and handed to the permissions page; all of them must be granted before any
     * SDK object is created.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.SEND_SMS,
    };

    /**
     * Lazily created singleton; only getInstance assigns it.
     */
    private static HC hc = null;
    private Object xpSdk = null;
    /**
     * Reached only through reflection. Being non-null also serves as the initialised flag: init
     * returns early once it is set, and every forwarding method is a no-op while it is null.
     */
    private Object thirdSdk = null;

    /**
     * Arguments of the last init call and the intent of the last onCreate, kept so
     * onActivityResult can repeat both after the permissions page returns.
     */
    private Activity mInitActivity;
    private int mInitLocation;
    private float mInitPercent;
    private HCCallback mInitHcCallback;
    private AppModel mInitAppModel;
    private Intent mInitIntent;
    /**
     * Created anew on every init that gets past the guard, bound to that call's Activity.
     */
    private PermissionsChecker mPermissionsChecker;

    private HC() {
    }

    /**
     * Synchronized so two threads calling at the same moment cannot each create an instance.
     */
    public synchronized static HC getInstance() {
        if (hc == null) {
            hc = new HC();
        }
        return hc;
    }

    /**
     * Passes -1 for both location and percent, which init hands unchanged to HCUtils.
     */
    public void init(Activity activity, HCCallback hcCallback) {
        init(activity, -1, -1, hcCallback);
    }

    public void init(Activity activity, int location, float percent, HCCallback hcCallback) {

        // If an earlier init matched no SDK type, thirdSdk is still null here, so a later call
        // runs all of init again.
        if (thirdSdk != null) {
            Log.d("HCSDK", "HC is already init");
            return;
        } else {
            Log.d("HCSDK", "HC init");
        }

        mPermissionsChecker = new PermissionsChecker(activity);
        // Stored before the permission check so the retry in onActivityResult has them even when
        // this call returns early.
        mInitActivity = activity;
        mInitLocation = location;
        mInitPercent = percent;
        mInitHcCallback = hcCallback;

        // 缺少权限时, 进入权限配置页面
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            startPermissionsActivity(activity);
            return;
        }

        // Reached only with every permission held; hcCallback must be non-null here. The callback
        // is notified first, then registered with HCUtils.
        mInitHcCallback.permissionSuccess();
        HCUtils.setHCCallback(mInitHcCallback);
        // HCUtils is initialised from the Activity before getSDKType is consulted below.
        HCUtils.initSDKType(mInitActivity);
        HCUtils.setSwitchBallLocation(mInitLocation);
        HCUtils.setSwitchBallPercent(mInitPercent);

        // Three numeric types map to three class names; any other value leaves thirdSdk null and
        // falls into the error branch below.
        if (HCConfigInfo.TYPE_YSDK == HCUtils.getSDKType()) {

            thirdSdk = TFactory.getClass("com.ixtano.tsdk.ysdk.YSDK");
        } else if (HCConfigInfo.TYPE_VIVOSDK == HCUtils.getSDKType()) {

            thirdSdk = TFactory.getClass("com.ixtano.tsdk.vivosdk.VIVOSDK");
        } else if (HCConfigInfo.TYPE_OPPOSDK == HCUtils.getSDKType()) {

            thirdSdk = TFactory.getClass("com.ixtano.tsdk.opposdk.OPPOSDK");
        }

        if (thirdSdk != null) {
            try {
                // getMethod matches only a public method with exactly these parameter types. A
                // missing method raises NoSuchMethodException, and an exception thrown inside the
                // SDK's init arrives wrapped in InvocationTargetException; both end in the toast.
                // thirdSdk stays set either way, so init is not retried.
                Method initM = thirdSdk.getClass().getMethod("init", Activity.class, AppModel.class);
                initM.invoke(thirdSdk, activity, new AppModel());
            } catch (Exception e) {
                Toast.makeText(activity, "接入HCModule.jar后，正常启用功能", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else {
            // The exception is created only to print a stack trace; nothing propagates to the
            // caller.
            Toast.makeText(activity, "The input SDK type does not exist", Toast.LENGTH_LONG).show();
            try {
                throw new Exception("The input SDK type does not exist");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The same pattern is used by every forwarding method below: log, then reflectively call the
     * SDK method with the identical name and parameters. Any failure is caught and printed, so the
     * caller never learns whether the call reached the SDK.
     */
    public void login(Activity activity) {

        Log.d("HCSDK", "HC login");

        if (thirdSdk != null) {
            try {
                Method loginM = thirdSdk.getClass().getMethod("login", Activity.class);
                loginM.invoke(thirdSdk, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void pay(Activity activity, RoleModel roleModel, HashMap<String, String> params) {

        Log.d("HCSDK", "HC pay");

        if (thirdSdk != null) {
            try {
                // The lookup uses HashMap itself, so the SDK method must declare HashMap, not Map,
                // as its third parameter.
                Method payM = thirdSdk.getClass().getMethod("pay", Activity.class, RoleModel.class, HashMap.class);
                payM.invoke(thirdSdk, activity, roleModel, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void createRole(Activity activity, RoleModel roleModel) {

        Log.d("HCSDK", "HC createRole");

        if (thirdSdk != null) {
            try {
                Method createRoleM = thirdSdk.getClass().getMethod("createRole", Activity.class, RoleModel.class);
                createRoleM.invoke(thirdSdk, activity, roleModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loginRole(Activity activity, RoleModel roleModel) {

        Log.d("HCSDK", "HC loginRole");

        if (thirdSdk != null) {
            try {
                Method loginRoleM = thirdSdk.getClass().getMethod("loginRole", Activity.class, RoleModel.class);
                loginRoleM.invoke(thirdSdk, activity, roleModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void upgradeRole(Activity activity, RoleModel roleModel) {

        Log.d("HCSDK", "HC upgradeRole");

        if (thirdSdk != null) {
            try {
                Method upgradeRoleM = thirdSdk.getClass().getMethod("upgradeRole", Activity.class, RoleModel.class);
                upgradeRoleM.invoke(thirdSdk, activity, roleModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void identity(Activity activity) {

        Log.d("HCSDK", "HC identity");

        if (thirdSdk != null) {
            try {
                Method identityM = thirdSdk.getClass().getMethod("identity", Activity.class);
                identityM.invoke(thirdSdk, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void exit(Activity activity) {

        Log.d("HCSDK", "HC exit");

        if (thirdSdk != null) {
            try {
                Method exitM = thirdSdk.getClass().getMethod("exit", Activity.class);
                exitM.invoke(thirdSdk, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void logout() {

        Log.d("HCSDK", "HC logout");

        if (thirdSdk != null) {
            try {
                // Looked up with no parameters, unlike exit, which takes the Activity.
                Method logoutM = thirdSdk.getClass().getMethod("logout");
                logoutM.invoke(thirdSdk);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bypasses thirdSdk entirely: the menu is shown through BSDK only when HCUtils reports that no
     * third-party SDK is in use, and otherwise nothing happens.
     */
    public void showBallMenu(Activity activity, int value) {
        if (!HCUtils.isUseThirdSDK) {
            BSDK.showBallMenu(activity, value);
        }
    }

    public void hideBallMenu() {
        // Same gate as showBallMenu, so hiding is skipped whenever showing would be.
        if (!HCUtils.isUseThirdSDK) {
            BSDK.hideBallMenu();
        }
    }

    public void onCreate(Activity activity, Intent intent) {

        Log.d("HCSDK", "HC onCreate");

        mInitIntent = intent;
        if (thirdSdk != null) {
            try {
                Method onCreateM = thirdSdk.getClass().getMethod("onCreate", Activity.class, Intent.class);
                onCreateM.invoke(thirdSdk, activity, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onStart() {

        Log.d("HCSDK", "HC onStart");

        if (thirdSdk != null) {
            try {
                Method onStartM = thirdSdk.getClass().getMethod("onStart");
                onStartM.invoke(thirdSdk);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onRestart(Activity activity) {

        Log.d("HCSDK", "HC onRestart");

        if (thirdSdk != null) {
            try {
                Method onRestartM = thirdSdk.getClass().getMethod("onRestart", Activity.class);
                onRestartM.invoke(thirdSdk, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onResume(Activity activity) {

        Log.d("HCSDK", "HC onResume");

        if (thirdSdk != null) {
            try {
                Method onResumeM = thirdSdk.getClass().getMethod("onResume", Activity.class);
                onResumeM.invoke(thirdSdk, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onNewIntent(Intent intent) {

        Log.d("HCSDK", "HC onNewIntent");

        if (thirdSdk != null) {
            try {
                Method onNewIntentM = thirdSdk.getClass().getMethod("onNewIntent", Intent.class);
                onNewIntentM.invoke(thirdSdk, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onPause(Activity activity) {

        Log.d("HCSDK", "HC onPause");

        if (thirdSdk != null) {
            try {
                Method onPauseM = thirdSdk.getClass().getMethod("onPause", Activity.class);
                onPauseM.invoke(thirdSdk, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onStop(Activity activity) {

        Log.d("HCSDK", "HC onStop");

        if (thirdSdk != null) {
            try {
                Method onStopM = thirdSdk.getClass().getMethod("onStop", Activity.class);
                onStopM.invoke(thirdSdk, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onDestroy(Activity activity) {

        Log.d("HCSDK", "HC onDestroy");

        if (thirdSdk != null) {
            try {
                Method onDestroyM = thirdSdk.getClass().getMethod("onDestroy", Activity.class);
                onDestroyM.invoke(thirdSdk, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The permissions page's result is checked before anything else. requestCode 0 with resultCode
     * 1 calls the stored callback's exit whether or not an SDK is loaded, so init must have run
     * first to set mInitHcCallback. Other results go to the SDK if one is loaded. Example: the
     * page returns (0, any code other than 1) while thirdSdk is null, which leads to the retry
     * below.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("HCSDK", "HC onActivityResult");

        // result code 1 from the permissions page means permissions were refused
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            mInitHcCallback.exit();
        } else {
            if (thirdSdk != null) {
                try {
                    Method onActivityResultM = thirdSdk.getClass().getMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResultM.invoke(thirdSdk, requestCode, resultCode, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // If permissions are still missing, this init opens the permissions page again and
                // returns, so the cycle repeats until they are granted or refused; onCreate is
                // then a no-op because thirdSdk is still null.
                init(mInitActivity, mInitLocation, mInitPercent, mInitHcCallback);
                onCreate(mInitActivity, mInitIntent);
            }
        }
    }

    private void startPermissionsActivity(Activity activity) {
        // Opens the page for the whole PERMISSIONS list; the host must pass its onActivityResult
        // here for REQUEST_CODE to be handled.
        PermissionsActivity.startActivityForResult(activity, REQUEST_CODE, PERMISSIONS);
    }
}
