/*
 * Plays a bundled splash video, waits seven seconds, then opens MainActivity if a network is
 * active. Without a network it shows a non-cancelable dialog whose retry button schedules the same
 * delayed check again and whose close button ends the activity. The course lists cached statically
 * in HomeFragment are reset to null on every start.
 */
package com.caltaria.sss;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

import com.caltaria.sss.Activity.MainActivity;
import com.caltaria.sss.Fragment.HomeFragment;

public class SplashScreen extends AppCompatActivity {
    Context context;
    Activity activity;
    VideoView videoView;
    Handler handler = new Handler();
    /**
     * Delay in milliseconds before each network check, applied again on every retry.
     */
    private final int SPLASH_DISPLAY_LENGTH = 7000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = getApplicationContext();
        activity = SplashScreen.this;
        // Clears HomeFragment's static course and sample video lists for this start.
        HomeFragment.coursesModelArrayList = null;
        HomeFragment.sampleVideosModelArrayList = null;

        // Builds an android.resource URI so the VideoView can play the raw splash file from the
        // app package.
        String path = "android.resource://" + context.getPackageName() + "/" + R.raw.splash;
        VideoView videoView = findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(path));
        videoView.requestFocus();
        videoView.start();
        run();
    }

    private void run() {
        // The check runs after the delay on the main thread through this Handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNetworkConnected()) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the splash from the back stack so back does not return to
                    // it.
                    finish();
                } else {
                    new AlertDialog.Builder(activity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.close_the_app)
                            .setMessage(R.string.no_internet_connection)
                            .setCancelable(false)
                            .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // Retry does not check at once; it waits another full
                                    // SPLASH_DISPLAY_LENGTH.
                                    run();
                                }
                            }).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending delayed check so it cannot open MainActivity or show a dialog after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network counts as online; its connection state is not examined.
        return cm.getActiveNetworkInfo() != null;
    }
}
