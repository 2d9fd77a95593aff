/*
 * Supplies TransformableSticker with an image drawable's size, starting scale and drawing. The
 * content size is 0 until setImageResource is called, so the base class neither places nor draws
 * the sticker before then.
 */
package com.jalbevel.collage.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * An image sticker over the collage. It first shows centred in its parent, its longer side half
 * the parent's shorter side; then it moves, scales and rotates as TransformableSticker says.
 */
public class StickerView extends TransformableSticker {
    private Drawable image;

    public StickerView(Context context) {
        super(context);
    }

    public void setImageResource(int resId) {
        // A new image set after the sticker has been placed keeps the existing matrix; only the
        // drawable and its size change.
        image = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    @Override
    float contentWidth() {
        return image == null ? 0 : sizeOf(image.getIntrinsicWidth());
    }

    @Override
    float contentHeight() {
        return image == null ? 0 : sizeOf(image.getIntrinsicHeight());
    }

    /** Drawables without a size of their own (colours, shapes) get 100dp. */
    private float sizeOf(int intrinsic) {
        return intrinsic > 0 ? intrinsic : 100 * getResources().getDisplayMetrics().density;
    }

    @Override
    float startScale(int viewWidth, int viewHeight) {
        // Example: in a 1080x1920 view a 600x300 image gets 1080 / 2 / 600 = 0.9, so its longer
        // side shows at 540px.
        return Math.min(viewWidth, viewHeight) / 2f / Math.max(contentWidth(), contentHeight());
    }

    @Override
    void drawContent(Canvas canvas) {
        // Bounds are set on every draw from the same sizes the base class uses for the frame and
        // the hit tests.
        image.setBounds(0, 0, (int) contentWidth(), (int) contentHeight());
        image.draw(canvas);
    }
}
