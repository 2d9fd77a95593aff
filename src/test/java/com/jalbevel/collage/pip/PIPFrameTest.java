/*
 * Drives the picture-in-picture flow on a fixed 360 by 640 dp mdpi screen. PIPGrid offers ten
 * layouts and starts PIPFrame with the picked photo, which the frame shows in img_main over a
 * blurred copy in img_blur, with sticker and text layers on top. setUp makes the save folder and
 * places three photo files that every test uses. The helpers send real touch sequences and drain
 * the main looper. photoPixel maps a point inside the photo view into the saved picture, measured
 * from rlout_full_img. waitForPhotoColour polls renders, since a changed photo may show only after
 * real time passes.
 */
package com.jalbevel.collage.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalbevel.collage.Photos;
import com.jalbevel.collage.R;
import com.jalbevel.collage.ShareActivitySingle;
import com.jalbevel.collage.TextFormatActivity;
import com.jalbevel.collage.edit.FilterActivity;
import com.jalbevel.collage.sticker.StickerView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PIPFrameTest {

    /**
     * Tests delete this folder just before saving, to check that saving makes it again.
     */
    private File saveDir;
    private File[] photos;

    @Before
    public void setUp() {
        // HomeActivity creates the save folder when the app starts; these tests start further in.
        saveDir = new File(Environment.getExternalStorageDirectory(), "PIPCollage");
        saveDir.mkdirs();
        // Photo 0 opens the frame, photo 1 is picked through Change, and photo 2 is returned as
        // the edited result.
        photos = Photos.place(3);
    }

    @Test
    public void pickedPhotoWithStickerAndTextIsSavedAndShared() throws Exception {
        PIPGrid grid = Robolectric.buildActivity(PIPGrid.class).setup().get();
        GridView layouts = (GridView) grid.findViewById(R.id.art_grid_view);
        assertEquals(10, layouts.getAdapter().getCount());
        // The click on the third of the ten layouts opens the picker, and picking photo 0 must
        // make the grid start PIPFrame.
        layouts.performItemClick(layouts.getChildAt(2), 2, 2);
        idle();
        Photos.pick(0);
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(PIPFrame.class.getName(), next.getComponent().getClassName());
        final PIPFrame frame = Robolectric.buildActivity(PIPFrame.class, next).setup().get();
        Photos.settle(frame);
        // The loading panel must be hidden once the photo has settled.
        assertEquals(View.GONE, frame.findViewById(R.id.processLout).getVisibility());
        Photos.shown((ImageView) frame.findViewById(R.id.img_blur));   // loaded once the photo shows

        // sticker card -> first category -> first sticker
        frame.findViewById(R.id.card_view_unselect1).performClick();
        idle();
        // Category 0 and sticker 0 must add exactly one sticker. Tapping it shows its controls,
        // which the checks after saving expect to be hidden again.
        tapCell(frame.findViewById(R.id.gridviewForBOSTCatagory), 0);
        tapCell(frame.findViewById(R.id.gridviewForBOSTItem), 0);
        ViewGroup stickers = (ViewGroup) frame.findViewById(R.id.StickerLayout);
        assertEquals(1, stickers.getChildCount());
        StickerView sticker = (StickerView) stickers.getChildAt(0);
        tap(sticker);
        assertTrue(sticker.isControlItemsShown());

        // text card: the editor opens when the card's jump ends; its text comes back as a sticker
        frame.findViewById(R.id.card_view_unselect2).performClick();
        // Two seconds of looper time let the card's animation end, after which the text editor is
        // the next started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent editor = shadowOf(frame).getNextStartedActivity();
        assertEquals(TextFormatActivity.class.getName(), editor.getComponent().getClassName());
        shadowOf(frame).receiveResult(editor, Activity.RESULT_OK,
                new Intent().putExtra("Text", "Hello").putExtra("Color", Color.RED));
        idle();
        ViewGroup texts = (ViewGroup) frame.findViewById(R.id.TextLayout);
        assertEquals(1, texts.getChildCount());

        // HomeActivity made the save folder at start; saving makes it again if it has gone since
        assertTrue(saveDir.delete());
        shadowOf(frame).clickMenuItem(R.id.save);
        idle();
        File[] saved = saveDir.listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertNotNull(picture);
        // Both samples expect photo 0's colour: one inside the photo window, and one near the
        // picture's corner, on the blurred copy of the same solid photo.
        assertColor(Photos.COLORS[0], photoPixel(frame, picture));
        assertColor(Photos.COLORS[0], picture.getPixel(2, 2));   // its blurred copy behind it
        assertFalse(sticker.isControlItemsShown());
        Intent share = shadowOf(frame).getNextStartedActivity();
        assertEquals(ShareActivitySingle.class.getName(), share.getComponent().getClassName());
        assertEquals(saved[0].getPath(), share.getStringExtra("ImagePath"));
        assertTrue(frame.isFinishing());
    }

    @Test
    public void longPressOptionsRotateChangeEditAndBlur() throws Exception {
        PIPFrame frame = openFrame();
        SubsamplingScaleImageView photo = (SubsamplingScaleImageView) frame.findViewById(R.id.img_main);
        int orientation = photo.getOrientation();
        choose(frame, "Rotate");
        // The orientation wraps at 360, e.g. 270 becomes 0.
        assertEquals((orientation + 90) % 360, photo.getOrientation());

        choose(frame, "Change");
        Photos.pick(1);
        // The new photo can show late, so the colour is polled rather than read once.
        assertColor(Photos.COLORS[1], waitForPhotoColour(frame, Photos.COLORS[1]));

        choose(frame, "Edit");
        Intent edit = shadowOf(frame).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the path of a working copy, which must exist as a file.
        String working = edit.getStringExtra("image");
        assertTrue(new File(working).isFile());
        shadowOf(frame).receiveResult(edit, Activity.RESULT_OK,
                new Intent().putExtra("ImageUri", Uri.fromFile(photos[2]).toString()));
        assertColor(Photos.COLORS[2], waitForPhotoColour(frame, Photos.COLORS[2]));

        ImageView blur = (ImageView) frame.findViewById(R.id.img_blur);
        Drawable before = Photos.shown(blur);   // the blurred copy loaded when the photo showed
        choose(frame, "Set as blur background");
        // Setting the blur background must put in a new drawable, whose centre shows the colour of
        // photo 2.
        assertNotSame(before, Photos.shown(blur));
        assertColor(Photos.COLORS[2], render(blur).getPixel(blur.getWidth() / 2, blur.getHeight() / 2));
    }

    @Test
    public void backBeforeSavingAsksToSaveOrExit() throws Exception {
        // The first frame leaves through Exit; a second frame is then opened to go through Save
        // and Share.
        PIPFrame frame = openFrame();
        frame.onBackPressed();
        idle();
        Photos.press(ShadowDialog.getLatestDialog(), cn.pedant.SweetAlert.R.id.cancel_button, "Exit");
        assertTrue(frame.isFinishing());

        frame = openFrame();
        frame.onBackPressed();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The folder is deleted after the dialog is up, so pressing Save must make it again and
        // write exactly one file.
        assertTrue(saveDir.delete());
        Photos.press(dialog, cn.pedant.SweetAlert.R.id.confirm_button, "Save");
        File[] saved = saveDir.listFiles();
        assertEquals(1, saved.length);
        assertColor(Photos.COLORS[0], photoPixel(frame, BitmapFactory.decodeFile(saved[0].getPath())));
        // The same dialog's confirm button now reads Share and must open the share screen on the
        // saved file.
        Photos.press(dialog, cn.pedant.SweetAlert.R.id.confirm_button, "Share");
        Intent share = shadowOf(frame).getNextStartedActivity();
        assertEquals(ShareActivitySingle.class.getName(), share.getComponent().getClassName());
        assertEquals(saved[0].getPath(), share.getStringExtra("ImagePath"));
    }

    @Test
    public void photosThatCannotBeReadEndTheLoadingAndAreReported() throws Exception {
        assertTrue(photos[0].delete());   // gone before the frame copies it
        PIPFrame frame = startFrame();
        // settle waits on img_main, the view whose photo is missing; the loading panel must still
        // end up hidden.
        Photos.settle(frame, frame.findViewById(R.id.img_main));
        assertEquals(View.GONE, frame.findViewById(R.id.processLout).getVisibility());

        // photo_0.jpg in the photos' folder now holds text bytes; picking it through Change must
        // raise the toast.
        File broken = new File(photos[1].getParentFile(), "photo_0.jpg");
        Files.write(broken.toPath(), "not a picture".getBytes());
        choose(frame, "Change");
        Photos.pick(0);
        assertEquals("Image could not be loaded", ShadowToast.getTextOfLatestToast());
    }

    private PIPFrame openFrame() {
        PIPFrame frame = startFrame();
        Photos.settle(frame);
        return frame;
    }

    private PIPFrame startFrame() {
        // The extras the grid sends: layout position 0 and the path of photo 0.
        Intent intent = new Intent().putExtra("position", 0).putExtra("Path", photos[0].getPath());
        return Robolectric.buildActivity(PIPFrame.class, intent).setup().get();
    }

    private static int waitForPhotoColour(PIPFrame frame, int colour) throws InterruptedException {
        int pixel = 0;
        // Up to 250 tries 20 ms apart, about five seconds. The last pixel sampled is returned even
        // if it never matched, so assertColor reports what was actually seen.
        for (int i = 0; i < 250; i++) {
            idle();
            pixel = photoPixel(frame, render(frame.findViewById(R.id.rlout_full_img)));
            if (Photos.near(pixel, colour)) {
                break;
            }
            Thread.sleep(20);
        }
        return pixel;
    }

    /** A real long press on the photo, then a tap on the named option of the dialog it opens. */
    private static void choose(PIPFrame frame, String option) {
        View photo = frame.findViewById(R.id.img_main);
        long down = SystemClock.uptimeMillis();
        float x = photo.getWidth() / 2f;
        float y = photo.getHeight() / 2f;
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper time runs 100 ms past the platform's long-press timeout, so the up event ends
        // a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        photo.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Options are matched by the list item's string. A missing option fails the test with
            // its name.
            if (option.equals(list.getItemAtPosition(i).toString())) {
                // getChildAt(i) needs the dialog's list to have laid out that row.
                list.performItemClick(list.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** A tap on the cell at position of a strip (its row of cells is its one child). */
    private static void tapCell(View strip, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // lays out the shown strip
        // The strip's row of cells is its only child, so the position indexes that row.
        tap(((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(position));
    }

    private static void tap(View view) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, well under the long-press timeout, so it counts
        // as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * A pixel inside the photo window, a quarter in from its top-left corner (stickers sit in the
     * middle): the view shows the whole photo centred, so its edges may be bare.
     */
    private static int photoPixel(PIPFrame frame, Bitmap picture) {
        View full = frame.findViewById(R.id.rlout_full_img);
        View photo = frame.findViewById(R.id.img_main);
        int[] a = new int[2];
        int[] b = new int[2];
        full.getLocationInWindow(a);
        photo.getLocationInWindow(b);
        // A quarter of the photo's size in from its top-left corner. For example, the root at (0,
        // 56) and a 320 by 240 photo at (20, 100) give (100, 104).
        return picture.getPixel(b[0] - a[0] + photo.getWidth() / 4, b[1] - a[1] + photo.getHeight() / 4);
    }

    private static Bitmap render(View view) {
        // The view must be laid out, because a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void assertColor(int expected, int actual) {
        // Colours are compared with Photos.near rather than equality, and a failure shows both
        // values in hex.
        assertTrue(String.format("expected #%08x, got #%08x", expected, actual), Photos.near(actual, expected));
    }

    /**
     * Only runs tasks already due; delayed work needs idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
