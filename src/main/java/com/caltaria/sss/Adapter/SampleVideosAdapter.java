/*
 * Fills each row with a video's name and its preview image, loaded from a URL. A tap anywhere on
 * the row starts VideoActivity with the video's URL and a type that marks it as a sample. The
 * context used to start that activity is taken from the row views as holders are created.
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
import com.caltaria.sss.Activity.VideoActivity;
import com.caltaria.sss.Model.SampleVedioModel;
import com.caltaria.sss.R;

import java.util.List;

/**
 * Sample videos on the home screen. Tapping a row plays the video's URL.
 */
public class SampleVideosAdapter extends RecyclerView.Adapter<SampleVideosAdapter.ViewHolder> {

    private List<SampleVedioModel> sampleVideosList;
    /**
     * Filled in by the ViewHolder constructor; the click handler starts VideoActivity through it.
     */
    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView picture;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            picture = view.findViewById(R.id.picture);
            context = view.getContext();
        }
    }

    public SampleVideosAdapter(List<SampleVedioModel> sampleVideosList) {
        this.sampleVideosList = sampleVideosList;
    }

    @Override
    public SampleVideosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sample_videos_row_item, parent, false);

        return new SampleVideosAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SampleVideosAdapter.ViewHolder holder, int position) {
        final SampleVedioModel sampleVedioModel = sampleVideosList.get(position);
        holder.name.setText(sampleVedioModel.getName());
        // Loads the preview asynchronously; the splash logo shows until the image arrives, or if
        // it fails to load.
        UrlImageViewHelper.setUrlDrawable(holder.picture, sampleVedioModel.getPreview(), R.drawable.splashscreenlogo);

        // A listener is set on every bind and replaces the one from the row's previous position,
        // so a recycled row plays its current video.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra("type", "sample");
                intent.putExtra("vid", sampleVedioModel.getUrl());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sampleVideosList.size();
    }
}
