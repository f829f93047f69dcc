/*
 * Shows the user's enrolled courses as cards and opens EnrollmentCourseDetailsActivity for the
 * course that is tapped. Binding mirrors the catalogue list: name, picture, description, duration,
 * and price with " + Tax" appended. The click listener passes the course fields as string extras
 * and sends no subscription flag.
 */
package com.caltaria.sss.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.caltaria.sss.Activity.EnrollmentCourseDetailsActivity;
import com.caltaria.sss.Helper.Helper;
import com.caltaria.sss.Model.CoursesModel;
import com.caltaria.sss.R;

import java.util.List;

public class EnrollmentCoursesAdapter extends RecyclerView.Adapter<EnrollmentCoursesAdapter.ViewHolder> {

    /**
     * The caller's list, held by reference and read for both the item count and each bind.
     */
    private List<CoursesModel> coursesModelList;
    /**
     * Set by the ViewHolder constructor, which always runs before the first bind that reads it.
     */
    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView name, description, duration, price;
        public ImageView picture;

        public ViewHolder(View view){
            super(view);
            name = view.findViewById(R.id.name);
            picture = view.findViewById(R.id.picture);
            description = view.findViewById(R.id.description);
            duration = view.findViewById(R.id.duration);
            price = view.findViewById(R.id.price);
            context = view.getContext();
        }
    }

    public EnrollmentCoursesAdapter(List<CoursesModel> coursesModelList){
        this.coursesModelList = coursesModelList;
    }

    @Override
    public EnrollmentCoursesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.enrollment_courses_row_item, parent, false);

        return new EnrollmentCoursesAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EnrollmentCoursesAdapter.ViewHolder holder, int position) {
        // Final so that the click listener can read the same course after binding.
        final CoursesModel coursesModel = coursesModelList.get(position);
        holder.name.setText(coursesModel.getName());
        // Shows splashscreenlogo until the picture URL loads, or if it cannot load.
        UrlImageViewHelper.setUrlDrawable(holder.picture, coursesModel.getPicture(), R.drawable.splashscreenlogo);
        holder.description.setText(coursesModel.getDescription());
        // Shows the duration number followed by the localized hours text.
        holder.duration.setText(String.valueOf(coursesModel.getDuration())+" "+context.getString(R.string.hours));
        // Tax is not included in the shown figure, which is why " + Tax" is appended.
        holder.price.setText(context.getString(R.string.Rs)+" "+ Helper.RupeeFormat(coursesModel.getPrice()) +" + Tax");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EnrollmentCourseDetailsActivity.class);
                // The id, price, duration and tax are all converted to strings, so the receiving
                // screen reads every extra as a string.
                intent.putExtra("course_id",String.valueOf(coursesModel.getId()));
                intent.putExtra("name",coursesModel.getName());
                intent.putExtra("desc",coursesModel.getDescription());
                intent.putExtra("price",String.valueOf(coursesModel.getPrice()));
                intent.putExtra("picture",coursesModel.getPicture());
                intent.putExtra("duration",String.valueOf(coursesModel.getDuration()));
                intent.putExtra("tax",String.valueOf(coursesModel.getTax()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return coursesModelList.size();
    }
}
