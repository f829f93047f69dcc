/*
 * Keeps cart lines in one SQLite table. Each insert and delete opens a writable database and
 * closes it again. Every read goes through rows(), which returns each line as a list of column
 * strings in insertion order. A whole course and its single lessons share a course id and differ
 * only by lesson id, which lets removeLessonsFromCart and removeCourseFromCart clear one kind and
 * keep the other.
 */
package com.caltaria.sss.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The cart. Each row is 0 id, 1 name, 2 course id, 3 lesson id (" " for the whole course),
 * 4 price, 5 tax percent. The screens make a DBHelper wherever they need one, so each call closes
 * the database again.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TABLE = "cart";
    /**
     * The lesson id stored for a whole-course line; the deletes below compare against it exactly,
     * so a line saved with any other lesson id counts as a lesson.
     */
    private static final String WHOLE_COURSE = " ";

    public DBHelper(Context context) {
        super(context, "cart.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, course_id TEXT, lesson_id TEXT, price TEXT, tax TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version bump drops the cart table and its lines rather than migrating them.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void insertProduct(String name, String course_id, String lesson_id, String price, String tax) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("course_id", course_id);
        values.put("lesson_id", lesson_id);
        values.put("price", price);
        values.put("tax", tax);
        getWritableDatabase().insert(TABLE, null, values);
        close();
    }

    public boolean isDataExist(String course_id, String lesson_id) {
        return !rows("course_id = ? AND lesson_id = ?", course_id, lesson_id).isEmpty();
    }

    /**
     * Returns the id of each line, not a number; callers take size() as the count of lines.
     */
    public ArrayList<Object> getCount() {
        ArrayList<Object> ids = new ArrayList<>();
        for (ArrayList<Object> row : getAllData()) {
            ids.add(row.get(0));
        }
        return ids;
    }

    public ArrayList<ArrayList<Object>> getAllData() {
        return rows(null);
    }

    public ArrayList<ArrayList<Object>> getAllCartLessons(int course_id) {
        return rows("course_id = ?", String.valueOf(course_id));
    }

    public void removeLessonsFromCart(String course_id) {
        // Deletes every line of the course except its whole-course line, e.g. lessons 201 and 202
        // of course "2" go while the "2"/" " line stays.
        getWritableDatabase().delete(TABLE, "course_id = ? AND lesson_id <> ?", new String[]{course_id, WHOLE_COURSE});
        close();
    }

    public void removeCourseFromCart(String course_id) {
        removeLessonFromCartByLessonid(course_id, WHOLE_COURSE);
    }

    /**
     * Answers the number of lines deleted: 1 for one matching line, 0 when none matched.
     */
    public int removeLessonFromCartByLessonid(String course_id, String lesson_id) {
        int removed = getWritableDatabase().delete(TABLE, "course_id = ? AND lesson_id = ?", new String[]{course_id, lesson_id});
        close();
        return removed;
    }

    public void deleteAllData() {
        getWritableDatabase().delete(TABLE, null, null);
        close();
    }

    private ArrayList<ArrayList<Object>> rows(String selection, String... args) {
        ArrayList<ArrayList<Object>> rows = new ArrayList<>();
        // Ordered by id, so lines come back in insertion order; getString also reads the integer
        // id as a string.
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, "id");
        while (cursor.moveToNext()) {
            ArrayList<Object> row = new ArrayList<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.add(cursor.getString(i));
            }
            rows.add(row);
        }
        cursor.close();
        close();
        return rows;
    }
}
