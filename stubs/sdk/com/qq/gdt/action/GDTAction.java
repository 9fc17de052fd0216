/*
 * Stand-in for the GDT user-action (ad tracking) SDK, which is not on Maven Central. It sends
 * nothing: init and every action are logged, and the actions are kept in order so tests can read
 * them.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {
    private static final String TAG = "GDTStandIn";
    private static final List<String> sActions = new ArrayList<String>();
    private static String sUserActionSetId;

    public static synchronized void init(Context context, String userActionSetId, String appSecretKey) {
        sUserActionSetId = userActionSetId;
        Log.d(TAG, "init " + userActionSetId);
    }

    public static synchronized void logAction(String actionType) {
        sActions.add(actionType);
        Log.d(TAG, "logAction " + actionType);
    }

    /** 已记录的行为, 按先后顺序 */
    public static synchronized List<String> getLoggedActions() {
        return new ArrayList<String>(sActions);
    }

    /** init 收到的 userActionSetId, 未调用 init 时为 null */
    public static synchronized String getUserActionSetId() {
        return sUserActionSetId;
    }
}
