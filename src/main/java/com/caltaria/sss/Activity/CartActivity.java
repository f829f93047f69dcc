/*
 * Shows the cart stored in the local database, sums its prices and tax, and drives checkout
 * through the Razorpay SDK. The checkout button builds an invoice id and runs addPayment, which
 * posts the invoice to the server. A success reply stores the server payment id and Razorpay order
 * id, registers each cart lesson, then opens Razorpay Checkout. Razorpay calls back
 * onPaymentSuccess or onPaymentError on this activity. On success the cart is cleared and
 * updatePaymenStatus reports the Razorpay payment id, then MainActivity opens. The chain passes
 * data through fields, so each step must set its fields before the next request is queued.
 */
package com.caltaria.sss.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.caltaria.sss.Adapter.CartCoursesAdapter;
import com.caltaria.sss.Fragment.HomeFragment;
import com.caltaria.sss.Helper.AlertDialogHelper;
import com.caltaria.sss.Helper.DBHelper;
import com.caltaria.sss.Helper.Helper;
import com.caltaria.sss.Helper.ProgressDialogHelper;
import com.caltaria.sss.Helper.SharedHelper;
import com.caltaria.sss.R;
import com.caltaria.sss.Variables.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the PaymentResultListener, so Checkout.open in startPayment reports its outcome
 * back to this activity's onPaymentSuccess and onPaymentError.
 */
public class CartActivity extends AppCompatActivity implements PaymentResultListener {
    LinearLayout empty_cart, summary;
    RecyclerView cartRecyclerView;
    Context context;
    Activity activity;
    TextView tax_txt, price_txt, total_txt;
    DBHelper dbHelper;
    /**
     * Running sums in whole rupees filled once by the loop in onCreate; total is what startPayment
     * and parse_payment charge.
     */
    long total = 0, tax = 0, price = 0;
    Button checkout;
    RequestQueue requestQueue;
    static final String ID = "id";
    static final String ACCESS_TOKEN = "access_token";
    /**
     * The user id read from shared preferences; it prefixes the invoice id and is sent as user_id
     * in every request.
     */
    String id;
    /**
     * Set on each checkout click and read by parse_payment's getParams when the request is sent.
     */
    String invoice_id;
    String payment_id;
    /**
     * Set in onPaymentSuccess before updatePaymenStatus runs, because update_payment_success sends
     * it and also forwards it to MainActivity.
     */
    String PayrazorpayPaymentID;
    /**
     * Filled from the addPayment reply and passed to Razorpay as order_id.
     */
    String razorPay_Order_Id;
    String access_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        activity = CartActivity.this;
        context = getApplicationContext();
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Cart");
        // Must run before anything below touches the views, since it fills every view field.
        findViewById();

        requestQueue = Volley.newRequestQueue(activity);
        id = SharedHelper.getKey(context, ID);
        access_token = SharedHelper.getKey(context, ACCESS_TOKEN);

        dbHelper = new DBHelper(context);
        int i = dbHelper.getCount().size();
        // An empty cart swaps the list and price summary for the empty view, which findViewById
        // hides by default.
        if (i == 0) {
            empty_cart.setVisibility(View.VISIBLE);
            cartRecyclerView.setVisibility(View.GONE);
            summary.setVisibility(View.GONE);
        }

        cartRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CartActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cartRecyclerView.setLayoutManager(linearLayoutManager);

        // The list draws from the shared course list held statically in HomeFragment, not from the
        // database rows summed below.
        CartCoursesAdapter cartCoursesAdapter =
                new CartCoursesAdapter(HomeFragment.coursesModelArrayList);
        cartRecyclerView.setAdapter(cartCoursesAdapter);

        ArrayList<ArrayList<Object>> allData = dbHelper.getAllData();
        for (int c = 0; c < allData.size(); c++) {
            ArrayList<Object> row = allData.get(c);
            // Column 4 holds the price and column 5 a tax percent; tax is computed per row with
            // integer division, so a 999 price at 18 gives 17982 / 100 = 179, and fractions are
            // dropped before summing.
            price += Long.parseLong(String.valueOf(row.get(4)));
            tax += ((Long.parseLong(String.valueOf(row.get(4))) *
                    (Long.parseLong(String.valueOf(row.get(5))))) / 100);
            Log.e("PTAX", String.valueOf(row.get(3)));
        }
        // For that single row, total is 999 + 179 = 1178.
        total = (price + tax);

        price_txt.setText(getString(R.string.Rs) + " " + Helper.RupeeFormat(price));
        tax_txt.setText(getString(R.string.Rs) + " " + Helper.RupeeFormat(tax));
        total_txt.setText(getString(R.string.Rs) + " " + Helper.RupeeFormat(total));

        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Random random = new Random();
                // invoice suffix of 6 to 9 random characters
                int length = (random.nextInt(4) + 6);
                invoice_id = id + Helper.randomString(length);
                // A new invoice id is made on every click, so a second tap starts another server
                // payment.
                new addPayment().execute();
            }
        });

    }

    private void startPayment() {
        // The long total must fit in an int here or parseInt throws.
        int payAmount = Integer.parseInt(String.valueOf(total));
        final Checkout co = new Checkout();
        co.setImage(R.mipmap.ic_launcher);
        try {

            JSONObject options = new JSONObject();
            options.put("description", "Courses payment");
            options.put("currency", "INR");
            // Rupees are multiplied by 100 to give paise, so a total of 1178 is sent as 117800.
            options.put("amount", payAmount * 100);//pass amount in currency subunits
            options.put("name", "Example Training Academy");
            // The order id comes from the server reply, so this must run only after
            // parse_payment's success branch has set it.
            options.put("order_id", razorPay_Order_Id);

            JSONObject prefill = new JSONObject();
            prefill.put("email", SharedHelper.getKey(context, "email"));
            prefill.put("contact", SharedHelper.getKey(context, "phone"));

            options.put("prefill", prefill);
            co.open(activity, options);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is treated like the back button.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue so pending Volley requests no longer run after the activity is gone.
        requestQueue.stop();
    }

    private void findViewById() {
        empty_cart = findViewById(R.id.empty_cart);
        // Hidden by default; onCreate shows it again only when the database is empty.
        empty_cart.setVisibility(View.GONE);
        cartRecyclerView = findViewById(R.id.cartRecyclerView);
        price_txt = findViewById(R.id.price);
        tax_txt = findViewById(R.id.tax);
        total_txt = findViewById(R.id.total);
        summary = findViewById(R.id.dd);
        checkout = findViewById(R.id.checkout);
    }

    @SuppressWarnings("unused")
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            Toast.makeText(this, "Payment Successful", Toast.LENGTH_SHORT).show();
            // The cart is wiped as soon as Razorpay reports success, before the server confirms
            // the update.
            dbHelper.deleteAllData();
            PayrazorpayPaymentID = razorpayPaymentID;
            // The payment id field is already set above, so the queued request's parameters
            // include it.
            new updatePaymenStatus().execute();

        } catch (Exception e) {
            Log.e("RazorPay", "Exception in onPaymentSuccess", e);
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void onPaymentError(int i, String s) {
        try {
            // Razorpay passes an error code and a description, both shown to the user.
            Toast.makeText(this, "Payment failed: " + i + " " + s, Toast.LENGTH_SHORT).show();
            AlertDialogHelper.showDialog(activity, "Payment Failed", "Please try again");
        } catch (Exception e) {
            Log.e("RazorPay", "Exception in onPaymentError", e);
            AlertDialogHelper.showDialog(activity, "Payment Failed", "Please try again");
        }
    }

    /**
     * Posts one add-lesson request per cart row, reading the course id from column 2 and the
     * lesson id from column 3.
     */
    private void parse_courses() {
        ArrayList<ArrayList<Object>> allData = dbHelper.getAllData();
        for (int i = 0; i < allData.size(); i++) {
            ArrayList<Object> row = allData.get(i);
            String course_id = String.valueOf(row.get(2));
            String lesson_id = String.valueOf(row.get(3));

            // Each request is queued at once without waiting for the previous reply.
            addcourse(course_id, lesson_id);
            Log.e("DATATAAAA", " COURSE_iD " + course_id + " Lesson_id " + lesson_id);
        }
    }

    /**
     * Registers one course lesson against the current payment; the parameters are built when
     * Volley sends the request, so they use the payment_id held at that moment.
     */
    private void addcourse(final String course_id, final String lesson_id) {
        String URL = Constant.ADD_LESSONS_URL;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("VRESPONSE", response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // On success the reply's id is written into payment_id, which the
                            // later requests in the chain read.
                            if (status.equals("success")) {
                                payment_id = jsonObject.getString("id");
                            } else if (status.equals("failed")) {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures only show a dialog; the lesson is not retried by this code.
                AlertDialogHelper.showDialog(activity, "Network error", "Please check network connection \n\n" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", id);
                params.put("course_id", course_id.trim());
                params.put("lesson_id", lesson_id.trim());
                // Reads payment_id, which parse_payment sets before calling parse_courses.
                params.put("payment_id", payment_id.trim());
                return params;
            }
        };
        // Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


    /**
     * Only the progress dialog is shown on the UI thread; doInBackground just enqueues a Volley
     * request, whose reply is delivered later, so the dialog is hidden by parse_payment's
     * listeners, not here.
     */
    private class addPayment extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            parse_payment();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogHelper.show(activity);
        }
    }


    /**
     * Same pattern as addPayment: the dialog opens here and update_payment_success's listeners
     * close it.
     */
    private class updatePaymenStatus extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            update_payment_success();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogHelper.show(activity);
        }
    }

    /**
     * Creates the server-side payment for the invoice and, on success, starts the rest of
     * checkout.
     */
    private void parse_payment() {
        int payAmount = Integer.parseInt(String.valueOf(total));
        String URL = Constant.ADD_PAYMENT_AUTO_CAPTURE_URL;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden first so every reply path, including parse errors, closes the
                        // dialog.
                        ProgressDialogHelper.hide();
                        Log.e("VRESPONSE", response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // Order matters: payment_id must be stored before parse_courses queues
                            // requests that read it, and the order id before startPayment passes
                            // it to Razorpay.
                            if (status.equals("success")) {
                                payment_id = jsonObject.getString("id");
                                razorPay_Order_Id = jsonObject.getString("razorpay_order_id");
                                parse_courses();
                                startPayment();
                            } else if (status.equals("failed")) {
                                // A failed status shows the server's message and stops the chain,
                                // so Razorpay is never opened.
                                AlertDialogHelper.showDialog(activity, "Retry", jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AlertDialogHelper.showDialog(activity, "Error", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogHelper.hide();
                AlertDialogHelper.showDialog(activity, "Network error", "Please check network connection \n\n" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", id);
                params.put("invoice_id", invoice_id);
                // The amount is sent in rupees, while startPayment sends paise to Razorpay.
                params.put("amount", String.valueOf(payAmount));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Reports the completed Razorpay payment to the server against the stored payment_id.
     */
    private void update_payment_success() {
        String URL = Constant.UPDATE_PAYMENT_URL;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressDialogHelper.hide();

                        Log.e("VRESPONSE", response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // CLEAR_TOP drops activities above an existing MainActivity; the
                            // extras carry the EXIT flag and the Razorpay payment id to it.
                            if (status.equals("success")) {
                                Intent in = new Intent(getApplicationContext(), MainActivity.class);
                                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                in.putExtra("EXIT", true);
                                in.putExtra("PayrazorpayPaymentID", PayrazorpayPaymentID);
                                startActivity(in);
                            } else if (status.equals("failed")) {
                                // On a failed status the user stays on this screen, though the
                                // cart has already been cleared.
                                AlertDialogHelper.showDialog(activity, "Error", jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ProgressDialogHelper.hide();
                            AlertDialogHelper.showDialog(activity, "Error", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogHelper.hide();
                AlertDialogHelper.showDialog(activity, "Network error", "Please check network connection \n\n" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", id);
                params.put("payment_id", payment_id);
                params.put("razorpay_payment_id", PayrazorpayPaymentID);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

}
