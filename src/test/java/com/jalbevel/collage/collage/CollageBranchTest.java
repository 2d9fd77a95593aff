/*
 * Drives a two-photo collage frame through the paths where its behaviour branches: the background,
 * overlay, sticker and text tabs, the long-press menu on a photo, the back-button dialog, and
 * photos that fail to load. Each test starts from Collages.open(2, 3), which places the photo
 * files, taps layout 3 in the two-photo grid, picks photos 0 and 1 and builds the frame that
 * starts. The helpers here fire clicks or touch events and then drain the main looper, so each
 * assertion sees the UI after all posted work has run. colourOf compares resources with what a
 * view shows by sampling both at the centre of a 16 by 16 render. Two tests repeat their steps for
 * every frame size from one to six.
 */
package com.jalbevel.collage.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalbevel.collage.Photos;
import com.jalbevel.collage.R;
import com.jalbevel.collage.TextFormatActivity;
import com.jalbevel.collage.blur.CollageAssets;
import com.jalbevel.collage.edit.FilterActivity;
import com.jalbevel.collage.sticker.StickerView;
import com.jalbevel.collage.sticker.TextStickerView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The branches a collage job rests on, on a two-photo layout with a background block (Position 3). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageBranchTest {

    /** The alert dialog's buttons (the library's ids). */
    private static final int CONFIRM = cn.pedant.SweetAlert.R.id.confirm_button;
    /**
     * In the tests below the cancel button reads Exit, and the confirm button reads Save and then
     * Share.
     */
    private static final int CANCEL = cn.pedant.SweetAlert.R.id.cancel_button;

    /**
     * tap, cell, tapCell and startedForResult all look views up on this field, so a test that
     * opens another frame must assign it here.
     */
    private Activity frame;

    @Before
    public void openTwoPhotoFrame() {
        frame = Collages.open(2, 3);
    }

    @Test
    public void tabsSetBackgroundOverlayStickerAndText() {
        ImageView blur = frame.findViewById(R.id.img_blur);
        // Card 1 brings up the background categories. Category 0 opens the photo picker, and the
        // colour of photo 1 must end up in img_blur.
        tap(R.id.card_view_unselect1);
        tapCell(R.id.gridviewForBOSTCatagory, 0);
        Photos.pick(1);
        assertTrue(Photos.near(colourOf(Photos.shown(blur)), Photos.COLORS[1]));
        tapCell(R.id.gridviewForBOSTCatagory, 1);
        // The colour picker is a DialogFragment tagged "d"; its window's decor view is the root
        // searched for the swatch and the OK button.
        View picker = ((DialogFragment) frame.getFragmentManager().findFragmentByTag("d")).getDialog()
                .getWindow().getDecorView();
        // The swatch is found by its content description and OK by its text. Picking a plain
        // colour must clear the image drawable and paint the view's background with exactly that
        // colour.
        press(picker, "#FF2196F3", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        press(picker, "OK", View.FIND_VIEWS_WITH_TEXT);
        assertNull(blur.getDrawable());
        assertEquals(0xFF2196F3, ((ColorDrawable) blur.getBackground()).getColor());
        // Category 2 followed by item 0 puts the first bundled background image into img_blur; the
        // two are compared by their centre colour.
        tapCell(R.id.gridviewForBOSTCatagory, 2);
        tapCell(R.id.gridviewForBOSTItem, 0);
        assertEquals(colourOf(CollageAssets.backgroundImages1[0]), colourOf(blur.getDrawable()));

        ImageView overlay = frame.findViewById(R.id.Overlay);
        // Card 2 is the overlay tab, where category 1 and item 0 set the first overlay image.
        // After back, category 0 must leave a drawable whose centre is fully transparent.
        tap(R.id.card_view_unselect2);
        tapCell(R.id.gridviewForBOSTCatagory, 1);
        tapCell(R.id.gridviewForBOSTItem, 0);
        assertEquals(colourOf(CollageAssets.overlayImages1[0]), colourOf(overlay.getDrawable()));
        tap(R.id.back);
        tapCell(R.id.gridviewForBOSTCatagory, 0);
        assertEquals(0, Color.alpha(colourOf(overlay.getDrawable())));

        // Card 3 switches the category strip to the sticker icons, checked on the first cell
        // before it is tapped. The first sticker must then appear as a StickerView at the bottom
        // of StickerLayout.
        tap(R.id.card_view_unselect3);
        assertEquals(colourOf(CollageAssets.stickerCategoryIcons[0]),
                colourOf(((ImageView) cell(R.id.gridviewForBOSTCatagory, 0).findViewById(R.id.category_icon)).getDrawable()));
        tapCell(R.id.gridviewForBOSTCatagory, 0);
        tapCell(R.id.gridviewForBOSTItem, 0);
        FrameLayout stickers = frame.findViewById(R.id.StickerLayout);
        assertTrue(stickers.getChildAt(0) instanceof StickerView);

        tap(R.id.card_view_unselect4);
        // Two seconds of clock time let the card's posted work finish, and then the text editor is
        // started with request code 50. The faked OK result with a text and a colour must add a
        // TextStickerView.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent editor = startedForResult(TextFormatActivity.class, 50);
        shadowOf(frame).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("Text", "Hello")
                .putExtra("Color", Color.MAGENTA));
        FrameLayout texts = frame.findViewById(R.id.TextLayout);
        assertTrue(texts.getChildAt(0) instanceof TextStickerView);
    }

    @Test
    public void longPressEditChangeDeleteRotate() {
        // Four photo files now exist beside the picked ones, so indexes 2 and 3 can be picked or
        // returned as edit results.
        File[] photos = Photos.place(4);
        SubsamplingScaleImageView first = frame.findViewById(R.id.img_main1);
        SubsamplingScaleImageView second = frame.findViewById(R.id.img_main2);

        // Menu item 0 starts FilterActivity for request 10 on the first slot's working copy, named
        // IMG1.jpeg. Returning the ImageUri of photo 2 must change what that slot shows.
        choose(first, 0);
        Intent edit = startedForResult(FilterActivity.class, 10);
        assertTrue(edit.getStringExtra("image").endsWith("IMG1.jpeg"));
        shadowOf(frame).receiveResult(edit, Activity.RESULT_OK,
                new Intent().putExtra("ImageUri", Uri.fromFile(photos[2]).toString()));
        Photos.settle(frame);
        assertTrue(Photos.near(Collages.colourAt(first), Photos.COLORS[2]));

        // Menu item 1 opens the picker again for the second slot only.
        choose(second, 1);
        Photos.pick(3);
        Photos.settle(frame);
        assertTrue(Photos.near(Collages.colourAt(second), Photos.COLORS[3]));

        // Menu item 3 hides the first slot and shows its placeholder. Tapping the placeholder
        // picks again and swaps both visibilities back, while the second slot keeps photo 3.
        choose(first, 3);
        View placeholder = frame.findViewById(R.id.img_main_select1);
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        tap(R.id.img_main_select1);
        Photos.pick(0);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.GONE, placeholder.getVisibility());
        Photos.settle(frame);
        assertTrue(Photos.near(Collages.colourAt(first), Photos.COLORS[0]));
        assertTrue(Photos.near(Collages.colourAt(second), Photos.COLORS[3]));

        // One rotation from menu item 4 must leave the second slot at 90 degrees.
        choose(second, 4);
        assertEquals(90, second.getOrientation());
    }

    @Test
    public void backBeforeSavingAsksAndExitLeaves() {
        // Back before any save brings up the alert. Its cancel button, reading Exit, must close
        // the frame without writing anything to the save folder.
        frame.onBackPressed();
        Collages.idle();
        Photos.press(ShadowDialog.getLatestDialog(), CANCEL, "Exit");
        assertTrue(frame.isFinishing());
        assertEquals(0, Collages.saveFolder().listFiles().length);
    }

    @Test
    public void backThenSaveWritesThePictureAndShareOpensIt() {
        for (int n = 1; n <= 6; n++) {
            // Layout 0 is used for every size, from one photo to six.
            frame = Collages.open(n, 0);
            // the save folder HomeActivity made may have gone since
            assertTrue(Collages.saveFolder().delete());
            frame.onBackPressed();
            Collages.idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The confirm button first reads Save and must leave the frame open. Pressed again it
            // reads Share; Collages.saved then checks that exactly one file exists and that the
            // share screen opened on it.
            Photos.press(dialog, CONFIRM, "Save");
            assertFalse(frame.isFinishing());
            Photos.press(dialog, CONFIRM, "Share");
            Collages.saved();
            assertTrue(frame.isFinishing());
            // Removing the saved file leaves the folder empty, which the next round's delete
            // requires.
            assertTrue(Collages.saveFolder().listFiles()[0].delete());
        }
    }

    @Test
    public void photosThatCannotBeReadEndTheLoadingAndAreReported() throws Exception {
        for (int n = 1; n <= 6; n++) {
            // Resetting makes getTextOfLatestToast see only this round's toast.
            ShadowToast.reset();
            Intent intent = Collages.start(n, 0);
            // the last photo is gone before the frame copies it; no earlier copy is left either
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            assertTrue(new File(pictures, "photo_" + n + ".jpg").delete());
            for (File copy : new File(Environment.getExternalStorageDirectory(), ".pipcollagetemp").listFiles()) {
                assertTrue(copy.delete());
            }
            // The frame is built straight from the intent rather than through Collages.open, so it
            // starts only after the file is gone. settle is given the last slot to wait on.
            frame = Robolectric.buildActivity(Collages.FRAMES.get(n - 1), intent).setup().get();
            Photos.settle(frame, frame.findViewById(Collages.SLOTS[n - 1][n - 1]));

            // a picked file that is no picture: the slot stays as it was
            SubsamplingScaleImageView slot = frame.findViewById(Collages.SLOTS[n - 1][0]);
            // The slot's centre colour before the failed change; it must be the same afterwards.
            int before = Collages.colourAt(slot);
            File broken = new File(pictures, "photo_0.jpg");
            // photo_0.jpg now holds bytes that are no image. The pick that follows must raise the
            // toast and leave the slot as it was.
            Files.write(broken.toPath(), "not a picture".getBytes());
            choose(slot, 1);
            Photos.pick(0);
            assertEquals("Image could not be loaded", ShadowToast.getTextOfLatestToast());
            assertEquals(before, Collages.colourAt(slot));
            assertTrue(broken.delete());
        }
    }

    /**
     * Clicks the view by id on the current frame, then runs everything the click posted.
     */
    private void tap(int id) {
        frame.findViewById(id).performClick();
        Collages.idle();
    }

    /**
     * A strip is a grid whose only child is the row of cells, so the position indexes that row.
     * Only cells already added as children can be reached this way.
     */
    private View cell(int grid, int position) {
        return ((ViewGroup) ((ViewGroup) frame.findViewById(grid)).getChildAt(0)).getChildAt(position);
    }

    private void tapCell(int grid, int position) {
        cell(grid, position).performClick();
        Collages.idle();
    }

    /** Long-presses the photo and picks option item of the menu that comes up. */
    private void choose(View photo, int item) {
        // The down and up events share one down time at (10, 10). One second of looper time runs
        // past the long-press timeout in between, so the up ends a long press and the menu dialog
        // is already up.
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null view is enough here, because the click is dispatched to the list's listener by
        // position alone.
        menu.getListView().performItemClick(null, item, 0);
        Collages.idle();
    }

    /** Presses the one button (or view) in root showing this text. */
    private static void press(View root, String text, int flags) {
        ArrayList<View> found = new ArrayList<>();
        // Matching by text is a case-insensitive substring search, which is why text matches also
        // need a Button whose text is exactly equal. Matches by content description are taken as
        // found.
        root.findViewsWithText(found, text, flags);
        View hit = null;
        for (View view : found) {
            // The last match wins. If nothing matches, the test fails with the searched text as
            // its message.
            if (flags != View.FIND_VIEWS_WITH_TEXT
                    || view instanceof Button && ((Button) view).getText().toString().equals(text)) {
                hit = view;
            }
        }
        assertNotNull(text, hit);
        hit.performClick();
        Collages.idle();
    }

    private Intent startedForResult(Class<?> screen, int requestCode) {
        // The start must have been recorded for result with the expected screen and request code.
        // The same intent must also be next in the application's queue; taking it from there
        // consumes it, so later nextStarted calls see only newer starts.
        ShadowActivity.IntentForResult started = shadowOf(frame).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        assertEquals(started.intent, Collages.nextStarted());
        return started.intent;
    }

    private int colourOf(int drawable) {
        return colourOf(frame.getResources().getDrawable(drawable));
    }

    /** The colour a drawable paints at its centre. */
    private static int colourOf(Drawable drawable) {
        // The copy is mutated from the constant state, so setBounds leaves the drawable a view
        // holds untouched. The pixel at (8, 8) is the centre of the 16 by 16 render.
        Drawable copy = drawable.getConstantState().newDrawable().mutate();
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        copy.setBounds(0, 0, 16, 16);
        copy.draw(new Canvas(bitmap));
        return bitmap.getPixel(8, 8);
    }
}
