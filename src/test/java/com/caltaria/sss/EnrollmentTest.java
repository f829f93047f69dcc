package com.caltaria.sss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.caltaria.sss.Activity.EnrollmentCourseDetailsActivity;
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
        EnrollmentCourseDetailsActivity course = openEnrolledCourse(startApp(), 1);
        View lesson = row(course, R.id.lessonsRecyclerView, 0);
        lesson.findViewById(R.id.add_cart).performClick();
        assertTrue(new DBHelper(course).isDataExist("3", "301"));
        lesson.findViewById(R.id.remove_cart).performClick();
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.add_cart).getVisibility());
        assertEquals(" 0 ", badge(course));
    }
}
