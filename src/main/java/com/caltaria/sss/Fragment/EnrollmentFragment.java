/*
 * Shows the enrolled courses for the stored user id in a vertical list, filled from a Volley GET
 * request. onCreateView reads id and access_token from SharedHelper, builds a fresh static course
 * list and adapter, then starts getCourses, whose background step only queues the request through
 * parse_courses. The response listener parses the JSON, appends one CoursesModel per data entry
 * and notifies the adapter. On failure, unauthorized, parse or network errors it hides the spinner
 * and hands off to a dialog or Helper code. The request queue lives from onCreateView until
 * onDestroyView stops it.
 */
package com.caltaria.sss.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.caltaria.sss.Adapter.EnrollmentCoursesAdapter;
import com.caltaria.sss.Helper.AlertDialogHelper;
import com.caltaria.sss.Helper.Helper;
import com.caltaria.sss.Helper.SharedHelper;
import com.caltaria.sss.Model.CoursesModel;
import com.caltaria.sss.R;
import com.caltaria.sss.Variables.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnrollmentFragment extends Fragment {
    Context context;
    Activity activity;
    String access_token, id;
    RecyclerView enrollment_recycler_view;
    ProgressBar loading1;
    /**
     * Public static and replaced on each onCreateView, so an outside reference taken before the
     * view is rebuilt points at the older adapter and list.
     */
    public static EnrollmentCoursesAdapter enrollmentCoursesAdapter;
    public static ArrayList<CoursesModel> coursesModelArrayList;

    /**
     * Created per view in onCreateView and stopped in onDestroyView.
     */
    RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_enrollment, container, false);
        activity = getActivity();
        // The application context is used for the request queue, shared preferences and the status
        // strings. Dialogs are given the activity instead, because they need an activity window.
        context = getActivity().getApplicationContext();

        requestQueue = Volley.newRequestQueue(context);
        // Must run before the recycler view is configured below, since it assigns
        // enrollment_recycler_view and loading1.
        findViewById(view);
        id = SharedHelper.getKey(context, "id");
        access_token = SharedHelper.getKey(context, "access_token");

        // A new empty list each time the view is built, so a rebuilt view does not append courses
        // to an earlier list.
        coursesModelArrayList = new ArrayList<>();
        enrollment_recycler_view.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        enrollment_recycler_view.setLayoutManager(llm);

        // The adapter holds this same list, so items the response listener adds appear once
        // notifyDataSetChanged runs.
        enrollmentCoursesAdapter = new EnrollmentCoursesAdapter(coursesModelArrayList);
        enrollment_recycler_view.setAdapter(enrollmentCoursesAdapter);

        new getCourses().execute();
        return view;
    }

    /**
     * onPreExecute runs on the main thread and shows the spinner; doInBackground only queues the
     * request, so the task ends at once while Volley makes the network call and delivers the
     * result to the listeners on the main thread.
     */
    private class getCourses extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading1.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            parse_courses();
            return null;
        }
    }

    private void parse_courses() {
        // The parameters are appended as stored, so id 12 and token abc give ENROLLMENT followed
        // by ?id=12&access_token=abc.
        String url = Constant.ENROLLMENT + "?id=" + id + "&access_token=" + access_token;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden first, so every branch below, including a parse failure, leaves
                        // the spinner off.
                        loading1.setVisibility(View.GONE);
                        Log.e("VRESPONSE", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Both the key and the expected values come from string resources; a
                            // status that matches none of the three branches does nothing more.
                            String status = jsonObject.getString(context.getString(R.string.status));
                            if (status.equals(context.getString(R.string.success))) {
                                try {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                                    // A single tax value read from the top level of the response
                                    // is given to every course in the list.
                                    int tax = Integer.parseInt(jsonObject.getString("tax"));

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Log.e("COURSES", jsonArray.get(i).toString());
                                        // Each element is parsed again from its text; numeric
                                        // fields arrive as strings and are converted with
                                        // Integer.parseInt or Long.parseLong.
                                        JSONObject jsonObject1 = new JSONObject(jsonArray.get(i).toString());
                                        int id = Integer.parseInt(jsonObject1.getString("id"));
                                        String name = jsonObject1.getString("name");
                                        String description = jsonObject1.getString("description");
                                        int duration = Integer.parseInt(jsonObject1.getString("duration"));
                                        int no_of_lesson = Integer.parseInt(jsonObject1.getString("no_of_lesson"));
                                        long price = Long.parseLong(jsonObject1.getString("price"));
                                        String images = jsonObject1.getString("picture");

                                        // The last argument is false for every course built here.
                                        coursesModelArrayList.add(new CoursesModel(
                                                id,
                                                name,
                                                description,
                                                duration,
                                                no_of_lesson,
                                                price,
                                                images,
                                                tax,
                                                false
                                        ));

                                    }

                                    // Called once after the loop rather than once per added
                                    // course.
                                    enrollmentCoursesAdapter.notifyDataSetChanged();

                                } catch (JSONException e) {
                                    // Reached when data, tax or a course field is missing or of
                                    // the wrong JSON type; courses added before the error stay in
                                    // the list, but the adapter is not notified on this path.
                                    Toast.makeText(context, "No data", Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }

                            } else if (status.equals(context.getString(R.string.failure))) {
                                loading1.setVisibility(View.GONE);
                                AlertDialogHelper.showDialog(activity, "Error", "Error");
                            } else if (status.equals(context.getString(R.string.unauthorized))) {
                                // Helper.Unauthorized receives both the activity and the
                                // application context.
                                Helper.Unauthorized(activity, context);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loading1.setVisibility(View.GONE);
                            // The outer catch covers a response that is not a JSON object or has
                            // no status field.
                            AlertDialogHelper.showDialog(activity, "Error", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading1.setVisibility(View.GONE);
                // Volley calls this for timeouts and HTTP errors, and the error's text is appended
                // to the message.
                AlertDialogHelper.showDialog(activity, "Network error", "Please check network connection \n\n" + error.toString());
            }
        });

        // A 5000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        int socketTimeout = 5000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue built in onCreateView; the next onCreateView creates a new one.
        requestQueue.stop();
    }

    /**
     * Named like View.findViewById, but only binds this fragment's two views from the inflated
     * layout.
     */
    private void findViewById(View view) {
        enrollment_recycler_view = view.findViewById(R.id.enrollment_recycler_view);
        loading1 = view.findViewById(R.id.loading1);
    }
}
