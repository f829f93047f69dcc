package com.caltaria.sss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.VideoView;

import com.caltaria.sss.Activity.EnrollmentCourseDetailsActivity;
import com.caltaria.sss.Activity.VideoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VideoTest extends AppUnderTest {

    static String playing(VideoActivity video) {
        return shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString();
    }

    @Test
    public void aLessonsPreviewPlaysFromThePreviewFolderAndAFailedLoadEndsItsSpinner() {
        row(openCourse(startApp(), 0), R.id.lessonsRecyclerView, 0).findViewById(R.id.preview).performClick();
        VideoActivity video = next(VideoActivity.class);
        assertEquals("https://videos.example/admin/upload/preview/101_preview.mp4", playing(video));
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
        shadowOf((VideoView) video.findViewById(R.id.videoView)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(spinner.isShowing());
    }

    @Test
    public void anOwnedLessonPlaysItsFullVideoAndOffersReplayAndCloseAtTheEnd() {
        EnrollmentCourseDetailsActivity course = openEnrolledCourse(startApp(), 1);
        row(course, R.id.lessonsRecyclerView, 0).findViewById(R.id.preview).performClick();
        VideoActivity video = next(VideoActivity.class);
        assertEquals("https://videos.example/admin/upload/fullvideo/301_full.mp4", playing(video));

        shadowOf((VideoView) video.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
        AlertDialog dialog = (AlertDialog) dialog();
        assertEquals("replay", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isFinishing());
    }
}
