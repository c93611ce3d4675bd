/*
 * Lists the .jpg files in a folder named after the app on external storage in a two-column
 * staggered grid, and a tap opens FinalScreenActivity with that file's path. The paths live in a
 * static list that onCreateView rebuilds from the folder and that other code changes through the
 * static update method. Static references to the RecyclerView, the adapter and the empty-state
 * image let update redraw the grid and switch between the grid and the image. onDestroyView nulls
 * those references, after which update only changes the list.
 */
package com.miverio.ramadanphotoframes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class ViewFilesFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    File saveFolder;

    /**
     * Static so that update can reach it; it is null before onCreateView and after onDestroyView.
     */
    static RecyclerView recyclerView;

    public static ImageAdapter adapter;

    int screenWidth;
    int screenHeight;

    public static ArrayList<String> imagePaths = new ArrayList<String>();
    public static ImageView emptyImage;

    /**
     * With remove set, the first path equal to filepath is removed; otherwise filepath is
     * appended, so duplicates are kept. Any exception during the redraw, such as while the views
     * are null, is swallowed, and the list change still stands.
     */
    public static void update(String filepath, boolean remove) {

        if (remove)
            imagePaths.remove(filepath);
        else
            imagePaths.add(filepath);

        try {
            // An empty list hides the grid and shows the empty-state image instead.
            if (imagePaths.size() == 0) {
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.GONE);
                emptyImage.setVisibility(View.VISIBLE);
            } else {
                Log.e("calling", "from second");
                recyclerView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                emptyImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the screen size before super.onCreate; onCreateView reads it again before using
        // it.
        DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        super.onCreate(savedInstanceState);

    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.viewfiles_fragment, container, false);

        DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Cleared before the rescan so that recreating the view does not add every path twice.
        imagePaths.clear();
        saveFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name));
        if (saveFolder.isDirectory()) {
            String[] files = saveFolder.list();
            // Only names ending in lowercase ".jpg" are kept, in the order File.list returns them,
            // each prefixed with the folder path.
            for (int i = 0; i < files.length; i++) {
                if (files[i].endsWith(".jpg"))
                    imagePaths.add(saveFolder.toString() + "/" + files[i]);
            }
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.card_recycler_view2);
        emptyImage = (ImageView) rootView.findViewById(R.id.image);
        // Makes the empty-state image a square of two-thirds the screen width: 1080 / 1.5 gives
        // 720.
        emptyImage.getLayoutParams().width = (int) (screenWidth / 1.5f);
        emptyImage.getLayoutParams().height = (int) (screenWidth / 1.5f);
        adapter = new ImageAdapter(getActivity());

        recyclerView.setHasFixedSize(true);
        // Two vertical columns, so rows of unequal height can pack into whichever column is
        // shorter.
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(adapter);

        // The click position indexes the static imagePaths, which is the same list the adapter
        // draws.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view, int position) {

                Intent intent = new Intent(getActivity(), FinalScreenActivity.class);
                intent.putExtra("final_image_path", imagePaths.get(position));
                startActivity(intent);


            }

        }));

        // Applies the same grid or empty-image choice as update, for the freshly scanned list.
        if (imagePaths.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            Log.e("calling", "from second");
            recyclerView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView = null;
        adapter = null;
        emptyImage = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Does the same as the RecyclerView click listener: opens the chosen file in
        // FinalScreenActivity.
        Intent intent = new Intent(getActivity(), FinalScreenActivity.class);
        intent.putExtra("final_image_path", imagePaths.get(position));
        startActivity(intent);
    }


    /**
     * Reads the static imagePaths live, so the item count and rows follow update after
     * notifyDataSetChanged.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        private Context context;
        private final Random random;
        private SparseArray<Double> heights = new SparseArray<Double>();

        public ImageAdapter(Context context) {
            this.context = context;
            random = new Random();
        }


        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid_1, parent, false);

            // Return a new holder instance
            ImageViewHolder viewHolder = new ImageViewHolder(row);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ImageViewHolder holder, final int position) {

            int height = context.getResources().getDisplayMetrics().heightPixels;
            // Every image is set to the screen height divided by 2.5 (1920 gives 768), so items in
            // both columns get the same height.
            holder.image.getLayoutParams().height = (int) (height / 2.5);
            // Glide loads the local file path, showing the stub while it loads and the launcher
            // icon if loading fails.
            Glide.with(context).load(imagePaths.get(position))
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_launcher).into(holder.image);
        }



        public class ImageViewHolder extends RecyclerView.ViewHolder {

            private ImageView image;

            public ImageViewHolder(View itemView) {
                super(itemView);

                // Looked up once per holder so that binding a recycled row does not repeat
                // findViewById.
                image = (ImageView) itemView.findViewById(R.id.img_android1);
            }

        }


    }

}
