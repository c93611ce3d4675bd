/*
 * Runs the home screen and two side jobs: picking a gallery photo for the editor, and loading the
 * more-apps feed. onCreate must run first, since it stores the application context in the static
 * appContext that getInstalledApps and reloadApp read. reloadApp fetches and parses the feed on a
 * new thread, refreshes AppStore.installedApps, filters the feed with loadUndownloadedApps and
 * hands the result to the main thread through handler. A picked photo is decoded into
 * AppState.userBitmap before the editor is started.
 */
package com.miverio.ramadanphotoframes;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.miverio.ramadanphotoframes.util.ConnectivityHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The home screen: the start control, the saved pictures (ViewFilesFragment) and the more-apps
 * list (UpdatedAppsFragment), which polls AppStore.apps while reloadApp fills it.
 */
public class MainActivity extends AppCompatActivity {

    static Context appContext;
    /**
     * Bound to the main looper, so the posted update to AppStore.apps runs on the UI thread.
     */
    static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ties the pickPhoto request to its result in onActivityResult.
     */
    int pickRequestCode = 111;

    /**
     * The package names of the installed apps.
     */
    public static ArrayList<String> getInstalledApps() {
        ArrayList<String> packageNames = new ArrayList<String>();
        for (ApplicationInfo info : appContext.getPackageManager().getInstalledApplications(0)) {
            packageNames.add(info.packageName);
        }
        return packageNames;
    }

    /**
     * The given apps whose package is not in AppStore.installedApps.
     */
    public static ArrayList<UpdatedApp> loadUndownloadedApps(ArrayList<UpdatedApp> apps) {
        ArrayList<UpdatedApp> notInstalled = new ArrayList<UpdatedApp>();
        for (UpdatedApp app : apps) {
            // Matching is by exact package name; an app listed twice in the feed is kept twice
            // when not installed.
            if (!AppStore.installedApps.contains(app.getPackageName()))
                notInstalled.add(app);
        }
        return notInstalled;
    }

    /**
     * Fetches the more-apps feed on a background thread and fills AppStore.apps with the apps
     * that are not installed. A failed fetch leaves the list as it was.
     */
    public static void reloadApp() {
        final String feedUrl = appContext.getString(R.string.more_apps_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(feedUrl).openStream();
                    // The \A delimiter makes next() return the whole stream as one token; the body
                    // must be a JSON object with an apps array, and a missing name, package, url
                    // or icon in any entry throws, dropping the whole fetch.
                    JSONArray feed = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("apps");
                    in.close();
                    ArrayList<UpdatedApp> apps = new ArrayList<UpdatedApp>();
                    for (int i = 0; i < feed.length(); i++) {
                        JSONObject app = feed.getJSONObject(i);
                        apps.add(new UpdatedApp(app.getString("name"), app.getString("package"), app.getString("url"), app.getString("icon")));
                    }
                    AppStore.installedApps = getInstalledApps();
                    final ArrayList<UpdatedApp> notInstalled = loadUndownloadedApps(apps);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing and refilling the same list object, rather than replacing
                            // it, lets anyone holding the AppStore.apps reference see the new
                            // entries.
                            AppStore.apps.clear();
                            AppStore.apps.addAll(notInstalled);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setContentView(R.layout.activity_main);
        // The feed is fetched only when a connection exists at launch; otherwise AppStore.apps
        // keeps whatever it held.
        if (new ConnectivityHelper(this).isConnectingToInternet())
            reloadApp();
    }

    public void pickPhoto(View view) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), pickRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            try {
                // The picked Uri comes back in data; if opening it throws, the error is printed
                // and the editor is not started.
                AppState.userBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                startActivity(new Intent(this, EditingActivity_Portrait.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
