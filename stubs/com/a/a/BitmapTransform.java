// Stand-in for the image-loading library's transformation type (own code): what com.a.a.t's
// requests take in .a(transformation); jp.a.a.a.a_2 (blur) and jp.a.a.a.b (circle) implement it.
package com.a.a;

import android.graphics.Bitmap;

public interface BitmapTransform {
    /** Returns the transformed picture (a new bitmap, or source itself if unchanged). */
    Bitmap transform(Bitmap source);
}
