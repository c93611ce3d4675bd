/*
 * Drives the portrait editor under Robolectric through its controls: frame gallery, photo source
 * dialog, touch gestures, text panel with colour picker, save and effects. Each test starts from
 * openEditor, which sets the shared static state and registers HostMediaStore before building the
 * activity. Helpers build touch events, tap list items by position, search view trees and compare
 * pixels with a tolerance. Tests call idle before reading results that appear only after queued
 * main-looper work has run, and the save tests read back files in the app folder on external
 * storage and values caught by HostMediaStore.
 */
package com.miverio.ramadanphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.miverio.ramadanphotoframes.colorPicker.ColorPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode gives bitmaps and canvases real pixels, which the pixel checks below read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    EditingActivity_Portrait editor;

    /**
     * ARGB_8888 stores each colour exactly, so pixels read back as set.
     */
    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Only works when the view holds a BitmapDrawable; any other drawable throws
     * ClassCastException.
     */
    static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Runs everything queued on the main looper; tests call it after actions whose results appear
     * only once queued work has run.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the given type in the tree under root. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root))
            return type.cast(root);
        // Depth-first in child order, so the first match in the first branch wins; a view that is
        // not a ViewGroup ends the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and metaState is 0; x and y are in the receiving
        // view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void tapItem(RecyclerView list, int position) {
        // The item must already be laid out, or findViewByPosition returns null and this throws; a
        // list needs an idle after it is shown.
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        // A down and up at the item's centre with no movement between them is what a
        // GestureDetector reads as a single tap.
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
    }

    @Before
    public void openEditor() {
        // Static state is set before the activity is built so setup reads it: no interstitial, a
        // 200 by 200 blue photo, and frame index 3.
        EditingActivity_Portrait.changeLayoutFlag();
        SplashScreen.interstitialAd = null;
        AppState.userBitmap = solid(200, 200, Color.BLUE);
        AppState.selectedFrameIndex = 3;
        // Registers HostMediaStore under the media authority, the one MediaStore content Uris use,
        // so the editor's queries and inserts reach it.
        Robolectric.setupContentProvider(HostMediaStore.class, "media");
        editor = Robolectric.buildActivity(EditingActivity_Portrait.class).setup().get();
        idle();
    }

    /**
     * Checks the opening state, that a tap on the frame shows both bars, that back asks before
     * leaving, and that the toolbar's first button removes the temp image and finishes.
     */
    @Test
    public void opensWithFrameAndPhotoAndShowsBarsOnFirstTap() throws Exception {
        ImageView frame = editor.findViewById(R.id.uderFrameSelected);
        assertEquals(R.drawable.frame3, shadowOf(frame.getDrawable()).getCreatedFromResId());
        assertSame(AppState.userBitmap, bitmapOf((ImageView) editor.findViewById(R.id.userImage)));
        Toolbar toolbar = editor.findViewById(R.id.toolbar);
        assertEquals(View.INVISIBLE, toolbar.getVisibility());

        frame.performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bottomlayout).getVisibility());

        editor.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", shadowOf(exit).getMessage().toString());
        exit.dismiss();

        // The temp file is created first so its deletion can be seen; find returns the first
        // ImageButton in the toolbar's tree.
        EditingActivity_Portrait.tempImageFile.createNewFile();
        find(toolbar, ImageButton.class).performClick();
        assertFalse(EditingActivity_Portrait.tempImageFile.exists());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void framesButtonListsFramesAndTapShowsOne() {
        editor.findViewById(R.id.frames).performClick();
        idle();
        RecyclerView gallery = editor.findViewById(R.id.framegallery);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        // 28 frames are listed, and position 1 shows frame21, so list order differs from frame
        // numbers.
        assertEquals(28, gallery.getAdapter().getItemCount());

        tapItem(gallery, 1);
        ImageView frame = editor.findViewById(R.id.uderFrameSelected);
        assertEquals(R.drawable.frame21, shadowOf(frame.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, gallery.getVisibility());

        // Two clicks open the gallery and close it again.
        editor.findViewById(R.id.frames).performClick();
        editor.findViewById(R.id.frames).performClick();
        assertEquals(View.GONE, gallery.getVisibility());
    }

    /**
     * The host's media store, as it serves an app that targets SDK 28: every picked image has the
     * file path that the test sets, and an insert is kept.
     */
    public static class HostMediaStore extends ContentProvider {
        static String path;
        static ContentValues inserted;

        /**
         * Every query gets one row holding path, whatever Uri or selection is asked; the row has
         * one value, so callers must ask for exactly one column or addRow throws. A null path
         * gives a row with a null value.
         */
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only the latest insert is kept, and returning the request Uri gives the caller a
            // non-null result.
            inserted = values;
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    Intent chooseInPhotoDialog(int choice) {
        // Opens the photo source dialog and taps one of its options, which must close the dialog;
        // the intent started for a result is returned, and this throws if none was started.
        editor.findViewById(R.id.cameragrallery).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(choice).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(editor).getNextStartedActivityForResult().intent;
    }

    @Test
    public void cameraPhotoIsScaledToHalfTheWidth() throws Exception {
        ComponentName camera = new ComponentName("host.camera", "host.camera.Capture");
        // Registers a camera activity with an IMAGE_CAPTURE filter so the capture intent resolves
        // on the test device.
        shadowOf(editor.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(editor.getPackageManager()).addIntentFilterForActivity(camera, filter);

        Intent capture = chooseInPhotoDialog(R.id.OpenCamera);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri uses the app's .provider authority; the test then writes a 300 by 200
        // JPEG into tempImageFile itself before delivering the result.
        assertEquals("com.miverio.ramadanphotoframes.provider", output.getAuthority());
        FileOutputStream out = new FileOutputStream(EditingActivity_Portrait.tempImageFile);
        solid(300, 200, Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);

        // The shown photo is square at half the screen width, whatever the 3:2 capture size.
        int half = editor.getResources().getDisplayMetrics().widthPixels / 2;
        assertEquals(half, bitmapOf((ImageView) editor.findViewById(R.id.userImage)).getWidth());
        assertEquals(half, bitmapOf((ImageView) editor.findViewById(R.id.userImage)).getHeight());
    }

    @Test
    public void galleryPhotoIsSubsampledAndAFailedLoadKeepsThePhoto() throws Exception {
        File picked = new File(editor.getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(picked);
        solid(300, 150, Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        HostMediaStore.path = picked.getPath();
        Intent pick = chooseInPhotoDialog(R.id.OpenGallery);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 300 by 150 file comes back shown at 100 by 50, a third of each side.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Bitmap shown = bitmapOf((ImageView) editor.findViewById(R.id.userImage));
        assertEquals(100, shown.getWidth());
        assertEquals(50, shown.getHeight());

        // With no file path the load fails and the same bitmap object stays on screen.
        HostMediaStore.path = null;
        pick = chooseInPhotoDialog(R.id.OpenGallery);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/2")));
        assertSame(shown, bitmapOf((ImageView) editor.findViewById(R.id.userImage)));
    }

    /**
     * Builds a two-pointer event with ids 0 and 1, both at height y; action may carry a pointer
     * index shifted by ACTION_POINTER_INDEX_SHIFT.
     */
    static MotionEvent twoFingers(int action, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xs = {x0, x1};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void photoMovesWithOneFingerAndZoomsWithTwo() {
        ImageView photo = editor.findViewById(R.id.userImage);
        float[] before = new float[9];
        photo.getImageMatrix().getValues(before);

        // Down at (100,100) and a move to (130,120) must shift the matrix translation by 30 and
        // 20.
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 130, 120);
        touch(photo, MotionEvent.ACTION_UP, 130, 120);
        float[] moved = new float[9];
        photo.getImageMatrix().getValues(moved);
        assertEquals(before[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 20, moved[Matrix.MTRANS_Y], 0.01);

        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger goes down at x 150, index 1 in the action, so the fingers are 50
        // apart; they move to 75 and 175, 100 apart, so the scale doubles.
        photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 150, 100));
        photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 75, 175, 100));
        float[] zoomed = new float[9];
        photo.getImageMatrix().getValues(zoomed);
        assertEquals(moved[Matrix.MSCALE_X] * 2, zoomed[Matrix.MSCALE_X], 0.01);
    }

    /**
     * Assumes the text panel is open; the new ClipArt is read as the last child of the picture
     * layout.
     */
    ClipArt confirmText(String text) {
        ((EditText) editor.findViewById(R.id.userText)).setText(text);
        editor.findViewById(R.id.textOk).performClick();
        RelativeLayout picture = editor.findViewById(R.id.mainlayout33);
        return (ClipArt) picture.getChildAt(picture.getChildCount() - 1);
    }

    static boolean hasPixel(Bitmap bitmap, int color) {
        // Exact colour match, scanning pixels until one is found.
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == color)
                    return true;
        return false;
    }

    @Test
    public void textPanelPlacesOneTextClipArtInTheChosenColour() {
        editor.findViewById(R.id.text).performClick();
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.textDialogLinear).getVisibility());
        Spinner fonts = editor.findViewById(R.id.textfontstyle);
        // 19 font choices; selection 2 of the style spinner gives an italic typeface.
        assertEquals(19, fonts.getAdapter().getCount());
        ((Spinner) editor.findViewById(R.id.textfontstyleboldoritealic)).setSelection(2);
        idle();
        assertEquals(android.graphics.Typeface.ITALIC, ((EditText) editor.findViewById(R.id.userText)).getTypeface().getStyle());

        // Text confirmed before any colour is chosen is black.
        ClipArt black = confirmText("Eid");
        assertTrue(hasPixel(bitmapOf(black), Color.BLACK));
        assertEquals(View.GONE, editor.findViewById(R.id.optionlayout).getVisibility());

        // The colour list must be laid out before tapItem, hence the idle after the clicks.
        editor.findViewById(R.id.text).performClick();
        editor.findViewById(R.id.text).performClick();
        idle();
        RecyclerView colours = editor.findViewById(R.id.colorrecyclerview);
        tapItem(colours, 6);
        ClipArt coloured = confirmText("Eid");
        assertTrue(hasPixel(bitmapOf(coloured), Color.parseColor("#ef5a24")));
        RelativeLayout picture = editor.findViewById(R.id.mainlayout33);
        // Only one text ClipArt remains: the black one is gone once the coloured one is placed.
        assertEquals(-1, picture.indexOfChild(black));

        editor.findViewById(R.id.text).performClick();
        ClipArt fallback = confirmText("");
        String defaultText = editor.getString(R.string.textstyltext);
        EditText input = editor.findViewById(R.id.userText);
        // Empty text falls back to the textstyltext string, compared by bitmap width.
        assertEquals(editor.textAsBitmap(defaultText, editor.textColor, input.getTypeface()).getWidth(), bitmapOf(fallback).getWidth());

        editor.findViewById(R.id.text).performClick();
        editor.findViewById(R.id.textCancel).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.textDialogLinear).getVisibility());
    }

    @Test
    public void firstColourEntryOpensThePicker() {
        editor.findViewById(R.id.text).performClick();
        idle();
        tapItem((RecyclerView) editor.findViewById(R.id.colorrecyclerview), 0);
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Red slider to full: black becomes red.
        find(picker.getWindow().getDecorView(), SeekBar.class).setProgress(255);
        // The SeekBar set above is the red one, since find returns the first in tree order and the
        // dialog adds red first; black 0xFF000000 then becomes Color.RED.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.RED, ((EditText) editor.findViewById(R.id.userText)).getCurrentTextColor());
    }

    @Test
    public void touchSelectsAndDragsTheText() {
        editor.findViewById(R.id.text).performClick();
        ClipArt text = confirmText("Eid");
        idle();
        float x = text.getX();

        // ClipArt moves by raw coordinates: raw x goes from 10 to 30, so its x grows by 20, and
        // the down selects it and gives it a border.
        touch(text, MotionEvent.ACTION_DOWN, 10, 10);
        touch(text, MotionEvent.ACTION_MOVE, 30, 15);
        assertSame(text, ClipArt.selectedClipArt);
        assertNotNull(text.getBackground());
        assertEquals(x + 20, text.getX(), 0.01);

        ClipArt.disableAll();
        assertNull(ClipArt.selectedClipArt);
        assertNull(text.getBackground());
    }

    File appFolder() {
        // The app folder is named by the app_name string under external storage; save and effects
        // both write there.
        return new File(android.os.Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name));
    }

    static boolean near(int expected, int actual) {
        // JPEG compression shifts colours, so each of red, green and blue may differ by up to 23;
        // alpha is not compared.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    @Test
    public void saveWritesThePictureAndOpensTheFinalScreenWhenTheAdCloses() {
        // With a loaded interstitial, the final screen opens only after queued work runs, as
        // checked at the end.
        SplashScreen.interstitialAd = new InterstitialAd(editor);
        SplashScreen.interstitialAd.loadAd(new AdRequest.Builder().build());
        editor.findViewById(R.id.text).performClick();
        int red = Color.parseColor("#ef5a24");
        idle();
        tapItem((RecyclerView) editor.findViewById(R.id.colorrecyclerview), 6);
        confirmText("Eid");
        idle();

        editor.findViewById(R.id.save).performClick();
        File[] saved = appFolder().listFiles();
        assertEquals(1, saved.length);
        String path = saved[0].getAbsolutePath();
        // The file name is Image- then two groups of six digits and .jpg; the path also goes into
        // the media store DATA column and ViewFilesFragment.imagePaths.
        assertTrue(saved[0].getName().matches("Image-\\d{6}_\\d{6}\\.jpg"));
        assertEquals("Image saved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(path, HostMediaStore.inserted.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(ViewFilesFragment.imagePaths.contains(path));

        // The picture holds the frame's band, the photo and the text.
        Bitmap picture = BitmapFactory.decodeFile(path);
        int frame = BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame3).getPixel(0, 0);
        // The left edge at mid height must carry frame3's top-left pixel colour, 100 pixels below
        // the centre must be the blue photo, and somewhere on the mid row must be the text colour.
        assertTrue(near(frame, picture.getPixel(2, picture.getHeight() / 2)));
        assertTrue(near(Color.BLUE, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2 + 100)));
        boolean text = false;
        for (int x = 0; x < picture.getWidth(); x++)
            text |= near(red, picture.getPixel(x, picture.getHeight() / 2));
        assertTrue(text);

        // Nothing is started until queued work runs; after idle the final screen receives the
        // saved path.
        assertNull(shadowOf(editor).getNextStartedActivity());
        idle();
        Intent finalScreen = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalScreenActivity.class.getName(), finalScreen.getComponent().getClassName());
        assertEquals(path, finalScreen.getStringExtra("final_image_path"));
    }

    @Test
    public void saveWithoutALoadedAdOpensTheFinalScreenAtOnce() throws Exception {
        // A folder that cannot be written to: the save fails, says so and gives the bars back.
        appFolder().delete();
        // The folder is deleted and recreated as an empty file, so it cannot hold the image.
        appFolder().createNewFile();
        editor.findViewById(R.id.save).performClick();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bottomlayout).getVisibility());
        assertNull(shadowOf(editor).getNextStartedActivity());

        appFolder().delete();
        // With a real folder again and no interstitial, the final screen starts without waiting
        // for the looper.
        appFolder().mkdir();
        editor.findViewById(R.id.save).performClick();
        assertNotNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void effectsControlWritesThePhotoAndTogglesThePanel() {
        editor.findViewById(R.id.effects).performClick();
        File none = new File(appFolder(), "None");
        // The effects control writes the photo to a file named None in the app folder, at its 200
        // pixel width.
        assertTrue(none.exists());
        assertEquals(200, BitmapFactory.decodeFile(none.getPath()).getWidth());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.optionlayout).getVisibility());

        // A second click hides the options panel.
        editor.findViewById(R.id.effects).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.optionlayout).getVisibility());
    }
}
