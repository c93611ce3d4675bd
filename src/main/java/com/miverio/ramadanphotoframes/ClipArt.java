package com.miverio.ramadanphotoframes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A bitmap placed on the editor's picture, centred at first. Touching it selects it, which draws
 * a border around it, and dragging moves it.
 */
public class ClipArt extends ImageView {

    public static ClipArt selectedClipArt;
    private float lastX;
    private float lastY;

    public ClipArt(Context context, Bitmap bitmap) {
        super(context);
        setImageBitmap(bitmap);
        setPadding(4, 4, 4, 4);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
    }

    /**
     * Takes the border off the selected ClipArt and clears the selection.
     */
    public static void disableAll() {
        if (selectedClipArt != null)
            selectedClipArt.setBackground(null);
        selectedClipArt = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            disableAll();
            selectedClipArt = this;
            GradientDrawable border = new GradientDrawable();
            border.setStroke(2, Color.parseColor("#a40405"));
            setBackground(border);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setX(getX() + event.getRawX() - lastX);
            setY(getY() + event.getRawY() - lastY);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
