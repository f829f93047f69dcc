/*
 * Shows a titled message with an OK button that only dismisses it, over the given activity.
 */
package com.caltaria.sss.Helper;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

public class AlertDialogHelper {

    public static void showDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
