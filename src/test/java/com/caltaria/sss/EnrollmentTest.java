package com.caltaria.sss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caltaria.sss.Activity.EnrollmentCourseDetailsActivity;
import com.caltaria.sss.Activity.MainActivity;
import com.caltaria.sss.Helper.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class EnrollmentTest extends AppUnderTest {

    @Test
    public void aCourseWithNothingOwnedAsksTheUserToEnroll() {
        signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnrollmentCourseDetailsActivity.class)
                .putExtra("course_id", "1").putExtra("name", "Android App Development").putExtra("desc", "")
                .putExtra("price", "4999").putExtra("picture", "").putExtra("duration", "12").putExtra("tax", "18");
        Robolectric.buildActivity(EnrollmentCourseDetailsActivity.class, intent).setup();
        assertEquals(": Please enroll", dialogText());
    }

    @Test
    public void aLessonPutInTheCartFromAnEnrolledCourseStaysWithThatCourse() {
        MainActivity main = startApp();
        row(openEnrolledCourse(main, 1), R.id.lessonsRecyclerView, 0).findViewById(R.id.add_cart).performClick();
        assertTrue(new DBHelper(main).isDataExist("3", "301"));
        EnrollmentCourseDetailsActivity course = openEnrolledCourse(main, 1);
        View lesson = row(course, R.id.lessonsRecyclerView, 0);
        assertEquals(View.GONE, lesson.findViewById(R.id.add_cart).getVisibility());
        lesson.findViewById(R.id.remove_cart).performClick();
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.add_cart).getVisibility());
        assertEquals(" 0 ", badge(course));
    }

    @Test
    public void returningToAnEnrolledCourseShowsItsOwnLessonsOnce() {
        MainActivity main = startApp();
        EnrollmentCourseDetailsActivity web = openEnrolledCourse(main, 0);
        openEnrolledCourse(main, 1);
        controller(web).pause().resume().pause().resume();
        long end = System.currentTimeMillis() + 1000;
        waitFor("the reloaded lessons", () -> System.currentTimeMillis() > end);
        assertEquals(1, ((RecyclerView) web.findViewById(R.id.lessonsRecyclerView)).getAdapter().getItemCount());
        assertEquals("HTML structure", text(row(web, R.id.lessonsRecyclerView, 0), R.id.name));
    }
}
