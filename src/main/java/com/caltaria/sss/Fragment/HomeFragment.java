/*
 * Runs the home screen: an image slider that advances by itself, plus two horizontal lists of
 * courses and sample videos filled from the server. onCreateView finds the views, starts the
 * slider timer, opens a Volley queue, reads the saved id and access token, and binds adapters to
 * the two static lists. When the course list is empty it starts both fetches, whose Volley
 * listeners refill the static lists and notify the adapters. The static lists outlive the view, so
 * a recreated fragment shows the earlier data without fetching again. onDestroyView cancels the
 * slider timer and stops the queue.
 */
package com.caltaria.sss.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.caltaria.sss.Adapter.CoursesAdapter;
import com.caltaria.sss.Adapter.ImageAdapter;
import com.caltaria.sss.Adapter.SampleVideosAdapter;
import com.caltaria.sss.Helper.AlertDialogHelper;
import com.caltaria.sss.Helper.Helper;
import com.caltaria.sss.Helper.SharedHelper;
import com.caltaria.sss.Model.CoursesModel;
import com.caltaria.sss.Model.SampleVedioModel;
import com.caltaria.sss.R;
import com.caltaria.sss.Variables.Constant;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    Context context;
    Activity activity;
    RecyclerView courseRecyclerView, sampleVideosRecyclerView;
    /**
     * Static so the lists and adapters outlive each view; onCreateView builds a new adapter over
     * the same list every time, and the response listeners notify whichever adapter was assigned
     * last.
     */
    public static CoursesAdapter coursesAdapter;
    public static ArrayList<CoursesModel> coursesModelArrayList;
    public static SampleVideosAdapter sampleVideosAdapter;
    public static ArrayList<SampleVedioModel> sampleVideosModelArrayList;
    ProgressBar loading1, loading2;
    RequestQueue requestQueue;
    String id, access_token;
    ViewPager slider;
    TabLayout tab_layout;
    /**
     * Index of the page the next auto-advance will show; read and changed only inside the Runnable
     * posted to the main thread.
     */
    int currentPage = 0;
    final long DELAY_MS = 500;//delay in milliseconds before task is to be executed
    /**
     * Time between auto-advances: the first runs DELAY_MS (500 ms) after scheduling, then one
     * every 3000 ms.
     */
    final long PERIOD_MS = 3000;
    /**
     * Created in intSlider and cancelled either by a touch on the slider or in onDestroyView; once
     * cancelled it never runs again for this view.
     */
    Timer timer;
    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        activity = getActivity();
        context = getActivity();
        findViewById(rootView);
        // Needs slider and tab_layout, so it must run after findViewById.
        intSlider();
        // Each view gets its own queue, which onDestroyView stops.
        requestQueue = Volley.newRequestQueue(context); // creates the request queue
        // These credentials go into the course request URL as query parameters.
        id = SharedHelper.getKey(context, "id");
        access_token = SharedHelper.getKey(context, "access_token");
        if (coursesModelArrayList == null) {
            coursesModelArrayList = new ArrayList<>();
        }
        courseRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        courseRecyclerView.setLayoutManager(linearLayoutManager);
        coursesAdapter = new CoursesAdapter(coursesModelArrayList);
        courseRecyclerView.setAdapter(coursesAdapter);

        if (sampleVideosModelArrayList == null) {
            sampleVideosModelArrayList = new ArrayList<>();
        }
        sampleVideosRecyclerView.setHasFixedSize(true);
        LinearLayoutManager videosLinearLayoutManager = new LinearLayoutManager(activity);
        videosLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sampleVideosRecyclerView.setLayoutManager(videosLinearLayoutManager);
        sampleVideosAdapter = new SampleVideosAdapter(sampleVideosModelArrayList);
        sampleVideosRecyclerView.setAdapter(sampleVideosAdapter);


        // Only the course list is checked, and both fetches depend on it: with courses kept from
        // before, the sample videos are not fetched again even if their list is empty.
        if (coursesModelArrayList.size() == 0) {
            new getCourses().execute();
            new samplevideos().execute();
        } else {
            loading1.setVisibility(View.GONE);
            loading2.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Builds a GET to Constant.COURSES with id and access_token and puts it on the queue; the
     * listeners then run on the main thread and fill coursesModelArrayList.
     */
    private void parse_courses() {
        String url = Constant.COURSES + "?" +
                "id=" + id + "&access_token=" + access_token;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Runs first for every response, so the spinner is gone whatever the
                        // status turns out to be.
                        loading1.setVisibility(View.GONE);
                        Log.e("VRESPONSE", response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // The activity's getString resolves the status key and values from
                            // resources, so this works after the fragment is detached too.
                            String status = jsonObject.getString(context.getString(R.string.status));
                            // A status that is none of success, failure or unauthorized only hides
                            // the spinner.
                            if (status.equals(context.getString(R.string.success))) {
                                try {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    // Replaces what an earlier fetch put in the static list.
                                    coursesModelArrayList.clear();
                                    // The tax comes once from the top-level object and is copied
                                    // into each course model.
                                    int tax = Integer.parseInt(jsonObject.getString("tax"));
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Log.e("COURSES", jsonArray.get(i).toString());
                                        // Each array element is turned back into text and parsed
                                        // into a JSONObject; every numeric and boolean field comes
                                        // as a string and is parsed here, so "subscribe" is true
                                        // only when its text is "true" in any case.
                                        JSONObject map = new JSONObject(jsonArray.get(i).toString());
                                        int id = Integer.parseInt(map.getString("id"));
                                        String name = map.getString("name");
                                        String description = map.getString("description");
                                        int duration = Integer.parseInt(map.getString("duration"));
                                        int no_of_lesson = Integer.parseInt(map.getString("no_of_lesson"));
                                        long price = Long.parseLong(map.getString("price"));
                                        String picture = map.getString("picture");
                                        boolean subscribe = Boolean.parseBoolean(map.getString("subscribe"));
                                        coursesModelArrayList.add(new CoursesModel(id, name, description, duration, no_of_lesson, price, picture, tax, subscribe));
                                    }
                                    // Notifies only after the loop, so a JSONException in the
                                    // middle leaves the list partly filled and the adapter not
                                    // told.
                                    coursesAdapter.notifyDataSetChanged();
                                } catch (final JSONException e) {
                                    Toast.makeText(context, "No data", Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                            } else if (status.equals(context.getString(R.string.failure))) {
                                loading1.setVisibility(View.GONE);
                                AlertDialogHelper.showDialog(activity, "Error", "Error");
                            } else if (status.equals(context.getString(R.string.unauthorized))) {
                                Helper.Unauthorized(activity, context);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loading1.setVisibility(View.GONE);
                            AlertDialogHelper.showDialog(activity, "Error", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading1.setVisibility(View.GONE);
                        AlertDialogHelper.showDialog(activity, "Network error", "Please check network connection \n\n" + error.toString());
                    }
                });

        // A 5000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * onPreExecute shows the course spinner on the main thread; doInBackground only puts the
     * request on the queue, and Volley does the network work and delivers the result.
     */
    private class getCourses extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading1.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            parse_courses();
            return null;
        }
    }

    private void intSlider() {
        ImageAdapter myCustomPagerAdapter = new ImageAdapter(context);
        slider.setAdapter(myCustomPagerAdapter);
        // Auto start of viewpager
        final Handler handler = new Handler();
        // Runs on the main thread through the handler; with currentPage at 3 it shows page 3 and
        // moves to 4, and the next run resets to 0 and shows page 0.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == 4) {
                    currentPage = 0;
                }
                slider.setCurrentItem(currentPage++, true);
            }
        };

        // The Timer runs its task on its own thread, so the task only posts Update to a Handler
        // created here on the main thread, where the ViewPager may be changed.
        timer = new Timer(); // This will create a new Thread
        timer.schedule(new TimerTask() { // task to be scheduled

            @Override
            public void run() {
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);


        slider.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // touching the slider stops the auto slide
                timer.cancel();
                new CountDownTimer(30000, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {

                    }
                }.start();
                // Returning false leaves the touch unconsumed, so the ViewPager still handles
                // manual swipes.
                return false;
            }
        });
        //Setup tablayout with viewpager
        tab_layout.setupWithViewPager(slider, true);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the timer thread would keep posting Update against a slider that is no
        // longer shown.
        timer.cancel();
        // Stops the queue's dispatchers, so requests still waiting are not processed after the
        // view is gone.
        requestQueue.stop();
    }

    /**
     * Must run before anything else in onCreateView touches these fields.
     */
    private void findViewById(View rootView) {
        courseRecyclerView = rootView.findViewById(R.id.courseRecyclerView);
        sampleVideosRecyclerView = rootView.findViewById(R.id.sampleVideosRecyclerView);
        slider = rootView.findViewById(R.id.slider);
        tab_layout = rootView.findViewById(R.id.tab_layout);
        loading1 = rootView.findViewById(R.id.loading1);
        loading2 = rootView.findViewById(R.id.loading2);
    }

    /**
     * Same pattern as getCourses, but no spinner is shown here; loading2 keeps the visibility set
     * in the layout until a response or error arrives.
     */
    private class samplevideos extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            parse_sample_videos();
            return null;
        }

        private void parse_sample_videos() {
            // Unlike the course request, this URL carries no id or access token.
            String url = Constant.SAMPLE_VIDEOS;
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Hidden first for every response, as in parse_courses.
                            loading2.setVisibility(View.GONE);
                            Log.e("VRESPONSE", response);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                                String status = jsonObject.getString(context.getString(R.string.status));
                                if (status.equals(context.getString(R.string.success))) {
                                    try {
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        // Replaces what an earlier fetch put in the static list.
                                        sampleVideosModelArrayList.clear();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            Log.e("SAMPLEVIDEOS", jsonArray.get(i).toString());
                                            // All four fields are read as strings; a missing key
                                            // throws JSONException and stops the loop, leaving the
                                            // list partly filled.
                                            JSONObject map = new JSONObject(jsonArray.get(i).toString());
                                            String name = map.getString("name");
                                            String description = map.getString("description");
                                            String preview = map.getString("preview");
                                            String url = map.getString("url");
                                            sampleVideosModelArrayList.add(new SampleVedioModel(name, description, preview, url));
                                        }
                                        // The same failure, unauthorized and error handling as
                                        // parse_courses follows, acting on loading2.
                                        sampleVideosAdapter.notifyDataSetChanged();
                                    } catch (final JSONException e) {
                                        Toast.makeText(context, "No data", Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    }
                                } else if (status.equals(context.getString(R.string.failure))) {
                                    loading2.setVisibility(View.GONE);
                                    AlertDialogHelper.showDialog(activity, "Error", "Error");
                                } else if (status.equals(context.getString(R.string.unauthorized))) {
                                    Helper.Unauthorized(activity, context);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loading2.setVisibility(View.GONE);
                                AlertDialogHelper.showDialog(activity, "Error", e.toString());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loading2.setVisibility(View.GONE);
                            AlertDialogHelper.showDialog(activity, "Network error", "Please check network connection \n\n" + error.toString());
                        }
                    });

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        }
    }
}
