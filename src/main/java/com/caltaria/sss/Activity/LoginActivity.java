/*
 * Sends the typed email and password as a form POST through a Volley queue that the activity owns.
 * On a success status it copies five session fields from the reply into SharedHelper, then opens
 * MainActivity and finishes. Any other status shows the server's message. A reply that cannot be
 * parsed or lacks a field, and any network failure, each end in an error dialog instead. The
 * forgot-password link only opens its own screen.
 */
package com.caltaria.sss.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.caltaria.sss.Helper.AlertDialogHelper;
import com.caltaria.sss.Helper.SharedHelper;
import com.caltaria.sss.R;
import com.caltaria.sss.Variables.Constant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with email and password and stores the session that the other screens read.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Bound once by findViewById() in onCreate, and bound before the click listeners are set,
     * because parse_login reads the email and password fields.
     */
    EditText email, password;
    Button login;
    TextView forgot_password;
    RequestQueue requestQueue;
    /**
     * context is the application context, used for the queue and the preferences; activity is kept
     * for dialogs and intents, since an AlertDialog needs an activity's window.
     */
    Context context;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;
        context = getApplicationContext();
        requestQueue = Volley.newRequestQueue(context);
        findViewById();

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parse_login();
            }
        });
        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, ForgotPasswordActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads that onCreate started, so they do not outlive the
        // screen.
        requestQueue.stop();
    }

    /**
     * An overload of findViewById with no arguments; it binds the four views this screen uses.
     */
    private void findViewById() {
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);
        forgot_password = findViewById(R.id.forgot_password);
    }

    private void parse_login() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.LOGIN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Both the status key and the expected value come from string
                            // resources, so the reply must match them exactly; a missing status
                            // key throws and lands in the catch below.
                            if (jsonObject.getString(getString(R.string.status)).equals(getString(R.string.success))) {
                                // getString throws if any of the five keys is absent, so a reply
                                // without, say, phone ends in the JSON error dialog rather than in
                                // MainActivity.
                                for (String key : new String[]{Constant.ID, Constant.ACCESS_TOKEN, Constant.NAME, Constant.EMAIL, Constant.PHONE}) {
                                    SharedHelper.putKey(context, key, jsonObject.getString(key));
                                }
                                // finish() takes the login screen off the back stack, so Back from
                                // MainActivity does not return here.
                                startActivity(new Intent(activity, MainActivity.class));
                                finish();
                            } else {
                                AlertDialogHelper.showDialog(activity, "Error", jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AlertDialogHelper.showDialog(activity, "Error", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertDialogHelper.showDialog(activity, "Network error", "Please check network connection \n\n" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Only the email is trimmed; the password is sent exactly as typed, spaces
                // included.
                params.put("email", email.getText().toString().trim());
                params.put("password", password.getText().toString());
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
}
