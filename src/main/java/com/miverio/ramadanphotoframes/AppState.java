package com.miverio.ramadanphotoframes;

import android.graphics.Bitmap;

/**
 * What the home screen hands to the editor: the picked photo and the frame to start with.
 */
public class AppState {

    public static Bitmap userBitmap;
    public static int selectedFrameIndex = 0;
}
