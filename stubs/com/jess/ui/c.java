// Stand-in for the two-way grid library's adapter-view base, com.jess.ui.c<T>, and its item-click
// listener c.c_2 (own code, written from the app's calls): a horizontally scrolling row that holds
// one cell per adapter item (the row is this view's only child, a LinearLayout); tapping cell i
// calls the listener with (this, cell, i, adapter id of i).
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public abstract class c<T extends Adapter> extends HorizontalScrollView {

    /** Hears taps on the cells. */
    public interface c_2 {
        void a(c<?> parent, View view, int position, long id);
    }

    private final LinearLayout row;
    private T adapter;
    private c_2 listener;

    public c(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(T adapter) {
        this.adapter = adapter;
        scrollTo(0, 0);
        fill();
    }

    public void setOnItemClickListener(c_2 listener) {
        this.listener = listener;
    }

    /** Rebuilds the row: one cell per item, each as tall as the strip. */
    private void fill() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Passes null as convertView and builds every cell at once, whereas the real
            // TwoWayGridView recycles cells and creates only the visible ones.
            final View cell = adapter.getView(i, null, row);
            ViewGroup.LayoutParams given = cell.getLayoutParams();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    given != null && given.width >= 0 ? given.width : LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            if (given instanceof MarginLayoutParams) {
                MarginLayoutParams margins = (MarginLayoutParams) given;
                params.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin,
                        margins.bottomMargin);
            }
            row.addView(cell, params);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.a(c.this, cell, position, adapter.getItemId(position));
                    }
                }
            });
        }
    }
}
