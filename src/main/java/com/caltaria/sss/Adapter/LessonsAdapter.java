/*
 * Binds a list of lessons to expandable rows that show a number, the name, the preview length and
 * the price, and lets each unpaid lesson be put into or taken out of a cart kept by DBHelper. Cart
 * rows are keyed by the static CourseDetailsActivity.course_id plus the lesson id as a string.
 * Every add or remove recounts the cart into Constant.counter and the notifCount1 badge. The
 * adapter's context comes from the ViewHolder constructor, so binding relies on holders being
 * created first.
 */
package com.caltaria.sss.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltaria.sss.Activity.CourseDetailsActivity;
import com.caltaria.sss.Activity.VideoActivity;
import com.caltaria.sss.Helper.DBHelper;
import com.caltaria.sss.Helper.Helper;
import com.caltaria.sss.Helper.ToastHelper;
import com.caltaria.sss.Model.LessonsModel;
import com.caltaria.sss.R;
import com.caltaria.sss.Variables.Constant;

import java.util.List;

public class LessonsAdapter extends RecyclerView.Adapter<LessonsAdapter.ViewHolder> {
    /**
     * Set in the ViewHolder constructor from the inflated view, not in the adapter constructor;
     * every bind and click uses it for strings, toasts and intents.
     */
    private Context context;
    /**
     * Held by reference from the constructor; the row count and all row data are read straight
     * from it.
     */
    private List<LessonsModel> lessonsModelList;

    /**
     * Replaced on every bind; click listeners read this field when they run, so they use the most
     * recently created helper.
     */
    private DBHelper dbHelper;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lessons_row_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        dbHelper = new DBHelper(context);
        final LessonsModel item = lessonsModelList.get(position);
        holder.name.setText(item.getName());
        // Shows a one-based number: position 0 shows 1, position 4 shows 5.
        holder.s_no.setText(String.valueOf(position + 1));
        holder.duration.setText(item.getPreview_duration() + " min");
        // The price text is the R.string.Rs string, a space, then the value run through
        // Helper.RupeeFormat.
        holder.price.setText(context.getString(R.string.Rs) + " " + Helper.RupeeFormat(item.getPrice()));
        // Only the first row starts expanded; the arrow at 0 degrees marks an open row and -90 a
        // closed one, the same pair the accordion toggle uses.
        if (position == 0) {
            holder.details.setVisibility(View.VISIBLE);
            holder.arrow.setRotation(0);
        } else {
            holder.details.setVisibility(View.GONE);
            holder.arrow.setRotation(-90);
        }

        // A subscribed lesson shows only the paid mark, with both cart icons and the price hidden;
        // otherwise the price shows and the database lookup decides which single cart icon is
        // visible.
        if (item.getSubscribe().equals(true)) {
            holder.add_cart.setVisibility(View.GONE);
            holder.remove_cart.setVisibility(View.GONE);
            holder.paid.setVisibility(View.VISIBLE);
            holder.price.setVisibility(View.GONE);
        } else {
            holder.paid.setVisibility(View.GONE);
            holder.price.setVisibility(View.VISIBLE);
            if (!dbHelper.isDataExist(CourseDetailsActivity.course_id, String.valueOf(lessonsModelList.get(position).getId()))) {
                holder.add_cart.setVisibility(View.VISIBLE);
                holder.remove_cart.setVisibility(View.GONE);
            } else {
                holder.add_cart.setVisibility(View.GONE);
                holder.remove_cart.setVisibility(View.VISIBLE);
            }
        }

        // Toggles based on the current visibility rather than the position, so it works whichever
        // state the row was bound in.
        holder.accordion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.details.getVisibility() == View.GONE) {
                    holder.details.setVisibility(View.VISIBLE);
                    holder.arrow.setRotation(0);
                } else {
                    holder.details.setVisibility(View.GONE);
                    holder.arrow.setRotation(-90);
                }
            }
        });

        holder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens VideoActivity in preview mode, passing this lesson's preview path as vid
                // and an empty furl.
                Intent i = new Intent(context, VideoActivity.class);
                i.putExtra("type", "preview");
                i.putExtra("vid", lessonsModelList.get(position).getPreview_path());
                i.putExtra("furl", "");
                context.startActivity(i);
            }
        });

        holder.add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs removeCourseFromCart for the current course before the lesson is checked or
                // inserted.
                dbHelper.removeCourseFromCart(CourseDetailsActivity.course_id);

                if (!dbHelper.isDataExist(CourseDetailsActivity.course_id, String.valueOf(lessonsModelList.get(position).getId()))) {
                    // Stores the name, course id, lesson id, price and tax, with the lesson id and
                    // the numbers converted to strings.
                    dbHelper.insertProduct(lessonsModelList.get(position).getName(),
                            CourseDetailsActivity.course_id,
                            String.valueOf(lessonsModelList.get(position).getId()),
                            String.valueOf(lessonsModelList.get(position).getPrice()),
                            String.valueOf(lessonsModelList.get(position).getTax()));
                    ToastHelper.makeCenter(context, "Added to cart");
                    holder.add_cart.setVisibility(View.GONE);
                    holder.remove_cart.setVisibility(View.VISIBLE);
                } else {
                    ToastHelper.makeCenter(context, "Already added to cart");
                }
                // The badge gets the new row count with a space on each side, so 3 rows show as "
                // 3 ".
                Constant.counter = dbHelper.getCount().size();
                CourseDetailsActivity.notifCount1.setText(" " + String.valueOf(Constant.counter) + " ");
                Log.e("DATAINDATABASE", String.valueOf(dbHelper.getCount()));
            }
        });
        holder.remove_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icons swap only when the lesson is found and the delete reports exactly one
                // row removed; the count below is refreshed either way.
                if (dbHelper.isDataExist(CourseDetailsActivity.course_id, String.valueOf(lessonsModelList.get(position).getId())) && dbHelper.removeLessonFromCartByLessonid(CourseDetailsActivity.course_id, String.valueOf(lessonsModelList.get(position).getId())) == 1) {

                    ToastHelper.makeCenter(context, "removed from cart");
                    holder.remove_cart.setVisibility(View.GONE);
                    holder.add_cart.setVisibility(View.VISIBLE);
                }
                Constant.counter = dbHelper.getCount().size();
                CourseDetailsActivity.notifCount1.setText(" " + String.valueOf(Constant.counter) + " ");
            }
        });

    }

    @Override
    public int getItemCount() {
        return lessonsModelList.size();
    }

    public LessonsAdapter(List<LessonsModel> lessonsModelList) {
        this.lessonsModelList = lessonsModelList;
    }

    /**
     * Looks up every row view once per holder, starts details and added hidden, and supplies the
     * adapter's shared context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, s_no, duration, price, added;
        public View divider;
        public ImageView arrow;
        ImageView add_cart, remove_cart, paid;
        public LinearLayout details;
        Button preview, buy;
        LinearLayout accordion;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            s_no = view.findViewById(R.id.s_no);
            details = view.findViewById(R.id.details);
            details.setVisibility(View.GONE);
            divider = view.findViewById(R.id.divider);
            arrow = view.findViewById(R.id.arrow);
            duration = view.findViewById(R.id.duration);
            price = view.findViewById(R.id.price);
            accordion = view.findViewById(R.id.accordion);
            preview = view.findViewById(R.id.preview);
            buy = view.findViewById(R.id.buy);
            added = view.findViewById(R.id.added);
            add_cart = view.findViewById(R.id.add_cart);
            remove_cart = view.findViewById(R.id.remove_cart);
            paid = view.findViewById(R.id.paid);
            added.setVisibility(View.GONE);
            // Writes the adapter's context field; onBindViewHolder depends on at least one holder
            // having done this.
            context = view.getContext();
        }
    }
}
