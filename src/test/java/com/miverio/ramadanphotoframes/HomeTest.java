/*
 * Drives the home screen through Robolectric. It checks the list of saved pictures, the screen
 * that shows and deletes one, and the more-apps grid that is filled from a local HTTP server. The
 * folder the pictures go in, the static AppStore.apps list and UpdatedAppsFragment.retryCount are
 * shared with the app under test. They are reset before each test so counts and polls start from
 * zero. startFeed must run before the activity is built for the grid to fill, and waitForFeed must
 * follow before any grid assertion.
 */
package com.miverio.ramadanphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    Context context;
    File folder;
    HttpServer feed;

    @Before
    public void clean() {
        context = RuntimeEnvironment.getApplication();
        // The tests expect the home screen to list pictures from this folder on external storage,
        // named after the app; savedPicture writes into it.
        folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        folder.mkdirs();
        // AppStore.apps is static and outlives a test; waitForFeed loops while it is empty, so a
        // leftover list would end that wait at once and skew counts.
        AppStore.apps.clear();
        // The retry test asserts this static counter stays 0, so a value left by an earlier test
        // must not carry over.
        UpdatedAppsFragment.retryCount = 0;
    }

    @After
    public void stopFeed() {
        // Only tests that call startFeed set this; stopping frees the address so the next test can
        // bind the same host and port.
        if (feed != null)
            feed.stop(0);
    }

    /** Serves stubs/feed on the address of the app's feed setting, as the README's server does. */
    void startFeed() throws IOException {
        Uri url = Uri.parse(context.getString(R.string.more_apps_url));
        // The server binds the host and port of the app's own more_apps_url, so the app needs no
        // change to reach it; a URL without a port gives getPort() -1, which InetSocketAddress
        // rejects.
        feed = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        feed.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The request path is resolved under stubs/feed in the working directory, so a
                // request for /x reads stubs/feed/x; a missing file throws here and no response is
                // sent.
                byte[] body = Files.readAllBytes(Paths.get("stubs/feed", exchange.getRequestURI().getPath()));
                // A length of 0 (an empty file) makes HttpServer send the body chunked rather than
                // with a fixed length.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        feed.start();
    }

    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The shadow package manager then reports this package as installed, which is what the
        // grid filters against.
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Lets the feed's fetch finish, then lets the list poll once. */
    static void waitForFeed() throws InterruptedException {
        // Waits up to 200 × 50 ms, about 10 s, of real time. Thread.sleep lets work outside the
        // main looper run, and idle() runs what was posted to it. If nothing ever arrives the loop
        // just ends, and the caller's asserts fail.
        for (int i = 0; i < 200 && AppStore.apps.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The retry test shows one poll per second (the 15th comes at 15 s), so one second of
        // looper time covers one poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    File savedPicture(String name) throws IOException {
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        // A 30 × 40 red image; finalScreenShowsThePictureAndDeletesIt checks the width of 30 to
        // show this file was decoded.
        Bitmap bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    @Test
    public void myCreationsListsTheSavedPicturesAndOpensOne() throws IOException {
        savedPicture("Image-010125_101010.jpg");
        savedPicture("Image-020125_101010.jpg");
        // A file that is not a picture; the count of 2 below shows it is left out of the list.
        new File(folder, "None").createNewFile();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = home.findViewById(R.id.card_recycler_view2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.image).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());

        EditorTest.tapItem(list, 1);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(FinalScreenActivity.class.getName(), open.getComponent().getClassName());
        // Adapter position 1 maps to index 1 of ViewFilesFragment.imagePaths, whose path goes to
        // the final screen.
        assertEquals(ViewFilesFragment.imagePaths.get(1), open.getStringExtra("final_image_path"));

        String path = savedPicture("Image-030125_101010.jpg").getAbsolutePath();
        // With false the path is added (2 → 3); the same path with true removes it again (3 → 2).
        ViewFilesFragment.update(path, false);
        assertEquals(3, list.getAdapter().getItemCount());
        ViewFilesFragment.update(path, true);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void myCreationsShowsTheEmptyPictureWithoutSavedPictures() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.card_recycler_view2).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void finalScreenShowsThePictureAndDeletesIt() throws IOException {
        File picture = savedPicture("Image-010125_101010.jpg");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent open = new Intent(home, FinalScreenActivity.class).putExtra("final_image_path", picture.getAbsolutePath());
        FinalScreenActivity finalScreen = Robolectric.buildActivity(FinalScreenActivity.class, open).setup().get();
        ImageView shown = finalScreen.findViewById(R.id.finalImage);
        assertEquals(30, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        // One click deletes the file, empties the static path list, makes the still-open home
        // screen show its empty image and finishes this screen.
        finalScreen.findViewById(R.id.delete).performClick();
        assertFalse(picture.exists());
        assertTrue(ViewFilesFragment.imagePaths.isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.image).getVisibility());
        assertTrue(finalScreen.isFinishing());
    }

    @Test
    public void moreAppsListsTheFeedsAppsThatAreNotInstalled() throws Exception {
        startFeed();
        // The feed lists three apps (the retry test sees 3 with none installed); with this one
        // installed the grid should show 2.
        install("com.example.prayertimes");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForFeed();

        GridView grid = home.findViewById(R.id.gridView1);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.progressBar1).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Eid Greeting Cards", ((TextView) first.findViewById(R.id.tv_cache_name)).getText().toString());
        assertEquals("Lantern Wallpapers", AppStore.apps.get(1).getAppName());

        // Item 0 opens the store page of that app's package through an ACTION_VIEW intent.
        grid.performItemClick(first, 0, 0);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.example.eidcards", view.getDataString());

        // Back from the store with that app installed: it leaves the list.
        install("com.example.eidcards");
        // Replaying the store's result makes the home screen filter the list again, now without
        // the newly installed app.
        shadowOf(home).receiveResult(view, Activity.RESULT_OK, null);
        assertEquals(1, AppStore.apps.size());
        assertEquals("Lantern Wallpapers", AppStore.apps.get(0).getAppName());
    }

    @Test
    public void moreAppsShowsRetryAfterFifteenEmptyPollsAndRetryReloads() throws Exception {
        // A closed home screen polls no more.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, UpdatedAppsFragment.retryCount);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View retry = home.findViewById(R.id.retry);
        // After 14 one-second polls the retry button is still hidden; the 15th, one second later,
        // shows it with the network error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(View.GONE, retry.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.net_error).getVisibility());
        // Polling stops once the error shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, UpdatedAppsFragment.retryCount);

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline check.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the retry click only shows a toast and starts no fetch.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        retry.performClick();
        assertEquals("No internet Connection. Try agin", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Online again and with the server up, retry fetches the full feed of 3 apps and hides the
        // button.
        startFeed();
        retry.performClick();
        waitForFeed();
        assertEquals(3, ((GridView) home.findViewById(R.id.gridView1)).getAdapter().getCount());
        assertEquals(View.GONE, retry.getVisibility());
    }
}
