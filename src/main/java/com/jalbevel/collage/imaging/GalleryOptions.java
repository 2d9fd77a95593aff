/*
 * Passes its two flags unchanged to the superclass constructor and adds nothing else.
 */
package com.jalbevel.collage.imaging;

/**
 * The photo picker grid's scroll option handed to the picker's configuration: whether thumbnails
 * wait while the grid scrolls or flings.
 */
public class GalleryOptions extends cn.finalteam.galleryfinal.g {

    public GalleryOptions(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }
}
