package com.miverio.ramadanphotoframes;

import android.graphics.Bitmap;

/**
 * The photo the editor currently shows.
 */
public class SharedBitmapHolder {

    public static Bitmap bitmap;
}
