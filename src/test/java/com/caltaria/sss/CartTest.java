/*
 * Drives the cart through the screens against the local backend: adding lessons from a course
 * page, the totals the cart shows, checkout, and what follows a payment. Each test signs in and
 * starts from the home list through AppUnderTest.
 */
package com.caltaria.sss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caltaria.sss.Activity.CartActivity;
import com.caltaria.sss.Activity.CourseDetailsActivity;
import com.caltaria.sss.Activity.EnrollmentCourseDetailsActivity;
import com.caltaria.sss.Activity.MainActivity;
import com.caltaria.sss.Fragment.EnrollmentFragment;
import com.caltaria.sss.Helper.DBHelper;

import backend.Backend;
import java.io.IOException;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CartTest extends AppUnderTest {

    @Test
    public void theCartShowsEachCourseWithItsLessonsAndTheTotals() {
        CourseDetailsActivity course = openCourse(startApp(), 0);
        // Opening the cart before anything is added shows the empty-cart view and hides the totals
        // panel dd.
        course.findViewById(R.id.cart2).performClick();
        CartActivity empty = next(CartActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_cart).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.dd).getVisibility());

        row(course, R.id.lessonsRecyclerView, 0).findViewById(R.id.add_cart).performClick();
        // Lessons 0 and 1 of the first course; their prices sum to 2,498, with the second at 1,499
        // and so the first at 999.
        row(course, R.id.lessonsRecyclerView, 1).findViewById(R.id.add_cart).performClick();
        course.findViewById(R.id.cart2).performClick();
        CartActivity cart = next(CartActivity.class);
        // The cart's first row is the course, carrying the sum of its lessons in the cart, and its
        // inner list holds those lessons.
        View line = row(cart, R.id.cartRecyclerView, 0);
        assertEquals("Android App Development", text(line, R.id.name));
        assertEquals("₹ 2,498", text(line, R.id.price));
        assertEquals("Setting up the tools", text(row(cart, R.id.cart_courses_recyclerview, 0), R.id.name));
        assertEquals("₹ 1,499", text(row(cart, R.id.cart_courses_recyclerview, 1), R.id.price));
        assertEquals("₹ 2,498", text(cart.findViewById(R.id.dd), R.id.price));
        // 448 is not 18 percent of 2,498 (449.64); it equals 179 plus 269, the whole-rupee parts
        // of 18 percent of 999 and of 1,499 taken one line at a time.
        assertEquals("₹ 448", text(cart.findViewById(R.id.dd), R.id.tax));
        // 2,498 plus 448.
        assertEquals("₹ 2,946", text(cart.findViewById(R.id.dd), R.id.total));
    }

    @Test
    public void checkoutPaysForTheCartAndEnrollsTheUser() {
        CourseDetailsActivity course = openCourse(startApp(), 0);
        course.findViewById(R.id.buy_full_course).performClick();
        CartActivity cart = next(CartActivity.class);
        cart.findViewById(R.id.checkout).performClick();
        // Checkout here ends in the payment-failed dialog; the test then calls the success
        // callback itself.
        assertEquals("Payment Failed: Please try again", dialogText());
        long end = System.currentTimeMillis() + 500;
        // Gives the cart's lines time to reach the backend before the payment is reported.
        waitFor("the cart's lines to be posted", () -> System.currentTimeMillis() > end);
        // Exactly one alert dialog, so checkout was not started twice.
        assertEquals("checkouts opened", 1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());

        cart.onPaymentSuccess("pay_test");
        // A recorded payment empties the local cart.
        assertEquals(0, new DBHelper(cart).getCount().size());
        MainActivity main = next(MainActivity.class);
        EnrollmentCourseDetailsActivity lessons = openEnrolledCourse(main, 0);
        // The enrollment tab then lists three courses, the bought course first, and its lessons
        // open.
        assertEquals(3, EnrollmentFragment.coursesModelArrayList.size());
        assertEquals("Android App Development", text(lessons.findViewById(android.R.id.content), R.id.title));
        assertEquals("Activities and intents", text(row(lessons, R.id.lessonsRecyclerView, 2), R.id.name));
    }

    @Test
    public void aPaymentTheServerDoesNotRecordIsReportedAndNotShownAsDone() throws IOException {
        CourseDetailsActivity course = openCourse(startApp(), 0);
        course.findViewById(R.id.buy_full_course).performClick();
        CartActivity cart = next(CartActivity.class);
        cart.findViewById(R.id.checkout).performClick();
        dialog().dismiss();
        long end = System.currentTimeMillis() + 500;
        waitFor("the cart's lines to be posted", () -> System.currentTimeMillis() > end);

        // With the backend down, reporting the payment must end in the network-error dialog.
        backend.stop();
        cart.onPaymentSuccess("pay_test");
        assertTrue(dialogText().startsWith("Network error: Please check network connection"));
        dialog().dismiss();
        // The newly started backend answers the same payment id as unknown, which the cart must
        // report rather than treat as paid.
        backend = Backend.start(PORT, Paths.get("stubs/backend/catalogue.tsv"));
        cart.onPaymentSuccess("pay_test");
        assertEquals("Error: Unknown payment", dialogText());
        // No screen is started after either failure, so the user is not moved on as if enrolled.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void aCourseRowReusedForACourseWithCartLessonsShowsThem() {
        // Puts one lesson of course 3 in the cart before the app starts.
        new DBHelper(RuntimeEnvironment.getApplication()).insertProduct("Greetings", "3", "301", "500", "18");
        startApp();
        RecyclerView list = (RecyclerView) Robolectric.buildActivity(CartActivity.class).setup().get().findViewById(R.id.cartRecyclerView);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        // One holder bound first to position 0 and then to position 2 must switch its lesson panel
        // from hidden to shown, so each bind has to set the visibility rather than set it only
        // once.
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.holder).getVisibility());
        list.getAdapter().bindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.holder).getVisibility());
    }
}
