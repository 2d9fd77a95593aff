// Stand-in for the photo-picker library's theme, cn.finalteam.galleryfinal.i + builder i.a (own
// code, from the callers). The picker screen uses the backdrop, the thumbnail placeholder, the cell
// colour and the chosen-mark colour; the remaining colours (b, d, g) belong to a title bar, which
// the stand-in screen does not have, so they change nothing.
package cn.finalteam.galleryfinal;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class i {

    final Drawable background;
    final Drawable placeholder;
    final int cellColorRes;
    final int chosenColor;

    private i(a builder) {
        background = builder.background;
        placeholder = builder.placeholder;
        cellColorRes = builder.cellColorRes;
        chosenColor = builder.chosenColor;
    }

    public static class a {
        private Drawable background;
        private Drawable placeholder;
        private int cellColorRes;
        private int chosenColor = Color.BLUE;

        /** The screen's backdrop. */
        public a a(Drawable drawable) {
            background = drawable;
            return this;
        }

        /** Shown in a cell until its thumbnail is drawn. */
        public a b(Drawable drawable) {
            placeholder = drawable;
            return this;
        }

        /** Colour resource behind each thumbnail. */
        public a a(int colorRes) {
            cellColorRes = colorRes;
            return this;
        }

        public a b(int colorRes) {
            return this;
        }

        /** Colour (a value, not a resource) of the frame around chosen thumbnails. */
        public a c(int color) {
            chosenColor = color;
            return this;
        }

        public a d(int colorRes) {
            return this;
        }

        public a g(int colorRes) {
            return this;
        }

        public i a() {
            return new i(this);
        }
    }
}
