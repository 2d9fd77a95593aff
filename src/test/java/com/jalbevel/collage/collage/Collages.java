/*
 * Shared steps for the collage tests. start builds the n-photo grid activity, taps a layout cell
 * and picks photos 0 to n-1 in turn. It then returns the intent the grid started, checked for the
 * frame class and its Position extra. open builds the frame from that intent and waits for the
 * photos to settle. GRIDS, FRAMES and the rows of SLOTS are all indexed by n - 1. saveFolder makes
 * sure the folder exists every time it is called, and saved expects exactly one file and the share
 * screen started on it.
 */
package com.jalbevel.collage.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.jalbevel.collage.Photos;
import com.jalbevel.collage.R;
import com.jalbevel.collage.ShareActivitySingle;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The steps the collage tests share: open a collage of n photos as a user does, and look at it. */
final class Collages {

    static final List<Class<? extends Activity>> GRIDS = Arrays.asList(OneCollageGrid.class,
            TwoCollageGrid.class, ThreeCollageGrid.class, FourCollageGrid.class, FiveCollageGrid.class, SixCollageGrid.class);
    static final List<Class<? extends Activity>> FRAMES = Arrays.asList(OneCollageFrame.class,
            TwoCollageFrame.class, ThreeCollageFrame.class, FourCollageFrame.class, FiveCollageFrame.class,
            SixCollageFrame.class);
    /**
     * Row n - 1 lists the photo views of the n-photo frame in picking order, so SLOTS[n - 1][i]
     * shows photo i.
     */
    static final int[][] SLOTS = {{R.id.img_main}, {R.id.img_main1, R.id.img_main2},
            {R.id.img_main1, R.id.img_main2, R.id.img_main3},
            {R.id.img_main1, R.id.img_main2, R.id.img_main3, R.id.img_main4},
            {R.id.img_main1, R.id.img_main2, R.id.img_main3, R.id.img_main4, R.id.img_main5},
            {R.id.img_main1, R.id.img_main2, R.id.img_main3, R.id.img_main4, R.id.img_main5, R.id.img_main6}};

    private Collages() {
    }

    /**
     * Only runs tasks already due; work posted with a delay needs idleFor.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads from the application's queue and consumes the entry, so each start can be taken only
     * once.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static File saveFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "PIPCollage");
        // The folder must either exist already or be created here; if neither, the test fails.
        assertTrue(folder.isDirectory() || folder.mkdirs());
        return folder;
    }

    /** Places n photos, taps layout in the n-photo grid, picks photos 1..n and opens the frame it starts. */
    static Activity open(int n, int layout) {
        Activity frame = Robolectric.buildActivity(FRAMES.get(n - 1), start(n, layout)).setup().get();
        Photos.settle(frame);
        return frame;
    }

    /** The steps of open up to the frame's intent. */
    static Intent start(int n, int layout) {
        saveFolder();
        Photos.place(n);
        Activity grid = Robolectric.buildActivity(GRIDS.get(n - 1)).setup().get();
        GridView layouts = grid.findViewById(R.id.art_grid_view);
        // getView inflates a fresh cell to stand for the clicked item, and the layout index is
        // passed as both position and id.
        layouts.performItemClick(layouts.getAdapter().getView(layout, null, layouts), layout, 0);
        idle();
        // Photos are picked in slot order, e.g. n = 3 gives {0, 1, 2}.
        int[] photos = new int[n];
        for (int i = 0; i < n; i++) {
            photos[i] = i;
        }
        Photos.pick(photos);
        Intent intent = nextStarted();
        assertEquals(FRAMES.get(n - 1).getName(), intent.getComponent().getClassName());
        // The default of -1 makes the check fail if the Position extra is missing.
        assertEquals(layout, intent.getIntExtra("Position", -1));
        return intent;
    }

    /** Where the centre of view falls in the saved picture (a capture of rlout_full_img). */
    static int[] centre(Activity frame, View view) {
        int[] at = new int[2];
        int[] root = new int[2];
        view.getLocationInWindow(at);
        frame.findViewById(R.id.rlout_full_img).getLocationInWindow(root);
        // The view's window position minus the root's, plus half its size. For example, a 200 by
        // 160 view at (120, 300) with the root at (0, 80) gives (220, 300).
        return new int[]{at[0] - root[0] + view.getWidth() / 2, at[1] - root[1] + view.getHeight() / 2};
    }

    /** The colour view shows at its centre. */
    static int colourAt(View view) {
        // The view must be laid out, because a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The one picture saved so far, decoded; checks that the share screen was opened on it. */
    static Bitmap saved() {
        File[] files = saveFolder().listFiles();
        assertEquals(1, files.length);
        Intent share = nextStarted();
        assertEquals(ShareActivitySingle.class.getName(), share.getComponent().getClassName());
        // Both sides are File objects built from paths, so the share extra must name exactly the
        // saved file.
        assertEquals(files[0], new File(share.getStringExtra("ImagePath")));
        return BitmapFactory.decodeFile(files[0].getPath());
    }
}
