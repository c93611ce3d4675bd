/*
 * Checks the two ways into the app's work. The launcher screen loads the full-screen ad and hands
 * off to MainActivity. A photo picked from the gallery is decoded into AppState.userBitmap and
 * then opens the portrait editor. The photo is served through the shadow content resolver, so no
 * gallery app runs.
 */
package com.miverio.ramadanphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherLoadsTheAdAndOpensTheHomeScreen() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // loadAd marks the ad loaded at once but posts onAdLoaded to the main looper; idle() runs
        // that callback before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SplashScreen.interstitialAd.isLoaded());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pickedPhotoOpensTheEditor() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.start).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The gallery app hands back a photo of 40 x 30.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 × 30 PNG gives a width of 40, which the assertion below checks to confirm the
        // bitmap came from these bytes.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Reading this URI through the content resolver now returns the PNG bytes above.
        shadowOf(home.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the pick result as the gallery would, with the photo's URI as the intent data.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        assertNotNull(AppState.userBitmap);
        assertEquals(40, AppState.userBitmap.getWidth());
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(EditingActivity_Portrait.class.getName(), editor.getComponent().getClassName());
    }
}
