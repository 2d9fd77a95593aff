// Stand-in for the two-way grid library's com.jess.ui.TwoWayGridView (own code, written from the
// app's calls): in the app's layouts a one-row horizontal strip of the adapter's cells; see c.
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public class TwoWayGridView extends c<ListAdapter> {

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
