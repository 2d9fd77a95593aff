/*
 * Fills each grid cell with the icon and the title at its position, reusing the cells the grid
 * recycles.
 */
package com.jalbevel.collage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Home grid cells: the icon of each entry over its title. titles and iconIds line up by index.
 */
public class LabeledIconAdapter extends ArrayAdapter<String> {

    private Activity activity;
    private String[] titles;
    private Integer[] iconIds;

    /**
     * titles also goes to ArrayAdapter, so the cell count is titles.length. iconIds must be at
     * least that long and hold no null, because each entry is unboxed in getView.
     */
    public LabeledIconAdapter(Activity context, String[] titles, Integer[] iconIds) {
        super(context, R.layout.labeled_icon_item, titles);
        this.activity = context;
        this.titles = titles;
        this.iconIds = iconIds;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View cell = view;
        if (cell == null) {
            cell = activity.getLayoutInflater().inflate(R.layout.labeled_icon_item, parent, false);
        }
        ((ImageView) cell.findViewById(R.id.labeled_icon)).setImageResource(iconIds[position]);
        ((TextView) cell.findViewById(R.id.labeled_text)).setText(titles[position]);
        return cell;
    }
}
