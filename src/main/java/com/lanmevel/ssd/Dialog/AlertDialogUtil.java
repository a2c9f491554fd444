/*
 * Builds and shows the app's dialogs through one shared instance: login, captcha refresh, one- and
 * two-button messages, and a wheel dialog around a view the caller supplies. Each call creates a
 * new dialog, connects its buttons to the caller's listener, and shows it. In the button dialogs
 * the listener gets the DialogInterface button code, and the dialog then dismisses itself, whether
 * or not a listener was given.
 */
package com.lanmevel.ssd.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.lanmevel.ssd.Interface.AlertDialogInterface;
import com.lanmevel.ssd.Interface.LoginSuccessInterface;
import com.lanmevel.ssd.R;
import com.lanmevel.ssd.utils.CustomDialog;
import com.lanmevel.ssd.utils.WheelDailog;

public class AlertDialogUtil {

    /**
     * Created eagerly, so the null check in getInstance only matters if this field is reset; the
     * class holds no other state.
     */
    private static AlertDialogUtil instance = new AlertDialogUtil();

    public static AlertDialogUtil getInstance() {
        if (instance == null) {
            instance = new AlertDialogUtil();
        }
        return instance;
    }


    /**
     * The listener is wired before show(); LoginDialog.setLoginListener puts it on positiveButton,
     * which LoginDialog.initView assigns.
     */
    public void showLoginDialog(Context context, final LoginSuccessInterface listener) {
        LoginDialog loginDialog = new LoginDialog(context, R.style.NoBackGroundDialog);
        loginDialog.setLoginListener(listener);

        loginDialog.show();
    }

    /**
     * The order is show, then setCallback, then loadCaptcha. Both later calls use views that
     * SBRefreshDialog.initView assigns.
     */
    public void showRefreshDialog(Context context, String capchaUrl, final AlertDialogDoubleInterface listener) {
        SBRefreshDialog sbRefreshDialog = new SBRefreshDialog(context, R.style.NoBackGroundDialog);
        sbRefreshDialog.show();
        sbRefreshDialog.setCallback(listener);
        sbRefreshDialog.loadCaptcha(capchaUrl);

    }

    /**
     * listener may be null. onPositive and onNegative receive the boxed int button code, not a
     * view or text.
     */
    public void showDoubleButtonDialog(Context context, String title, String msg, final AlertDialogDoubleInterface listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setPositiveButton(context.getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onPositive(which);
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(context.getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onNegative(which);
                }
                dialog.dismiss();
            }
        });

        CustomDialog dialog = builder.create();
        // The back key does not close this dialog, so it closes only through its two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same as the two-button dialog, with one OK button; a null listener only skips the callback.
     */
    public void showSingleButtonDialog(Context context, String title, String msg, final AlertDialogInterface listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(msg);
        builder.setTitle(title);

        builder.setPositiveButton(context.getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onDialogResult(which);
                }
                dialog.dismiss();
            }
        });

        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * The caller supplies both button titles. Unlike the message dialogs, this one closes on a
     * touch outside, and neither button handler runs in that case.
     */
    public void showWheelDialog(Context context, View view, String positiveTitle, String negativeTitle, final AlertDialogDoubleInterface listener) {
        WheelDailog.Builder builder = new WheelDailog.Builder(context);
        builder.setCustomView(view);
        builder.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onPositive(which);
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(negativeTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onNegative(which);
                }
                dialog.dismiss();
            }
        });

        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
