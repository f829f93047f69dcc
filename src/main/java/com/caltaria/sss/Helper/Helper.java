package com.caltaria.sss.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.icu.text.DecimalFormat;

import com.caltaria.sss.Activity.LoginActivity;

import java.security.SecureRandom;

public class Helper {
    private static final String LETTERS_AND_DIGITS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    /**
     * Groups an amount the Indian way: the last three digits, then pairs, e.g. 12345678 gives
     * "1,23,45,678".
     */
    public static String RupeeFormat(long amount) {
        return new DecimalFormat("#,##,###").format(amount);
    }

    public static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(LETTERS_AND_DIGITS.charAt(random.nextInt(LETTERS_AND_DIGITS.length())));
        }
        return builder.toString();
    }

    /**
     * The backend refused the stored session: forget it and sign in again on a fresh task.
     */
    public static void Unauthorized(Activity activity, Context context) {
        SharedHelper.clearSharedPreferences(context);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
