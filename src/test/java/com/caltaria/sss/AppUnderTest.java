package com.caltaria.sss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caltaria.sss.Activity.CourseDetailsActivity;
import com.caltaria.sss.Activity.EnrollmentCourseDetailsActivity;
import com.caltaria.sss.Activity.LoginActivity;
import com.caltaria.sss.Activity.MainActivity;
import com.caltaria.sss.Fragment.HomeFragment;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app as a user meets it, against the backend stand-in in stubs/backend, started afresh for
 * every test on a port that the app's Constant is pointed at before it loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppUnderTest {
    static final String EMAIL = "asha@example.com", PASSWORD = "learn123";
    static final int PORT = port();
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    Backend backend;

    private static int port() {
        if (System.getProperty("sss.base_url") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("sss.base_url", "http://localhost:" + socket.getLocalPort() + "/server/api/v1/");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return Integer.parseInt(System.getProperty("sss.base_url").replaceAll(".*:(\\d+)/.*", "$1"));
    }

    @Before
    public void startBackend() throws IOException {
        backend = Backend.start(PORT, Paths.get("stubs/backend/catalogue.tsv"));
    }

    /** Closes the screens that next() opened, so that no slider timer moves a later test's clock. */
    @After
    public void closeScreensAndStopBackend() {
        controllers.forEach((activity, controller) -> {
            if (!activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        });
        backend.stop();
        controllers.clear();
    }

    /** Lets the main thread run until the condition holds, as the backend answers. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The next activity that the app started, once it has started one. */
    static Intent started(Class<? extends Activity> type) {
        waitFor(type.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T next(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, started(type)).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** What drives a screen that next() opened, to take it through pause, resume or destroy. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> controller(T activity) {
        return (ActivityController<T>) controllers.get(activity);
    }

    static LoginActivity signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.email)).setText(email);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** Starts the app from its launcher activity, as Android does. */
    static MainActivity launch() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        return next(MainActivity.class);
    }

    /** Signs in as the backend's user; the main screen that this opens is left to launch. */
    static void signedIn() {
        signIn(EMAIL, PASSWORD);
        started(MainActivity.class);
    }

    static MainActivity startApp() {
        signedIn();
        MainActivity main = launch();
        waitFor("the home lists", () -> HomeFragment.coursesModelArrayList.size() == 3
                && HomeFragment.sampleVideosModelArrayList.size() == 2);
        return main;
    }

    /** Taps a course on the home list and waits for its lessons and its cart badge. */
    static CourseDetailsActivity openCourse(MainActivity main, int position) {
        row(main, R.id.courseRecyclerView, position).performClick();
        return shown(next(CourseDetailsActivity.class));
    }

    /** Taps a course on the enrollment tab and waits for its lessons and its cart badge. */
    static EnrollmentCourseDetailsActivity openEnrolledCourse(MainActivity main, int position) {
        tab(main, R.id.navigation_enrollment);
        row(main, R.id.enrollment_recycler_view, position).performClick();
        return shown(next(EnrollmentCourseDetailsActivity.class));
    }

    private static <T extends Activity> T shown(T course) {
        row(course, R.id.lessonsRecyclerView, 0);
        waitFor("the cart badge", () -> course.findViewById(R.id.actionbar_notifcation_textview) != null);
        return course;
    }

    static String badge(Activity activity) {
        return text(activity.findViewById(android.R.id.content), R.id.actionbar_notifcation_textview);
    }

    static void tab(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(Activity activity, int list, int position) {
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(list);
        recyclerView.scrollToPosition(position);
        waitFor("row " + position, () -> recyclerView.findViewHolderForAdapterPosition(position) != null);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static Dialog dialog() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The title and message of the dialog that shows. */
    static String dialogText() {
        Dialog dialog = dialog();
        return text(dialog.getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle)
                + ": " + text(dialog.getWindow().getDecorView(), android.R.id.message);
    }
}
