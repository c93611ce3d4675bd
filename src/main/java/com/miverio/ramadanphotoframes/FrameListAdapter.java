/*
 * Feeds a RecyclerView with one stretched ImageView per drawable resource id in the frames array,
 * each sized from the screen dimensions given at construction. Views get their size and padding
 * once in onCreateViewHolder and only a new image in onBindViewHolder, so recycled thumbnails keep
 * their size.
 */
package com.miverio.ramadanphotoframes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The editor's frame list: one thumbnail per frame, a quarter of the screen wide and a sixth of
 * it high.
 */
public class FrameListAdapter extends RecyclerView.Adapter<FrameListAdapter.FrameViewHolder> {

    private Context context;
    private int[] frames;
    private int thumbWidth;
    private int thumbHeight;

    public FrameListAdapter(Context context, int[] frames, int screenWidth, int screenHeight) {
        this.context = context;
        this.frames = frames;
        // The thumbnail size is fixed here once; for example a 1080 by 1920 screen gives 270 by
        // 320 pixel thumbnails, integer division dropping any remainder.
        thumbWidth = screenWidth / 4;
        thumbHeight = screenHeight / 6;
    }

    @Override
    public int getItemCount() {
        return frames.length;
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView thumb = new ImageView(context);
        thumb.setLayoutParams(new RecyclerView.LayoutParams(thumbWidth, thumbHeight));
        thumb.setPadding(6, 6, 6, 6);
        // FIT_XY fills the whole cell, ignoring the frame image's aspect ratio.
        thumb.setScaleType(ImageView.ScaleType.FIT_XY);
        return new FrameViewHolder(thumb);
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(frames[position]);
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {

        public FrameViewHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
