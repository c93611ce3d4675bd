/*
 * Shows a grid of apps taken from the shared AppStore.apps list, and a tap opens that app's URL
 * through an ACTION_VIEW intent. While the list is empty, a progress bar shows and the
 * checkAppsLoaded Runnable polls the list once a second. When the list has entries, the Runnable
 * attaches the adapter; after 15 empty polls it shows an error text and a retry button instead.
 * Retry hides the error, restarts polling and calls MainActivity.reloadApp when a connection
 * exists. When the launched activity returns, the installed apps are read again, AppStore.apps is
 * refiltered through MainActivity.loadUndownloadedApps, and the grid redraws.
 */
package com.miverio.ramadanphotoframes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miverio.ramadanphotoframes.util.ConnectivityHelper;

import java.util.ArrayList;

public class UpdatedAppsFragment extends Fragment {

    public UpdatedAppsAdapter adapter;
    public static boolean isLoading = false;
    public static int selectedIndex = -1;
    GridView gridView;
    ArrayList<String> imagePaths = new ArrayList<String>();
    private ProgressBar progressBar;

    int screenWidth;
    int screenHeight;
    Context context;
    RelativeLayout retryLayout;
    TextView errorText;
    /**
     * Counts empty polls. Being static, it is shared by every instance of this fragment and
     * survives view recreation; checkAppsLoaded resets it to zero only when it reaches 15.
     */
    public static int retryCount = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment, so checkAppsLoaded runs
     * there and can change views.
     */
    Handler handler = new Handler();

    ConnectivityHelper connectivityHelper;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request and result code, since neither is checked, so installed apps are
        // refreshed after every return from the launched activity.
        AppStore.installedApps = MainActivity.getInstalledApps();
        // AppStore.apps is copied first because it is cleared before filtering, and
        // loadUndownloadedApps must read the old entries from the copy.
        ArrayList<UpdatedApp> tempApps = new ArrayList<UpdatedApp>();
        tempApps.addAll(AppStore.apps);
        AppStore.apps.clear();
        AppStore.apps.addAll(MainActivity.loadUndownloadedApps(tempApps));
        // The adapter stays null until a poll has found apps, so there may be no grid to refresh
        // yet.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate", "onCreate");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_updatedapps, container, false);
        context = getActivity();

        connectivityHelper = new ConnectivityHelper(context);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        gridView = (GridView) rootView.findViewById(R.id.gridView1);
        gridView.setVisibility(View.GONE);

        errorText = (TextView) rootView.findViewById(R.id.net_error);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);

        errorText.setVisibility(View.GONE);

        retryLayout = (RelativeLayout) rootView.findViewById(R.id.retry);
        ViewGroup.LayoutParams retryParams = retryLayout.getLayoutParams();
        // Sizes the retry button from the screen: on a 1080x1920 screen, 540 - 135 gives a width
        // of 405 and 1920 / 12 gives a height of 160.
        retryParams.width = (screenWidth / 2) - (screenWidth / 8);
        retryParams.height = (screenHeight / 12);

        retryLayout.setVisibility(View.GONE);
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorText.setVisibility(View.GONE);
                retryLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // Polling restarts whether or not a connection exists, so an offline retry shows
                // the error again after another 15 empty polls.
                handler.postDelayed(checkAppsLoaded, 1000);
                if (connectivityHelper.isConnectingToInternet())
                    MainActivity.reloadApp();
                else
                    Toast.makeText(context, "No internet Connection. Try agin", Toast.LENGTH_SHORT).show();
            }
        });
        // Poll once a second until the app list has been loaded or 15 polls found none
        handler.postDelayed(checkAppsLoaded, 1000);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                try {
                    // The position indexes AppStore.apps directly, the same list the adapter draws
                    // from. Request code 143 makes onActivityResult run on return, and a failure
                    // such as no activity for the URL is caught and only logged.
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(AppStore.apps.get(position).getAppUrl())), 143);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending poll so that it cannot change views after they are destroyed.
        handler.removeCallbacks(checkAppsLoaded);
    }

    private final Runnable checkAppsLoaded = new Runnable() {

        @Override
        public void run() {
            if (AppStore.apps.size() > 0) {
                progressBar.setVisibility(View.GONE);
                adapter = new UpdatedAppsAdapter();
                gridView.setAdapter(adapter);
                gridView.setVisibility(View.VISIBLE);

                errorText.setVisibility(View.GONE);

                retryLayout.setVisibility(View.GONE);
                // Removes any other pending copy of this Runnable, such as one queued by a retry
                // click, so that only one polling chain is active.
                handler.removeCallbacks(checkAppsLoaded);
            } else {
                retryCount++;
                // At one poll per second, 15 empty polls mean about 15 seconds without data before
                // the error shows.
                if (retryCount == 15) {
                    retryCount = 0;
                    progressBar.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);

                    retryLayout.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(checkAppsLoaded);
                    return;
                }
                handler.postDelayed(checkAppsLoaded, 1000);
            }
        }
    };

    /**
     * Reads AppStore.apps live rather than a snapshot, so notifyDataSetChanged after an in-place
     * change of that list is enough to redraw.
     */
    private class UpdatedAppsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return AppStore.apps.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself and not the app, so callers must index AppStore.apps
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final AppViewHolder holder;

            // New rows are inflated and sized once and keep their holder in the view tag; recycled
            // rows only get their content rebound. On a 1080 px wide screen, the card is 540 by
            // 490 and the icon is 360 square.
            if (convertView == null) {

                convertView = View.inflate(getActivity(), R.layout.adapter_updated_apps, null);
                holder = new AppViewHolder();
                holder.card = (CardView) convertView.findViewById(R.id.cardapp);
                ViewGroup.LayoutParams cardParams = holder.card.getLayoutParams();
                cardParams.width = (screenWidth / 2);
                cardParams.height = (int) (screenWidth / 2.2);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_cache_icon);
                ViewGroup.LayoutParams iconParams = holder.icon.getLayoutParams();
                iconParams.width = screenWidth / 3;
                iconParams.height = screenWidth / 3;
                holder.name = (TextView) convertView.findViewById(R.id.tv_cache_name);
                holder.name.setTextColor(Color.parseColor("#000000"));
                convertView.setTag(holder);

            } else {
                holder = (AppViewHolder) convertView.getTag();
            }
            // Glide shows the stub while the image URL loads and the launcher icon if loading
            // fails; loading into a recycled ImageView replaces the earlier request for it.
            Glide.with(context).load(AppStore.apps.get(position).getImgUrl())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_launcher).into(holder.icon);
            holder.name.setText(AppStore.apps.get(position).getAppName());
            return convertView;
        }
    }

    /**
     * Caches the view lookups for a row so that recycled rows skip findViewById.
     */
    private class AppViewHolder {
        ImageView icon;
        TextView name;
        CardView card;
    }

}
