/*
 * Asks the user for the runtime permissions passed in the "permissions" extra and finishes with a
 * result for the caller: RESULT_REFUSED (1) when any is refused, RESULT_GRANTED (0) otherwise. When
 * all are already granted it returns RESULT_GRANTED at once without asking.
 */
package com.ixtano.hc.a;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixtano.hc.u.PermissionsChecker;

/**
 * 权限申请页面
 */
@SuppressLint("NewApi")
public class PermissionsActivity extends Activity {

    public static final int RESULT_GRANTED = 0;
    public static final int RESULT_REFUSED = 1;

    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_PERMISSIONS = 0;

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (new PermissionsChecker(this).lacksPermissions(permissions)) {
            requestPermissions(permissions, REQUEST_PERMISSIONS);
        } else {
            setResult(RESULT_GRANTED);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int result = RESULT_GRANTED;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                result = RESULT_REFUSED;
            }
        }
        setResult(result);
        finish();
    }
}
