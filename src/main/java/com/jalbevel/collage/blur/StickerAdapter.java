/*
 * Adapts a list of StickerItem to grid cells, writing only the thumbnail into each new or recycled
 * cell. getItem returns the StickerItem, from which a click handler can read the full image
 * resource. The list is held by reference.
 */
package com.jalbevel.collage.blur;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalbevel.collage.R;

import java.util.ArrayList;

/**
 * Cells of an item strip: each shows its item's thumbnail.
 */
public class StickerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<StickerItem> items;

    public StickerAdapter(Context context, ArrayList<StickerItem> items) {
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
            cell = LayoutInflater.from(context).inflate(R.layout.sticker_item, parent, false);
        }
        ((ImageView) cell.findViewById(R.id.sticker_thumb)).setImageResource(items.get(position).getThumbResource());
        return cell;
    }
}
