/*
 * Supplies rows that each show one drawable. The row count comes from the icon id array, and each
 * row is inflated from list_item with Picasso loading the icon at that position into its image
 * view.
 */
package com.jalbevel.collage;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class DrawableListAdapter extends ArrayAdapter<String> {

    private Activity activity;
    private Integer[] iconIds;

    public DrawableListAdapter(Activity context, Integer[] iconIds) {
        super(context, R.layout.list_item);

        this.activity = context;
        this.iconIds = iconIds;
    }

    @Override
    public int getCount() {
        // The base adapter is built with no items, so the count has to come from iconIds.
        return iconIds.length;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.list_item, null, true);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.text_item);

        Picasso.with(activity).load(iconIds[position]).into(imageView);


        return rowView;
    }
}
