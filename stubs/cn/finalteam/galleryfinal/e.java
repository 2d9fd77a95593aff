// Stand-in for the photo-picker library's image-loader type, cn.finalteam.galleryfinal.e (own code,
// from the callers): the picker screen draws each photo's thumbnail through it.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.widget.ImageView;

public interface e {
    /** Draws the photo file at path into imageView, about width x height pixels. */
    void a(Activity activity, String path, ImageView imageView, int width, int height);
}
