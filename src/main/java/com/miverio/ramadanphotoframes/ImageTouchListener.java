/*
 * Applies one-finger drags and two-finger pinches to an ImageView by editing a Matrix and
 * switching the view to MATRIX scale type. Each gesture phase records a baseline in startMatrix
 * plus an anchor, either the start point or the pinch midpoint and distance. Every move rebuilds
 * matrix from that baseline, so offsets are totals since the baseline rather than sums of
 * per-event steps.
 */
package com.miverio.ramadanphotoframes;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the photo with one finger and pinch-zooms it with two, through the image matrix.
 */
public class ImageTouchListener implements View.OnTouchListener {

    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float startDistance;
    private boolean zooming;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                matrix.set(view.getImageMatrix());
                startMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                startMatrix.set(matrix);
                // A pinch only counts when the fingers start more than 10 pixels apart, which also
                // keeps a near-zero distance from becoming the divisor in ACTION_MOVE.
                zooming = startDistance > 10f;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on moving the photo from where it is now.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                start.set(event.getX(remaining), event.getY(remaining));
                startMatrix.set(matrix);
                zooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                matrix.set(startMatrix);
                if (zooming) {
                    // Example: fingers that start 50 apart and move to 100 apart give a scale of 2
                    // about their starting midpoint.
                    float scale = distance(event) / startDistance;
                    matrix.postScale(scale, scale, mid.x, mid.y);
                } else {
                    // Example: down at (100,100) then a move to (130,120) shifts the baseline by
                    // (30,20).
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                }
                break;
            default:
                break;
        }
        // ImageView only applies the image matrix in MATRIX scale type, so the type is set on
        // every event before the matrix.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setImageMatrix(matrix);
        return true;
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
