/*
 * Holds only constant resource-id arrays and no logic. The category icon arrays give one strip
 * cell per category. Each thumbnail array pairs with the image array of the same set by index. The
 * arrays are Integer[] rather than int[], the form the adapters here take.
 */
package com.jalbevel.collage.blur;

import com.jalbevel.collage.R;

/**
 * The art the collage and picture-in-picture screens offer: category icons of the background,
 * overlay and sticker tabs, and per set the thumbnails shown in the strip with the full images
 * they stand for (read at the same index, so each pair is the same length).
 */
public class CollageAssets {

    /** Background tab: 0 photo from the gallery, 1 plain colour, 2 set 1, 3 set 2. */
    public static final Integer[] backgroundCategoryIcons = {
            R.drawable.cat_bg_gallery, R.drawable.cat_bg_color, R.drawable.cat_bg_set1, R.drawable.cat_bg_set2};
    /** Overlay tab: 0 none, 1 set 1, 2 set 2. */
    public static final Integer[] overlayCategoryIcons = {
            R.drawable.cat_overlay_none, R.drawable.cat_overlay_set1, R.drawable.cat_overlay_set2};
    /** Sticker tab: 0 set 1, 1 set 2. */
    public static final Integer[] stickerCategoryIcons = {
            R.drawable.cat_sticker_set1, R.drawable.cat_sticker_set2};

    /**
     * Background set 1 (category 2 of the background tab): four thumbnails for the four images in
     * backgroundImages1.
     */
    public static final Integer[] backgroundThumbs1 = {
            R.drawable.bg1_thumb_1, R.drawable.bg1_thumb_2, R.drawable.bg1_thumb_3, R.drawable.bg1_thumb_4};
    public static final Integer[] backgroundImages1 = {
            R.drawable.bg1_1, R.drawable.bg1_2, R.drawable.bg1_3, R.drawable.bg1_4};
    /**
     * Background set 2 (category 3). As with set 1, an entry added here needs one at the same
     * index in backgroundImages2.
     */
    public static final Integer[] backgroundThumbs2 = {
            R.drawable.bg2_thumb_1, R.drawable.bg2_thumb_2, R.drawable.bg2_thumb_3, R.drawable.bg2_thumb_4};
    public static final Integer[] backgroundImages2 = {
            R.drawable.bg2_1, R.drawable.bg2_2, R.drawable.bg2_3, R.drawable.bg2_4};
    /**
     * Overlay set 1 (category 1 of the overlay tab). Category 0 has no images, because it means no
     * overlay.
     */
    public static final Integer[] overlayThumbs1 = {
            R.drawable.overlay1_thumb_1, R.drawable.overlay1_thumb_2, R.drawable.overlay1_thumb_3, R.drawable.overlay1_thumb_4};
    public static final Integer[] overlayImages1 = {
            R.drawable.overlay1_1, R.drawable.overlay1_2, R.drawable.overlay1_3, R.drawable.overlay1_4};
    /**
     * Overlay set 2 (category 2 of the overlay tab).
     */
    public static final Integer[] overlayThumbs2 = {
            R.drawable.overlay2_thumb_1, R.drawable.overlay2_thumb_2, R.drawable.overlay2_thumb_3, R.drawable.overlay2_thumb_4};
    public static final Integer[] overlayImages2 = {
            R.drawable.overlay2_1, R.drawable.overlay2_2, R.drawable.overlay2_3, R.drawable.overlay2_4};
    /**
     * Sticker set 1 (category 0 of the sticker tab) and, below, set 2 (category 1). Every sticker
     * array holds four entries.
     */
    public static final Integer[] stickerThumbs1 = {
            R.drawable.sticker1_thumb_1, R.drawable.sticker1_thumb_2, R.drawable.sticker1_thumb_3, R.drawable.sticker1_thumb_4};
    public static final Integer[] stickerImages1 = {
            R.drawable.sticker1_1, R.drawable.sticker1_2, R.drawable.sticker1_3, R.drawable.sticker1_4};
    public static final Integer[] stickerThumbs2 = {
            R.drawable.sticker2_thumb_1, R.drawable.sticker2_thumb_2, R.drawable.sticker2_thumb_3, R.drawable.sticker2_thumb_4};
    public static final Integer[] stickerImages2 = {
            R.drawable.sticker2_1, R.drawable.sticker2_2, R.drawable.sticker2_3, R.drawable.sticker2_4};

    /** The picture behind a screen's blurred background layer. */
    public static final int blurLayerImage = R.drawable.blur_layer;
}
