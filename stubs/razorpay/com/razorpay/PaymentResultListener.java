/*
 * Stand-in for the payment service's result callback: what an activity that opens a Checkout
 * implements.
 */
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String description);
}
