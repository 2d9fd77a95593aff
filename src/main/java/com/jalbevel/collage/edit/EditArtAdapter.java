/*
 * Feeds a GridView with one cell per thumbnail id; each cell is inflated from edit_art_grid_item
 * and filled by Picasso with the image cropped to a circle.
 */
package com.jalbevel.collage.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.jalbevel.collage.R;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class EditArtAdapter extends BaseAdapter {
    private Context context;
    private final Integer[] thumbnails;



    public EditArtAdapter(Context context, Integer[] thumbnails) {
        this.context = context;
        this.thumbnails = thumbnails;

    }




    @Override
    public int getCount() {
        return thumbnails.length;
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed; the grids' click listeners use only the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        LayoutInflater inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Replaced by the inflated layout a few lines down. convertView is not reused, so every
        // call inflates a new cell.
        View gridView = new View(context);

        // set layout to inflate on grid cell
        holder = new ViewHolder();
        gridView = inflator.inflate(R.layout.edit_art_grid_item, null);
        holder.image = (ImageView) gridView
                .findViewById(R.id.img_theme);
        gridView.setTag(holder);



        // Loads by resource id and applies the circle crop. If loading fails, round_placeholder is
        // shown instead.
        Picasso.with(context).
                load(thumbnails[position]).
                transform(new CropCircleTransformation()).error(R.drawable.round_placeholder).
                into(holder.image);

        return gridView;



    }

    ViewHolder holder;
    static class ViewHolder {
        ImageView image;
    }

}
