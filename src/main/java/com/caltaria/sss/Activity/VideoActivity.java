/*
 * Plays one video in landscape, taking its source from the "type" and "vid" intent extras, and
 * shows a progress dialog while it loads. onCreate builds the URI, attaches a MediaController to
 * the VideoView and then registers three listeners: prepared starts playback, error hides the
 * dialog, and completion asks whether to replay or close. The dialog lives in the shared
 * ProgressDialogHelper, so each way out of loading hides it there.
 */
package com.caltaria.sss.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.caltaria.sss.Helper.ProgressDialogHelper;
import com.caltaria.sss.R;

/**
 * Landscape-only player. The "type" extra picks how "vid" becomes a URI; the progress dialog stays
 * up until the player is prepared or fails.
 */
public class VideoActivity extends AppCompatActivity {

    /**
     * Filled by findViewById() and used by every listener that onCreate registers.
     */
    VideoView videoView;

    Context context;
    /**
     * Used to show the progress dialog and to build the completion AlertDialog, which need this
     * activity rather than the application context stored above.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        activity = this;
        context = getApplicationContext();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Must run before the MediaController is anchored and the listeners are set, because both
        // use videoView.
        findViewById();
        Intent intent = getIntent();
        // The caller must supply "type", since it is compared with equals below.
        String type = intent.getStringExtra("type");
        String vid = intent.getStringExtra("vid");

        // Stays null when type is none of the three values below, and that null is what
        // setVideoURI then receives.
        Uri videoUri = null;

        // "sample" takes vid as a complete URI, while "preview" and "fullvideo" append vid to a
        // fixed server folder; for example, type "preview" with vid "a.mp4" gives the preview
        // folder path ending in "/a.mp4".
        if (type.equals("sample")){
            videoUri = Uri.parse(vid);
        }
        else if(type.equals("preview")){
            videoUri = Uri.parse("https://videos.example/admin/upload/preview/"+vid);
        }
        else if(type.equals("fullvideo")){
            videoUri = Uri.parse("https://videos.example/admin/upload/fullvideo/"+vid);
        }

        // Hidden in onPrepared or onError, and also in onBackPressed, so leaving before playback
        // starts does not leave the dialog on screen.
        ProgressDialogHelper.show(activity);
        // Gives the user playback controls; anchoring it to videoView places those controls over
        // the player.
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(videoUri);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // With looping off, reaching the end fires the completion listener below instead
                // of restarting.
                mp.setLooping(false);
                videoView.start();
                ProgressDialogHelper.hide();
            }
        });

        // A video that fails to load takes the progress dialog down too; the player's own error
        // handling then runs as before.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ProgressDialogHelper.hide();
                return false;
            }
        });

        // When playback ends, a dialog offers "replay", which calls start() on the same view, or
        // "close".
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Video finish");
                builder.setTitle("Video");
                builder.setPositiveButton("replay",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                videoView.start();
                            }
                        });

                builder.setNegativeButton("close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Going through onBackPressed finishes the activity and also runs the
                        // dialog hide that sits there.
                        onBackPressed();

                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

    }

    /**
     * Takes no arguments, so it does not override the Activity lookup method; it only fills
     * videoView.
     */
    private void findViewById() {
        videoView = findViewById(R.id.videoView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ProgressDialogHelper.hide();
    }
}
