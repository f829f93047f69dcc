/*
 * Binds a list of LessonsModel to rows that show each lesson's name and its price as the currency
 * string followed by an amount grouped by Helper.RupeeFormat.
 */
package com.caltaria.sss.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltaria.sss.Helper.Helper;
import com.caltaria.sss.Model.LessonsModel;
import com.caltaria.sss.R;

import java.util.List;

/**
 * The lessons of one course row in the cart, each with its price.
 */
public class CartLessonsAdapter extends RecyclerView.Adapter<CartLessonsAdapter.ViewHolder> {

    private List<LessonsModel> lessonsModelList;
    /**
     * Set from the row view that each ViewHolder is built on; onBindViewHolder relies on it, which
     * works because RecyclerView creates a holder before binding it.
     */
    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, price;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            price = view.findViewById(R.id.price);
            context = view.getContext();
        }
    }

    public CartLessonsAdapter(List<LessonsModel> lessonsModelList) {
        this.lessonsModelList = lessonsModelList;
    }

    @Override
    public CartLessonsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cart_lessons_row_item, parent, false);

        return new CartLessonsAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CartLessonsAdapter.ViewHolder holder, int position) {
        LessonsModel lessonsModel = lessonsModelList.get(position);
        holder.name.setText(lessonsModel.getName());
        // getPrice is a Long unboxed for RupeeFormat, so each lesson must carry a price; a price
        // of 1499 shows as 1,499 after the currency string.
        holder.price.setText(context.getString(R.string.Rs) + " " + Helper.RupeeFormat(lessonsModel.getPrice()));
    }

    @Override
    public int getItemCount() {
        return lessonsModelList.size();
    }
}
