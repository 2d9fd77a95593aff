/*
 * Loads the file at path with Picasso into imageView, resized to exactly width by height and
 * center-cropped, so the cell is filled without distortion.
 */
package com.jalbevel.collage.imaging;

import android.app.Activity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * The photo picker's image loader: draws the photo file at path into the picker's cell through
 * the app's image loader, decoded at the cell's size (width x height) and cropped to fill it.
 */
public class GalleryImageLoader implements cn.finalteam.galleryfinal.e {

    @Override
    public void a(Activity activity, String path, ImageView imageView, int width, int height) {
        Picasso.with(activity).load(new File(path)).resize(width, height).centerCrop().into(imageView);
    }
}
