/*
 * Shows the image file whose path arrives in the launching intent and offers one action, deleting
 * that file; the path is kept in a field so deleteImage works on the same path that onCreate
 * displayed.
 */
package com.miverio.ramadanphotoframes;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows a saved picture, whose path comes in the extra "final_image_path", and deletes it on
 * request.
 */
public class FinalScreenActivity extends AppCompatActivity {

    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_screen);
        imagePath = getIntent().getStringExtra("final_image_path");
        ((ImageView) findViewById(R.id.finalImage)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
    }

    /**
     * Takes a View so it can serve as a click handler; the file goes first, then ViewFilesFragment
     * is told about the path, then the screen closes.
     */
    public void deleteImage(View view) {
        new File(imagePath).delete();
        ViewFilesFragment.update(imagePath, true);
        finish();
    }
}
