/*
 * Shows each string of colors as a square TextView swatch a tenth of the display width across,
 * filled with that colour, except an empty string, which shows a light grey cell with a black +.
 * Taps are not handled in this adapter.
 */
package com.miverio.ramadanphotoframes.colorPicker;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The text colour list: one swatch per hex colour. The empty entry is the "+" swatch that opens
 * the colour picker.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.SwatchViewHolder> {

    private Context context;
    private String[] colors;
    private int swatchSize;

    public ColorAdapter(Context context, String[] colors, int displayWidth, int displayHeight) {
        this.context = context;
        this.colors = colors;
        // Example: a 1080 pixel wide display gives 108 pixel square swatches.
        swatchSize = displayWidth / 10;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public SwatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView swatch = new TextView(context);
        swatch.setLayoutParams(new RecyclerView.LayoutParams(swatchSize, swatchSize));
        swatch.setGravity(Gravity.CENTER);
        swatch.setTextColor(Color.BLACK);
        return new SwatchViewHolder(swatch);
    }

    @Override
    public void onBindViewHolder(SwatchViewHolder holder, int position) {
        TextView swatch = (TextView) holder.itemView;
        // Both branches set background and text, so a recycled holder never keeps the + from an
        // earlier position. Non-empty entries must be colours Color.parseColor accepts, such as
        // #RRGGBB, or it throws IllegalArgumentException.
        if (colors[position].length() == 0) {
            swatch.setBackgroundColor(Color.LTGRAY);
            swatch.setText("+");
        } else {
            swatch.setBackgroundColor(Color.parseColor(colors[position]));
            swatch.setText("");
        }
    }

    public class SwatchViewHolder extends RecyclerView.ViewHolder {

        public SwatchViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
