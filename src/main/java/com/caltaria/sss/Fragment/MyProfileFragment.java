/*
 * Shows the signed-in user's name, email and phone as kept in SharedHelper, read once in
 * onCreateView; it creates a Volley queue and loads the id and access token but sends no request,
 * and stops the queue in onDestroyView.
 */
package com.caltaria.sss.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.caltaria.sss.Helper.SharedHelper;
import com.caltaria.sss.R;

public class MyProfileFragment extends Fragment {
    Context context;
    Activity activity;
    RequestQueue requestQueue;
    String id, access_token;
    TextView name_txt, email_txt, mobile_txt;
    public MyProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_my_profile, container, false);
        // The application context is used for SharedHelper reads and the queue, so they hold no
        // reference to the activity.
        context = getActivity().getApplicationContext();
        activity = getActivity();
        findViewById(rootView);
        requestQueue = Volley.newRequestQueue(context); // creates the request queue
        id = SharedHelper.getKey(context, "id");
        access_token = SharedHelper.getKey(context, "access_token");
        // Each TextView is set once from the saved value; an edit made elsewhere appears only
        // after the view is created again.
        name_txt.setText(SharedHelper.getKey(context, "name"));
        email_txt.setText(SharedHelper.getKey(context, "email"));
        mobile_txt.setText(SharedHelper.getKey(context, "phone"));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.stop();
    }

    /**
     * Must run before the setText calls in onCreateView.
     */
    private void findViewById(View rootView) {
        name_txt = rootView.findViewById(R.id.name_txt);
        email_txt = rootView.findViewById(R.id.email);
        mobile_txt = rootView.findViewById(R.id.mobile);

    }
}
