/*
 * Builds the account dialogs and wires their callbacks to the network calls in HCUserNewWorkUtils,
 * passing on the caller's Handler so results go back to it. The login and register dialogs link to
 * each other: the register link on login opens a new register dialog, and the have-account link on
 * register shows the login dialog. Only the login dialog is cached; the register, identity and
 * bind-phone dialogs are rebuilt on every call. Skipping the identity or phone step sends message
 * HANDLER_USERCALLBACK_SUCCESS to the Handler.
 */
package com.ixtano.hc.u;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

import com.ixtano.hc.c.HCHandler;
import com.ixtano.hc.d.HCBindIdentityDialog;
import com.ixtano.hc.d.HCBindPhoneDialog;
import com.ixtano.hc.d.HCLoginDialog;
import com.ixtano.hc.d.HCRegisterDialog;

public class HCUserDialogUtils {

    /**
     * The login dialog is reused across calls from its activity unless a rebuild is requested.
     */
    private static HCLoginDialog hcLoginDialog;
    private static HCRegisterDialog hcRegisterDialog;

    private static HCBindPhoneDialog hcBindPhoneDialog;

    private static HCBindIdentityDialog hcBindIdentityDialog;



    /***************** 登陆对话框 ********************/

    public static HCLoginDialog createLoginDialog(Activity activity, Handler handler,boolean isRegister) {
        // isRegister forces a new login dialog even when one is cached, and so does another
        // activity. haveAccount passes false, so going back from registration reuses the
        // existing one.
        if (hcLoginDialog == null || isRegister || hcLoginDialog.getOwnerActivity() != activity) {
            hcLoginDialog = null;
            hcLoginDialog = createLoginDialogBuilder(activity, handler).create();
            hcLoginDialog.setOwnerActivity(activity);
        }
        return hcLoginDialog;
    }

    private static HCLoginDialog.Builder createLoginDialogBuilder(final Activity activity, final Handler handler) {
        HCLoginDialog.Builder builder = new HCLoginDialog.Builder(activity);
        builder.setOnLoginDialogClickListener(new HCLoginDialog.OnLoginDialogClickListener() {
            @Override
            public void login(Dialog dialog, String username, String password, boolean isRememberPassword) {
                // The dialog argument is not passed on; doLogin gets only the credentials, the
                // auto-login flag and the Handler.
                HCUserNewWorkUtils.doLogin(activity, username, password, handler, isRememberPassword);
            }

            @Override
            public void register() {
                // Each tap builds a new register dialog rather than reusing an earlier one.
                createRegisterAccount(activity, handler).show();
            }
        });
        return builder;
    }

    /***************** 用户注册对话框 ********************/

    public static HCRegisterDialog createRegisterAccount(Activity activity, Handler handler) {
        return createRegisterDialogBuilder(activity, handler).create();
    }

    private static HCRegisterDialog.Builder createRegisterDialogBuilder(final Activity activity, final Handler handler) {
        HCRegisterDialog.Builder builder = new HCRegisterDialog.Builder(activity);
        builder.setOnRegisterDialogClickListener(new HCRegisterDialog.OnRegisterDialogClickListener() {
            @Override
            public void registerAccount(Dialog dialog, String username, String password) {
                HCUserNewWorkUtils.doRegisterAccount(activity, username, password, handler, dialog);
            }

            @Override
            public void registerPhone(Dialog dialog, String phone, String code) {
                HCUserNewWorkUtils.doRegisterPhone(activity, phone, code, handler, dialog);
            }

            @Override
            public void haveAccount() {
                // Passes false so a cached login dialog is reused instead of rebuilt.
                createLoginDialog(activity, handler, false).show();
            }

            @Override
            public void sendCode(Dialog dialog, String phone, Handler sendCodeHandler) {
                // Code requests use the sendCodeHandler supplied by the dialog, not the outer
                // handler, so code results go back to the dialog.
                HCUserNewWorkUtils.sendCode(activity, phone, sendCodeHandler);
            }
        });
        return builder;
    }

    /************** 实名认证对话框 ***************/

    public static HCBindIdentityDialog createBindIdentityDialog(Activity activity, Handler handler) {
        return createBindIdentityDialogBuilder(activity, handler).create();
    }

    private static HCBindIdentityDialog.Builder createBindIdentityDialogBuilder(final Activity activity, final Handler handler) {
        HCBindIdentityDialog.Builder builder = new HCBindIdentityDialog.Builder(activity);
        builder.setOnBindIdentityClickListener(new HCBindIdentityDialog.OnBindIdentityClickListener() {
            @Override
            public void confirm(Dialog dialog, String realName, String idCard) {
                HCUserNewWorkUtils.bindIdentity(activity,realName,idCard,handler,dialog);
            }

            @Override
            public void jump() {
                // Skipping identity binding sends the same message code as skipping phone
                // binding.
                handler.sendEmptyMessage(HCHandler.HANDLER_USERCALLBACK_SUCCESS);
            }
        });
        return builder;
    }

    /********************* 绑定手机对话框 **************************/

    public static HCBindPhoneDialog createBindPhoneDialog(Activity activity, Handler handler) {
        return createBindPhoneDialogBuilder(activity, handler).create();
    }

    private static HCBindPhoneDialog.Bulider createBindPhoneDialogBuilder(final Activity activity, final Handler handler) {
        HCBindPhoneDialog.Bulider bulider = new HCBindPhoneDialog.Bulider(activity);
        bulider.setBindPhoneClickListener(new HCBindPhoneDialog.OnBindPhoneClickListener() {
            @Override
            public void sendCode(Dialog dialog, String phone, Handler sendCodeHandler) {
                // Like registration, code results here go to the handler the dialog supplies.
                HCUserNewWorkUtils.sendCode(activity, phone, sendCodeHandler);
            }

            @Override
            public void confirm(Dialog dialog, String phone, String code) {
                HCUserNewWorkUtils.bindPhone(activity, phone, code, handler, dialog);
            }

            @Override
            public void jump(Dialog dialog, boolean isNotRemind) {
                // When the user asks not to be reminded, the choice is stored under the current
                // username before the skip message is sent. This needs HCUtils.getUserModel() to
                // be non-null at this point.
                if (isNotRemind) {
                    HCUtils.setNotRemindBindPhone(activity,HCUtils.getUserModel().getUsername());
                }
                handler.sendEmptyMessage(HCHandler.HANDLER_USERCALLBACK_SUCCESS);
            }
        });
        return bulider;
    }


}
