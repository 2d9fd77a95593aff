/*
 * A plain holder, filled through setters, of one item's category name, enabled flag, thumbnail
 * resource and full image resource. StickerAdapter draws only the thumbnail, and the full image is
 * read back through getImageResource.
 */
package com.jalbevel.collage.blur;

/**
 * One item cell of a category: the thumbnail the strip shows and the full image a tap applies.
 */
public class StickerItem {
    private String category;
    private boolean enabled;
    private int thumbResource;
    private int imageResource;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setThumbResource(int thumbResource) {
        this.thumbResource = thumbResource;
    }

    public int getThumbResource() {
        return thumbResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public int getImageResource() {
        return imageResource;
    }
}
