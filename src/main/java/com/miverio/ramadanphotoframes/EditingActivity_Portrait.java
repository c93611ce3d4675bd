/*
 * Lets the user put a frame over a photo, add text stickers and save the composed screen as a
 * JPEG. onCreate reads the screen size, prepares an interstitial ad when online, stores preference
 * values and wires up the toolbar and color list, then calls initViews to build the frame gallery,
 * menu icons and output folder. The bottom-bar handlers (frames, camera/gallery, text, save) share
 * the static open flags and call changeImage to highlight one tab. Text from the text panel is
 * drawn by textAsBitmap and added to mainLayout as a ClipArt, and camera or gallery results
 * replace SharedBitmapHolder.bitmap. save snapshots mainLayout, writes it to the app folder,
 * registers it with the media store, and then shows an ad or opens FinalScreenActivity through
 * startIntent.
 */
package com.miverio.ramadanphotoframes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.miverio.ramadanphotoframes.colorPicker.ColorAdapter;
import com.miverio.ramadanphotoframes.colorPicker.ColorPickerDialog;
import com.miverio.ramadanphotoframes.util.ConnectivityHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Turns off lint's API-level warnings for the whole class; the camera URI and dialog theme still
 * choose their path at runtime from Build.VERSION.SDK_INT.
 */
@SuppressLint("NewApi")
public class EditingActivity_Portrait extends AppCompatActivity {

    /**
     * Screen size in pixels, set in onCreate from the display metrics before initViews uses it to
     * size the frame gallery, icons and bottom bar.
     */
    static int screenWidth;
    static int screenHeight;
    /**
     * Set at the start of initViews and only used there to decide supportsFeature.
     */
    static int sdkVersion;
    /**
     * Loaded from an asset at the end of initViews, so it is null until this activity has been
     * created once.
     */
    public static Typeface customFont;
    public static boolean initialized = false;
    LinearLayout textLayout;
    ImageView userImageView;
    ImageView frameSelectorView;
    /**
     * Assigned only when AppState.userBitmap was non-null during initViews; later camera or
     * gallery picks do not update it.
     */
    Bitmap userBitmap;
    TextView userImageLabel;
    AlertDialog.Builder galleryDialogBuilder;
    AlertDialog galleryDialog;
    /**
     * Copies of screenWidth and screenHeight. Dialog, text panel and captured-photo sizes are all
     * fractions of displayWidth.
     */
    int displayWidth;
    int displayHeight;
    RecyclerView frameGalleryView;
    /**
     * External storage root plus the app_name string. Both save and saveimage write into this
     * folder.
     */
    String appFolderPath;
    RecyclerView colorRecyclerView;
    ColorAdapter colorAdapter;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Shared between two uses: textStyleOk stores a rendered text bitmap here, and save stores the
     * full-layout snapshot here.
     */
    Bitmap savedBitmap;
    Bitmap imageBitmap;
    /**
     * File URI of tempImageFile. openCamera sets it right before launchCamera, which needs it to
     * be non-null.
     */
    Uri cameraOutputUri;
    Uri pickedUri;
    ConnectivityHelper networkChecker;
    InterstitialAd interstitialAd;

    /**
     * Boxed Boolean, set in initViews; the text OK handler unboxes it, so initViews must run
     * before that handler fires.
     */
    Boolean supportsFeature;
    Spinner fontSpinner;
    TextView userTextField;

    Toolbar toolbar;
    /**
     * Defaults to 0 and is used as the horizontal shadow offset in textAsBitmap, so by default the
     * shadow sits directly under the glyphs.
     */
    int shadowOffset;
    /**
     * The latest text sticker. Both text-confirm paths remove it before adding a new one, so
     * confirming new text replaces it instead of stacking another.
     */
    ClipArt currentClipArt;
    View pendingView;
    int frameWidth;
    RelativeLayout bottomLayout;
    float defaultStrokeWidth = 5f;
    float defaultTextSize = 13;
    int defaultQuality = 90;
    float[] colorMatrixValues = null;
    /**
     * saveimage uses an entry as the output file name; openEffectFrame passes index 0. Valid
     * indices run from 0 to 17.
     */
    String[] filterNames = {"None", "Brannan", "Hefe", "Hudson", "Inkwell", "Lomo", "Lordkelvin", "Contrast", "Invert", "Sepia", "Grayscale", "Sharpness", "Sobel Edge Detection", "Saturation", "Exposure", "Highlight Shadow", "Monochrome", "Lookup (Amatorka)"};
    /**
     * Index 0 is never parsed: tapping position 0 in the color list opens the color picker
     * instead. Positions 1 to 10 go through Color.parseColor.
     */
    String[] colorHexValues = {"","#293375", "#4f70b0", "#489ebf", "#87ccde", "#a4cde3", "#ef5a24", "#f5911e", "#000000", "#333333", "#65b200"};
    /**
     * The frame gallery click position indexes this array directly, and selectedFrameIndex does
     * too. The adapter gets the same array, so changing it changes both.
     */
    static int[] frameResIds = {R.drawable.frame1,
            R.drawable.frame21, R.drawable.frame2, R.drawable.frame3,
            R.drawable.frame22, R.drawable.frame4, R.drawable.frame5,
            R.drawable.frame6, R.drawable.frame7, R.drawable.frame8,
            R.drawable.frame9, R.drawable.frame10,
            R.drawable.frame11, R.drawable.frame12,
            R.drawable.frame13, R.drawable.frame14,
            R.drawable.frame15, R.drawable.frame16,
            R.drawable.frame17,R.drawable.frame18,
            R.drawable.frame19,R.drawable.frame20,
            R.drawable.frame21,R.drawable.frame22,
            R.drawable.frame23, R.drawable.frame24,
            R.drawable.frame25, R.drawable.frame26};


    /**
     * Request codes that tell camera results apart from gallery results in onActivityResult.
     */
    int cameraRequestCode = 121;
    int galleryRequestCode = 212;

    /**
     * Labels for the style spinner. The spinner listener maps positions 0 to 3 to NORMAL, BOLD,
     * ITALIC and BOLD_ITALIC in that order.
     */
    String[] fontStyleNames = new String[]{"Regular", "Bold", "Italic", "BoldItalic"};
    /**
     * Font spinner positions index this array, so selectedFontIndex must stay between 0 and 18 (19
     * entries).
     */
    String fontAssetPaths[] = {"font/f1.otf", "font/f2.otf", "font/f3.ttf", "font/f4.ttf", "font/f5.ttf", "font/f6.ttf", "font/f7.ttf", "font/f8.ttf", "font/f9.ttf", "font/f10.ttf", "font/f11.ttf", "font/f12.ttf", "font/f13.ttf", "font/f14.ttf", "font/f15.ttf", "font/f17.ttf", "font/f18.otf", "font/f19.ttf", "font/f20.otf"};

    /**
     * Starts at 2 and picks the typeface the text field gets when the panel opens. The font
     * spinner listener overwrites it, and the style listener reads it.
     */
    int selectedFontIndex = 2;
    int shadowRadius = 1;
    /**
     * Changed by the color list and the color picker dialog, then read when the text is drawn into
     * a sticker bitmap.
     */
    int textColor = Color.BLACK;
    int fontStyle = Typeface.NORMAL;
    /**
     * While true, onResume hides the toolbar and bottom bar. The first tap on the frame image
     * clears it.
     */
    boolean optionsHidden = true;
    /**
     * Copied from AppState in onCreate before initViews shows that frame.
     */
    static int selectedFrameIndex;

    RelativeLayout fontStyleLayoutFace;
    RelativeLayout fontStyleLayout;
    RelativeLayout colorLayout;
    Spinner fontStyleSpinner;
    /**
     * Static Context set to this activity in onCreate. Dialogs, inflaters, toasts, the
     * FileProvider lookup and startIntent all use it.
     */
    public static Context appContext;
    /**
     * Shared overlay that the frame, text and effect handlers show, recolor and bring to front.
     */
    public static RelativeLayout optionLayout;
    /**
     * Parallel to menuIconViews, selectedIconResIds and unselectedIconResIds. Index 0 is frames, 1
     * camera/gallery, 2 text, 3 save. initViews fills menuIconViews, and changeImage depends on
     * that.
     */
    static int[] menuIconIds = {R.id.frames, R.id.cameragrallery, R.id.text, R.id.save};
    static ImageView[] menuIconViews = new ImageView[menuIconIds.length];
    File appDir;
    File savedFile;
    FileOutputStream outputStream;
    String savedFileName;
    /**
     * Highlighted and plain icons for each menu slot, in the same order as menuIconIds.
     */
    static int[] selectedIconResIds = {R.drawable.frames,
            R.drawable.gallery2, R.drawable.text,
            R.drawable.save};
    static int[] unselectedIconResIds = {R.drawable.framesunselect,
            R.drawable.galleryunselect, R.drawable.textunselect,
            R.drawable.saveunselect};

    /**
     * Camera output file "frame.jpg" at the storage root. tempFileDelete removes it on back,
     * toolbar navigation and save.
     */
    public static File tempImageFile;

    /**
     * Panel flags, 1 while that panel is open. Each open handler sets its own flag and clears the
     * other two, so a second tap on the same tab closes the panel instead of reopening it.
     */
    static int frameGalleryOpen = 0;
    static int effectFrameOpen = 0;
    static int textEffectOpen = 0;
    private RelativeLayout textDialogLayout;
    private ImageView textOkView;
    private ImageView textCancelView;
    /**
     * The composed canvas: the photo, the frame and any ClipArt children. save reads its drawing
     * cache for the output image.
     */
    static RelativeLayout mainLayout;


    /**
     * Tab labels. Gray #a7a4a4 means inactive and red #a40405 means active.
     */
    static TextView framesTab;
    static TextView cameraTab;
    static TextView textTab;
    static TextView saveTab;
    /**
     * Inserts a MediaStore row whose DATA column points at the existing JPEG so gallery apps can
     * list it. DATE_TAKEN is the current time, and no pixel data is passed.
     */
    public static void addImageToGallery(final String filePath, final Context context) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Builds a default ad request. Any exception is printed and swallowed so a failed ad load does
     * not abort onCreate.
     */
    private void loadAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With value 0 the icon at position is highlighted and the other three are reset; any other
     * value resets all four. For example, changeImage(2, 0) highlights only the text icon, while
     * changeImage(3, 1) leaves every icon plain.
     */
    public static void changeImage(int position, int value) {
        for (int i = 0; i < menuIconIds.length; i++) {
            if (position == i && value == 0) {
                menuIconViews[i].setImageResource(selectedIconResIds[i]);

            } else {
                menuIconViews[i].setImageResource(unselectedIconResIds[i]);

            }
            // All four labels go gray on every call, so callers that color a label red must do it
            // after changeImage or the gray would overwrite it.
            framesTab.setTextColor(Color.parseColor("#a7a4a4"));
            cameraTab.setTextColor(Color.parseColor("#a7a4a4"));
            textTab.setTextColor(Color.parseColor("#a7a4a4"));
            saveTab.setTextColor(Color.parseColor("#a7a4a4"));

        }
    }

    /**
     * Clears every panel flag so the next tap on any tab opens its panel.
     */
    public static void changeLayoutFlag() {
        effectFrameOpen = 0;
        textEffectOpen = 0;
        frameGalleryOpen = 0;
    }

    /**
     * Resets all icons to plain and clears the panel flags.
     */
    public static void changeOptionLayout() {
        changeImage(0, 1);
        changeLayoutFlag();
    }

    /**
     * Checks only direct children of mainLayout and calls disableAll on each ClipArt among them;
     * other views are skipped.
     */
    public static void disableall() {
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            if (mainLayout.getChildAt(i) instanceof ClipArt) {

                ClipArt clipArt = (ClipArt) mainLayout.getChildAt(i);
                clipArt.disableAll();
            }
        }
    }

    /**
     * Looks up the text panel views on each open, sizes them from displayWidth, and reinstalls the
     * spinner adapters and button listeners. For a 1080 px width: the text field is 180 px high,
     * OK and cancel are 135 px squares, the font-face box is 540 px and the style box is 490 px.
     */
    public void gotoOpenTextEffect() {

        frameGalleryView.setVisibility(View.GONE);
        textDialogLayout.setVisibility(RelativeLayout.VISIBLE);
        userTextField = (EditText) findViewById(R.id.userText);
        userTextField.getLayoutParams().height = displayWidth / 6;
        // fontStyle holds a Typeface style constant (NORMAL, BOLD, ITALIC or BOLD_ITALIC), not a
        // position in fontStyleNames.
        userTextField.setTypeface(Typeface.createFromAsset(getAssets(), fontAssetPaths[selectedFontIndex]), fontStyle);

        fontStyleLayoutFace = (RelativeLayout) findViewById(R.id.fontstylelayoutface);
        fontSpinner = (Spinner) findViewById(R.id.textfontstyle);
        fontSpinner.setSelection(selectedFontIndex);
        fontStyleLayout = (RelativeLayout) findViewById(R.id.fontstylelayout);
        fontStyleSpinner = (Spinner) findViewById(R.id.textfontstyleboldoritealic);
        colorLayout = (RelativeLayout) findViewById(R.id.colorlayout);
        textOkView = (ImageView) findViewById(R.id.textOk);
        textCancelView = (ImageView) findViewById(R.id.textCancel);


        textOkView.getLayoutParams().width = displayWidth / 8;
        textOkView.getLayoutParams().height = displayWidth / 8;

        textCancelView.getLayoutParams().width = displayWidth / 8;
        textCancelView.getLayoutParams().height = displayWidth / 8;
        fontStyleLayoutFace.getLayoutParams().width = displayWidth / 2;
        fontStyleLayout.getLayoutParams().width = displayWidth / 2 - 50;
        fontSpinner.getLayoutParams().width = displayWidth / 2 -5;
        fontStyleSpinner.getLayoutParams().width = displayWidth / 2;


        FontNameAdapter fontAdapter = new FontNameAdapter();
        fontSpinner.setAdapter(fontAdapter);
        fontSpinner.setSelection(1);
        // The spinner position indexes fontAssetPaths. It is saved in selectedFontIndex so the
        // style listener and the next panel open reuse the same font.
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

                userTextField.setTypeface(Typeface.createFromAsset(getAssets(),
                        fontAssetPaths[position]), fontStyle);

                selectedFontIndex = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        FontStyleAdapter boldItalicAdapter = new FontStyleAdapter();
        fontStyleSpinner.setAdapter(boldItalicAdapter);
        fontStyleSpinner.setSelection(1);
        fontStyleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Positions outside 0 to 3 fall to default and keep the previous fontStyle.
                switch (position) {
                    case 0:
                        fontStyle = Typeface.NORMAL;
                        break;
                    case 1:
                        fontStyle = Typeface.BOLD;

                        break;
                    case 2:
                        fontStyle = Typeface.ITALIC;

                        break;
                    case 3:
                        fontStyle = Typeface.BOLD_ITALIC;
                        break;

                    default:
                        break;
                }
                // Rebuilds the typeface from the current font asset so a style change keeps the
                // chosen font.
                userTextField.setTypeface(Typeface.createFromAsset(getAssets(), fontAssetPaths[selectedFontIndex]), fontStyle);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Order matters: hide the keyboard and panels, deselect existing stickers, then draw the
        // text so the new sticker is added last on top.
        textOkView.setOnClickListener(new View.OnClickListener() {
            private Bitmap textBitmap;

            @Override
            public void onClick(View view) {
                changeImage(3, 1);
                keypadHide();
                optionLayout.setVisibility(RelativeLayout.GONE);
                textDialogLayout.setVisibility(RelativeLayout.GONE);
                disableall();
                String text = userTextField.getText().toString();
                // Empty input falls back to the textstyltext string, so textAsBitmap never
                // measures an empty string. That would give a width of 0, and Bitmap.createBitmap
                // would throw.
                if (text.length() == 0) {
                    text = appContext.getString(R.string.textstyltext);
                }
                textBitmap = textAsBitmap(text, textColor, userTextField.getTypeface());
                keypadHide();
                // The old sticker is replaced and the new one added only when supportsFeature is
                // true, meaning API 11 or higher.
                if (supportsFeature) {
                    // Any exception while removing the previous sticker is ignored, so the first
                    // sticker, with nothing before it, is still added.
                    try {
                        mainLayout.removeViewInLayout(currentClipArt);
                    } catch (Exception e) {
                    }
                    currentClipArt = new ClipArt(EditingActivity_Portrait.this, textBitmap);
                    mainLayout.addView(currentClipArt);
                    mainLayout.invalidate();
                }
                textDialogLayout.setVisibility(RelativeLayout.GONE);

            }
        });

        // Closes the panel without drawing anything. The text field keeps its contents for the
        // next open.
        textCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                keypadHide();
                changeImage(3, 1);
                optionLayout.setVisibility(RelativeLayout.GONE);
                textDialogLayout.setVisibility(RelativeLayout.GONE);

            }
        });
    }

    /**
     * Needs setContentView to have run and screenWidth and screenHeight to be set, which onCreate
     * does before calling it.
     */
    public void initViews() {
        sdkVersion = Build.VERSION.SDK_INT;


        // HONEYCOMB is API 11. The result controls whether the text OK handler adds a sticker.
        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            supportsFeature = true;
        } else {
            supportsFeature = false;
        }

        mainLayout = (RelativeLayout) findViewById(R.id.mainlayout33);
        optionLayout = (RelativeLayout) findViewById(R.id.optionlayout);
        textLayout = (LinearLayout) findViewById(R.id.textLayout);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomlayout);
        // Alpha 140 of 255 keeps the bottom bar partly see-through over the image.
        bottomLayout.getBackground().setAlpha(140);

        frameSelectorView = (ImageView) findViewById(R.id.uderFrameSelected);
        frameSelectorView.setImageResource(frameResIds[selectedFrameIndex]);
        // The first tap shows the bars with slide animations, marks the options as shown, and
        // removes this listener, so later taps on the frame do nothing.
        frameSelectorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (optionsHidden) {
                    bottomLayout.setVisibility(LinearLayout.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);

                    Animation animationup = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.slide_up);
                    bottomLayout.setAnimation(animationup);


                    Animation animationdown = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.slide_down);
                    toolbar.setAnimation(animationdown);


                    optionsHidden = false;
                    frameSelectorView.setOnTouchListener(null);
                    frameSelectorView.setOnClickListener(null);
                    frameSelectorView.setClickable(false);
                } else {
                    bottomLayout.setVisibility(LinearLayout.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);
                    frameSelectorView.setOnTouchListener(null);
                    frameSelectorView.setOnClickListener(null);
                    frameSelectorView.setClickable(false);

                }
            }
        });

        userImageView = (ImageView) findViewById(R.id.userImage);
        textDialogLayout = (RelativeLayout) findViewById(R.id.textDialogLinear);

        // The starting photo comes from AppState and is placed in SharedBitmapHolder, which later
        // camera and gallery results also write to. The touch listener is attached only when a
        // starting photo exists.
        if (AppState.userBitmap != null) {
            imageBitmap = AppState.userBitmap;
            SharedBitmapHolder.bitmap = imageBitmap;
            userImageView.setImageBitmap(SharedBitmapHolder.bitmap);
            userBitmap = SharedBitmapHolder.bitmap;
            userImageView.setOnTouchListener(new ImageTouchListener());

        }
        userImageLabel = (TextView) findViewById(R.id.userImageText);

        // Only used in the log line below. With a 1920 px height: 426 + 192 = 618, so
        // mainAreaHeight is 1302.
        int mainAreaHeight = screenHeight - ((int) (screenHeight / 4.5) + (screenHeight / 10));
        int optionLayoutHeight = (int) (screenHeight / 4.5);
        int bottomLayoutHeight = screenHeight / 10;


        Log.i("Info", "Devices HH====>" + screenHeight + "   Mia H is===>" + mainAreaHeight + "    Optin LH===>" + optionLayoutHeight + "     bottLH==>" + bottomLayoutHeight);

        // The bottom bar is one eighth of the screen height, for example 240 px on a 1920 px
        // screen.
        bottomLayout.getLayoutParams().height = screenHeight / 8;

        frameGalleryView = (RecyclerView) findViewById(R.id.framegallery);
        frameGalleryView.getBackground().setAlpha(70);

        FrameListAdapter frameAdapter = new FrameListAdapter(this, frameResIds, screenWidth, screenHeight);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        frameGalleryView.setLayoutManager(manager);
        frameGalleryView.setAdapter(frameAdapter);
        // Puts the tapped frame over the photo, then closes the gallery panel and clears its flag
        // through selectGalleryImage.
        frameGalleryView.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), frameGalleryView, new RecyclerItemTouchListener.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {

                frameSelectorView.setImageResource(frameResIds[position]);
                selectGalleryImage(view);
            }


            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        frameWidth = screenWidth / 4;


        // Each menu icon is a square one eighth of the screen width, for example 135 px on a 1080
        // px screen.
        for (int i = 0; i < menuIconIds.length; i++) {
            menuIconViews[i] = (ImageView) findViewById(menuIconIds[i]);
            menuIconViews[i].getLayoutParams().width = screenWidth / 8;
            menuIconViews[i].getLayoutParams().height = screenWidth / 8;
        }

        // Creates the app folder under the storage root if it is missing, so save can open a
        // stream there.
        appFolderPath = Environment.getExternalStorageDirectory().toString();
        appFolderPath = appFolderPath + File.separator + getString(R.string.app_name);
        appDir = new File(appFolderPath);
        if (!appDir.isDirectory()) {
            appDir.mkdirs();
        }

        // Same path that openCamera rebuilds, so tempFileDelete can remove the camera output even
        // if the camera was never opened this session.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator);
        tempImageFile = new File(dir, "frame.jpg");


        customFont = Typeface.createFromAsset(getAssets(),
                "font/AvenirLTStdRoman.otf");

    }


    /**
     * Does something only when a view has focus, because the keyboard is hidden through that
     * view's window token.
     */
    public void keypadHide() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * cameraOutputUri must be set first; openCamera does this. If no app handles the capture
     * intent, resolveActivity returns null and nothing happens.
     */
    public void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
        } else {
            File photoURI = new File(cameraOutputUri.getPath());
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".provider", photoURI));
        }
        // Lets the camera app read through the content URI it receives.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (takePictureIntent.resolveActivity(appContext.getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, cameraRequestCode);
        }
    }

    /**
     * Results that are not RESULT_OK, such as a cancelled pick, change nothing. Both success paths
     * update SharedBitmapHolder.bitmap and show it in userImageView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            // Reads back the file the camera wrote to rather than using the intent data, since the
            // output location was supplied in EXTRA_OUTPUT.
            pickedUri = Uri.fromFile(tempImageFile);
            try {
                Bitmap capturedBitmap = MediaStore.Images.Media.getBitmap(appContext.getContentResolver(), pickedUri);
                // Scales to a square half the display width, for example 540 by 540 on a 1080 px
                // screen, whatever the photo's shape. If decoding fails, the previous bitmap is
                // shown again.
                SharedBitmapHolder.bitmap = Bitmap.createScaledBitmap(capturedBitmap, displayWidth / 2, displayWidth / 2, false);

            } catch (Exception e) {
                e.printStackTrace();
            }
            userImageView.setImageBitmap(SharedBitmapHolder.bitmap);
            userImageView.setVisibility(View.VISIBLE);

        } else if (requestCode == galleryRequestCode && resultCode == RESULT_OK) {
            try {
                // Resolves the picked content URI to a file path through the DATA column. If the
                // path is null, the current image is kept.
                pickedUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(pickedUri, filePathColumn, null, null, null);
                String picturePath;
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                } finally {
                    // The cursor is closed in finally even when moving or reading the column
                    // fails.
                    cursor.close();
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 3 asks the decoder for a reduced-size bitmap, which keeps large
                // gallery photos from being decoded at full resolution.
                options.inSampleSize = 3;
                if (picturePath != null) {
                    SharedBitmapHolder.bitmap = BitmapFactory.decodeFile(picturePath, options);
                    userImageView.setVisibility(View.VISIBLE);
                    userImageView.setImageBitmap(SharedBitmapHolder.bitmap);

                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Image  Error", "****" + e.getMessage());
            }

        }
    }


    /**
     * The camera temp file is deleted before the question is shown, so it is removed even if the
     * user answers No. super.onBackPressed is not called, so the Yes button is the only way to
     * leave.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        tempFileDelete();
        AlertDialog.Builder alertDialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(EditingActivity_Portrait.this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(EditingActivity_Portrait.this);
        }

        alertDialogBuilder.setMessage("Do you want to exit?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Clears the static selected sticker so it no longer refers to a view of this
                // finishing activity.
                ClipArt.selectedClipArt = null;
                EditingActivity_Portrait.this.finish();
            }
        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * appContext and the screen size are set first because the ad setup, color adapter and
     * initViews all read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_portrait);
        // Each new instance replaces the static context, so static helpers always work against the
        // latest activity.
        appContext = this;


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        displayWidth = screenWidth;
        displayHeight = screenHeight;
        // Must be set before initViews, which shows frameResIds[selectedFrameIndex].
        selectedFrameIndex = AppState.selectedFrameIndex;

        ClipArt.selectedClipArt = null;
        networkChecker = new ConnectivityHelper(appContext);
        // This activity's ad is created only when online and when the splash screen's ad exists.
        // Its close listener goes to startIntent, which needs savedFile from save.
        if (networkChecker.isConnectingToInternet()) {
            if (SplashScreen.interstitialAd != null) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getResources().getString(R.string.interstial_id_Save));
                loadAd();
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
                        // Dropping the reference after close makes save skip this ad next time and
                        // go straight to startIntent.
                        interstitialAd = null;
                        startIntent();
                    }

                    @Override
                    public void onAdLoaded() {

                        super.onAdLoaded();

                    }
                });
            }
        }

        framesTab = (TextView) findViewById(R.id.tv);
        cameraTab = (TextView) findViewById(R.id.tv1);
        textTab = (TextView) findViewById(R.id.tv2);
        saveTab = (TextView) findViewById(R.id.tv3);

        // Each creation of this screen overwrites these preference keys with fixed values, one
        // synchronous commit at a time.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putInt("case2", 25).commit();
        prefsEditor.putInt("case3", 80).commit();
        prefsEditor.putInt("case5", 64).commit();
        prefsEditor.putInt("case6", 40).commit();
        prefsEditor.putInt("case18", 100).commit();
        prefsEditor.putInt("case19", 100).commit();
        prefsEditor.putInt("case12", 10).commit();
        prefsEditor.putInt("case13", 10).commit();
        prefsEditor.putInt("case14", 10).commit();
        prefsEditor.putInt("border", 0).commit();


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Unlike the back button, the toolbar's up arrow deletes the temp file and finishes
        // without asking.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempFileDelete();
                finish();
            }
        });
        toolbar.getBackground().setAlpha(120);

        // A single horizontal row of color swatches. Position 0 opens the picker and the other
        // positions apply a preset color.
        colorRecyclerView = (RecyclerView) findViewById(R.id.colorrecyclerview);
        colorAdapter = new ColorAdapter(appContext, colorHexValues, displayWidth, displayHeight);
        colorRecyclerView.setAdapter(colorAdapter);
        colorRecyclerView.setHasFixedSize(true);
        colorRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        colorRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), colorRecyclerView, new RecyclerItemTouchListener.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // userTextField is assigned only in gotoOpenTextEffect, so this handler relies on
                // the text panel having been opened.
                if (position > 0) {
                    String selectedColor = colorHexValues[position];
                    textColor = Color.parseColor(selectedColor);
                    userTextField.setTextColor(textColor);
                } else {

                    openColorDialog(view);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While optionsHidden is true, the toolbar and bottom bar stay hidden until the frame is
        // first tapped.
        if (optionsHidden) {
            toolbar.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(LinearLayout.INVISIBLE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(LinearLayout.VISIBLE);
        }

    }

    /**
     * Rebuilds the temp file and its URI right before launching, so launchCamera never sees a
     * stale or null URI.
     */
    public void openCamera() {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator);
        tempImageFile = new File(dir, "frame.jpg");
        cameraOutputUri = Uri.fromFile(tempImageFile);
        launchCamera();

        changeImage(0, 1);

    }

    /**
     * Builds and inflates a new chooser dialog on every tap. For a 1080 px width, the camera and
     * gallery rows are 360 px high, their icons 180 px, and the cancel icon 67 px (1080 / 16 with
     * integer division).
     */
    public void openCameraGallery(View view) {
        if (ClipArt.selectedClipArt != null) {
            ClipArt.disableAll();
        }
        changeImage(1, 0);
        cameraTab.setTextColor(Color.parseColor("#a40405"));
        textTab.setTextColor(Color.parseColor("#a7a4a4"));
        saveTab.setTextColor(Color.parseColor("#a7a4a4"));
        framesTab.setTextColor(Color.parseColor("#a7a4a4"));
        optionLayout.setVisibility(RelativeLayout.GONE);
        galleryDialogBuilder = new AlertDialog.Builder(appContext);
        LayoutInflater dialogInflater = (LayoutInflater) appContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialoglayout = dialogInflater.inflate(R.layout.opencaremagarllerylayout, null);
        galleryDialogBuilder.setView(dialoglayout);
        LinearLayout camera = (LinearLayout) dialoglayout.findViewById(R.id.OpenCamera);
        // Each choice dismisses the dialog first and then starts the camera or gallery intent.
        camera.getLayoutParams().height = displayWidth / 3;
        LinearLayout gallery = (LinearLayout) dialoglayout.findViewById(R.id.OpenGallery);
        gallery.getLayoutParams().height = displayWidth / 3;
        ImageView cameraImage = (ImageView) dialoglayout.findViewById(R.id.cameraimg);
        cameraImage.getLayoutParams().width = displayWidth / 6;
        cameraImage.getLayoutParams().height = displayWidth / 6;
        ImageView galleryImage = (ImageView) dialoglayout.findViewById(R.id.galleryimg);
        galleryImage.getLayoutParams().width = displayWidth / 6;
        ImageView cancel = (ImageView) dialoglayout.findViewById(R.id.cancelimagegall);
        cancel.getLayoutParams().width = displayWidth / 16;
        cancel.getLayoutParams().height = displayWidth / 16;
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                galleryDialog.dismiss();

            }
        });

        galleryImage.getLayoutParams().height = displayWidth / 6;
        galleryDialog = galleryDialogBuilder.create();
        galleryDialog.setCanceledOnTouchOutside(false);
        galleryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        galleryDialog.show();


        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                galleryDialog.dismiss();
                openCamera();

            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                galleryDialog.dismiss();
                openGallery();
            }
        });
    }

    /**
     * Both callback forms apply the chosen color the same way, so the rendered sticker uses
     * whatever was picked last.
     */
    public void openColorDialog(View view) {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, textColor,
                new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        textColor = color;
                        userTextField.setTextColor(textColor);

                    }

                    @Override
                    public void onColorSelected(int color, Boolean addPositiveButton) {
                        textColor = color;
                        userTextField.setTextColor(textColor);
                    }
                });
        colorPickerDialog.show();
    }

    /**
     * The first tap writes the current photo into the app folder and shows the overlay. A second
     * tap, while effectFrameOpen is 1, closes it through selectEffectFrame.
     */
    public void openEffectFrame(View view) {

        optionLayout.setVisibility(RelativeLayout.VISIBLE);
        optionLayout.setBackgroundColor(Color.parseColor("#80000000"));
        frameGalleryView.setVisibility(View.GONE);
        textDialogLayout.setVisibility(RelativeLayout.GONE);

        if (ClipArt.selectedClipArt != null) {
            ClipArt.disableAll();
        }
        if (effectFrameOpen == 0) {

            changeImage(2, 0);
            // Writes the photo under filterNames[0] at quality 40. If the bitmap is null,
            // saveimage catches the exception and still returns the path.
            saveimage(SharedBitmapHolder.bitmap, 0);
            optionLayout.bringToFront();

            pendingView = view;
            effectFrameOpen = 1;
            frameGalleryOpen = 0;
            textEffectOpen = 0;

        } else {
            selectEffectFrame(view);

        }
    }


    /**
     * Toggles the frame gallery. Opening it clears the other two flags, and a second tap closes it
     * through selectGalleryImage.
     */
    public void openFrameGallery(View view) {

        if (ClipArt.selectedClipArt != null) {
            ClipArt.disableAll();
        }
        if (frameGalleryOpen == 0) {
            changeImage(0, 0);
            framesTab.setTextColor(Color.parseColor("#a40405"));
            cameraTab.setTextColor(Color.parseColor("#a7a4a4"));
            textTab.setTextColor(Color.parseColor("#a7a4a4"));
            saveTab.setTextColor(Color.parseColor("#a7a4a4"));
            optionLayout.setVisibility(RelativeLayout.VISIBLE);
            optionLayout.setBackgroundColor(Color.parseColor("#80000000"));
            optionLayout.bringToFront();
            frameGalleryView.setVisibility(RecyclerView.VISIBLE);
            textDialogLayout.setVisibility(RelativeLayout.GONE);
            frameGalleryOpen = 1;
            textEffectOpen = 0;
            effectFrameOpen = 0;
        } else {
            selectGalleryImage(view);
        }
    }

    /**
     * The result comes back in onActivityResult with galleryRequestCode.
     */
    public void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, galleryRequestCode);

        changeImage(0, 1);
    }

    /**
     * Opening the panel uses an opaque white overlay and calls gotoOpenTextEffect to rebind the
     * panel's views. Tapping again while open hides it and resets the icons.
     */
    public void openTexteffect(View view) {
        if (textEffectOpen == 0) {
            changeImage(2, 0);
            textTab.setTextColor(Color.parseColor("#a40405"));
            framesTab.setTextColor(Color.parseColor("#a7a4a4"));
            cameraTab.setTextColor(Color.parseColor("#a7a4a4"));
            saveTab.setTextColor(Color.parseColor("#a7a4a4"));
            optionLayout.setVisibility(RelativeLayout.VISIBLE);
            optionLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            optionLayout.bringToFront();
            textDialogLayout.setVisibility(RelativeLayout.VISIBLE);
            frameGalleryView.setVisibility(View.GONE);
            textEffectOpen = 1;
            frameGalleryOpen = 0;
            effectFrameOpen = 0;

            gotoOpenTextEffect();
        } else {
            optionLayout.setVisibility(RelativeLayout.GONE);
            textDialogLayout.setVisibility(RelativeLayout.GONE);
            textEffectOpen = 0;
            changeImage(0, 1);
        }
    }

    /**
     * Closes every panel, clears the flags and deselects stickers before the drawing cache is
     * read. If writing the file fails, the toolbar and bottom bar are shown again.
     */
    public void save(View view) {
        tempFileDelete();
        toolbar.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(LinearLayout.INVISIBLE);
        changeImage(3, 0);
        saveTab.setTextColor(Color.parseColor("#a40405"));
        textTab.setTextColor(Color.parseColor("#a7a4a4"));
        cameraTab.setTextColor(Color.parseColor("#a7a4a4"));
        framesTab.setTextColor(Color.parseColor("#a7a4a4"));
        optionLayout.setVisibility(RelativeLayout.GONE);
        frameGalleryView.setVisibility(View.GONE);
        textDialogLayout.setVisibility(RelativeLayout.GONE);
        changeLayoutFlag();
        if (ClipArt.selectedClipArt != null) {
            ClipArt.disableAll();
        }

        // The cache is read and copied while caching is still on; turning it off afterwards
        // releases the cached bitmap.
        mainLayout.setDrawingCacheEnabled(true);
        savedBitmap = Bitmap.createBitmap(mainLayout.getDrawingCache());
        mainLayout.setDrawingCacheEnabled(false);
        // The name is "Image-" plus day, month, two-digit year, an underscore, then hours, minutes
        // and seconds. Two saves in the same second get the same name, and the existence check
        // deletes the earlier file.
        savedFileName = "Image-" + new SimpleDateFormat("ddMMyy_HHmmss").format(Calendar.getInstance().getTime()) + ".jpg";
        savedFile = new File(appDir, savedFileName);
        if (savedFile.exists()) {
            savedFile.delete();
        }
        outputStream = null;
        try {
            outputStream = new FileOutputStream(savedFile);
            savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            Toast.makeText(appContext, "Image saved successfully", Toast.LENGTH_SHORT).show();
            changeImage(0, 1);
            EditingActivity_Portrait.addImageToGallery(savedFile.getAbsolutePath(), appContext);
            ViewFilesFragment.update(savedFile.getAbsolutePath(), false);

            // Order of choices: a loaded splash-screen ad is shown and leads to startIntent when
            // closed. Otherwise this activity's loaded ad is shown, and its onCreate listener
            // calls startIntent on close. If neither is loaded, or the device is offline,
            // startIntent runs at once.
            if (networkChecker.isConnectingToInternet()) {
                if (SplashScreen.interstitialAd != null && SplashScreen.interstitialAd.isLoaded()) {

                    SplashScreen.interstitialAd.show();
                    SplashScreen.interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
                            SplashScreen.interstitialAd = null;
                            startIntent();
                        }

                        @Override
                        public void onAdLoaded() {

                            super.onAdLoaded();

                        }
                    });
                } else {
                    // interstitialAd is null when offline at creation or after one close, and then
                    // the flow goes straight to the final screen.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        startIntent();
                    }

                }
            } else {
                startIntent();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(appContext, "Image not saved", Toast.LENGTH_SHORT).show();
            toolbar.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(LinearLayout.VISIBLE);
        }
    }

    /**
     * Overwrites any file with the same name. Only one level of folder is created, under the
     * storage root. The path is returned even when writing failed.
     */
    public String saveimage(Bitmap bitmap, int filterPosition) {
        File myDir = new File(appFolderPath);
        if (!myDir.exists()) {
            myDir.mkdir();
        }
        // The file name is the filter label with no extension, so saving again with the same
        // position replaces the same file.
        File file = new File(myDir.getAbsolutePath(), filterNames[filterPosition]);
        if (file.exists()) file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file.getAbsolutePath();
    }


    /**
     * Closes the overlay and clears only effectFrameOpen; the other flags were already cleared
     * when this panel opened.
     */
    public void selectEffectFrame(View view) {
        optionLayout.setVisibility(RelativeLayout.GONE);
        frameGalleryView.setVisibility(View.GONE);
        effectFrameOpen = 0;
        changeImage(0, 1);

    }

    /**
     * Closes every panel and resets the icons so the next frames tap opens the gallery again.
     */
    public void selectGalleryImage(View view) {
        optionLayout.setVisibility(RelativeLayout.GONE);
        frameGalleryView.setVisibility(View.GONE);
        textDialogLayout.setVisibility(RelativeLayout.GONE);
        frameGalleryOpen = 0;
        changeImage(0, 1);
    }

    /**
     * Passes the absolute path of the last saved file under "final_image_path", so save must have
     * set savedFile first.
     */
    public void startIntent() {
        Intent intent = new Intent(appContext, FinalScreenActivity.class);
        intent.putExtra("final_image_path", savedFile.getAbsolutePath());
        startActivity(intent);
    }

    /**
     * Safe to call repeatedly; does nothing when there is no temp file or it is already gone.
     */
    public void tempFileDelete() {
        if (tempImageFile != null && tempImageFile.exists()) {
            tempImageFile.delete();
        }
    }

    /**
     * Draws the text in one line at 45 px with a black shadow. The bitmap is exactly the text's
     * width and ascent-plus-descent height. For example, with an ascent of -42 and a descent of
     * 11, the baseline is at 42 and the height is (int)(42 + 11 + 0.5) = 53.
     */
    public Bitmap textAsBitmap(String text, int color, Typeface typeface) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(45);
        paint.setColor(color);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setShadowLayer(shadowRadius, shadowOffset, 0, Color.BLACK);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        // Adding 0.5 before the int cast rounds to the nearest pixel, the same as the width.
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * A value of 1 leaves every icon plain, so the position argument has no effect here.
     */
    public void textStyleCancel(View view) {
        changeImage(1, 1);
        optionLayout.setVisibility(RelativeLayout.GONE);
        textDialogLayout.setVisibility(RelativeLayout.GONE);
        textEffectOpen = 0;
    }

    /**
     * Same flow as the OK button listener, but it always adds the sticker regardless of
     * supportsFeature and keeps the bitmap in savedBitmap.
     */
    public void textStyleOk(View view) {
        String text = userTextField.getText().toString();
        if (text.length() == 0) {
            text = appContext.getString(R.string.textstyltext);
        }
        // The same empty-text fallback as the OK listener, so the bitmap width is never 0.
        savedBitmap = textAsBitmap(text, textColor, userTextField.getTypeface());


        try {
            mainLayout.removeViewInLayout(currentClipArt);
        } catch (Exception e) {

        }

        currentClipArt = new ClipArt(this, savedBitmap);
        mainLayout.addView(currentClipArt);
        optionLayout.setVisibility(RelativeLayout.GONE);
        textDialogLayout.setVisibility(RelativeLayout.GONE);

        changeImage(1, 1);
        textEffectOpen = 0;
    }

    /**
     * Each row is inflated fresh, without reusing convertView, and shows its label in its own font
     * by loading that asset for every row.
     */
    public class FontNameAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fontAssetPaths.length;
        }

        @Override
        public Object getItem(int position) {
            return fontAssetPaths[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row returns id 0; the spinner listeners use the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View font = inflater.inflate(R.layout.fonstylelayout, parent, false);

            TextView fontName = (TextView) font.findViewById(R.id.fontstyle);
            fontName.setTypeface(Typeface.createFromAsset(getAssets(), fontAssetPaths[position]));
            return font;
        }
    }

    /**
     * Rows show the style names as plain text; the matching Typeface style is chosen in the style
     * spinner's listener.
     */
    public class FontStyleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fontStyleNames.length;
        }

        @Override
        public Object getItem(int position) {
            return fontStyleNames[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View font = inflater.inflate(R.layout.fonstylelayout, parent, false);

            TextView fontName = (TextView) font.findViewById(R.id.fontstyle);
            fontName.setText(fontStyleNames[position]);
            return font;
        }
    }


}
