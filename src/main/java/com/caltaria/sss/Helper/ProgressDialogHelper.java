package com.caltaria.sss.Helper;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One progress dialog at a time, over the activity that asked for it.
 */
public class ProgressDialogHelper {
    private static ProgressDialog progressDialog;

    public static void show(Activity activity) {
        hide();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hide() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
