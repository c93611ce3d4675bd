/*
 * Builds an AlertDialog whose view is a colour preview above three 0 to 255 sliders, one per RGB
 * channel, all editing the single color field. Each slider change rewrites only its own channel
 * and repaints the preview. OK passes the current color to the one-argument onColorSelected, and
 * Cancel closes without calling the listener.
 */
package com.miverio.ramadanphotoframes.colorPicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Lets the user mix any colour with red, green and blue sliders, starting from the given colour,
 * over a preview of it. OK hands the colour to onColorSelected.
 */
public class ColorPickerDialog extends AlertDialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);

        void onColorSelected(int color, Boolean addPositiveButton);
    }

    private int color;

    public ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        color = initialColor;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final View preview = new View(context);
        preview.setBackgroundColor(color);
        layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 120);
        // One slider per channel: red, green, blue.
        for (final int shift : new int[]{16, 8, 0}) {
            // Shift 16, 8 or 0 is the bit position of the channel's byte in the ARGB int, and the
            // slider's 0 to 255 range is one byte.
            SeekBar slider = new SeekBar(context);
            slider.setMax(255);
            // Progress is set before the listener is attached, so building the dialog never
            // triggers onProgressChanged.
            slider.setProgress((color >> shift) & 0xff);
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Clears the channel's byte, then ORs in progress, so alpha and the other
                    // channels stay. Example: black 0xFF000000 with red at 255 becomes 0xFFFF0000.
                    color = (color & ~(0xff << shift)) | (progress << shift);
                    preview.setBackgroundColor(color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(slider);
        }
        setView(layout);
        setButton(BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onColorSelected(color);
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
    }
}
