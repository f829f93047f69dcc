package com.caltaria.sss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.caltaria.sss.Activity.CartActivity;
import com.caltaria.sss.Activity.CourseDetailsActivity;
import com.caltaria.sss.Activity.MainActivity;
import com.caltaria.sss.Helper.DBHelper;

import java.util.ArrayList;

import org.junit.Test;

public class CourseTest extends AppUnderTest {

    @Test
    public void aCourseShowsItsDetailsItsLessonsAndWhatTheUserOwns() {
        MainActivity main = startApp();
        CourseDetailsActivity course = openCourse(main, 1);
        assertEquals("Web Design Basics", text(course.findViewById(android.R.id.content), R.id.title));
        assertEquals("Pages with HTML, CSS and responsive layouts", text(course.findViewById(android.R.id.content), R.id.description));
        assertEquals("₹ 2,999 + Tax", text(course.findViewById(android.R.id.content), R.id.price));
        assertEquals("8 HOURS", text(course.findViewById(android.R.id.content), R.id.duration));
        assertEquals(View.VISIBLE, course.findViewById(R.id.buy_full_course).getVisibility());
        View owned = row(course, R.id.lessonsRecyclerView, 0);
        assertEquals("HTML structure", text(owned, R.id.name));
        assertEquals(View.VISIBLE, owned.findViewById(R.id.paid).getVisibility());
        assertEquals(View.GONE, owned.findViewById(R.id.add_cart).getVisibility());
        View notOwned = row(course, R.id.lessonsRecyclerView, 1);
        assertEquals(View.GONE, notOwned.findViewById(R.id.paid).getVisibility());
        assertEquals("₹ 999", text(notOwned, R.id.price));
        assertEquals(View.VISIBLE, notOwned.findViewById(R.id.add_cart).getVisibility());

        CourseDetailsActivity ownedCourse = openCourse(main, 2);
        assertEquals(View.GONE, ownedCourse.findViewById(R.id.buy_full_course).getVisibility());
        assertEquals(View.VISIBLE, ownedCourse.findViewById(R.id.paid).getVisibility());
    }

    @Test
    public void addingAndRemovingALessonSwapsItsIconsAndTheBadge() {
        CourseDetailsActivity course = openCourse(startApp(), 0);
        View lesson = row(course, R.id.lessonsRecyclerView, 1);
        lesson.findViewById(R.id.add_cart).performClick();
        assertEquals(View.GONE, lesson.findViewById(R.id.add_cart).getVisibility());
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.remove_cart).getVisibility());
        assertEquals(" 1 ", badge(course));
        lesson.findViewById(R.id.remove_cart).performClick();
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.add_cart).getVisibility());
        assertEquals(View.GONE, lesson.findViewById(R.id.remove_cart).getVisibility());
        assertEquals(" 0 ", badge(course));
    }

    @Test
    public void aWholeCourseAndItsLessonsPushEachOtherOutOfTheCart() {
        CourseDetailsActivity course = openCourse(startApp(), 0);
        row(course, R.id.lessonsRecyclerView, 0).findViewById(R.id.add_cart).performClick();
        row(course, R.id.lessonsRecyclerView, 1).findViewById(R.id.add_cart).performClick();
        course.findViewById(R.id.buy_full_course).performClick();
        ArrayList<ArrayList<Object>> cart = new DBHelper(course).getAllData();
        assertEquals(1, cart.size());
        assertEquals(" ", cart.get(0).get(3));
        assertEquals("4999", cart.get(0).get(4));
        assertEquals(" 1 ", badge(course));
        next(CartActivity.class);

        row(course, R.id.lessonsRecyclerView, 2).findViewById(R.id.add_cart).performClick();
        DBHelper after = new DBHelper(course);
        assertFalse(after.isDataExist("1", " "));
        assertEquals(1, after.getCount().size());
    }

    @Test
    public void aLessonCanBeAddedWhileTheCourseReloadsOnReturn() throws InterruptedException {
        CourseDetailsActivity course = openCourse(startApp(), 0);
        View lesson = row(course, R.id.lessonsRecyclerView, 1);
        controller(course).pause().resume();
        Thread.sleep(300);
        lesson.findViewById(R.id.add_cart).performClick();
        assertEquals(1, new DBHelper(course).getCount().size());
        waitFor("the reloaded lessons", () -> course.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(course, R.id.lessonsRecyclerView, 1).findViewById(R.id.remove_cart).getVisibility());
    }

    @Test
    public void closingACourseAndItsCartReleasesTheirRequestThreadsAndTheBadge() {
        MainActivity main = startApp();
        long before = dispatchers();
        CourseDetailsActivity course = openCourse(main, 0);
        course.findViewById(R.id.cart2).performClick();
        controller(next(CartActivity.class)).pause().stop().destroy();
        controller(course).pause().stop().destroy();
        assertNull(CourseDetailsActivity.notifCount1);
        waitFor("their request threads to stop", () -> dispatchers() <= before);
    }

    static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && (t instanceof NetworkDispatcher || t instanceof CacheDispatcher)).count();
    }
}
