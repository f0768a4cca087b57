/*
 * Shows two dialogs: a non-cancelable indeterminate progress dialog with a string-resource
 * message, and an alert whose Enable button hands off to SettingsCompat.manageDrawOverlays. The
 * progress dialog is returned so the caller can close it later.
 */
package com.zenrimex.guest_aar.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.zenrimex.guest_aar.R;

public class DialogUtils {

    public static Dialog showLoading(Context context, int resourceId) {
        ProgressDialog ret = ProgressDialog.show(context, null,
                context.getString(resourceId), true);
        // Back presses cannot close it, so the caller must dismiss the returned dialog itself.
        ret.setCancelable(false);
        return ret;
    }

    public static void showDrawOverlayPermissionDialog(final  Context context) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
            .setTitle(R.string.Popup_not_granted)
            .setMessage(context.getString(R.string.Popup_not_granted_description_format))
            .setPositiveButton(R.string.Enable, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Any exception from opening the settings screen is only printed, so the click
                    // just closes the alert.
                    try {
                        SettingsCompat.manageDrawOverlays(context);
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            }).setCancelable(true)
            .create();
        alertDialog.show();
    }
}
