/*
 * Drives a StickerView, and in one test a TextStickerView, inside a 300 x 300 px FrameLayout under
 * Robolectric with native graphics, so rendered pixels are real. Synthetic MotionEvents go through
 * the layer's dispatchTouchEvent, so the layer picks the child under the point. setUp works out
 * the sticker's expected edges from its drawable, and every test taps or drags relative to those
 * edges. Results are read from the ordered taps list, from the sticker's parent and from pixels of
 * a rendered bitmap. Each gesture ends with idle(), so work posted to the main looper runs before
 * any assertion.
 */
package com.jalbevel.collage.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.support.v4.content.ContextCompat;

import com.jalbevel.collage.blur.CollageAssets;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Stickers in a 300 x 300 px layer, touched through the layer as a finger would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {
    private FrameLayout layer;
    private StickerView sticker;
    /**
     * Filled by recorder in arrival order; tests check both its size and which view sits at each
     * index.
     */
    private final List<View> taps = new ArrayList<>();
    private final View.OnClickListener recorder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            taps.add(v);
        }
    };
    // The sticker starts centred, its longer side 150 px (half the layer): its edges.
    private float left;
    private float top;
    private float right;
    private float bottom;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so views added to it get
        // laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layer = new FrameLayout(activity);
        // Fixes the layer at 300 x 300 px; every coordinate below assumes this, with the centre at
        // (150, 150).
        activity.setContentView(layer, new ViewGroup.LayoutParams(300, 300));
        sticker = new StickerView(activity);
        sticker.setImageResource(CollageAssets.stickerImages1[0]);
        sticker.setOnStickerClickListener(recorder);
        // Handles start hidden, so a tap beside a corner hits nothing unless a test shows them
        // first.
        sticker.setControlItemsHidden(true);
        layer.addView(sticker);
        // Runs the pending layout pass, so hit testing has real bounds before the first touch.
        idle();
        Drawable art = ContextCompat.getDrawable(activity, CollageAssets.stickerImages1[0]);
        float w = art.getIntrinsicWidth();
        float h = art.getIntrinsicHeight();
        // Scales the longer side to 150; for example, 200 x 100 art gives scale 0.75 and a 150 x
        // 75 sticker, so left 75, right 225, top 112.5, bottom 187.5.
        float scale = 150 / Math.max(w, h);
        left = 150 - w * scale / 2;
        right = 150 + w * scale / 2;
        top = 150 - h * scale / 2;
        bottom = 150 + h * scale / 2;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same because only the action and position matter here.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean taken = layer.dispatchTouchEvent(event);
        // The event is returned to the pool only after the synchronous dispatch has finished with
        // it.
        event.recycle();
        return taken;
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // Idling lets a click that the view posted on ACTION_UP reach the recorder before the
        // caller asserts.
        idle();
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // Four even steps; a drag from x 150 to 210 moves through 165, 180, 195 and 210.
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4);
        }
        touch(MotionEvent.ACTION_UP, toX, toY);
        idle();
    }

    @Test
    public void tapReachesTheStickerUnderTheFinger() {
        TextStickerView text = new TextStickerView(layer.getContext());
        text.setText("Hi");
        text.setOnStickerClickListener(recorder);
        text.setControlItemsHidden(true);
        layer.addView(text);
        idle();

        // The text sticker was added last, so it is drawn on top and is hit first at the centre.
        tap(150, 150);   // the text, on top, covers the centre
        tap(left + 5, 150);   // beside the text: the image sticker below it
        tap(10, 10);   // off both
        // The tap at (10, 10) lands on neither sticker, so only two clicks are recorded.
        assertEquals(2, taps.size());
        assertSame(text, taps.get(0));
        assertSame(sticker, taps.get(1));
    }

    @Test
    public void deleteHandleWorksOnlyWhileShown() {
        // Eight pixels beyond the top-left corner is where the delete handle sits; while hidden it
        // does nothing.
        tap(left - 8, top - 8);
        assertSame(layer, sticker.getParent());

        sticker.setControlItemsHidden(false);
        tap(left - 8, top - 8);
        assertNull(sticker.getParent());
        // Deleting through the handle is not reported as a sticker click.
        assertEquals(0, taps.size());
    }

    @Test
    public void dragMovesTheSticker() {
        // A 60 px drag right must not count as a click.
        drag(150, 150, 210, 150);
        assertEquals(0, taps.size());

        // The sticker's left edge is now left + 60, so left + 5 misses it, while right + 30 is
        // still inside its new right edge, right + 60.
        tap(left + 5, 150);
        assertEquals(0, taps.size());
        tap(right + 30, 150);
        assertEquals(1, taps.size());
    }

    @Test
    public void scaleHandleGrowsTheStickerAboutItsCentre() {
        sticker.setControlItemsHidden(false);
        // Drags the bottom-right handle to where that corner lands at twice the size about the
        // centre; with right 225 and bottom 187.5 the target is (300, 225).
        drag(right, bottom, 150 + 2 * (right - 150), 150 + 2 * (bottom - 150));
        sticker.setControlItemsHidden(true);

        // The doubled corners are 2 * edge - 150, so left 75 and top 112.5 become (0, 75); each
        // tap lands 5 px inside a corner.
        tap(2 * left - 150 + 5, 2 * top - 150 + 5);
        tap(2 * right - 150 - 5, 2 * bottom - 150 - 5);
        assertEquals(2, taps.size());
    }

    @Test
    public void hiddenHandlesAreNotDrawn() {
        Bitmap png = BitmapFactory.decodeResource(layer.getResources(), CollageAssets.stickerImages1[0]);
        int art = png.getPixel(png.getWidth() / 2, png.getHeight() / 2);
        sticker.setControlItemsHidden(false);
        Bitmap shown = render();
        // The bitmap starts fully transparent (0), so a non-zero pixel beside a corner means a
        // handle was drawn there.
        assertNotEquals(0, shown.getPixel((int) left - 8, (int) top - 8));
        assertNotEquals(0, shown.getPixel((int) right + 8, (int) bottom + 8));

        sticker.setControlItemsHidden(true);
        Bitmap hidden = render();
        assertEquals(0, hidden.getPixel((int) left - 8, (int) top - 8));
        assertEquals(0, hidden.getPixel((int) right + 8, (int) bottom + 8));
        // Hiding the handles leaves the art itself drawn: the layer's centre pixel equals the
        // centre pixel of the decoded image.
        assertEquals(art, hidden.getPixel(150, 150));
    }

    private Bitmap render() {
        // A new ARGB_8888 bitmap is all zeros, and only the layer and its children are drawn into
        // it.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(bitmap));
        return bitmap;
    }
}
