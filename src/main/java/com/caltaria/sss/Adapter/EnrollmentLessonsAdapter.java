/*
 * Lists a course's lessons as collapsible rows, each with a full-video button and add/remove cart
 * icons. Cart state lives in DBHelper, keyed by the static
 * EnrollmentCourseDetailsActivity.course_id together with the lesson id, and each bind reads it to
 * choose which icon to show. Adding first calls removeCourseFromCart for the course and then
 * inserts the lesson if it is not already present. Both cart actions refresh Constant.counter and
 * the static notifCount1 badge in EnrollmentCourseDetailsActivity, so that screen must have set
 * course_id and notifCount1 before a row is tapped.
 */
package com.caltaria.sss.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltaria.sss.Activity.EnrollmentCourseDetailsActivity;
import com.caltaria.sss.Activity.VideoActivity;
import com.caltaria.sss.Helper.DBHelper;
import com.caltaria.sss.Helper.Helper;
import com.caltaria.sss.Helper.ToastHelper;
import com.caltaria.sss.Model.LessonsModel;
import com.caltaria.sss.R;
import com.caltaria.sss.Variables.Constant;

import java.util.List;

public class EnrollmentLessonsAdapter extends RecyclerView.Adapter<EnrollmentLessonsAdapter.ViewHolder> {
  private List<LessonsModel> lessonsModelList;
  public class ViewHolder extends RecyclerView.ViewHolder{
    LinearLayout accordion;
    public LinearLayout details;
    public ImageView arrow;
    public View divider;
    public TextView s_no;
    public TextView name;

    Button preview;
    public TextView duration;
    Button buy;
    public TextView price;
    public TextView added;
    ImageView add_cart;
    ImageView remove_cart;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      name = itemView.findViewById(R.id.name);
      s_no = itemView.findViewById(R.id.s_no);
      details = itemView.findViewById(R.id.details);
      // Details start hidden; onBindViewHolder then decides which rows expand.
      details.setVisibility(View.GONE);
      divider = itemView.findViewById(R.id.divider);
      arrow = itemView.findViewById(R.id.arrow);
      duration = itemView.findViewById(R.id.duration);
      price = itemView.findViewById(R.id.price);
      accordion = itemView.findViewById(R.id.accordion);
      preview = itemView.findViewById(R.id.preview);
      buy = itemView.findViewById(R.id.buy);
      added = itemView.findViewById(R.id.added);

      add_cart = itemView.findViewById(R.id.add_cart);

      remove_cart = itemView.findViewById(R.id.remove_cart);

      added.setVisibility(View.GONE);

      // Fills the adapter's context field, which binding and the listeners read.
      context = itemView.getContext();
    }
  }

  public EnrollmentLessonsAdapter(List<LessonsModel> lessonsModelList){
    this.lessonsModelList = lessonsModelList;
  }

  /**
   * Assigned from the item view when a ViewHolder is created, not in the adapter constructor.
   */
  private Context context;
  /**
   * Replaced on every bind; the click listeners read this field when they fire.
   */
  private DBHelper dbHelper;

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.enrollment_lessons_row_item, parent, false);

    return new EnrollmentLessonsAdapter.ViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

    dbHelper = new DBHelper(context);
    LessonsModel lessonsModel = lessonsModelList.get(position);
    holder.name.setText(lessonsModel.getName());
    // One-based serial number, so position 0 shows "1".
    holder.s_no.setText(String.valueOf(position+1));
    holder.duration.setText(lessonsModel.getPreview_duration()+" min");

    holder.price.setText(context.getString(R.string.Rs)+" "+ Helper.RupeeFormat(lessonsModel.getPrice()));

    // Only the first lesson starts expanded with the arrow at 0 degrees, while the rest collapse
    // to -90; both branches are set because recycled holders keep their old state.
    if (position == 0){
      holder.details.setVisibility(View.VISIBLE);
      holder.arrow.setRotation(0);
    }
    else{
      holder.details.setVisibility(View.GONE);
      holder.arrow.setRotation(-90);
    }

    // The add/remove icons follow the cart on every bind.
    if (!dbHelper.isDataExist(EnrollmentCourseDetailsActivity.course_id, String.valueOf(lessonsModel.getId()))) {
      holder.add_cart.setVisibility(View.VISIBLE);
      holder.remove_cart.setVisibility(View.GONE);
    } else {
      holder.add_cart.setVisibility(View.GONE);
      holder.remove_cart.setVisibility(View.VISIBLE);
    }

    holder.accordion.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Toggles the row open or closed and turns the arrow to match.
        if (holder.details.getVisibility() == View.GONE){
          holder.details.setVisibility(View.VISIBLE);
          holder.arrow.setRotation(0);
        }
        else
        {
          holder.details.setVisibility(View.GONE);
          holder.arrow.setRotation(-90);
        }
      }
    });

    holder.preview.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(context, VideoActivity.class);
        // "fullvideo" makes VideoActivity build the URI from its full-video server folder plus the
        // lesson's full path.
        intent.putExtra("type","fullvideo");
        intent.putExtra("vid",lessonsModelList.get(position).getFull_path());
        intent.putExtra("furl", "");
        context.startActivity(intent);
      }
    });

    holder.add_cart.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The course's cart entries are cleared through removeCourseFromCart before the lesson is
        // checked and inserted.
        dbHelper.removeCourseFromCart(EnrollmentCourseDetailsActivity.course_id);

        if (!dbHelper.isDataExist(EnrollmentCourseDetailsActivity.course_id,String.valueOf(lessonsModelList.get(position).getId()))){
          // Arguments go in order: lesson name, course id, lesson id, price and tax, each as a
          // string.
          dbHelper.insertProduct(lessonsModelList.get(position).getName(),EnrollmentCourseDetailsActivity.course_id, String.valueOf(lessonsModelList.get(position).getId()),String.valueOf(lessonsModelList.get(position).getPrice()), String.valueOf(lessonsModelList.get(position).getTax()));
          ToastHelper.makeCenter(context, "Added to cart");

          // Swaps the icons at once so the row reflects the insert without a rebind.
          holder.add_cart.setVisibility(View.GONE);
          holder.remove_cart.setVisibility(View.VISIBLE);
        }
        else {
          ToastHelper.makeCenter(context, "Already added to cart");
        }

        // Recounts the cart and writes the number padded with spaces, so 3 becomes " 3 " in the
        // badge.
        Constant.counter = dbHelper.getCount().size();
        EnrollmentCourseDetailsActivity.notifCount1.setText(" "+String.valueOf(Constant.counter)+" ");


        Log.e("DATAINDATABASE", String.valueOf(dbHelper.getCount()));
      }
    });
    holder.remove_cart.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (dbHelper.isDataExist(EnrollmentCourseDetailsActivity.course_id,String.valueOf(lessonsModelList.get(position).getId()))){
          // The icons flip only when the removal returns 1; otherwise the row stays as it was,
          // though the badge below is still refreshed.
          if(dbHelper.removeLessonFromCartByLessonid(EnrollmentCourseDetailsActivity.course_id,String.valueOf(lessonsModelList.get(position).getId())) == 1){
            ToastHelper.makeCenter(context, "removed from cart");
            holder.remove_cart.setVisibility(View.GONE);
            holder.add_cart.setVisibility(View.VISIBLE);
          }
        }

        Constant.counter = dbHelper.getCount().size();
        EnrollmentCourseDetailsActivity.notifCount1.setText(" "+String.valueOf(Constant.counter)+" ");
      }
    });

  }

  @Override
  public int getItemCount() {
    return lessonsModelList.size();
  }
}
