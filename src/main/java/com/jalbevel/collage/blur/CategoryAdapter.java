/*
 * Adapts a list of CollageItem to grid cells, reusing recycled cells. Both the icon and the
 * position string are written into each cell, so nothing from a previous item remains. getItem
 * returns the CollageItem itself.
 */
package com.jalbevel.collage.blur;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevel.collage.R;

import java.util.ArrayList;

/**
 * Cells of a category strip: each shows its item's icon and holds the item's position string in
 * R.id.IDText.
 */
public class CategoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference, so changes to it show after notifyDataSetChanged.
     */
    private ArrayList<CollageItem> items;

    public CategoryAdapter(Context context, ArrayList<CollageItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            cell = LayoutInflater.from(context).inflate(R.layout.category_item, parent, false);
        }
        CollageItem item = items.get(position);
        ((ImageView) cell.findViewById(R.id.category_icon)).setImageResource(item.getIconResource());
        ((TextView) cell.findViewById(R.id.IDText)).setText(item.getPosition());
        return cell;
    }
}
