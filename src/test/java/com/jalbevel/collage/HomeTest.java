/*
 * Drives HomeActivity's two home grids as a user would. start() builds a fresh activity before
 * each test, and tap() renders a cell through the adapter, clicks it, idles the main looper and
 * returns its label. next() reads the next intent recorded on the application. Started intents
 * queue in order, so each tap must be paired with exactly one read, or a stale intent reaches the
 * following assertion. The rate and more-apps entries are tapped twice, and activities registered
 * by answer() decide which link form each round expects.
 */
package com.jalbevel.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalbevel.collage.collage.FiveCollageGrid;
import com.jalbevel.collage.collage.FourCollageGrid;
import com.jalbevel.collage.collage.OneCollageGrid;
import com.jalbevel.collage.collage.SixCollageGrid;
import com.jalbevel.collage.collage.ThreeCollageGrid;
import com.jalbevel.collage.collage.TwoCollageGrid;
import com.jalbevel.collage.edit.FilterActivity;
import com.jalbevel.collage.pip.PIPGrid;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private HomeActivity home;
    private Application app;

    @Before
    public void start() {
        // setup() runs create, start and resume, so both grids are populated before any test looks
        // at them.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Intents are read from the application, where Robolectric records every started activity,
        // including those started by helper screens.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startCreatesTheSaveFolder() {
        // The folder is expected right after setup, before any picture has been saved.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "PIPCollage").isDirectory());
    }

    @Test
    public void firstTabOpensPipAndCollageGrids() {
        GridView grid = (GridView) home.findViewById(R.id.gridViewOfOne);
        // Labels are compared verbatim and by index, so this array and screens must stay in the
        // same order as the grid.
        String[] labels = {"دمج الصور", "تركيب صورة واحدة", "تركيب صورتين", "تركيب ثلاث صور",
                "تركيب اربع صور", "تركيب خمس صور"};
        Class<?>[] screens = {PIPGrid.class, OneCollageGrid.class, TwoCollageGrid.class,
                ThreeCollageGrid.class, FourCollageGrid.class, FiveCollageGrid.class};
        assertEquals(6, grid.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(labels[i], tap(grid, i));
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void secondTabEntries() {
        GridView grid = (GridView) home.findViewById(R.id.gridViewOfTwo);
        assertEquals(6, grid.getAdapter().getCount());

        assertEquals("تركيب ستة صور", tap(grid, 0));
        assertEquals(SixCollageGrid.class.getName(), next().getComponent().getClassName());

        // One photo is placed before the tap so the picker that the effects entry starts has
        // something at position 0.
        File[] photos = Photos.place(1);
        assertEquals("اضافة تأثيرات", tap(grid, 1));
        // pick consumes the picker intent from the same queue, so the next() after it returns what
        // the app started once the photo came back.
        Photos.pick(0);
        Intent effects = next();
        assertEquals(FilterActivity.class.getName(), effects.getComponent().getClassName());
        assertEquals(photos[0].getAbsolutePath(), effects.getStringExtra("image"));
        // The default 0 differs from the expected 1, so a missing "module" extra fails rather than
        // passes.
        assertEquals(1, effects.getIntExtra("module", 0));

        assertEquals("قائمة الصور", tap(grid, 2));
        assertEquals(GalleryActivity.class.getName(), next().getComponent().getClassName());

        // rate and more apps: with no store app the web page opens, with one the store page
        shadowOf(app).checkActivities(true);
        // With activity checking on, an intent nothing resolves throws instead of being recorded;
        // with only an http viewer installed, only the web form can resolve.
        answer("http", "com.example.browser");
        assertEquals("قيم التطبيق", tap(grid, 3));
        assertEquals("http://play.google.com/store/apps/details?id=com.jalbevel.collage", next().getDataString());
        assertEquals("اضافات جديدة", tap(grid, 4));
        assertEquals("http://play.google.com/store/search?q=pub:" + app.getString(R.string.develper_name),
                next().getDataString());
        // Once a market viewer is also installed both forms resolve, and the store form is
        // expected.
        answer("market", "com.example.store");
        tap(grid, 3);
        assertEquals("market://details?id=com.jalbevel.collage", next().getDataString());
        tap(grid, 4);
        Intent more = next();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://search?q=pub:" + app.getString(R.string.develper_name), more.getDataString());
        // Turning checking off again keeps the later share tap independent of installed
        // activities.
        shadowOf(app).checkActivities(false);

        assertEquals("أنشر التظبيق", tap(grid, 5));
        // The share entry is expected to wrap a plain-text ACTION_SEND in a chooser, with the real
        // intent carried in EXTRA_INTENT.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.jalbevel.collage"));
    }

    /** Taps cell i as a user would and returns the label that cell shows. */
    private static String tap(GridView grid, int i) {
        // The cell is built fresh from the adapter, so it exists whether or not the grid has laid
        // out that position.
        View cell = grid.getAdapter().getView(i, null, grid);
        // The id passed is the grid's own id for that position, as a real click would report.
        grid.performItemClick(cell, i, grid.getItemIdAtPosition(i));
        // Idling runs handlers posted by the click before the caller reads the started intent.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) cell.findViewById(R.id.labeled_text)).getText().toString();
    }

    private Intent next() {
        // Returns null when nothing was started, so a caller's getComponent() then fails with a
        // NullPointerException.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Installs an app whose activity views links of this scheme. */
    private void answer(String scheme, String pkg) {
        // The component is registered before its filter because a filter is attached to an
        // existing activity entry. addActivityIfNotPresent makes a repeated call for the same
        // package harmless.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName viewer = new ComponentName(pkg, pkg + ".View");
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit startActivity calls match only filters that carry CATEGORY_DEFAULT, so without
        // it nothing would resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(viewer, filter);
    }
}
