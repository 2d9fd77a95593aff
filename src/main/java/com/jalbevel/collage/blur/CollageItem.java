/*
 * A plain holder, filled through setters, of one category cell's icon resource, position string
 * and enabled flag.
 */
package com.jalbevel.collage.blur;

/**
 * One category cell of a tab's category strip: its icon and its position string (kept in the
 * cell's IDText).
 */
public class CollageItem {
    private int iconResource;
    /**
     * A String because CategoryAdapter passes it to TextView.setText, where an int would be read
     * as a string resource id.
     */
    private String position;
    private boolean enabled;

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    public int getIconResource() {
        return iconResource;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPosition() {
        return position;
    }
}
