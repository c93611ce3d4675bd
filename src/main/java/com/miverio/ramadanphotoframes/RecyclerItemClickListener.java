/*
 * Adapts a one-method tap callback to RecyclerItemTouchListener's two-method interface, forwarding
 * taps and dropping long presses.
 */
package com.miverio.ramadanphotoframes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerItemTouchListener for lists that only take taps.
 */
public class RecyclerItemClickListener extends RecyclerItemTouchListener {

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * listener is captured by the anonymous class and called with the tapped item view and its
     * adapter position.
     */
    public RecyclerItemClickListener(Context context, RecyclerView recyclerView, final OnItemClickListener listener) {
        super(context, recyclerView, new ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                listener.onClick(view, position);
            }

            // Long presses do nothing here, so callers implement onClick alone.
            @Override
            public void onLongClick(View view, int position) {
            }
        });
    }
}
