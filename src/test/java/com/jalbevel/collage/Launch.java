/*
 * Starts HomeActivity in a fixed 360x640 dp xhdpi configuration and renders the decor view into an
 * ARGB bitmap saved as PNG. It then walks the grid of each pager tab and prints the action-bar
 * title, each tab title and every cell label. The only assertion is that PNG encoding succeeds, so
 * the output is for a person to inspect.
 */
package com.jalbevel.collage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -B test -Dtest=Launch): starts the app's launcher screen under
 * Robolectric, draws it to target/screens/home.png and prints the entries it shows. Its name
 * keeps surefire from running it with the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling finishes work posted during setup so the decor has its final size before it is
        // measured.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = home.getWindow().getDecorView();
        // At xhdpi (2 px per dp) the decor should be about 720 by 1280 px; a zero width or height
        // would make createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        File png = new File("target/screens/home.png");
        // The path is relative to the working directory, and the folder is created on demand.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect; compress returns false
            // on failure, which fails the run.
            assertTrue(screen.compress(Bitmap.CompressFormat.PNG, 100, out));
        }

        ViewPager pager = (ViewPager) home.findViewById(R.id.home_pager);
        System.out.println("\n" + home.getSupportActionBar().getTitle() + " (HomeActivity)");
        // Tabs and grids are paired by index: tab 0 holds gridViewOfOne and tab 1 holds
        // gridViewOfTwo, matching HomeTest.
        int[] grids = {R.id.gridViewOfOne, R.id.gridViewOfTwo};
        for (int tab = 0; tab < grids.length; tab++) {
            System.out.println("Tab " + (tab + 1) + ": " + pager.getAdapter().getPageTitle(tab));
            GridView grid = (GridView) home.findViewById(grids[tab]);
            ListAdapter cells = grid.getAdapter();
            for (int i = 0; i < cells.getCount(); i++) {
                // Cells are built from the adapter, as in HomeTest.tap, so every label prints even
                // for positions not yet laid out.
                View cell = cells.getView(i, null, grid);
                System.out.println("  " + (i + 1) + ". " + ((TextView) cell.findViewById(R.id.labeled_text)).getText());
            }
        }
        System.out.println("Screen: " + png.getAbsolutePath() + "\n");
    }
}
