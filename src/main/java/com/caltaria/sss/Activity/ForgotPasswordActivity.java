/*
 * Inflates activity_forgot_password as its only content; the class itself sets no listeners and
 * makes no requests.
 */
package com.caltaria.sss.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.caltaria.sss.R;

public class ForgotPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
    }
}
