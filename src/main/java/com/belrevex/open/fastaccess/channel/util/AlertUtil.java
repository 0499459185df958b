package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

public class AlertUtil {
    /**
     * Shows a dialog with a left and a right button. The buttons answer through the given View
     * listeners, so a click leaves closing the dialog to them.
     */
    public static AlertDialog showAlertDialog(Activity activity, boolean cancelable, String title,
                                              View.OnClickListener leftListener, String leftText,
                                              View.OnClickListener rightListener, String rightText,
                                              String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(leftText, null)
                .setPositiveButton(rightText, null)
                .setCancelable(cancelable)
                .show();
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(leftListener);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(rightListener);
        return alertDialog;
    }
}
