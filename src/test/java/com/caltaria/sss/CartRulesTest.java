/*
 * Exercises DBHelper's cart rules directly, and checks the totals that the cart screen shows,
 * using a cart over the test application's database.
 */
package com.caltaria.sss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caltaria.sss.Activity.CartActivity;
import com.caltaria.sss.Fragment.HomeFragment;
import com.caltaria.sss.Helper.DBHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CartRulesTest extends AppUnderTest {
    DBHelper cart = new DBHelper(RuntimeEnvironment.getApplication());

    @Test
    public void aWholeCourseAndItsSingleLessonsPushEachOtherOut() {
        cart.insertProduct("HTML structure", "2", "201", "999", "18");
        cart.insertProduct("Setting up the tools", "1", "101", "999", "18");
        // Only the lesson lines of course 2 go; course 1's lesson 101 is untouched.
        cart.removeLessonsFromCart("2");
        assertFalse(cart.isDataExist("2", "201"));
        cart.insertProduct("Web Design Basics", "2", " ", "2999", "18");
        // The whole-course line has lesson id " ", so clearing the lessons leaves it.
        cart.removeLessonsFromCart("2");
        assertTrue(cart.isDataExist("2", " "));
        cart.insertProduct("Styling with CSS", "2", "202", "999", "18");
        // Removing the course takes only its whole-course line; lesson 202 of the same course
        // survives.
        cart.removeCourseFromCart("2");
        assertFalse(cart.isDataExist("2", " "));
        assertTrue(cart.isDataExist("2", "202"));
        assertTrue(cart.isDataExist("1", "101"));
    }

    @Test
    public void removingALessonByItsIdAnswersOneThenZero() {
        cart.insertProduct("HTML structure", "2", "201", "999", "18");
        assertEquals(1, cart.removeLessonFromCartByLessonid("2", "201"));
        // A second delete of the same line finds nothing and answers 0.
        assertEquals(0, cart.removeLessonFromCartByLessonid("2", "201"));
        assertEquals(0, cart.getCount().size());
    }

    @Test
    public void aCoursesCartRowsStayWithThatCourse() {
        cart.insertProduct("HTML structure", "2", "201", "999", "18");
        cart.insertProduct("Setting up the tools", "1", "101", "999", "18");
        cart.insertProduct("Styling with CSS", "2", "202", "1099", "12");
        ArrayList<ArrayList<Object>> rows = cart.getAllCartLessons(2);
        assertEquals(2, rows.size());
        // Rows come back in id order, so index 1 is the second course-2 insert; subList(1, 6)
        // skips the generated id and compares all five stored values as strings.
        assertEquals(Arrays.asList("Styling with CSS", "2", "202", "1099", "12"), rows.get(1).subList(1, 6));
        assertEquals(3, cart.getCount().size());
    }

    @Test
    public void theCartsTotalsGroupAmountsTheIndianWay() {
        // A line with tax 0 adds nothing to the tax sum.
        cart.insertProduct("Mentoring", "1", " ", "12345678", "0");
        cart.insertProduct("Setting up the tools", "1", "101", "4999", "18");
        HomeFragment.coursesModelArrayList = new ArrayList<>();
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        // 12,345,678 plus 4,999 is 12,350,677, grouped as 1,23,50,677.
        assertEquals("₹ 1,23,50,677", text(activity.findViewById(R.id.dd), R.id.price));
        // 18 percent of 4,999 is 899.82, and the screen is expected to show 899.
        assertEquals("₹ 899", text(activity.findViewById(R.id.dd), R.id.tax));
        // 12,350,677 plus 899.
        assertEquals("₹ 1,23,51,576", text(activity.findViewById(R.id.dd), R.id.total));
    }
}
