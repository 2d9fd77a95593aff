/*
 * Measures and draws multi-line text for TransformableSticker. The content box is the widest line
 * across, and the line count times the font's line height down, plus padding on every side.
 * Colour, typeface and text changes only repaint: once the sticker is placed they never move or
 * rescale it.
 */
package com.jalbevel.collage.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

/**
 * A text sticker over the collage: the text (one line per line break) in 32sp, black until
 * setTextColor, in the default typeface until setTextFamily. It first shows centred in its
 * parent at its own size (narrowed to fit); then it moves, scales and rotates as
 * TransformableSticker says.
 */
public class TextStickerView extends TransformableSticker {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;
    /**
     * Never empty: with no text it still holds one empty line. The content therefore always has a
     * size of at least the padding and one line height, so the sticker is placed at its first
     * layout.
     */
    private String[] lines = {""};

    public TextStickerView(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32,
                getResources().getDisplayMetrics()));
        padding = 8 * getResources().getDisplayMetrics().density;
    }

    public void setText(String text) {
        // A limit of -1 keeps trailing empty lines: "a\n" gives two lines, "a" and "".
        lines = (text == null ? "" : text).split("\n", -1);
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTextFamily(String family) {
        paint.setTypeface(Typeface.create(family, Typeface.NORMAL));
        invalidate();
    }

    private float lineHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so this is the full height of a line from top to bottom.
        return metrics.descent - metrics.ascent;
    }

    @Override
    float contentWidth() {
        float widest = 0;
        for (String line : lines) {
            widest = Math.max(widest, paint.measureText(line));
        }
        return widest + 2 * padding;
    }

    @Override
    float contentHeight() {
        return lines.length * lineHeight() + 2 * padding;
    }

    @Override
    float startScale(int viewWidth, int viewHeight) {
        // Never enlarges: text that fits shows at 1.0, while a box 2000px wide in a 1000px view
        // shows at 0.5.
        return Math.min(1f, Math.min(viewWidth / contentWidth(), viewHeight / contentHeight()));
    }

    @Override
    void drawContent(Canvas canvas) {
        // The first baseline sits one ascent below the top padding, so the tops of the glyphs
        // start at the padding.
        float baseline = padding - paint.getFontMetrics().ascent;
        for (String line : lines) {
            canvas.drawText(line, padding, baseline, paint);
            baseline += lineHeight();
        }
    }
}
