/*
 * Stand-in for the payment service's checkout, which can't be had here. It takes no payment:
 * open answers every checkout as unpaid, through the activity's PaymentResultListener.
 */
package com.razorpay;

import android.app.Activity;

import org.json.JSONObject;

public class Checkout {

    public void setImage(int image) {
    }

    public void open(Activity activity, JSONObject options) {
        ((PaymentResultListener) activity).onPaymentError(0, "Payment service not available");
    }
}
