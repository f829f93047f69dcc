package com.caltaria.sss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.caltaria.sss.Activity.MainActivity;
import com.caltaria.sss.Activity.VideoActivity;
import com.caltaria.sss.Fragment.EnrollmentFragment;
import com.caltaria.sss.Fragment.HomeFragment;
import com.caltaria.sss.Fragment.MyProfileFragment;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

public class MainScreenTest extends AppUnderTest {

    @Test
    public void eachTabShowsItsFragment() {
        MainActivity main = startApp();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        tab(main, R.id.navigation_enrollment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EnrollmentFragment);
        waitFor("the enrolled courses", () -> EnrollmentFragment.coursesModelArrayList.size() == 2);
        tab(main, R.id.navigation_profile);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyProfileFragment);
        tab(main, R.id.navigation_home);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test
    public void leavingTheHomeTabStopsItsSlider() {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        MainActivity main = startApp();
        List<Thread> sliders = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).collect(Collectors.toList());
        assertEquals(1, sliders.size());
        tab(main, R.id.navigation_profile);
        waitFor("the slider's timer to stop", () -> sliders.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void aSampleVideoPlaysItsUrl() {
        MainActivity main = startApp();
        assertEquals("Your first app", text(row(main, R.id.sampleVideosRecyclerView, 1), R.id.name));
        row(main, R.id.sampleVideosRecyclerView, 1).performClick();
        VideoActivity video = next(VideoActivity.class);
        Intent intent = video.getIntent();
        assertEquals("sample", intent.getStringExtra("type"));
        assertEquals("https://videos.example/samples/first-app.mp4",
                shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());
    }
}
