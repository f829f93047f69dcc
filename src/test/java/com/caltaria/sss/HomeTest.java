package com.caltaria.sss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;

import com.caltaria.sss.Activity.LoginActivity;
import com.caltaria.sss.Activity.MainActivity;
import com.caltaria.sss.Fragment.EnrollmentFragment;
import com.caltaria.sss.Fragment.HomeFragment;
import com.caltaria.sss.Helper.SharedHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppUnderTest {

    @Test
    public void listsTheBackendsCoursesAndSampleVideos() {
        MainActivity main = startApp();
        View course = row(main, R.id.courseRecyclerView, 0);
        assertEquals("Android App Development", text(course, R.id.name));
        assertEquals("₹ 4,999 + Tax", text(course, R.id.price));
        assertEquals("12 Hours", text(course, R.id.duration));
        assertEquals("Spoken English", text(row(main, R.id.courseRecyclerView, 2), R.id.name));
        assertEquals("Welcome to the academy", text(row(main, R.id.sampleVideosRecyclerView, 0), R.id.name));
    }

    @Test
    public void aStaleSessionOpensSignIn() {
        SharedHelper.putKey(RuntimeEnvironment.getApplication(), "id", "1");
        SharedHelper.putKey(RuntimeEnvironment.getApplication(), "access_token", "stale");
        answered(launch());
        next(LoginActivity.class);
        assertEquals("", SharedHelper.getKey(RuntimeEnvironment.getApplication(), "access_token"));
        signIn(EMAIL, PASSWORD);
        answered(next(MainActivity.class));
        assertEquals(3, HomeFragment.coursesModelArrayList.size());
        assertEquals(2, HomeFragment.sampleVideosModelArrayList.size());
    }

    @Test
    public void aTabLeftBeforeItsListAnswersStillGetsTheList() throws InterruptedException {
        signedIn();
        Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).create().start().get();
        leaveOnceAnswered(main, R.id.navigation_enrollment);
        leaveOnceAnswered(main, R.id.navigation_profile);
        waitFor("the lists", () -> HomeFragment.coursesModelArrayList.size() == 3
                && EnrollmentFragment.coursesModelArrayList.size() == 2);
    }

    /** Switches tab once the shown tab's answers wait on the main thread, so they reach a left tab. */
    static void leaveOnceAnswered(MainActivity main, int tab) throws InterruptedException {
        Thread.sleep(1500);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(tab);
        main.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void aListShowsNetworkErrorWhileTheBackendIsDown() {
        backend.stop();
        SharedHelper.putKey(RuntimeEnvironment.getApplication(), "id", "1");
        SharedHelper.putKey(RuntimeEnvironment.getApplication(), "access_token", "any");
        answered(launch());
        assertTrue(dialogText().startsWith("Network error: Please check network connection"));
    }

    /** Waits until both home lists have their answer, which hides their spinners. */
    static void answered(MainActivity main) {
        waitFor("both answers", () -> main.findViewById(R.id.loading1).getVisibility() == View.GONE
                && main.findViewById(R.id.loading2).getVisibility() == View.GONE);
    }
}
