/*
 * Shows each video of the given list as one row holding its url text. Rows are inflated with the
 * context passed in, not the parent's. The list is kept by reference, so its current size is the
 * row count.
 */
package com.zallevel.cm.youma.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallevel.cm.youma.R;
import com.zallevel.cm.youma.model.Video;

import java.util.List;

/**
 * Lists the user's favorite videos by their url.
 */
public class FavoriteVideoAdapter extends RecyclerView.Adapter<FavoriteVideoAdapter.FavoriteVideoViewHolder> {

    /**
     * Used only for inflation; the inflated row still takes its layout params from the parent.
     */
    private final Context context;

    private final List<Video> videos;

    public FavoriteVideoAdapter(Context context, List<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public FavoriteVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FavoriteVideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_favorite_video, parent, false));
    }

    @Override
    public void onBindViewHolder(FavoriteVideoViewHolder holder, int position) {
        // Only the url is shown; the counts the video carries are not.
        holder.textViewVideoUrl.setText(videos.get(position).getUrl());
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class FavoriteVideoViewHolder extends RecyclerView.ViewHolder {

        final TextView textViewVideoUrl;

        /**
         * The single text view is looked up once per holder and reused each time a row is bound.
         */
        FavoriteVideoViewHolder(View itemView) {
            super(itemView);
            textViewVideoUrl = itemView.findViewById(R.id.textViewVideoUrl);
        }
    }
}
