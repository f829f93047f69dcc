/*
 * Shows an enrolled course described by the launching Intent's extras and lists its lessons as
 * returned by the enrollment lessons endpoint. onCreate fills the header from the extras and gives
 * EnrollmentLessonsAdapter an empty lesson list. Each onResume resets the static course_id and
 * runs CourseDetails, which enqueues a Volley GET; the GET's callback clears that list and refills
 * it. Every lesson model is built with subscribe set to false and the full duration in both
 * duration slots, and an empty lesson array brings up a "Please enroll" dialog. The cart badge and
 * its link to CartActivity work through the shared Constant.counter and the static notifCount1.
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
import com.caltaria.sss.Adapter.EnrollmentLessonsAdapter;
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
 * Screen state lives in instance fields, except course_id and notifCount1, which are static and
 * shared by every instance of this screen.
 */
public class EnrollmentCourseDetailsActivity extends AppCompatActivity {
    RequestQueue requestQueue;
    RecyclerView lessonsRecyclerView;
    String id, access_token;
    /**
     * SharedHelper keys for the user id and access token, both sent with every enrollment lessons
     * request.
     */
    static final String ACCESS_TOKEN = "access_token",ID = "id";
    EnrollmentLessonsAdapter lessonsAdapter;
    /**
     * Changed only by the response handler, on the main thread, which refills it in place and then
     * notifies the adapter.
     */
    private ArrayList<LessonsModel> lessonsModelArrayList;
    TextView name;
    public static String course_id;
    ProgressBar loading;
    TextView title, description, price, duration;
    ImageView picture;
    Button buy_full_course;
    DBHelper dbHelper;
    /**
     * Cart rows from DBHelper.getCount(); only their number is used.
     */
    ArrayList arrayList;
    Activity activity;
    Context context;
    public static TextView notifCount1;// Cart badge showing the item count


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrollment_course_details);
        activity = this;
        // The application context serves the Volley queue, DBHelper and SharedHelper; dialogs and
        // screen starts use activity.
        context = getApplicationContext();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A queue owned by this screen instance, stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(context);
        lessonsModelArrayList = new ArrayList<>();

        dbHelper = new DBHelper(context);
        arrayList = dbHelper.getCount();
        // Sets the shared cart count before the menu is built, because onCreateOptionsMenu puts
        // Constant.counter into the badge.
        Constant.counter = arrayList.size();

        // Must come after setContentView, since it looks the views up in that layout.
        findViewById();

        id = SharedHelper.getKey(context, ID);
        access_token = SharedHelper.getKey(context, ACCESS_TOKEN);

        final Intent intent = getIntent();// Gets the data repassed by the previous activity

        // Static, so it holds the last course opened; onResume sets it back to this screen's
        // course. The enrollment request is keyed by it.
        course_id = intent.getStringExtra("course_id");

        name.setText(intent.getStringExtra("name"));
        title.setText(intent.getStringExtra("name"));
        description.setText(intent.getStringExtra("desc"));
        // The price extra must be a whole-number string for Long.valueOf. For "90000" the text is
        // the Rs resource, a space, Helper.RupeeFormat(90000) and " + Tax".
        price.setText(getString(R.string.Rs)+" "+Helper.RupeeFormat(Long.valueOf(intent.getStringExtra("price")))+ " + Tax");
        // Fetches the picture URL asynchronously, with the splash logo as the placeholder.
        UrlImageViewHelper.setUrlDrawable(picture, intent.getStringExtra("picture"), R.drawable.splashscreenlogo);
        duration.setText(intent.getStringExtra("duration")+" HOURS");

        lessonsRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(EnrollmentCourseDetailsActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lessonsRecyclerView.setLayoutManager(layoutManager);
        // Receives lessonsModelArrayList, which the response handler clears and refills in place
        // rather than replacing.
        lessonsAdapter = new EnrollmentLessonsAdapter(lessonsModelArrayList);
        lessonsRecyclerView.setAdapter(lessonsAdapter);


    }

    /**
     * Binds the view fields used in this class; buy_full_course is looked up here but gets no
     * listener in this class.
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
    }

    /**
     * Shows the spinner on the main thread, then calls parse_course_details in the background.
     * That call only enqueues a request, so the Volley callbacks hide the spinner when the answer
     * or error arrives.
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
     * Builds a GET URL on Constant.ENROLLMENT_LESSONS with id, access_token and the static
     * course_id, for example "?id=7&access_token=abc&course_id=12". It then enqueues the request,
     * whose listeners Volley calls on the main thread.
     */
    private void parse_course_details() {
        String server_url = Constant.ENROLLMENT_LESSONS +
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
                            // The status key and the compared values come from string resources.
                            // Any status besides success, failure and unauthorized leaves the
                            // screen as it is, apart from the hidden spinner.
                            Strstatus = jsonObject.getString(getString(R.string.status));
                            if (Strstatus.equals(getString(R.string.success))) {
                                try {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    String str_tax = jsonObject.getString("tax");

                                    // The top-level tax must be an integer string; it is stored in
                                    // every lesson model of this response.
                                    int tax = Integer.parseInt(str_tax);

                                    // Cleared here, on the main thread as the answer arrives,
                                    // because every onResume reloads; otherwise lessons would
                                    // repeat.
                                    lessonsModelArrayList.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Log.e("COURSES", jsonArray.get(i).toString());
                                        // Each entry is parsed again from its string form; a
                                        // missing key throws JSONException, which is answered with
                                        // the "No data" toast, and the adapter is then not
                                        // notified.
                                        JSONObject jsonObject2 = new JSONObject(jsonArray.get(i).toString());
                                        // Lesson id and price must be numeric strings for
                                        // Integer.parseInt and Long.valueOf.
                                        int lesson_id = Integer.parseInt(jsonObject2.getString("id"));
                                        String lesson_name = jsonObject2.getString("name");
                                        String lesson_desc = jsonObject2.getString("description");
                                        Long price = Long.valueOf(jsonObject2.getString("price"));

                                        String Preview_vid = jsonObject2.getString("preview_vid");
                                        String Preview_vid_path = jsonObject2.getString("preview_path");
                                        // The value is dropped, but the key must still exist;
                                        // without it getString throws and the whole response ends
                                        // in the "No data" toast.
                                        jsonObject2.getString("preview_duration");

                                        String Video = jsonObject2.getString("full_vid");
                                        String Video_Path = jsonObject2.getString("full_path");
                                        String Video_Duration = jsonObject2.getString("full_duration");

                                        // Enrolled lessons show the full duration in the preview slot as well
                                        lessonsModelArrayList.add(new LessonsModel(lesson_id, lesson_name, lesson_desc, price, Preview_vid, Preview_vid_path, Video_Duration,Video, Video_Path, Video_Duration, tax, false));
                                    }
                                    // Notifies even for an empty array, so lessons from an earlier
                                    // load disappear before the dialog below.
                                    lessonsAdapter.notifyDataSetChanged();

                                    // A success status with zero lessons is taken to mean the user
                                    // is not enrolled in this course.
                                    if(jsonArray.length() == 0){
                                        AlertDialogHelper.showDialog(activity, "", "Please enroll");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "No data", Toast.LENGTH_LONG).show();
                                }
                            } else if (Strstatus.equals(getString(R.string.failure))) {
                                AlertDialogHelper.showDialog(activity, "Error", "Error");

                            } else if (Strstatus.equals(getString(R.string.unauthorized))) {
                                // An unauthorized answer goes to Helper.Unauthorized with the
                                // activity and the application context.
                                Helper.Unauthorized(activity, context);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reached when the body is not JSON or lacks the status key; the
                            // exception text is shown.
                            AlertDialogHelper.showDialog(activity, "Error", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.setVisibility(View.GONE);

                        // Network failures, timeouts after the last retry and non-2xx HTTP answers
                        // end here with the error text.
                        AlertDialogHelper.showDialog(activity, "Error", error.toString());
                    }
                }
        );

        // Each try may take up to 5000 ms; the retry count and the backoff multiplier are Volley's
        // defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    /**
     * The up arrow in the toolbar behaves like the back key.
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
     * Called again after every invalidateOptionsMenu from onResume, which refreshes the badge text
     * and points notifCount1 at this screen's new badge view.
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
        // The badge layout's logo is hidden here.
        ImageView logo = actionView.findViewById(R.id.logo);
        logo.setVisibility(View.GONE);

        return true;
    }

    /**
     * Runs on first display and on each return, so the lessons are reloaded every time. course_id
     * is restored from this screen's Intent first, as another screen may have changed the static
     * field.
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
