/*
 * Builds and caches the common dialogs: the retry prompt after a failed upgrade check, the
 * new-version prompt, and the exit-game prompt in text-only and image forms. Each create method
 * keeps one instance in a static field and builds it through a private Builder helper on the
 * first call and whenever another activity asks. Later calls from the same activity therefore
 * return that same dialog, whatever other arguments they pass. The buttons hand work back to the
 * caller: retry calls HCUtils.upgrade, the upgrade button opens the download link, and both exit
 * confirm buttons send message 4004 to the given Handler.
 */
package com.ixtano.hc.u;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.ixtano.hc.d.HCDialog;
import com.ixtano.hc.d.HCWithImageDialog;
import com.ixtano.hc.m.QuitModel;
import com.ixtano.hc.m.UpgradeModel;
import com.ixtano.util.common.SOCommonUtil;

public class HCCommonDialogUtils {

    /**
     * Each cached dialog is owned by the activity it was built for and is built anew when another
     * activity asks, so the data bound at its creation stay in use for that activity.
     */
    private static HCDialog checkUpgradeDialog;
    private static HCDialog upgradeDialog;
    private static HCDialog exitDialog;
    private static HCWithImageDialog exitWithImageDialog;

    /**
     * 检查升级失败对话框
     */
    public static HCDialog createCheckUpgradeDialog(Activity activity, Handler handler) {
        if (checkUpgradeDialog == null || checkUpgradeDialog.getOwnerActivity() != activity) {
            checkUpgradeDialog = createCheckUpgradeBuilder(activity, handler).create();
            checkUpgradeDialog.setOwnerActivity(activity);
        }
        return checkUpgradeDialog;
    }

    /**
     * 新版本升级对话框
     */
    public static HCDialog createUpgradeDialog(Activity activity, UpgradeModel upgradeModel) {
        // Only the first UpgradeModel of an activity is used; a later call with a different model
        // still gets the dialog built for the first one.
        if (upgradeDialog == null || upgradeDialog.getOwnerActivity() != activity) {
            upgradeDialog = createUpgradeBuilder(activity, upgradeModel).create();
            upgradeDialog.setOwnerActivity(activity);
        }
        return upgradeDialog;
    }

    /**
     * 退出游戏对话框，有图和无图
     */
    public static Dialog createExitDialog(Activity activity, Handler handler) {
        // The image form is chosen only when a config model exists and carries a QuitModel. If
        // either is null, the text-only dialog is used.
        if (HCUtils.getConfigModel() != null && HCUtils.getConfigModel().getQuitModel() != null) {
            return createExitWithImageDialog(activity, handler, HCUtils.getConfigModel().getQuitModel());
        }
        return createExitNoImageDialog(activity, handler);
    }





    private static HCDialog createExitNoImageDialog(Activity activity, Handler handler) {
        if (exitDialog == null || exitDialog.getOwnerActivity() != activity) {
            exitDialog = createExitBuilder(activity, handler).create();
            exitDialog.setOwnerActivity(activity);
        }
        return exitDialog;
    }

    private static HCWithImageDialog createExitWithImageDialog(Activity activity, Handler handler, QuitModel quitModel) {
        if (exitWithImageDialog == null || exitWithImageDialog.getOwnerActivity() != activity) {
            exitWithImageDialog = createExitWithImageBuilder(activity, handler, quitModel).create(quitModel);
            exitWithImageDialog.setOwnerActivity(activity);
        }
        return exitWithImageDialog;
    }

    /********************* Builder ****************************/

    private static HCDialog.Builder createCheckUpgradeBuilder(final Activity activity, final Handler handler) {
        final HCDialog.Builder builder = new HCDialog.Builder(activity);
        // Builds a non-cancelable retry prompt whose title, message and button text come from the
        // named strings.
        builder.setTitle(SOCommonUtil.S(activity, "hc_title_checkupgrade"))
                .setMessage(SOCommonUtil.S(activity, "hc_checkupgrade_failed"))
                .setCancel(SOCommonUtil.S(activity, "hc_tautology"))
                .setCancelable(false);
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Shows progress, starts a new upgrade check with the same handler, then
                // dismisses. Because the dialog is cached, a second failure reuses this same
                // instance.
                HCUtils.showProgress(activity,false,1000L);
                HCUtils.upgrade(activity, handler);
                dialog.dismiss();
            }
        });
        return builder;
    }

    private static HCDialog.Builder createUpgradeBuilder(final Activity activity, final UpgradeModel upgradeModel) {
        final HCDialog.Builder builder = new HCDialog.Builder(activity);
        builder.setTitle(upgradeModel.getTitle())
                .setMessage(upgradeModel.getDescription())
                .setCancel(SOCommonUtil.S(activity,"hc_confirm"))
                .setCancelable(false);
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The download URL is opened with ACTION_VIEW so the system chooses an app to
                // handle it. The dialog is not dismissed here, so it is still showing when the
                // user comes back.
                Uri uri = Uri.parse(upgradeModel.getDownloadUrl());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });
        return builder;
    }

    private static HCDialog.Builder createExitBuilder(final Activity activity, final Handler handler) {
        HCDialog.Builder builder = new HCDialog.Builder(activity);
        builder.setMessage(SOCommonUtil.S(activity, "hc_is_exit"))
                .setConfirm(SOCommonUtil.S(activity, "hc_yes"))
                .setCancel(SOCommonUtil.S(activity, "hc_no"))
                .setCancelable(true);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // What happens on exit is left to the Handler's owner; this click does not dismiss
                // the dialog.
                handler.sendEmptyMessage(4004);
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only dismisses, so the cached instance can be shown again later.
                dialog.dismiss();
            }
        });
        return builder;
    }


    /**
     * 带图片退出builder
     */
    private static HCWithImageDialog.Builder createExitWithImageBuilder(Activity activity, Handler handler, QuitModel quitModel) {
        // Uses the same button roles as the text-only exit builder: confirm sends 4004 and cancel
        // dismisses. No message text is set here; the content comes from the QuitModel handed to
        // create.
        HCWithImageDialog.Builder builder = new HCWithImageDialog.Builder(activity);
        builder.setCancel(SOCommonUtil.S(activity, "hc_continue_game"))
                .setConfirm(SOCommonUtil.S(activity, "hc_quit_game"))
                .setCancelable(true)
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(4004);
                    }
                })
                .setNegativeButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return builder;
    }

}
