/*
 * Shows a short toast centred on the screen instead of at the default position.
 */
package com.caltaria.sss.Helper;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHelper {

    public static void makeCenter(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
