/*
 * Shows one course described by the launching Intent's extras, loads its lessons from the server,
 * and lets the user put the whole course into the local cart. onCreate fills the header views from
 * the extras and gives the adapter an empty lesson list. Each onResume resets the static course_id
 * from the Intent and runs CourseDetails, which enqueues a Volley GET; the GET's callback clears
 * that same list and refills it. The cart is a DBHelper table whose row count is kept in the
 * shared Constant.counter and shown in the static notifCount1 badge, which onCreateOptionsMenu
 * builds. The buy button and the badge both lead to CartActivity.
 */
package com.caltaria.sss.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.caltaria.sss.Adapter.LessonsAdapter;
import com.caltaria.sss.Helper.AlertDialogHelper;
import com.caltaria.sss.Helper.DBHelper;
import com.caltaria.sss.Helper.Helper;
import com.caltaria.sss.Helper.SharedHelper;
import com.caltaria.sss.Model.LessonsModel;
import com.caltaria.sss.R;
import com.caltaria.sss.Variables.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields, except course_id and notifCount1, which are static and so
 * are shared by every instance of this screen.
 */
public class CourseDetailsActivity extends AppCompatActivity {
    RequestQueue requestQueue;
    RecyclerView lessonsRecyclerView;
    String id, access_token;
    /**
     * Keys under which SharedHelper holds the user id and the access token; both are sent with
     * every lessons request.
     */
    static final String ACCESS_TOKEN = "access_token",ID = "id";
    LessonsAdapter lessonsAdapter;
    /**
     * Only the response handler changes this list, always on the main thread, and it calls
     * notifyDataSetChanged after refilling it.
     */
    private ArrayList<LessonsModel> lessonsModelArrayList;
    TextView name;
    public static String course_id;
    ProgressBar loading;
    TextView title, description, price, duration;
    ImageView picture,paid;
    Button buy_full_course;
    DBHelper dbHelper;
    /**
     * Raw list of cart rows from DBHelper.getCount(); only its size is used, as the cart count.
     */
    ArrayList arrayList;
    Activity activity;
    Context context;
    public static TextView notifCount1;// Cart badge showing the item count


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);
        activity = this;
        // The application context is used for the Volley queue, DBHelper and SharedHelper, while
        // dialogs and screen starts use activity instead.
        context = getApplicationContext();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // One request queue per screen instance, stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(context);
        lessonsModelArrayList = new ArrayList<>();

        dbHelper = new DBHelper(context);
        arrayList = dbHelper.getCount();
        // Seeds the shared cart count before the menu is built, because onCreateOptionsMenu writes
        // Constant.counter into the badge.
        Constant.counter = arrayList.size();

        findViewById();

        // Both values are placed in the query string of every lessons request that
        // parse_course_details builds.
        id = SharedHelper.getKey(context, ID);
        access_token = SharedHelper.getKey(context, ACCESS_TOKEN);

        final Intent intent = getIntent();// Gets the data repassed by the previous activity

        // Static, so it holds whichever course was opened last; onResume sets it back to this
        // screen's course. The lessons request and the cart entries are keyed by it.
        course_id = intent.getStringExtra("course_id");

        name.setText(intent.getStringExtra("name"));
        title.setText(intent.getStringExtra("name"));
        description.setText(intent.getStringExtra("desc"));
        // The price extra must be a whole-number string, because Long.valueOf throws on anything
        // else, such as "1500.00". For "150000" the text is the Rs resource, a space,
        // Helper.RupeeFormat(150000) and " + Tax".
        price.setText(getString(R.string.Rs)+" "+Helper.RupeeFormat(Long.valueOf(intent.getStringExtra("price")))+ " + Tax");
        // Loads the picture URL asynchronously and shows the splash logo as the placeholder.
        UrlImageViewHelper.setUrlDrawable(picture, intent.getStringExtra("picture"), R.drawable.splashscreenlogo);
        duration.setText(intent.getStringExtra("duration")+" HOURS");

        lessonsRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(CourseDetailsActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lessonsRecyclerView.setLayoutManager(layoutManager);
        // The response handler refills lessonsModelArrayList in place and never replaces the
        // field, so this adapter and the handler work on one list.
        lessonsAdapter = new LessonsAdapter(lessonsModelArrayList);
        lessonsRecyclerView.setAdapter(lessonsAdapter);

        // Only the exact string "true" counts as subscribed: the buy button is then hidden and the
        // paid mark shown. Any other value, such as "false" or "TRUE", shows the button instead.
        // The extra must be present, since equals is called on it.
        if (intent.getStringExtra("subscribe").equals("true")) {
            buy_full_course.setVisibility(View.GONE);
            paid.setVisibility(View.VISIBLE);
        } else {
            buy_full_course.setVisibility(View.VISIBLE);
            paid.setVisibility(View.GONE);
        }

        buy_full_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Drops any single-lesson cart entries for this course first, since the full
                    // course takes their place.
                    dbHelper.removeLessonsFromCart(course_id);

                    // A row with this course_id and a single-space lesson id stands for the full
                    // course. Insertion and the move to the cart happen only when no such row
                    // exists yet, so a second tap adds no duplicate.
                    boolean Result = dbHelper.isDataExist(course_id, " ");
                    if (!Result) {
                        dbHelper.insertProduct(intent.getStringExtra("name"), course_id, " ",intent.getStringExtra("price"),intent.getStringExtra("tax"));
                        // This local intent shadows the outer one, which stays the source of the
                        // name, price and tax extras.
                        Intent intent = new Intent(activity, CartActivity.class);
                        startActivity(intent);
                    }

                // Recounted on every tap, whether or not a row was added, and shown in the badge;
                // notifCount1 must already have been set by onCreateOptionsMenu.
                Constant.counter = dbHelper.getCount().size();
                notifCount1.setText(" " + String.valueOf(Constant.counter) + " ");
            }
        });
    }

    /**
     * Binds every view field used elsewhere; it must run after setContentView and before any of
     * these fields is read.
     */
    private void findViewById() {
        lessonsRecyclerView = findViewById(R.id.lessonsRecyclerView);
        name = findViewById(R.id.name);
        loading = findViewById(R.id.loading);
        title = findViewById(R.id.title);
        description = findViewById(R.id.description);
        price = findViewById(R.id.price);
        picture = findViewById(R.id.picture);
        duration = findViewById(R.id.duration);
        buy_full_course = findViewById(R.id.buy_full_course);
        paid = findViewById(R.id.paid);
    }

    /**
     * Shows the spinner on the main thread, then calls parse_course_details off it. That method
     * only enqueues a Volley request, so the Volley callbacks hide the spinner later, not this
     * task.
     */
    private class CourseDetails extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            parse_course_details();
            return null;
        }
    }

    /**
     * Builds the lessons URL from id, access_token and the static course_id, for example
     * Constant.LESSONS + "?id=7&access_token=abc&course_id=12". It then enqueues a GET, and Volley
     * delivers the GET's callbacks on the main thread.
     */
    private void parse_course_details() {
        String server_url = Constant.LESSONS +
                "?id=" + id +
                "&access_token=" + access_token +
                "&course_id=" + course_id;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, server_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.setVisibility(View.GONE);
                        Log.e("VRESPONSE", response);
                        String Strstatus = null;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Both the status key and its expected values come from string
                            // resources. A status other than success, failure or unauthorized
                            // changes nothing on screen except hiding the spinner.
                            Strstatus = jsonObject.getString(getString(R.string.status));
                            if (Strstatus.equals(getString(R.string.success))) {
                                try {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    String str_tax = jsonObject.getString("tax");

                                    // The top-level tax must be an integer string; the same value
                                    // is copied into every lesson model built below.
                                    int tax = Integer.parseInt(str_tax);

                                    // Cleared here, on the main thread as the answer arrives,
                                    // because onResume reloads on each return; otherwise lessons
                                    // would repeat.
                                    lessonsModelArrayList.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Log.e("COURSES", jsonArray.get(i).toString());
                                        // Each entry is parsed again from its string form. A
                                        // missing key in any entry throws JSONException, which the
                                        // catch below turns into a "No data" toast, and the
                                        // adapter is then not notified.
                                        JSONObject jsonObject2 = new JSONObject(jsonArray.get(i).toString());
                                        int lesson_id = Integer.parseInt(jsonObject2.getString("id"));
                                        String lesson_name = jsonObject2.getString("name");
                                        String lesson_desc = jsonObject2.getString("description");
                                        // Lesson id and price must be numeric strings for
                                        // Integer.parseInt and Long.valueOf.
                                        Long price = Long.valueOf(jsonObject2.getString("price"));

                                        String Preview_vid = jsonObject2.getString("preview_vid");
                                        String Preview_vid_path = jsonObject2.getString("preview_path");
                                        String preview_vid_duration = jsonObject2.getString("preview_duration");

                                        String Video = jsonObject2.getString("full_vid");
                                        String Video_Path = jsonObject2.getString("full_path");
                                        String Video_Duration = jsonObject2.getString("full_duration");
                                        // Boolean.valueOf gives true only for "true" in any letter
                                        // case; any other text gives false.
                                        Boolean Subscribe = Boolean.valueOf(jsonObject2.getString("subscribe"));

                                        lessonsModelArrayList.add(new LessonsModel(lesson_id, lesson_name, lesson_desc, price, Preview_vid, Preview_vid_path, preview_vid_duration,Video, Video_Path, Video_Duration, tax, Subscribe));
                                    }
                                    lessonsAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "No data", Toast.LENGTH_LONG).show();
                                }
                            } else if (Strstatus.equals(getString(R.string.failure))) {
                                AlertDialogHelper.showDialog(activity, "Error", "Error");

                            } else if (Strstatus.equals(getString(R.string.unauthorized))) {
                                // Handling of an unauthorized answer is passed to
                                // Helper.Unauthorized, with both the activity and the application
                                // context.
                                Helper.Unauthorized(activity, context);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reached when the body is not JSON or has no status key; the dialog
                            // shows the exception text.
                            AlertDialogHelper.showDialog(activity, "Error", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.setVisibility(View.GONE);

                        // Network failures, timeouts after the last retry and non-2xx HTTP answers
                        // arrive here.
                        AlertDialogHelper.showDialog(activity, "Error", error.toString());
                    }
                }
        );

        // Each attempt waits up to 5000 ms before timing out; the retry count and the backoff
        // multiplier use Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    /**
     * The toolbar's up arrow acts like the back key.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs again after each invalidateOptionsMenu call from onResume. Each run refreshes the badge
     * from Constant.counter and points notifCount1 at this screen's new badge view.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        final MenuItem menuItem = menu.findItem(R.id.cart);
        MenuItemCompat.setActionView(menuItem, R.layout.actionbar_badge_layout);
        View actionView = MenuItemCompat.getActionView(menuItem);
        notifCount1 = actionView.findViewById(R.id.actionbar_notifcation_textview);
        notifCount1.setText(" "+String.valueOf(Constant.counter)+" ");


        ImageView button = actionView.findViewById(R.id.cart2);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CartActivity.class);
                startActivity(intent);
            }
        });
        // The shared badge layout also holds a logo, hidden on this screen.
        ImageView logo = actionView.findViewById(R.id.logo);
        logo.setVisibility(View.GONE);

        return true;
    }

    /**
     * Runs on first display and on every return, so the lessons are fetched again each time.
     * course_id is reset from this screen's own Intent first, because another screen may have
     * changed the static field meanwhile.
     */
    protected void onResume() {
        super.onResume();
        invalidateOptionsMenu();
        course_id = getIntent().getStringExtra("course_id");
        new CourseDetails().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops this screen's Volley dispatchers.
        requestQueue.stop();
        // Releases the badge only if it is still this screen's own.
        if (findViewById(R.id.actionbar_notifcation_textview) == notifCount1) {
            notifCount1 = null;
        }
    }
}
