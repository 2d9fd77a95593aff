/*
 * Runs a four-slot photo collage editor. The "Position" extra picks the layout, and four image
 * views show files kept at the fixed paths in imagePaths. onCreate binds the views and starts
 * ImageCopyTask, which fills those files and slots from the "Path" extra. Later, mediaCallback,
 * filter results and long-press menu actions rewrite or reload one slot at a time. A bottom bar of
 * four select/unselect card pairs opens one panel at a time for background, overlay, image
 * stickers or text; the panels share categoryGrid, itemGrid and backButton. Saving draws
 * fullImageLayout into a JPEG under PIPCollage and passes its path to ShareActivitySingle.
 */
package com.jalbevel.collage.collage;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.b.b;
import cn.finalteam.galleryfinal.b_2;
import cn.finalteam.galleryfinal.c_2;
import cn.finalteam.galleryfinal.e;
import cn.finalteam.galleryfinal.i;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.jalbevel.collage.R;
import com.jalbevel.collage.ShareActivitySingle;
import com.jalbevel.collage.TextFormatActivity;
import com.jalbevel.collage.blur.CategoryAdapter;
import com.jalbevel.collage.blur.CollageAssets;
import com.jalbevel.collage.blur.CollageItem;
import com.jalbevel.collage.blur.StickerAdapter;
import com.jalbevel.collage.blur.StickerItem;
import com.jalbevel.collage.sticker.StickerView;
import com.jalbevel.collage.sticker.TextStickerView;
import com.jalbevel.collage.edit.FilterActivity;
import com.jalbevel.collage.imaging.GalleryImageLoader;
import com.jalbevel.collage.imaging.GalleryOptions;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jess.ui.TwoWayGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the interface from afzkl.development.colorpickerview.a.a through the two a methods
 * below. Only a(int, int) has a body, and it treats its second argument as the new solid
 * background color.
 */
public class FourCollageFrame extends AppCompatActivity implements afzkl.development.colorpickerview.a.a.a_2 {

    /**
     * Created and loaded in onCreate and loaded again each time it is closed. After a save it is
     * shown only when isLoaded() returns true.
     */
    private InterstitialAd interstitialAd;

    private ImageView blurImage, selectButton1, selectButton2, selectButton3, selectButton4,
            overlayImage, backButton;
    /**
     * Request code for the background picture pick. blurCallback acts only when its first argument
     * equals 150, a value distinct from the slot codes 1000 to 4000 and from the activity result
     * codes 10 to 14 and 50.
     */
    private static int blurRequestCode = 150;

    /**
     * Each bottom card exists as a select layout and an unselect layout. The listeners show one of
     * each pair and hide the other, and backButton checks which select card is visible to decide
     * which panel to reload.
     */
    LinearLayout selectCard1, selectCard2, selectCard3, selectCard4,
            unselectCard1, unselectCard2, unselectCard3, unselectCard4;
    ImageView blurLayer;

    /**
     * Set in onCreate to 1000, 2000, 3000 and 4000. mediaCallback compares its first argument with
     * these to choose which of the four slots, temp files and select buttons to update.
     */
    Integer requestCode1, requestCode2, requestCode3, requestCode4;
    /**
     * Rebuilt on every pick from imageLoader, themeConfig and galleryOptions, then passed to c_2.a
     * just before the call that carries the request code.
     */
    cn.finalteam.galleryfinal.a_2 galleryConfig;
    e imageLoader;
    GalleryOptions scrollOptions;
    i themeConfig;
    b_2 galleryOptions;
    /**
     * Read from the "Path" extra in onCreate. Entry i goes to slot i, so the array must be
     * non-null and hold at most four entries, because ImageCopyTask indexes imagePaths with the
     * same i.
     */
    String[] selectedPaths;

    FrameLayout stickerLayout, textLayout;
    LinearLayout bannerAdLayout;

    ImageView withoutTextStickerIcon, withTextStickerIcon, withoutTextBackgroundIcon, withTextBackgroundIcon,
            withoutTextOverlayIcon, withTextOverlayIcon;

    /**
     * Four separate instances of the same jump animation, so each card icon runs its own.
     * jumpAnimation4 also carries the listener that opens the text editor when the animation ends.
     */
    Animation jumpAnimation1, jumpAnimation2, jumpAnimation3, jumpAnimation4;

    /**
     * Indexed by the "Position" extra, which must be 0 to 7. Every layout must define each id that
     * bindViews looks up; findViewById returns null for a missing id, and the first use of that
     * field then throws.
     */
    public Integer[] layoutIds = {R.layout.four_collage_frame1, R.layout.four_collage_frame2, R.layout.four_collage_frame3, R.layout.four_collage_frame4,
            R.layout.four_collage_frame5, R.layout.four_collage_frame6, R.layout.four_collage_frame7, R.layout.four_collage_frame8};

    /**
     * Shared by the three list panels. Each load method swaps in its own adapter and click
     * listeners on both grids, and backButton switches the panel from its item list back to its
     * category list.
     */
    private TwoWayGridView categoryGrid, itemGrid;
    /**
     * The four slot views, indexed 0 to 3 everywhere: showEditMenu ids, imagePaths entries, select
     * buttons, slot codes 1000 to 4000 and edit codes 11 to 14 all follow this order.
     */
    SubsamplingScaleImageView mainImage1, mainImage2, mainImage3, mainImage4;
    RelativeLayout fullImageLayout;

    /**
     * Scratch references that each filling loop overwrites. After a loop they hold only the last
     * item built.
     */
    CollageItem frameItem, backgroundItem, overlayItem;
    StickerItem stickerOption, backgroundOption, overlayOption;

    TextView idText;

    Toolbar toolBar;

    /**
     * Progress overlay with two gears. ImageCopyTask.onPreExecute shows it, and the listener on
     * the last filled slot hides it once that slot loads or fails.
     */
    RelativeLayout processLayout;
    ImageView bigGear, smallGear;

    //Variable for the background color
    int backgroundColor = 0;

    //Variable for the change of the background color
    Boolean colorChanged = false;

    //Blocks the exit dialog when true
    Boolean exitPending = false;

    //Variables for the text feature
    String overlayText = null;
    String textFont = null;
    /**
     * A value of 0 counts as "no color chosen", so onActivityResult skips setTextColor for it. As
     * a result, fully transparent black returned by the editor is never applied.
     */
    int textColor = 0;

    //The arraylist for the background categories
    private ArrayList<CollageItem> frameItems = new ArrayList<>();

    //The arraylist for the background option items
    private ArrayList<StickerItem> frameOptions = new ArrayList<>();

    //The arraylist for the overlay categories
    private ArrayList<CollageItem> backgroundItems = new ArrayList<>();

    //The arraylist for the overlay option items
    private ArrayList<StickerItem> backgroundOptions = new ArrayList<>();

    //The arraylist for the sticker categories
    private ArrayList<CollageItem> overlayItems = new ArrayList<>();

    //The arraylist for the sticker option items
    private ArrayList<StickerItem> overlayOptions = new ArrayList<>();

    //Unused string lists
    private ArrayList<String> pathList1 = new ArrayList<>();
    private ArrayList<String> pathList2 = new ArrayList<>();
    private ArrayList<String> pathList3 = new ArrayList<>();
    private ArrayList<String> pathList4 = new ArrayList<>();
    private ArrayList<String> pathList5 = new ArrayList<>();
    private ArrayList<String> pathList6 = new ArrayList<>();
    private ArrayList<String> pathList7 = new ArrayList<>();
    private ArrayList<String> pathList8 = new ArrayList<>();
    private ArrayList<String> pathList9 = new ArrayList<>();
    private ArrayList<String> pathList10 = new ArrayList<>();
    private ArrayList<String> pathList11 = new ArrayList<>();
    private ArrayList<String> pathList12 = new ArrayList<>();
    private ArrayList<String> pathList13 = new ArrayList<>();
    private ArrayList<String> pathList14 = new ArrayList<>();
    private ArrayList<String> pathList15 = new ArrayList<>();
    private ArrayList<String> pathList16 = new ArrayList<>();
    private ArrayList<String> pathList17 = new ArrayList<>();
    private ArrayList<String> pathList18 = new ArrayList<>();
    private ArrayList<String> pathList19 = new ArrayList<>();
    private ArrayList<String> pathList20 = new ArrayList<>();
    private ArrayList<String> pathList21 = new ArrayList<>();

    //The temporary paths of the four collage images
    String[] imagePaths = {Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG1.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG2.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG3.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG4.jpeg"};

    //The id variables of the stickers
    int stickerId = 0, textStickerId = 0;

    //The array list of the image stickers
    private ArrayList<StickerView> imageStickers = new ArrayList<>();

    //The array list of the text stickers
    private ArrayList<TextStickerView> textStickers = new ArrayList<>();

    //The AsyncTask to copy the photos from the original location to a temporary location on external storage
    public class ImageCopyTask extends AsyncTask<Void, Void, Void> {

        /**
         * These arrays are filled when the task object is constructed, so the task must be created
         * after bindViews. If it were created earlier, the arrays would hold nulls.
         */
        SubsamplingScaleImageView[] mainViews = {mainImage1, mainImage2, mainImage3, mainImage4};
        ImageView[] selectViews = {selectButton1, selectButton2, selectButton3, selectButton4};

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread. For each selected path i, it passes the source file and
            // the temp file imagePaths[i] to cn.finalteam.a.b.a_2.a. An IOException only prints
            // its stack trace, and the loop continues with the next slot.
            for (int i = 0; i < selectedPaths.length; i++) {
                String imagePath = selectedPaths[i];
                File source = new File(imagePath);
                String destinationPath = imagePaths[i];
                File destination = new File(destinationPath);
                try {
                    cn.finalteam.a.b.a_2.a(source, destination);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Walks all four slots but changes only the first selectedPaths.length of them. For
            // example, two paths fill slots 0 and 1, and slots 2 and 3 keep showing their select
            // buttons.
            for (int j = 0; j < selectViews.length; j++) {
                if (j < selectedPaths.length) {
                    // The view reads the temp file rather than the original path, so later edits,
                    // deletes and saves all work on the same imagePaths entry.
                    mainViews[j].setImage(ImageSource.uri(imagePaths[j]));
                    mainViews[j].setVisibility(View.VISIBLE);
                    selectViews[j].setVisibility(View.GONE);

                    // Only the last filled slot gets a listener, and its onImageLoaded or onImageLoadError callback
                    // is what hides the progress overlay started in onPreExecute. With an empty path
                    // array no listener is set, so nothing here hides the overlay.
                    if (j == (selectedPaths.length - 1)) {
                        mainViews[j].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                            @Override
                            public void onReady() {

                            }

                            // This callback and onImageLoadError both stop the two gear animations
                            // and hide the overlay, so the overlay goes away whether the last slot
                            // loads or fails.
                            @Override
                            public void onImageLoaded() {
                                bigGear.clearAnimation();
                                smallGear.clearAnimation();
                                processLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onImageLoadError(Exception e) {
                                bigGear.clearAnimation();
                                smallGear.clearAnimation();
                                processLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onPreviewLoadError(Exception e) {

                            }

                            @Override
                            public void onTileLoadError(Exception e) {

                            }

                            @Override
                            public void onPreviewReleased() {

                            }
                        });
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground starts, so the overlay and the two
            // opposite-turning gear animations are visible while the files are handled.
            processLayout.setVisibility(View.VISIBLE);
            Animation bigGearAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
            Animation smallGearAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);
            bigGear.startAnimation(bigGearAnim);
            smallGear.startAnimation(smallGearAnim);
        }
    }

    //Rotates the chosen collage image by 90 degrees
    private void rotateView(int i) {
        // i must be 0 to 3. The orientation steps by 90 and wraps: 0 becomes 90, then 180, then
        // 270, and 270 + 90 = 360 gives 0 again. Only the view's display orientation changes; the
        // temp file on disk is not touched.
        SubsamplingScaleImageView[] mainViews = {mainImage1, mainImage2, mainImage3, mainImage4};
        mainViews[i].setOrientation((mainViews[i].getOrientation() + 90) % 360);
    }

    private void setupListeners() {

        // Goes back from an option list to the category list of whichever panel's select card is
        // visible. It does this by calling that panel's load method again, which also reinstalls
        // its grid listeners.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectCard1.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadFrameOptions();
                } else if (selectCard2.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadBackgroundOptions();
                } else if (selectCard3.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadOverlayOptions();
                }
            }
        });

        // Tapping an open card closes its panel: the card flips back to unselected and the two
        // grids and the back button are hidden. The panel's lists are not cleared here.
        selectCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withoutTextBackgroundIcon.startAnimation(jumpAnimation1);
                selectCard1.setVisibility(View.GONE);
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });

        // The same closing steps for the card of the overlay panel.
        selectCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withoutTextOverlayIcon.startAnimation(jumpAnimation2);
                selectCard2.setVisibility(View.GONE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });


        // The same closing steps for the card of the image sticker panel.
        selectCard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withoutTextStickerIcon.startAnimation(jumpAnimation3);
                selectCard3.setVisibility(View.GONE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });

        // Opens the background panel. The other cards' icons jump only if their panel was open.
        // Every other card is then forced to its unselected state, so at most one panel is open at
        // a time.
        unselectCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectCard2.getVisibility() == View.VISIBLE) {
                    withoutTextOverlayIcon.startAnimation(jumpAnimation2);
                }
                if (selectCard3.getVisibility() == View.VISIBLE) {
                    withoutTextStickerIcon.startAnimation(jumpAnimation3);
                }
                withTextBackgroundIcon.startAnimation(jumpAnimation1);
                unselectCard1.setVisibility(View.GONE);
                selectCard1.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                // Called after categoryGrid is shown. It replaces that grid's adapter and item
                // listener, so taps now act on background categories and options.
                loadFrameOptions();
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard2.setVisibility(View.GONE);
                selectCard3.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
            }
        });

        // Opens the overlay panel through loadBackgroundOptions, closing the other panels the same
        // way as the first card.
        unselectCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withoutTextOverlayIcon.startAnimation(jumpAnimation2);
                if (selectCard1.getVisibility() == View.VISIBLE) {
                    withoutTextBackgroundIcon.startAnimation(jumpAnimation1);
                }
                if (selectCard3.getVisibility() == View.VISIBLE) {
                    withoutTextStickerIcon.startAnimation(jumpAnimation3);
                }
                withTextOverlayIcon.startAnimation(jumpAnimation2);
                unselectCard2.setVisibility(View.GONE);
                selectCard2.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                loadBackgroundOptions();
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard1.setVisibility(View.GONE);
                selectCard3.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
            }
        });

        // Opens the image sticker panel through loadOverlayOptions, again resetting the other
        // three cards to unselected.
        unselectCard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withTextStickerIcon.startAnimation(jumpAnimation3);
                if (selectCard1.getVisibility() == View.VISIBLE) {
                    withoutTextBackgroundIcon.startAnimation(jumpAnimation1);
                }
                if (selectCard2.getVisibility() == View.VISIBLE) {
                    withoutTextOverlayIcon.startAnimation(jumpAnimation2);
                }
                unselectCard3.setVisibility(View.GONE);
                selectCard3.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                loadOverlayOptions();
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard2.setVisibility(View.GONE);
                selectCard1.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
            }
        });

        // The text editor opens only when the jump animation ends. setAnimationListener replaces
        // any earlier listener on jumpAnimation4, so one tap opens the editor once.
        unselectCard4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectCard4.startAnimation(jumpAnimation4);
                jumpAnimation4.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hides the item list only when both grids are visible at once. In every
                        // case, the other three cards are reset to unselected before
                        // openTextEditor runs.
                        if (itemGrid.getVisibility() == View.VISIBLE && categoryGrid.getVisibility() == View.VISIBLE) {
                            itemGrid.setVisibility(View.GONE);
                            backButton.setVisibility(View.GONE);
                            categoryGrid.setVisibility(View.VISIBLE);
                        }
                        unselectCard2.setVisibility(View.VISIBLE);
                        unselectCard3.setVisibility(View.VISIBLE);
                        unselectCard1.setVisibility(View.VISIBLE);
                        selectCard2.setVisibility(View.GONE);
                        selectCard3.setVisibility(View.GONE);
                        selectCard1.setVisibility(View.GONE);
                        openTextEditor();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

    }

    //This method is to bind all the views
    private void bindViews() {
        // Every lookup below must succeed in the layout chosen from layoutIds. The listeners,
        // ImageCopyTask and the save path all dereference these fields without null checks.
        mainImage1 = (SubsamplingScaleImageView) findViewById(R.id.img_main1);
        mainImage2 = (SubsamplingScaleImageView) findViewById(R.id.img_main2);
        mainImage3 = (SubsamplingScaleImageView) findViewById(R.id.img_main3);
        mainImage4 = (SubsamplingScaleImageView) findViewById(R.id.img_main4);

        blurImage = (ImageView) findViewById(R.id.img_blur);

        selectButton1 = (ImageView) findViewById(R.id.img_main_select1);
        selectButton2 = (ImageView) findViewById(R.id.img_main_select2);
        selectButton3 = (ImageView) findViewById(R.id.img_main_select3);
        selectButton4 = (ImageView) findViewById(R.id.img_main_select4);

        overlayImage = (ImageView) findViewById(R.id.Overlay);

        categoryGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTCatagory);
        itemGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTItem);
        backButton = (ImageView) findViewById(R.id.back);
        fullImageLayout = (RelativeLayout) findViewById(R.id.rlout_full_img);

        selectCard1 = (LinearLayout) findViewById(R.id.card_view_select1);
        selectCard2 = (LinearLayout) findViewById(R.id.card_view_select2);
        selectCard3 = (LinearLayout) findViewById(R.id.card_view_select3);
        selectCard4 = (LinearLayout) findViewById(R.id.card_view_select4);

        unselectCard1 = (LinearLayout) findViewById(R.id.card_view_unselect1);
        unselectCard2 = (LinearLayout) findViewById(R.id.card_view_unselect2);
        unselectCard3 = (LinearLayout) findViewById(R.id.card_view_unselect3);
        unselectCard4 = (LinearLayout) findViewById(R.id.card_view_unselect4);

        blurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);

        textLayout = (FrameLayout) findViewById(R.id.TextLayout);
        stickerLayout = (FrameLayout) findViewById(R.id.StickerLayout);

        processLayout = (RelativeLayout) findViewById(R.id.processLout);
        bigGear = (ImageView) findViewById(R.id.bigGear);
        smallGear = (ImageView) findViewById(R.id.smallGear);

        bannerAdLayout = (LinearLayout) findViewById(R.id.BannerAd);

        withoutTextStickerIcon = (ImageView) findViewById(R.id.ImageWithoutTextSticker);
        withTextStickerIcon = (ImageView) findViewById(R.id.ImageWithTextSticker);

        withoutTextBackgroundIcon = (ImageView) findViewById(R.id.ImageWithoutTextBackground);
        withTextBackgroundIcon = (ImageView) findViewById(R.id.ImageWithTextBackground);

        withoutTextOverlayIcon = (ImageView) findViewById(R.id.ImageWithoutTextOverlay);
        withTextOverlayIcon = (ImageView) findViewById(R.id.ImageWithTextOverlay);
    }

    //Overriding the color action performed event
    @Override
    public void a(int i) {
    }

    /**
     * Uses only the second argument. The drawable is cleared first so the new background color is
     * not hidden behind an earlier picture. The color is kept in backgroundColor and colorChanged
     * is set, and blurCallback later resets colorChanged.
     */
    @Override
    public void a(int i, int i1) {
        blurImage.setImageDrawable(null);
        blurImage.setBackgroundColor(i1);
        backgroundColor = i1;
        colorChanged = true;
    }

    //The method for the long press edit menu
    public void showEditMenu(final int id) {

        // id is the slot index 0 to 3 passed by the long-press detectors. The switch below depends
        // on this list order: 0 Edit, 1 Change, 2 blur background, 3 Delete, 4 Rotate.
        List<String> listItems = new ArrayList<>();
        listItems.add("Edit");
        listItems.add("Change");
        listItems.add("Set as blur background");
        listItems.add("Delete");
        listItems.add("Rotate");

        CharSequence[] cs = listItems.toArray(new String[listItems.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(FourCollageFrame.this);
        builder.setTitle("Choose Option");
        builder.setItems(cs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Edit sends the slot's temp file to FilterActivity with request code 11 +
                        // id. For example, id 2 sends imagePaths[2] with code 13, and the code 13
                        // branch of onActivityResult writes the result back to that file and
                        // reloads mainImage3.
                        if (id == 0) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", imagePaths[0]);
                            startActivityForResult(intent, 11);
                        } else if (id == 1) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", imagePaths[1]);
                            startActivityForResult(intent, 12);
                        } else if (id == 2) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", imagePaths[2]);
                            startActivityForResult(intent, 13);
                        } else if (id == 3) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", imagePaths[3]);
                            startActivityForResult(intent, 14);
                        }
                        break;
                    case 1:
                        // Change repeats the select button steps: it rebuilds galleryConfig,
                        // passes it to c_2.a, then calls c_2.a with the slot code and
                        // mediaCallback. mediaCallback picks its branch by matching that same
                        // code.
                        if (id == 0) {
                            galleryConfig = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                                    .a(galleryOptions)
                                    .a(new GalleryOptions(false, true))
                                    .a();
                            c_2.a(galleryConfig);
                            c_2.a(requestCode1, galleryOptions, mediaCallback);
                        } else if (id == 1) {
                            galleryConfig = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                                    .a(galleryOptions)
                                    .a(new GalleryOptions(false, true))
                                    .a();
                            c_2.a(galleryConfig);
                            c_2.a(requestCode2, galleryOptions, mediaCallback);
                        } else if (id == 2) {
                            galleryConfig = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                                    .a(galleryOptions)
                                    .a(new GalleryOptions(false, true))
                                    .a();
                            c_2.a(galleryConfig);
                            c_2.a(requestCode3, galleryOptions, mediaCallback);
                        } else if (id == 3) {
                            galleryConfig = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                                    .a(galleryOptions)
                                    .a(new GalleryOptions(false, true))
                                    .a();
                            c_2.a(galleryConfig);
                            c_2.a(requestCode4, galleryOptions, mediaCallback);
                        }
                        break;
                    case 2:
                        // Clears the current drawable. Picasso then loads the slot's temp file
                        // with the jp.a.a.a.a_2 transformation built with 5 and 5, skipping the
                        // memory cache so a rewritten file at the same path is read again.
                        blurImage.setImageDrawable(null);
                        Picasso.with(getApplicationContext()).load(new File(imagePaths[id])).transform(new jp.a.a.a.a_2(getApplicationContext(), 5, 5)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImage);
                        break;
                    case 3:
                        // Delete only hides the slot view and shows its select button again; the
                        // temp file stays on disk. A GONE view is not drawn, so the slot is left
                        // out of a later capture.
                        if (id == 0) {
                            mainImage1.setVisibility(View.GONE);
                            selectButton1.setVisibility(View.VISIBLE);
                        } else if (id == 1) {
                            mainImage2.setVisibility(View.GONE);
                            selectButton2.setVisibility(View.VISIBLE);
                        } else if (id == 2) {
                            mainImage3.setVisibility(View.GONE);
                            selectButton3.setVisibility(View.VISIBLE);
                        } else if (id == 3) {
                            mainImage4.setVisibility(View.GONE);
                            selectButton4.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:
                        rotateView(id);
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    //The callback method for selecting the photos from the gallery
    private c_2.a mediaCallback = new c_2.a() {
        // Copies photoList into selectedMedia and reads entry 0 before any branch runs, so the
        // list must be non-null and non-empty. The picked file is decoded, written as a JPEG into
        // the slot's temp file, and the slot view is reloaded from it.
        @Override
        public void a(int i, List<b> photoList) {
            FileOutputStream fo = null;
            selectedMedia.clear();
            selectedMedia.addAll(photoList);
            String fileName = selectedMedia.get(0).a();
            // The branch is chosen by matching i against the four slot codes. An i that matches
            // none of them leaves only the updated selectedMedia.
            if (i == requestCode1) {
                if (photoList != null) {
                    Bitmap imageBitmap = BitmapFactory.decodeFile(fileName);
                    // decodeFile returns null when the file can't be decoded. The user then sees a
                    // toast, and the slot keeps its previous image and temp file.
                    if (imageBitmap == null) {
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The temp folder is created when absent, because FileOutputStream cannot
                    // create missing folders and would throw FileNotFoundException.
                    File direct = new File(Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp");
                    if (!direct.exists())
                        direct.mkdir();
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG1.jpeg");
                    try {
                        fo = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Re-encodes the whole decoded bitmap as JPEG at quality 100, so the temp file
                    // holds JPEG data whatever format the picked file had.
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo);
                    try {
                        fo.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // recycle() releases the view's current image before the rewritten file at the
                    // unchanged imagePaths[0] is set again.
                    selectButton1.setVisibility(View.GONE);
                    mainImage1.setVisibility(View.VISIBLE);
                    mainImage1.recycle();
                    mainImage1.setImage(ImageSource.uri(imagePaths[0]));
                }
            } else if (i == requestCode2) {
                // Slots 2 to 4 repeat the same steps, each with its own IMG file, view and select
                // button.
                if (photoList != null) {
                    Bitmap imageBitmap = BitmapFactory.decodeFile(fileName);
                    if (imageBitmap == null) {
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    File direct = new File(Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp");
                    if (!direct.exists())
                        direct.mkdir();
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG2.jpeg");
                    try {
                        fo = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo);
                    try {
                        fo.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectButton2.setVisibility(View.GONE);
                    mainImage2.setVisibility(View.VISIBLE);
                    mainImage2.recycle();
                    mainImage2.setImage(ImageSource.uri(imagePaths[1]));
                }
            } else if (i == requestCode3) {
                if (photoList != null) {
                    Bitmap imageBitmap = BitmapFactory.decodeFile(fileName);
                    if (imageBitmap == null) {
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    File direct = new File(Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp");
                    if (!direct.exists())
                        direct.mkdir();
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG3.jpeg");
                    try {
                        fo = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo);
                    try {
                        fo.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectButton3.setVisibility(View.GONE);
                    mainImage3.setVisibility(View.VISIBLE);
                    mainImage3.recycle();
                    mainImage3.setImage(ImageSource.uri(imagePaths[2]));
                }
            } else if (i == requestCode4) {
                if (photoList != null) {
                    Bitmap imageBitmap = BitmapFactory.decodeFile(fileName);
                    if (imageBitmap == null) {
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    File direct = new File(Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp");
                    if (!direct.exists())
                        direct.mkdir();
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG4.jpeg");
                    try {
                        fo = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo);
                    try {
                        fo.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectButton4.setVisibility(View.GONE);
                    mainImage4.setVisibility(View.VISIBLE);
                    mainImage4.recycle();
                    mainImage4.setImage(ImageSource.uri(imagePaths[3]));
                }
            }
        }

        // Shows the message string as a short toast.
        @Override
        public void a(int i, String s) {
            Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
        }
    };

    //The callback for the background image selection
    private c_2.a blurCallback = new c_2.a() {
        // Acts only for blurRequestCode. Picasso loads the picked file straight into blurImage
        // without the memory cache, and colorChanged is reset, so that flag shows whether the last
        // background choice was a color.
        @Override
        public void a(int i, List<b> photoList) {
            selectedMedia.clear();
            selectedMedia.addAll(photoList);
            String fileName = selectedMedia.get(0).a();
            if (i == blurRequestCode) {
                if (photoList != null) {
                    Picasso.with(getApplicationContext()).load(new File(fileName)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImage);
                    colorChanged = false;
                }
            }
        }

        @Override
        public void a(int i, String s) {
            Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
        }
    };

    //Loading the background category options
    private void loadFrameOptions() {
        // Rebuilds the category list from CollageAssets.backgroundCategoryIcons on every call. The
        // lists are cleared first so repeated opens don't stack duplicates, and each item stores
        // its index as text.
        frameItems.clear();
        frameOptions.clear();
        for (int i = 0; i < CollageAssets.backgroundCategoryIcons.length; i++) {
            frameItem = new CollageItem();
            frameItem.setIconResource(CollageAssets.backgroundCategoryIcons[i]);
            frameItem.setEnabled(true);
            frameItem.setPosition("" + i);
            frameItems.add(frameItem);
        }
        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), frameItems));
        // Category taps: 0 starts a pick with blurRequestCode and blurCallback, 1 shows a color
        // dialog starting at black, and 2 and 3 list options. Any other position only clears
        // frameOptions and updates idText.
        categoryGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                idText = ((TextView) view.findViewById(R.id.IDText));
                frameOptions.clear();
                if (position == 0) {
                    galleryConfig = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                            .a(galleryOptions)
                            .a(new GalleryOptions(false, true))
                            .a();
                    c_2.a(galleryConfig);
                    c_2.a(blurRequestCode, galleryOptions, blurCallback);
                } else if (position == 1) {
                    // The dialog is shown with the platform getFragmentManager, not the support
                    // one, under the tag "d".
                    afzkl.development.colorpickerview.a.a colorPickerDialog = afzkl.development.colorpickerview.a.a.a(0, null, null, Color.BLACK, true);
                    colorPickerDialog.setStyle(0, R.style.Theme_AppCompat_Light_Dialog);
                    colorPickerDialog.show(getFragmentManager(), "d");
                } else if (position == 2) {
                    // CollageAssets.backgroundThumbs1 and backgroundImages1 are read with the same
                    // index, so backgroundImages1 must be at least as long as backgroundThumbs1.
                    for (int i = 0; i < CollageAssets.backgroundThumbs1.length; i++) {
                        stickerOption = new StickerItem();
                        stickerOption.setCategory("0");
                        stickerOption.setEnabled(true);
                        stickerOption.setThumbResource(CollageAssets.backgroundThumbs1[i]);
                        stickerOption.setImageResource(CollageAssets.backgroundImages1[i]);
                        frameOptions.add(stickerOption);
                    }
                    // The item grid gets its adapter after the loop, so an empty backgroundThumbs1
                    // still switches to an empty item list.
                    categoryGrid.setVisibility(View.GONE);

                    itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), frameOptions));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    // backgroundThumbs2 and backgroundImages2 are paired the same way, so
                    // backgroundImages2 must be at least as long as backgroundThumbs2.
                    for (int i = 0; i < CollageAssets.backgroundThumbs2.length; i++) {
                        stickerOption = new StickerItem();
                        stickerOption.setCategory("1");
                        stickerOption.setEnabled(true);
                        stickerOption.setEnabled(true);
                        stickerOption.setThumbResource(CollageAssets.backgroundThumbs2[i]);
                        stickerOption.setImageResource(CollageAssets.backgroundImages2[i]);
                        frameOptions.add(stickerOption);
                        // In this category, hiding the category grid and setting a new adapter
                        // happen inside the loop, once per option; the last adapter sees the full
                        // list. If backgroundThumbs2 were empty, the category grid would stay
                        // shown.
                        categoryGrid.setVisibility(View.GONE);

                        itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), frameOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Replaces any item listener set by another panel, so item taps act on frameOptions until
        // another load method runs. position indexes frameOptions as filled by the last category
        // tap.
        itemGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                // Only options whose isEnabled() returns true are applied. The chosen resource
                // replaces whatever the blur view showed.
                if (frameOptions.get(position).isEnabled()) {
                    // The option's full image resource goes into blurImage, not its thumbnail. A
                    // color set earlier through a(int, int) stays as the view background beneath
                    // it.
                    blurImage.setImageDrawable(null);
                    blurImage.setImageResource(frameOptions.get(position).getImageResource());
                }
            }
        });
    }

    //Loading the overlay category options
    private void loadBackgroundOptions() {
        // Fills the overlay panel from CollageAssets.overlayCategoryIcons. Category 0 clears the
        // overlay, while 1 and 2 list options.
        backgroundItems.clear();
        backgroundOptions.clear();
        for (int i = 0; i < CollageAssets.overlayCategoryIcons.length; i++) {
            backgroundItem = new CollageItem();
            backgroundItem.setIconResource(CollageAssets.overlayCategoryIcons[i]);
            backgroundItem.setEnabled(true);
            backgroundItem.setPosition("" + i);
            backgroundItems.add(backgroundItem);
        }
        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), backgroundItems));
        categoryGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                idText = ((TextView) view.findViewById(R.id.IDText));
                backgroundOptions.clear();
                if (position == 0) {
                    // Category 0 sets R.drawable.none on overlayImage instead of listing options,
                    // and the category grid stays visible.
                    overlayImage.setImageResource(R.drawable.none);
                } else if (position == 1) {
                    // overlayThumbs1 and overlayImages1 are read with the same index, so
                    // overlayImages1 must be at least as long as overlayThumbs1.
                    for (int i = 0; i < CollageAssets.overlayThumbs1.length; i++) {
                        backgroundOption = new StickerItem();
                        backgroundOption.setCategory("0");
                        backgroundOption.setEnabled(true);
                        backgroundOption.setThumbResource(CollageAssets.overlayThumbs1[i]);
                        backgroundOption.setImageResource(CollageAssets.overlayImages1[i]);
                        backgroundOptions.add(backgroundOption);
                        // As in the second background category, hiding the grid and setting the
                        // adapter run once per option inside the loop.
                        categoryGrid.setVisibility(View.GONE);

                        itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), backgroundOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 2) {

                    // overlayThumbs2 and overlayImages2 are paired the same way, so overlayImages2
                    // must be at least as long as overlayThumbs2.
                    for (int i = 0; i < CollageAssets.overlayThumbs2.length; i++) {
                        backgroundOption = new StickerItem();
                        backgroundOption.setCategory("1");
                        backgroundOption.setEnabled(true);
                        backgroundOption.setEnabled(true);
                        backgroundOption.setThumbResource(CollageAssets.overlayThumbs2[i]);
                        backgroundOption.setImageResource(CollageAssets.overlayImages2[i]);
                        backgroundOptions.add(backgroundOption);
                        categoryGrid.setVisibility(View.GONE);

                        itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), backgroundOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Each tap sets the option's image on the one overlayImage, so a new overlay replaces the
        // previous one instead of stacking.
        itemGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                if (backgroundOptions.get(position).isEnabled()) {
                    overlayImage.setImageResource(backgroundOptions.get(position).getImageResource());
                }
            }
        });
    }

    //Loading the sticker category options
    private void loadOverlayOptions() {
        // Fills the sticker panel from CollageAssets.stickerCategoryIcons. Categories 0 and 1 read
        // the paired arrays stickerThumbs1 with stickerImages1 and stickerThumbs2 with
        // stickerImages2.
        overlayItems.clear();
        overlayOptions.clear();
        for (int i = 0; i < CollageAssets.stickerCategoryIcons.length; i++) {
            overlayItem = new CollageItem();
            overlayItem.setIconResource(CollageAssets.stickerCategoryIcons[i]);
            overlayItem.setEnabled(true);
            overlayItem.setPosition("" + i);
            overlayItems.add(overlayItem);
        }
        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), overlayItems));
        categoryGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                idText = ((TextView) view.findViewById(R.id.IDText));
                overlayOptions.clear();
                if (position == 0) {

                    for (int i = 0; i < CollageAssets.stickerThumbs1.length; i++) {
                        overlayOption = new StickerItem();
                        overlayOption.setCategory("0");
                        overlayOption.setEnabled(true);
                        overlayOption.setThumbResource(CollageAssets.stickerThumbs1[i]);
                        overlayOption.setImageResource(CollageAssets.stickerImages1[i]);
                        overlayOptions.add(overlayOption);
                    }
                } else if (position == 1) {
                    for (int i = 0; i < CollageAssets.stickerThumbs2.length; i++) {
                        overlayOption = new StickerItem();
                        overlayOption.setCategory("1");
                        overlayOption.setEnabled(true);
                        overlayOption.setThumbResource(CollageAssets.stickerThumbs2[i]);
                        overlayOption.setImageResource(CollageAssets.stickerImages2[i]);
                        overlayOptions.add(overlayOption);
                    }
                }
                // Unlike the other two panels, the item grid is shown for any tapped category.
                // Positions other than 0 and 1 show an empty list.
                categoryGrid.setVisibility(View.GONE);

                itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), overlayOptions));
                itemGrid.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        });
        itemGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                // stickerId grows on every tap, even for a disabled option, so ids start at 1 and
                // may skip values. They stay unique within imageStickers, which the click handler
                // needs to find the tapped sticker.
                stickerId++;
                if (overlayOptions.get(position).isEnabled()) {
                    //Final so the inner class can access it
                    final StickerView stickerView = new StickerView(getApplicationContext());
                    // The click listener matches v.getId() against each entry of imageStickers, so
                    // this id is what marks the sticker as the one tapped.
                    stickerView.setId(stickerId);
                    stickerView.setControlItemsHidden(true);
                    stickerView.setImageResource(overlayOptions.get(position).getImageResource());

                    // If the sticker's isControlItemsShown() is true, tapping it hides its
                    // controls. Otherwise the tapped sticker, found by view id, shows its controls
                    // and comes to the front, and every other image sticker hides them. All text
                    // stickers hide theirs too, so only one sticker is in edit mode.
                    stickerView.setOnStickerClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (stickerView.isControlItemsShown()) {
                                stickerView.setControlItemsHidden(true);
                            } else {
                                for (int i = 0; i < imageStickers.size(); i++) {
                                    if (imageStickers.get(i).getId() == v.getId()) {
                                        imageStickers.get(i).setControlItemsHidden(false);
                                        imageStickers.get(i).bringToFront();
                                    } else {
                                        imageStickers.get(i).setControlItemsHidden(true);
                                    }
                                }
                                for (int i = 0; i < textStickers.size(); i++) {
                                    TextStickerView textStickerView = textStickers.get(i);
                                    if (textStickerView != null) {
                                        textStickerView.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }
                    });
                    // Added both to imageStickers, used for toggling controls and for hiding them
                    // before a save, and to stickerLayout, which places it on the collage.
                    imageStickers.add(stickerView);
                    stickerLayout.addView(stickerView);
                }
            }
        });
    }

    //The method to capture the whole view
    public Bitmap captureView(View v) {
        // v must already be laid out, because Bitmap.createBitmap throws for a width or height of
        // 0. The view tree is drawn into a new ARGB_8888 bitmap of the view's size, and the
        // BitmapDrawable wrapper returns that same bitmap.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), b);
        return bmpDrawable.getBitmap();
    }

    //The method to save the collage
    private void saveCollage() {
        // Every image and text sticker has its controls hidden before the capture, so the saved
        // image holds the stickers without their controls.
        for (int j = 0; j < imageStickers.size(); j++) {
            StickerView stickerView = imageStickers.get(j);
            if (stickerView != null) {
                stickerView.setControlItemsHidden(true);
            }
        }
        for (int j = 0; j < textStickers.size(); j++) {
            TextStickerView textStickerView = textStickers.get(j);
            if (textStickerView != null) {
                textStickerView.setControlItemsHidden(true);
            }
        }
        try {
            Bitmap collageImage = captureView(fullImageLayout);
            Date date = new Date();
            // The name is the current time down to the second. Two saves within the same second
            // produce the same path, and the later file overwrites the earlier one.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String fileName = formatter.format(date);
            String filePath = Environment.getExternalStorageDirectory() + "/PIPCollage/" + fileName + ".jpeg";

            // A missing PIPCollage folder is created first. If opening the stream still throws, the
            // exception is printed and the user is told, nothing after it runs, and the activity
            // stays open.
            new File(filePath).getParentFile().mkdirs();
            FileOutputStream fo = new FileOutputStream(filePath);
            collageImage.compress(Bitmap.CompressFormat.JPEG, 100, fo);
            fo.close();
            File imageFile = new File(filePath);
            // The media scanner broadcast asks the system to index the new file so other apps can
            // list it.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(imageFile);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            Toast.makeText(getApplicationContext(), "Image Saved in " + imageFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
            // On success the path goes to ShareActivitySingle as "ImagePath", and this activity
            // finishes.
            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            intent.putExtra("ImagePath", filePath);
            startActivity(intent);
            finish();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
        }
    }

    //The Media selection object
    private List<b> selectedMedia;

    //Opens the text editor
    public void openTextEditor() {
        // Request code 50 routes the result to the text branch of onActivityResult.
        Intent textEditorIntent = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(textEditorIntent, 50);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored for every code. Codes: 50 adds a text
        // sticker, 10 sets the blur image from an "ImageUri" extra, and 11 to 14 bring back an
        // edited image for slots 0 to 3.
        if (resultCode == RESULT_OK) {
            if (requestCode == 50) {
                if (resultCode == RESULT_OK) {
                    // data must be non-null on RESULT_OK, since every branch reads extras from it.
                    overlayText = data.getStringExtra("Text");
                    textColor = data.getIntExtra("Color", 0);
                    textFont = data.getStringExtra("Font");

                    final TextStickerView textStickerView = new TextStickerView(getApplicationContext());

                    // Text ids are counted separately from stickerId, starting at 1. An image
                    // sticker and a text sticker can share an id, and each click handler compares
                    // ids only within its own list.
                    textStickerId++;
                    textStickerView.setId(textStickerId);
                    textStickerView.setText(overlayText);
                    if (textColor != 0) {
                        textStickerView.setTextColor(textColor);
                    }
                    if (textFont != null) {
                        textStickerView.setTextFamily(textFont);
                    }
                    textStickers.add(textStickerView);

                    textStickerView.setControlItemsHidden(true);

                    // The same toggle as for image stickers with the lists swapped. The tapped
                    // text sticker shows its controls and comes to the front, the other text
                    // stickers hide theirs, and every image sticker hides its controls too.
                    textStickerView.setOnStickerClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (textStickerView.isControlItemsShown()) {
                                textStickerView.setControlItemsHidden(true);
                            } else {
                                for (int i = 0; i < textStickers.size(); i++) {
                                    if (textStickers.get(i).getId() == v.getId()) {
                                        textStickers.get(i).setControlItemsHidden(false);
                                        textStickers.get(i).bringToFront();
                                    } else {
                                        textStickers.get(i).setControlItemsHidden(true);
                                    }
                                }
                                for (int i = 0; i < imageStickers.size(); i++) {
                                    StickerView stickerView = imageStickers.get(i);
                                    if (stickerView != null) {
                                        stickerView.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }
                    });
                    textLayout.addView(textStickerView);
                    // After the text is added, the bottom bar is reset to all unselected, every
                    // panel list is cleared and the grids are hidden, so no panel stays open.
                    unselectCard1.setVisibility(View.VISIBLE);
                    unselectCard2.setVisibility(View.VISIBLE);
                    unselectCard3.setVisibility(View.VISIBLE);
                    unselectCard4.setVisibility(View.VISIBLE);
                    frameOptions.clear();
                    frameItems.clear();
                    overlayOptions.clear();
                    overlayItems.clear();
                    backgroundOptions.clear();
                    backgroundItems.clear();
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.GONE);
                }
            } else if (requestCode == 10) {
                if (resultCode == RESULT_OK) {
                    // Code 10 parses a URI string from the "ImageUri" extra and shows it directly
                    // in blurImage after clearing the drawable.
                    Uri uri = Uri.parse(data.getStringExtra("ImageUri"));
                    blurImage.setImageDrawable(null);
                    blurImage.setImageURI(uri);
                }
            } else if (requestCode == 11) {
                if (resultCode == RESULT_OK) {
                    // Codes 11 to 14 take the path part of the returned URI and pass it, with the
                    // slot's temp file, to cn.finalteam.a.b.a_2.a. The slot then reloads from the
                    // temp file; if that call throws, only the stack trace is printed before the
                    // reload.
                    Uri fileUri = Uri.parse(data.getStringExtra("ImageUri"));
                    String filePath = fileUri.getPath();
                    File source = new File(filePath);
                    String destinationPath = imagePaths[0];
                    File destination = new File(destinationPath);
                    try {
                        cn.finalteam.a.b.a_2.a(source, destination);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage1.setImage(ImageSource.uri(imagePaths[0]));
                }
            } else if (requestCode == 12) {
                if (resultCode == RESULT_OK) {
                    Uri fileUri = Uri.parse(data.getStringExtra("ImageUri"));
                    String filePath = fileUri.getPath();
                    File source = new File(filePath);
                    String destinationPath = imagePaths[1];
                    File destination = new File(destinationPath);
                    try {
                        cn.finalteam.a.b.a_2.a(source, destination);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage2.setImage(ImageSource.uri(imagePaths[1]));
                }
            } else if (requestCode == 13) {
                if (resultCode == RESULT_OK) {
                    Uri fileUri = Uri.parse(data.getStringExtra("ImageUri"));
                    String filePath = fileUri.getPath();
                    File source = new File(filePath);
                    String destinationPath = imagePaths[2];
                    File destination = new File(destinationPath);
                    try {
                        cn.finalteam.a.b.a_2.a(source, destination);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage3.setImage(ImageSource.uri(imagePaths[2]));
                }
            } else if (requestCode == 14) {
                if (resultCode == RESULT_OK) {
                    Uri fileUri = Uri.parse(data.getStringExtra("ImageUri"));
                    String filePath = fileUri.getPath();
                    File source = new File(filePath);
                    String destinationPath = imagePaths[3];
                    File destination = new File(destinationPath);
                    try {
                        cn.finalteam.a.b.a_2.a(source, destination);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage4.setImage(ImageSource.uri(imagePaths[3]));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While exitPending is true, back does nothing, not even finish. Otherwise a warning
        // dialog offers Save or Exit, and Exit finishes without saving.
        if (!exitPending) {
            new SweetAlertDialog(FourCollageFrame.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("Won't be able to recover this file!")
                    .setConfirmText("Save")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog sweetAlertDialog) {
                            // The Save path repeats saveCollage's steps inline. The difference is
                            // that it reuses the dialog to offer sharing instead of opening
                            // ShareActivitySingle at once.
                            for (int j = 0; j < imageStickers.size(); j++) {
                                StickerView stickerView = imageStickers.get(j);
                                if (stickerView != null) {
                                    stickerView.setControlItemsHidden(true);
                                }
                            }
                            for (int j = 0; j < textStickers.size(); j++) {
                                TextStickerView textStickerView = textStickers.get(j);
                                if (textStickerView != null) {
                                    textStickerView.setControlItemsHidden(true);
                                }
                            }
                            FileOutputStream fo = null;
                            Bitmap collageImage = captureView(fullImageLayout);
                            Date date = new Date();
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                            String fileName = formatter.format(date);
                            //Final so the inner class can access it
                            final String filePath = Environment.getExternalStorageDirectory() + "/PIPCollage/" + fileName + ".jpeg";
                            // Creates PIPCollage when absent. If the stream still can't open, the
                            // toast shows and the dialog stays in its warning state.
                            new File(filePath).getParentFile().mkdirs();
                            try {
                                fo = new FileOutputStream(filePath);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
                                return;
                            }
                            collageImage.compress(Bitmap.CompressFormat.JPEG, 100, fo);
                            // A failing close only prints its stack trace; the file is then still
                            // announced to the scanner and reported as saved.
                            try {
                                fo.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            File imageFile = new File(filePath);
                            Intent mediaScanIntent = new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(imageFile);
                            mediaScanIntent.setData(contentUri);
                            sendBroadcast(mediaScanIntent);
                            Toast.makeText(getApplicationContext(), "Image Saved in " + imageFile.getAbsolutePath(), Toast.LENGTH_LONG).show();

                            // The same dialog turns into a success dialog whose buttons replace
                            // the Save and Exit handlers. Share opens ShareActivitySingle with the
                            // path and finishes, and Not now just finishes.
                            sweetAlertDialog.setTitleText("Image Saved")
                                    .setContentText("Share Image?")
                                    .setConfirmText("Share")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog) {
                                            sweetAlertDialog.cancel();
                                            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
                                            intent.putExtra("ImagePath", filePath);
                                            startActivity(intent);
                                            finish();
                                        }
                                    })
                                    .setCancelText("Not now")
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog) {
                                            finish();
                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        }
                    })
                    .setCancelText("Exit")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any content view is set. Both window calls run
        // before super.onCreate, so the window is fullscreen without a title from the start.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // The "Position" extra defaults to 0 and selects the layout. A value outside 0 to 7 throws
        // when indexing layoutIds.
        int position = getIntent().getIntExtra("Position", 0);
        setContentView(layoutIds[position]);

        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        toolBar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolBar);
        getSupportActionBar().setTitle("Photo Collage");

        // bindViews must run before setupListeners and before ImageCopyTask is built, because both
        // read the bound fields right away.
        bindViews();
        setupListeners();

        // The "Path" extra must be present. A missing extra leaves selectedPaths null, and the
        // copy task reads its length.
        selectedPaths = getIntent().getStringArrayExtra("Path");

        blurLayer.setImageResource(CollageAssets.blurLayerImage);

        // The task starts here, before the request codes, theme and gallery settings below are
        // set. It reads only selectedPaths, imagePaths and the bound views.
        ImageCopyTask imageCopyTask = new ImageCopyTask();
        imageCopyTask.execute();

        requestCode1 = 1000;
        requestCode2 = 2000;
        requestCode3 = 3000;
        requestCode4 = 4000;

        // Both callbacks clear and refill selectedMedia, so it must exist before any pick result
        // comes back.
        selectedMedia = new ArrayList<>();
        selectedMedia.clear();

        // Only the unselected cards show at start, so no panel is open.
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        selectCard3.setVisibility(View.GONE);
        selectCard4.setVisibility(View.GONE);

        // Built once and reused by every galleryConfig created later for a pick.
        themeConfig = new i.a()
                .a(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .b(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .a(R.color.transpent)
                .d(R.color.transpent)
                .b(R.color.transpent)
                .a(R.color.white)
                .g(R.color.transpent)
                .c(Color.BLACK)
                .a();

        imageLoader = new GalleryImageLoader();
        scrollOptions = new GalleryOptions(false, true);

        // Also built once. Every pick passes it both into the config builder and into the c_2.a
        // call with the request code.
        galleryOptions = new b_2.a()
                .d(true)
                .a(true)
                .b(true)
                .c(true)
                .h(true)
                .f(false)
                .e(false)
                .g(false)
                .a();

        jumpAnimation3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        jumpAnimation4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        jumpAnimation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        jumpAnimation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        // Each empty slot's select button rebuilds galleryConfig and starts a pick with that
        // slot's code, 1000 to 4000, and mediaCallback handles the result.
        selectButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryConfig = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                        .a(galleryOptions)
                        .a(new GalleryOptions(false, true))
                        .a();
                c_2.a(galleryConfig);
                c_2.a(requestCode1, galleryOptions, mediaCallback);
            }
        });

        selectButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryConfig = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                        .a(galleryOptions)
                        .a(new GalleryOptions(false, true))
                        .a();
                c_2.a(galleryConfig);
                c_2.a(requestCode2, galleryOptions, mediaCallback);
            }
        });
        selectButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryConfig = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                        .a(galleryOptions)
                        .a(new GalleryOptions(false, true))
                        .a();
                c_2.a(galleryConfig);
                c_2.a(requestCode3, galleryOptions, mediaCallback);
            }
        });
        selectButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryConfig = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                        .a(galleryOptions)
                        .a(new GalleryOptions(false, true))
                        .a();
                c_2.a(galleryConfig);
                c_2.a(requestCode4, galleryOptions, mediaCallback);
            }
        });

        //Long press on a collage image opens the edit menu
        final GestureDetector gestureDetector1 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            public void onLongPress(MotionEvent e) {
                showEditMenu(0);
            }
        });
        final GestureDetector gestureDetector2 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            public void onLongPress(MotionEvent e) {
                showEditMenu(1);
            }
        });
        final GestureDetector gestureDetector3 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            public void onLongPress(MotionEvent e) {
                showEditMenu(2);
            }
        });
        final GestureDetector gestureDetector4 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            public void onLongPress(MotionEvent e) {
                showEditMenu(3);
            }
        });

        // Each slot view forwards its touch events to its own detector, so a long press calls
        // showEditMenu with that slot's index. The detector's return value is passed back as this
        // listener's result.
        mainImage1.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector1.onTouchEvent(event);
            }
        });

        mainImage2.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector2.onTouchEvent(event);
            }
        });
        mainImage3.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector3.onTouchEvent(event);
            }
        });
        mainImage4.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector4.onTouchEvent(event);
            }
        });

        // setOnClickListener keeps a single listener, so this one replaces the one set in
        // setupListeners; both have the same body.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectCard1.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadFrameOptions();
                } else if (selectCard2.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadBackgroundOptions();
                } else if (selectCard3.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadOverlayOptions();
                }
            }
        });

        //The Interstitial Advertisement declaration
        interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from a string resource. Loading again in onAdClosed keeps a fresh
        // ad pending for the next save.
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    //The overridden method to show options menu of the activity
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates R.menu.save. Its R.id.save item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    //The method to handle the menu items of the options menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save first runs saveCollage, which on success starts the share screen and finishes this
        // activity. The interstitial is then shown only if one has loaded.
        switch (item.getItemId()) {
            case R.id.save:
                saveCollage();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                // Returning false lets normal menu processing continue after the save.
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // Leaving for another screen closes any open panel: all cards unselected, every panel list
        // cleared, and both grids and the back button hidden.
        unselectCard1.setVisibility(View.VISIBLE);
        unselectCard2.setVisibility(View.VISIBLE);
        unselectCard3.setVisibility(View.VISIBLE);
        unselectCard4.setVisibility(View.VISIBLE);
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        selectCard3.setVisibility(View.GONE);
        selectCard4.setVisibility(View.GONE);
        frameOptions.clear();
        frameItems.clear();
        backgroundOptions.clear();
        backgroundItems.clear();
        overlayOptions.clear();
        overlayItems.clear();
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Repeats the onPause reset, so the screen resumes with the bottom bar closed. This
        // includes the first resume right after onCreate.
        unselectCard1.setVisibility(View.VISIBLE);
        unselectCard2.setVisibility(View.VISIBLE);
        unselectCard3.setVisibility(View.VISIBLE);
        unselectCard4.setVisibility(View.VISIBLE);
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        selectCard3.setVisibility(View.GONE);
        selectCard4.setVisibility(View.GONE);
        frameOptions.clear();
        frameItems.clear();
        backgroundOptions.clear();
        backgroundItems.clear();
        overlayOptions.clear();
        overlayItems.clear();
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onResume();
    }
}
