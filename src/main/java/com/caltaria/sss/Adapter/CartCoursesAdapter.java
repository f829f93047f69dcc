/*
 * Lists the courses that have lessons in the cart, each row showing the course, a nested vertical
 * list of its cart lessons and their summed price. onBindViewHolder reads the course's cart rows
 * from DBHelper, turns them into LessonsModel objects for a CartLessonsAdapter, adds up the price
 * column and hides the row when there are none. Each bind also refreshes the shared
 * Constant.counter from the cart count.
 */
package com.caltaria.sss.Adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.caltaria.sss.Helper.DBHelper;
import com.caltaria.sss.Helper.Helper;
import com.caltaria.sss.Model.CoursesModel;
import com.caltaria.sss.Model.LessonsModel;
import com.caltaria.sss.R;
import com.caltaria.sss.Variables.Constant;

import java.util.ArrayList;
import java.util.List;

public class CartCoursesAdapter extends RecyclerView.Adapter<CartCoursesAdapter.ViewHolder> {

    private List<CoursesModel> coursesModelList;
    /**
     * Set from the item view in the ViewHolder constructor, and onBindViewHolder depends on that
     * having run first.
     */
    private Context context;
    /**
     * Recreated with context on every bind.
     */
    DBHelper dbHelper;

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView name, duration, price;
        public ImageView picture;
        /**
         * Nested list that holds this course's cart lessons.
         */
        RecyclerView cart_courses_recyclerview;
        /**
         * Wrapper that is hidden when the course has no lessons in the cart.
         */
        LinearLayout holder;

        public ViewHolder(View view){
            super(view);
            name = view.findViewById(R.id.name);
            picture = view.findViewById(R.id.picture);
            duration = view.findViewById(R.id.duration);
            price = view.findViewById(R.id.price);
            holder = view.findViewById(R.id.holder);
            context = view.getContext();

            cart_courses_recyclerview = view.findViewById(R.id.cart_courses_recyclerview);
        }
    }

    public CartCoursesAdapter(List<CoursesModel> coursesModelList){
        this.coursesModelList = coursesModelList;
    }

    @Override
    public CartCoursesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cart_courses_row_item, parent, false);

        return new CartCoursesAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CartCoursesAdapter.ViewHolder holder, int position) {
        dbHelper = new DBHelper(context);
        // Passed to CartLessonsAdapter below and filled by the loop over the cart rows.
        List<LessonsModel> lessonsModelList = new ArrayList<>();

        CoursesModel coursesModel = coursesModelList.get(position);
        holder.name.setText(coursesModel.getName());
        UrlImageViewHelper.setUrlDrawable(holder.picture, coursesModel.getPicture(), R.drawable.splashscreenlogo);
        holder.duration.setText(String.valueOf(coursesModel.getDuration())+" "+context.getString(R.string.hours));

        holder.cart_courses_recyclerview.setHasFixedSize(true);
        // Vertical list of the lessons in the cart for this course
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        holder.cart_courses_recyclerview.setLayoutManager(layoutManager1);
        CartLessonsAdapter lessonsAdapter = new CartLessonsAdapter(lessonsModelList);
        // Running total of column 4 across the cart rows; for example, rows priced 500 and 1200
        // give 1700, which is then shown through Helper.RupeeFormat.
        long price = 0;

        // Each row is a list of columns, which the log below reads as id, name, course id, lesson
        // id and price at indexes 0 to 4.
        ArrayList<ArrayList<Object>> data = dbHelper.getAllCartLessons(coursesModel.getId());
        // The badge count is the number of entries that getCount returns.
        Constant.counter = dbHelper.getCount().size();

        for(int i =0;i<data.size();i++) {
            ArrayList<Object> row = data.get(i);

            // Going through String.valueOf lets the price parse whether the column holds text or a
            // number; text that is not numeric throws NumberFormatException.
            price = price + Long.parseLong(String.valueOf(row.get(4)));

            // Only the id, name and price come from the row; the remaining fields are filled with
            // empty strings, 0 and false.
            LessonsModel model = new LessonsModel(Integer.parseInt(String.valueOf(row.get(0))), row.get(1).toString(), "", Long.parseLong(row.get(4).toString()), "", "", "", "","","", 0, Boolean.FALSE);
            lessonsModelList.add(model);

            Log.e("PRODUCTS ", "ID "+row.get(0)+" Name "+row.get(1)+" Course ID "+row.get(2)+" Lesson ID "+row.get(3)+" Price "+row.get(4));

        }
        holder.price.setText(context.getString(R.string.Rs)+" "+ Helper.RupeeFormat(price));

        holder.cart_courses_recyclerview.setAdapter(lessonsAdapter);

        // Both branches set visibility because recycled holders keep the last state, so a course
        // with no cart lessons collapses to GONE.
        if (data.size() == 0){
            holder.holder.setVisibility(View.GONE);
        } else {
            holder.holder.setVisibility(View.VISIBLE);
        }

    }



    @Override
    public int getItemCount() {
        return coursesModelList.size();
    }
}
