/*
 * Supplies a ViewPager with four fixed drawable slides, creating a centre-cropped ImageView for a
 * page when asked and removing it when the pager discards that page.
 */
package com.caltaria.sss.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltaria.sss.R;

public class ImageAdapter extends PagerAdapter {

    /**
     * The array order sets the page order, and getCount returns its length.
     */
    private int[] sliderImageId = new int[]{R.drawable.slider1, R.drawable.slider2, R.drawable.slider3, R.drawable.slider4};
    Context mContext;

    public ImageAdapter(Context context){
        mContext = context;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check
        // matches a page to its view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(sliderImageId[position]);
        // Adds the view at child index 0; the pager lays out pages by its own position, not by
        // child order.
        container.addView(imageView,0);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast holds because instantiateItem always returns an ImageView.
        container.removeView((ImageView)object);
    }

    @Override
    public int getCount() {
        return sliderImageId.length;
    }
}
