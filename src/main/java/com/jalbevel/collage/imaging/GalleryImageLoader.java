package com.jalbevel.collage.imaging;

import android.app.Activity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * The photo picker's image loader: draws the photo file at path into the picker's cell through
 * the app's image loader, which samples it down to the cell.
 */
public class GalleryImageLoader implements cn.finalteam.galleryfinal.e {

    @Override
    public void a(Activity activity, String path, ImageView imageView, int width, int height) {
        Picasso.with(activity).load(new File(path)).into(imageView);
    }
}
