/*
 * Runs a single-photo collage editor: the photo named by the "Path" extra is handed, with a fixed
 * temp JPEG path, to a background task, then shown from that temp file in a zoomable view and
 * optionally reused, transformed, as the background layer. The "Position" extra picks both the
 * frame layout and a flag. That flag decides whether the background layer is shown and which
 * long-press menu the main image offers. Four tab cards switch one shared pair of grids between
 * background, overlay and sticker choices, and the fourth opens a text screen whose result becomes
 * a text sticker. Stickers and text stickers are kept in two lists, so selecting one hides the
 * handles of all others. Saving hides every handle, draws the frame layout into a bitmap, writes
 * it under PIPCollage, asks for a media scan and opens the share screen.
 */
package com.jalbevel.collage.collage;

import android.app.DialogFragment;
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
import com.jalbevel.collage.edit.FilterActivity;
import com.jalbevel.collage.imaging.GalleryImageLoader;
import com.jalbevel.collage.imaging.GalleryOptions;
import com.jalbevel.collage.sticker.StickerView;
import com.jalbevel.collage.sticker.TextStickerView;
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

public class OneCollageFrame extends AppCompatActivity implements afzkl.development.colorpickerview.a.a.a_2 {

    /**
     * Always loads from tempImagePath; setImage is called again each time that file is rewritten,
     * and long presses on it open one of the two options dialogs.
     */
    SubsamplingScaleImageView mainImageView;
    /**
     * Scratch references for the list builders; each loop pass assigns a fresh object before
     * adding it, so no two list entries share an instance.
     */
    CollageItem backgroundCategory, overlayCategory, stickerCategory;
    StickerItem backgroundOption, overlayOption, stickerOption;
    /**
     * Progress overlay with two gear images, shown by ImageCopyTask and hidden once the main image
     * loads or fails.
     */
    RelativeLayout processLayout;
    /**
     * Hidden in onCreate when frameBlurFlags is false for the chosen frame.
     */
    RelativeLayout backgroundLayout;
    /**
     * The With/Without text images only receive the jump animation when tabs open or close.
     */
    ImageView bigGearImage, smallGearImage, stickerWithoutTextImage, stickerWithTextImage,
            backgroundWithoutTextImage, backgroundWithTextImage, overlayWithoutTextImage,
            overlayWithTextImage, backgroundBlurLayer;
    /**
     * Each tab has a select/unselect pair with only one of them visible: 1 background, 2 overlay,
     * 3 sticker, 4 text. A visible select card marks the open tab, and the back button reads that
     * to decide which category list to rebuild.
     */
    LinearLayout cardSelect1, cardSelect2, cardSelect3, cardSelect4, cardUnselect1, cardUnselect2;
    LinearLayout cardUnselect3, cardUnselect4, bannerAdLayout;
    /**
     * This view, like those below, is reassigned in bindViews on every onCreate.
     */
    private ImageView mainSelectImage;
    /**
     * Loaded separately in onCreate from the same anim resource, so the end listener attached to
     * cardAnimation fires only for the text card and not for the other views' runs.
     */
    Animation stickerAnimation, overlayAnimation, backgroundAnimation, cardAnimation;
    /**
     * Indexed by the "Position" intent extra, valid range 0 to 7; for example Position 2 inflates
     * one_collage_frame3, and a value of 8 or more throws ArrayIndexOutOfBoundsException in
     * onCreate.
     */
    public Integer[] frameLayouts = {R.layout.one_collage_frame1, R.layout.one_collage_frame2,
            R.layout.one_collage_frame3, R.layout.one_collage_frame4, R.layout.one_collage_frame5,
            R.layout.one_collage_frame6, R.layout.one_collage_frame7, R.layout.one_collage_frame8};

    /**
     * The view that saving draws into a bitmap; anything drawn inside it ends up in the written
     * JPEG.
     */
    RelativeLayout fullImageLayout;
    /**
     * Receives whichever background the user chose: a gallery photo, a built-in image, a flat
     * color or the transformed temp image.
     */
    private ImageView blurImage, backButton, overlayImage;
    /**
     * Shared by all three tabs. Each show...Categories call replaces the category adapter and both
     * click listeners, so the tab opened last decides what an item click does.
     */
    private TwoWayGridView categoryGrid, itemGrid;

    //Controllers
    i galleryThemeConfig;     //设置主题
    cn.finalteam.galleryfinal.a_2 galleryConfig; //配置功能
    /**
     * Built once in onCreate and both folded into every galleryConfig and passed alongside each
     * request.
     */
    cn.finalteam.galleryfinal.b_2 galleryFeatureConfig;
    e galleryImageLoader;   //设置图片加载器
    /**
     * Request code for the background photo; galleryRequestCode is set to 1000 in onCreate, and
     * each callback ignores results whose code is not its own.
     */
    private static final int photoRequestCode = 150;
    Integer galleryRequestCode;
    InterstitialAd interstitialAd;

    /**
     * Holds the latest result list from a callback; it is cleared and refilled on each result and
     * only index 0 is read.
     */
    private List<b> galleryMedia;
    GalleryOptions scrollOptions;
    /**
     * Written by the a(int, int) callback; the flag is cleared again when a gallery photo becomes
     * the background.
     */
    int backgroundColor = 0;
    Boolean hasBackgroundColor = false, isSaved = false;
    /**
     * Source path from the "Path" extra, read once by ImageCopyTask.
     */
    String imagePath;

    FrameLayout textLayout, stickerLayout;
    Toolbar toolbar;
    /**
     * Last values returned by the text screen; a textColor of 0 means the sticker keeps its
     * default color.
     */
    String overlayText = null, overlayFont = null;
    int textColor = 0;
    TextView idText;
    /**
     * Category lists are rebuilt on every show...Categories call and option lists are refilled on
     * every category click. Item click handlers index the option list by grid position, so each
     * item adapter must be built from that same list.
     */
    private ArrayList<CollageItem> backgroundItems = new ArrayList<>();
    private ArrayList<StickerItem> backgroundOptions = new ArrayList<>();
    private ArrayList<CollageItem> overlayItems = new ArrayList<>();
    private ArrayList<StickerItem> overlayOptions = new ArrayList<>();
    private ArrayList<CollageItem> stickerItems = new ArrayList<>();
    private ArrayList<StickerItem> stickerOptions = new ArrayList<>();
    /**
     * One fixed working file in a hidden folder; the initial load, Change and Edit all write to
     * this path, so only one working image exists at a time.
     */
    String tempImagePath = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp"
            + File.separator + "IMG1.jpeg";
    /**
     * Both start at 0 and are incremented before use, so the first IDs are 1. A sticker and a text
     * sticker can share an ID, which is harmless because each click handler compares IDs only
     * within its own list.
     */
    int stickerIdCounter = 0, textIdCounter = 0;
    /**
     * Kept so that every handle can be hidden before a save and on each selection change.
     */
    private ArrayList<StickerView> stickerViews = new ArrayList<>();
    private ArrayList<TextStickerView> textViews = new ArrayList<>();

    /**
     * Parallel to frameLayouts by index; for Position 2 the value is false, so the background
     * layout is hidden and a long press opens the sticker options dialog.
     */
    Boolean[] frameBlurFlags = {true, true, false, false, true, false, false, true};
    Boolean blurEnabled;

    /**
     * Handles results for the main image, requested from the placeholder click and from both
     * dialogs' Change option.
     */
    private c_2.a changeImageCallback = new c_2.a() {
        @Override
        public void a(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void a(int requestCode, List<b> resultList) {
            // The list is replaced rather than appended to, and the first selection's path is
            // taken.
            galleryMedia.clear();
            galleryMedia.addAll(resultList);
            String path = galleryMedia.get(0).a();
            // Only results of galleryRequestCode are acted on; those of photoRequestCode go to
            // photoPickCallback.
            if (requestCode == galleryRequestCode && resultList != null) {
                File file;
                String tempImageFolderPath;

                // Decodes the whole picked image; a null bitmap means it could not be decoded, and
                // returning keeps the current main image unchanged.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                    return;
                }
                // mkdir creates only the last folder level, beneath the external storage root.
                tempImageFolderPath = Environment.getExternalStorageDirectory() + File.separator
                        + ".pipcollagetemp";
                file = new File(tempImageFolderPath);
                if (!file.exists()) {
                    file.mkdir();
                }
                // Builds the same path as tempImagePath, so the view reload below reads exactly
                // what is written here.
                file = new File(tempImageFolderPath + File.separator + "IMG1.jpeg");
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                    return;
                }
                // Re-encodes as JPEG at quality 100 whatever the source format was, so the file
                // content matches the .jpeg name.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mainSelectImage.setVisibility(View.GONE);
                mainImageView.setVisibility(View.VISIBLE);
                // Releases the view's current image before loading the file that was just
                // overwritten at the same path.
                mainImageView.recycle();
                mainImageView.setImage(ImageSource.uri(tempImagePath));
            }
        }
    };

    /**
     * Handles the background photo requested from category 0 of the background tab.
     */
    private c_2.a photoPickCallback = new c_2.a() {
        @Override
        public void a(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void a(int requestCode, List<b> resultList) {
            galleryMedia.clear();
            galleryMedia.addAll(resultList);
            String path = galleryMedia.get(0).a();
            if (requestCode == photoRequestCode && resultList != null) {
                // The picked file is loaded into the background view, neither read from nor stored
                // in Picasso's memory cache.
                Picasso.with(getApplicationContext()).load(new File(path)).memoryPolicy(
                        MemoryPolicy.NO_CACHE).into(blurImage);
                // A photo now covers the background, so the flat-color flag no longer describes
                // it.
                hasBackgroundColor = false;
            }
        }
    };

    /**
     * Must run after bindViews, since every handler here reads the bound view fields.
     */
    private void setupClickListeners() {
        // Returns from the item grid to the category grid of whichever tab's select card is
        // visible, rebuilding that tab's category list.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardSelect1.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showBackgroundCategories();
                } else if (cardSelect2.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showOverlayCategories();
                } else if (cardSelect3.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showStickerCategories();
                }

            }
        });

        // Tapping the open tab's select card closes it: all grids are hidden and every unselected
        // card is shown.
        cardSelect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundWithoutTextImage.startAnimation(backgroundAnimation);
                cardSelect1.setVisibility(View.GONE);
                cardUnselect1.setVisibility(View.VISIBLE);
                cardUnselect2.setVisibility(View.VISIBLE);
                cardUnselect3.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });

        cardSelect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayWithoutTextImage.startAnimation(overlayAnimation);
                cardSelect2.setVisibility(View.GONE);
                cardUnselect2.setVisibility(View.VISIBLE);
                cardUnselect2.setVisibility(View.VISIBLE);
                cardUnselect3.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });

        cardSelect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerWithoutTextImage.startAnimation(stickerAnimation);
                cardSelect3.setVisibility(View.GONE);
                cardUnselect3.setVisibility(View.VISIBLE);
                cardUnselect2.setVisibility(View.VISIBLE);
                cardUnselect3.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });

        // Opens the background tab: closing animations play for any other open tab, the other
        // select cards are hidden so only one tab stays open, and the category grid is filled.
        cardUnselect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image of a tab that is about to close is animated too.
                if (cardSelect2.getVisibility() == View.VISIBLE) {
                    overlayWithoutTextImage.startAnimation(overlayAnimation);
                }
                if (cardSelect3.getVisibility() == View.VISIBLE) {
                    stickerWithoutTextImage.startAnimation(stickerAnimation);
                }
                backgroundWithTextImage.startAnimation(backgroundAnimation);
                cardUnselect1.setVisibility(View.GONE);
                cardSelect1.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                showBackgroundCategories();
                cardUnselect2.setVisibility(View.VISIBLE);
                cardUnselect3.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);
                cardSelect2.setVisibility(View.GONE);
                cardSelect3.setVisibility(View.GONE);
                cardSelect4.setVisibility(View.GONE);
            }
        });

        // Opens the overlay tab, with the same closing steps for the other tabs as the background
        // card.
        cardUnselect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayWithoutTextImage.startAnimation(overlayAnimation);
                if (cardSelect1.getVisibility() == View.VISIBLE) {
                    backgroundWithoutTextImage.startAnimation(backgroundAnimation);
                }
                if (cardSelect3.getVisibility() == View.VISIBLE) {
                    stickerWithoutTextImage.startAnimation(stickerAnimation);
                }
                overlayWithTextImage.startAnimation(overlayAnimation);
                cardUnselect2.setVisibility(View.GONE);
                cardSelect2.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                showOverlayCategories();
                cardUnselect1.setVisibility(View.VISIBLE);
                cardUnselect3.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);
                cardSelect1.setVisibility(View.GONE);
                cardSelect3.setVisibility(View.GONE);
                cardSelect4.setVisibility(View.GONE);
            }
        });

        // Opens the sticker tab, with the same closing steps for the other tabs.
        cardUnselect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerWithTextImage.startAnimation(stickerAnimation);
                if (cardSelect1.getVisibility() == View.VISIBLE) {
                    backgroundWithoutTextImage.startAnimation(backgroundAnimation);
                }
                if (cardSelect2.getVisibility() == View.VISIBLE) {
                    overlayWithoutTextImage.startAnimation(overlayAnimation);
                }
                cardUnselect3.setVisibility(View.GONE);
                cardSelect3.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                showStickerCategories();
                cardUnselect2.setVisibility(View.VISIBLE);
                cardUnselect1.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);
                cardSelect2.setVisibility(View.GONE);
                cardSelect1.setVisibility(View.GONE);
                cardSelect4.setVisibility(View.GONE);
            }
        });

        // The text tab acts only when its jump animation ends, so the text screen opens after the
        // card animation finishes.
        cardUnselect4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardUnselect4.startAnimation(cardAnimation);
                // A new listener is attached on every click and replaces the previous one.
                cardAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // If both grids are visible, the item grid is folded back into the
                        // category grid.
                        if (itemGrid.getVisibility() == View.VISIBLE && categoryGrid.getVisibility()
                                == View.VISIBLE) {
                            itemGrid.setVisibility(View.GONE);
                            backButton.setVisibility(View.GONE);
                            categoryGrid.setVisibility(View.VISIBLE);
                        }
                        cardUnselect2.setVisibility(View.VISIBLE);
                        cardUnselect3.setVisibility(View.VISIBLE);
                        cardUnselect1.setVisibility(View.VISIBLE);
                        cardSelect2.setVisibility(View.GONE);
                        cardSelect3.setVisibility(View.GONE);
                        cardSelect1.setVisibility(View.GONE);
                        // Uses request code 1, which onActivityResult turns into a new text
                        // sticker.
                        openTextFormat();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * Every frame layout must define all of these IDs; a missing one leaves its field null and the
     * first call on it throws NullPointerException.
     */
    private void bindViews() {
        mainImageView = (SubsamplingScaleImageView) findViewById(R.id.img_main);
        blurImage = (ImageView) findViewById(R.id.img_blur);
        mainSelectImage = (ImageView) findViewById(R.id.img_main_select);
        overlayImage = (ImageView) findViewById(R.id.Overlay);
        categoryGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTCatagory);
        itemGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTItem);
        fullImageLayout = (RelativeLayout) findViewById(R.id.rlout_full_img);
        backButton = (ImageView) findViewById(R.id.back);
        cardSelect1 = (LinearLayout) findViewById(R.id.card_view_select1);
        cardSelect2 = (LinearLayout) findViewById(R.id.card_view_select2);
        cardSelect3 = (LinearLayout) findViewById(R.id.card_view_select3);
        cardSelect4 = (LinearLayout) findViewById(R.id.card_view_select4);
        cardUnselect1 = (LinearLayout) findViewById(R.id.card_view_unselect1);
        cardUnselect2 = (LinearLayout) findViewById(R.id.card_view_unselect2);
        cardUnselect3 = (LinearLayout) findViewById(R.id.card_view_unselect3);
        cardUnselect4 = (LinearLayout) findViewById(R.id.card_view_unselect4);
        backgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        backgroundLayout = (RelativeLayout) findViewById(R.id.rlout_background);
        textLayout = (FrameLayout) findViewById(R.id.TextLayout);
        stickerLayout = (FrameLayout) findViewById(R.id.StickerLayout);
        processLayout = (RelativeLayout) findViewById(R.id.processLout);
        bigGearImage = (ImageView) findViewById(R.id.bigGear);
        smallGearImage = (ImageView) findViewById(R.id.smallGear);
        bannerAdLayout = (LinearLayout) findViewById(R.id.BannerAd);
        stickerWithoutTextImage = (ImageView) findViewById(R.id.ImageWithoutTextSticker);
        stickerWithTextImage = (ImageView) findViewById(R.id.ImageWithTextSticker);
        backgroundWithoutTextImage = (ImageView) findViewById(R.id.ImageWithoutTextBackground);
        backgroundWithTextImage = (ImageView) findViewById(R.id.ImageWithTextBackground);
        overlayWithoutTextImage = (ImageView) findViewById(R.id.ImageWithoutTextOverlay);
        overlayWithTextImage = (ImageView) findViewById(R.id.ImageWithTextOverlay);
    }

    /**
     * Hides all handles, captures the frame, writes it and moves to the share screen.
     */
    private void saveCollage() {
        // Handles are hidden first so they are not drawn into the captured bitmap.
        for (int i = 0; i < stickerViews.size(); i++) {
            StickerView stickerView = stickerViews.get(i);
            if (stickerView != null) {
                stickerView.setControlItemsHidden(true);
            }
        }

        for (int j = 0; j < textViews.size(); j++) {
            TextStickerView textView = textViews.get(j);
            if (textView != null) {
                textView.setControlItemsHidden(true);
            }
        }

        // On a write failure the user is told: no scan, and the share screen is not opened.
        try {
            Bitmap bm_screen = captureView(fullImageLayout);
            Date now = new Date();
            // The timestamp pattern names the file; two saves within the same second get the same
            // name, and the second FileOutputStream replaces the earlier file.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String fileName = Environment.getExternalStorageDirectory() + "/PIPCollage/" +
                    format.format(now) + ".jpeg";
            // Creates the PIPCollage folder if it is absent; otherwise opening the stream would
            // fail with FileNotFoundException.
            new File(fileName).getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(fileName);
            // The stream is closed inside the try, so an IOException from close is reported by the
            // same catch.
            bm_screen.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();

            File sdCard = Environment.getExternalStorageDirectory();
            // Built from the same now and format, so this is the same path as fileName.
            File dir = new File(sdCard.getAbsolutePath() + "/PIPCollage/" + format.format(now) +
                    ".jpeg");

            // Asks the media scanner to index the new file so it appears in gallery apps.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(dir);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);

            Toast.makeText(getApplicationContext(), "Image Saved in " + dir.getAbsolutePath(),
                    Toast.LENGTH_LONG).show();

            // The share screen receives the saved path under "ImagePath", and this activity then
            // finishes.
            Intent shareIntent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            shareIntent.putExtra("ImagePath", fileName);
            startActivity(shareIntent);
            finish();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the category grid for the background tab and sets both grid click handlers for it.
     */
    private void showBackgroundCategories() {
        backgroundItems.clear();
        backgroundOptions.clear();

        // One entry per icon, and its position string is its index.
        for (int i = 0; i < CollageAssets.backgroundCategoryIcons.length; i++) {
            backgroundCategory = new CollageItem();
            backgroundCategory.setIconResource(CollageAssets.backgroundCategoryIcons[i]);
            backgroundCategory.setEnabled(true);
            backgroundCategory.setPosition("" + i);
            backgroundItems.add(backgroundCategory);
        }

        //Setting the category adapter instance
        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), backgroundItems));

        // The clicked position is the index into CollageAssets.backgroundCategoryIcons.
        categoryGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                idText = (TextView) view.findViewById(R.id.IDText);

                // The option list is cleared before the branch, so positions 0 and 1 leave it
                // empty.
                backgroundOptions.clear();

                // Category 0 picks a gallery photo as the background, 1 opens a color chooser, and
                // 2 and 3 list built-in images. The order must match
                // CollageAssets.backgroundCategoryIcons.
                if (position == 0) {
                    // Builds a fresh config on each click, then sends request code 150 with
                    // photoPickCallback.
                    galleryConfig = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), galleryImageLoader,
                            galleryThemeConfig).a(galleryFeatureConfig).a(new GalleryOptions(false,
                            true)).a();
                    c_2.a(galleryConfig);
                    c_2.a(photoRequestCode, galleryFeatureConfig, photoPickCallback);
                } else if (position == 1) {
                    // Built with Color.BLACK among its arguments, styled as a light AppCompat
                    // dialog and shown under the tag "d".
                    afzkl.development.colorpickerview.a.a colorPickerDialog =
                            afzkl.development.colorpickerview.a.a.a(0, null, null, Color.BLACK, true);
                    colorPickerDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style
                            .Theme_AppCompat_Light_Dialog);
                    colorPickerDialog.show(getFragmentManager(), "d");
                } else if (position == 2) {
                    // Thumbs and images are read by the same index, so backgroundImages1 must be
                    // at least as long as backgroundThumbs1, or ArrayIndexOutOfBoundsException is
                    // thrown.
                    for (int i = 0; i < CollageAssets.backgroundThumbs1.length; i++) {
                        backgroundOption = new StickerItem();
                        // The category string marks which asset set an option came from: "0" here
                        // and "1" for position 3.
                        backgroundOption.setCategory("" + 0);
                        backgroundOption.setEnabled(true);
                        backgroundOption.setThumbResource(CollageAssets.backgroundThumbs1[i]);
                        backgroundOption.setImageResource(CollageAssets.backgroundImages1[i]);
                        backgroundOptions.add(backgroundOption);
                    }
                    // Swaps the category grid for the item grid and shows the back button that
                    // leads back.
                    categoryGrid.setVisibility(View.GONE);
                    StickerAdapter adapter = new StickerAdapter(getApplicationContext(),
                            backgroundOptions);
                    itemGrid.setAdapter(adapter);
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    // The grid swap here sits inside the loop, so it runs once per entry; after
                    // the last pass the adapter holds the full list, and with an empty thumbs
                    // array the grids are not switched at all.
                    for (int i = 0; i < CollageAssets.backgroundThumbs2.length; i++) {
                        backgroundOption = new StickerItem();
                        backgroundOption.setCategory("" + 1);
                        backgroundOption.setEnabled(true);
                        backgroundOption.setThumbResource(CollageAssets.backgroundThumbs2[i]);
                        backgroundOption.setImageResource(CollageAssets.backgroundImages2[i]);
                        backgroundOptions.add(backgroundOption);

                        categoryGrid.setVisibility(View.GONE);
                        StickerAdapter adapter = new StickerAdapter(getApplicationContext(),
                                backgroundOptions);
                        itemGrid.setAdapter(adapter);
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Shows the chosen built-in image as the background.
        itemGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {

                // Only enabled options act; every option built in this method is enabled.
                if (backgroundOptions.get(position).isEnabled()) {
                    // Clears the current drawable first, so a photo loaded earlier does not stay
                    // attached to the view.
                    blurImage.setImageDrawable(null);
                    blurImage.setImageResource(backgroundOptions.get(position).getImageResource());
                }
            }
        });
    }

    /**
     * Fills the category grid for the overlay tab and sets both grid click handlers for it.
     */
    private void showOverlayCategories() {
        overlayItems.clear();
        overlayOptions.clear();

        for (int i = 0; i < CollageAssets.overlayCategoryIcons.length; i++) {
            overlayCategory = new CollageItem();
            overlayCategory.setIconResource(CollageAssets.overlayCategoryIcons[i]);
            overlayCategory.setEnabled(true);
            overlayCategory.setPosition("" + i);
            overlayItems.add(overlayCategory);
        }

        //Setting the category adapter instance
        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), overlayItems));
        categoryGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                idText = (TextView) view.findViewById(R.id.IDText);

                overlayOptions.clear();

                if (position == 0) {
                    // Position 0 sets the drawable named none instead of listing options.
                    overlayImage.setImageResource(R.drawable.none);
                } else if (position == 1) {
                    // As with backgrounds, overlayImages1 must be at least as long as
                    // overlayThumbs1; the grid swap runs once per entry.
                    for (int i = 0; i < CollageAssets.overlayThumbs1.length; i++) {
                        overlayOption = new StickerItem();
                        overlayOption.setCategory("" + 0);
                        overlayOption.setEnabled(true);
                        overlayOption.setThumbResource(CollageAssets.overlayThumbs1[i]);
                        overlayOption.setImageResource(CollageAssets.overlayImages1[i]);
                        overlayOptions.add(overlayOption);

                        categoryGrid.setVisibility(View.GONE);
                        StickerAdapter adapter = new StickerAdapter(getApplicationContext(),
                                overlayOptions);
                        itemGrid.setAdapter(adapter);
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 2) {
                    for (int i = 0; i < CollageAssets.overlayThumbs2.length; i++) {
                        overlayOption = new StickerItem();
                        overlayOption.setCategory("" + 1);
                        overlayOption.setEnabled(true);
                        overlayOption.setThumbResource(CollageAssets.overlayThumbs2[i]);
                        overlayOption.setImageResource(CollageAssets.overlayImages2[i]);
                        overlayOptions.add(overlayOption);

                        categoryGrid.setVisibility(View.GONE);
                        StickerAdapter adapter = new StickerAdapter(getApplicationContext(),
                                overlayOptions);
                        itemGrid.setAdapter(adapter);
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Sets the chosen overlay image on the overlay view.
        itemGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {

                if (overlayOptions.get(position).isEnabled()) {
                    overlayImage.setImageResource(overlayOptions.get(position).getImageResource());
                }
            }
        });
    }

    /**
     * Fills the category grid for the sticker tab; an item click adds a new movable sticker.
     */
    private void showStickerCategories() {
        stickerItems.clear();
        stickerOptions.clear();

        for (int i = 0; i < CollageAssets.stickerCategoryIcons.length; i++) {
            stickerCategory = new CollageItem();
            stickerCategory.setIconResource(CollageAssets.stickerCategoryIcons[i]);
            stickerCategory.setEnabled(true);
            stickerCategory.setPosition("" + i);
            stickerItems.add(stickerCategory);
        }

        //Setting the category adapter instance
        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), stickerItems));
        categoryGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                idText = (TextView) view.findViewById(R.id.IDText);

                stickerOptions.clear();

                // Positions above 1 leave the list empty, yet the item grid is still shown, just
                // empty.
                if (position == 0) {
                    for (int i = 0; i < CollageAssets.stickerThumbs1.length; i++) {
                        stickerOption = new StickerItem();
                        stickerOption.setCategory("" + 0);
                        stickerOption.setEnabled(true);
                        stickerOption.setThumbResource(CollageAssets.stickerThumbs1[i]);
                        stickerOption.setImageResource(CollageAssets.stickerImages1[i]);
                        stickerOptions.add(stickerOption);
                    }
                } else if (position == 1) {
                    for (int i = 0; i < CollageAssets.stickerThumbs2.length; i++) {
                        stickerOption = new StickerItem();
                        stickerOption.setCategory("" + 1);
                        stickerOption.setEnabled(true);
                        stickerOption.setThumbResource(CollageAssets.stickerThumbs2[i]);
                        stickerOption.setImageResource(CollageAssets.stickerImages2[i]);
                        stickerOptions.add(stickerOption);
                    }
                }
                // Unlike the other tabs, the grid swap runs once, after the branch.
                categoryGrid.setVisibility(View.GONE);
                StickerAdapter adapter = new StickerAdapter(getApplicationContext(),
                        stickerOptions);
                itemGrid.setAdapter(adapter);
                itemGrid.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        });
        // Every click adds a new sticker; earlier stickers stay in place.
        itemGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                // Incremented on every click, including disabled options, so IDs may skip values;
                // only equality is ever tested.
                stickerIdCounter++;

                if (stickerOptions.get(position).isEnabled()) {
                    // New stickers start with their handles hidden.
                    StickerView sticker = new StickerView(getApplicationContext());
                    sticker.setId(stickerIdCounter);
                    sticker.setControlItemsHidden(true);
                    sticker.setImageResource(stickerOptions.get(position).getImageResource());
                    sticker.setOnStickerClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Tapping a sticker with visible handles hides them. Otherwise only
                            // the tapped sticker, matched by ID, shows handles and is raised to
                            // the front, and every text sticker's handles are hidden.
                            if (sticker.isControlItemsShown()) {
                                sticker.setControlItemsHidden(true);
                            } else {
                                for (int i = 0; i < stickerViews.size(); i++) {
                                    if (stickerViews.get(i).getId() == v.getId()) {
                                        stickerViews.get(i).setControlItemsHidden(false);
                                        stickerViews.get(i).bringToFront();
                                    } else {
                                        stickerViews.get(i).setControlItemsHidden(true);
                                    }
                                }

                                for (int i = 0; i < textViews.size(); i++) {
                                    TextStickerView textView = textViews.get(i);
                                    if (textView != null) {
                                        textView.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }
                    });
                    // Adding to the list lets saving and other selections hide this sticker's
                    // handles.
                    stickerViews.add(sticker);
                    stickerLayout.addView(sticker);
                }
            }
        });
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. The view must already be
     * laid out, since a width or height of 0 makes createBitmap throw IllegalArgumentException.
     */
    public Bitmap captureView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config
                .ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        // getBitmap returns the same bitmap that was just drawn into.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), returnedBitmap);
        return drawable.getBitmap();
    }

    /**
     * The result comes back to onActivityResult with request code 1.
     */
    public void openTextFormat() {
        Intent intent = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void a(int dialogId) {

    }

    /**
     * Clears the drawable so the new background color shows, then records the color and sets the
     * flag.
     */
    @Override
    public void a(int dialogId, int color) {
        blurImage.setImageDrawable(null);
        blurImage.setBackgroundColor(color);
        backgroundColor = color;
        hasBackgroundColor = true;
    }

    /**
     * The clicked index follows the order of the options list, so the list and the switch cases
     * must stay in step.
     */
    public void showImageOptionsDialog(int pos) {
        ArrayList<String> options = new ArrayList<>();
        options.add("Edit");
        options.add("Change");
        options.add("Set as blur background");
        options.add("Delete");
        options.add("Rotate");
        CharSequence[] charSequenceItems = options.toArray(new CharSequence[options.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");
        builder.setItems(charSequenceItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                switch (item) {
                    // Edit sends the temp path to FilterActivity; its result arrives as request
                    // code 11.
                    case 0:
                        Intent filterIntent = new Intent(getApplicationContext(),
                                FilterActivity.class);
                        filterIntent.putExtra("image", tempImagePath);
                        Log.e("Path ONE", "" + tempImagePath);
                        startActivityForResult(filterIntent, 11);
                        break;
                    case 1:
                        // Change builds a fresh config and reuses changeImageCallback, which
                        // rewrites the temp file.
                        galleryConfig = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), galleryImageLoader,
                                galleryThemeConfig).a(galleryFeatureConfig).a(new GalleryOptions
                                (false, true)).a();
                        c_2.a(galleryConfig);
                        c_2.a(galleryRequestCode, galleryFeatureConfig, changeImageCallback);
                        break;
                    case 2:
                        // The temp file goes through the transformation built with arguments 5 and
                        // 5 into the background view, skipping the memory cache because the temp
                        // path is rewritten in place.
                        blurImage.setImageDrawable(null);
                        Picasso.with(getApplicationContext()).load(new File(tempImagePath)).transform(new jp.a.a.a.a_2(
                                getApplicationContext(), 5, 5)).memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(blurImage);
                        break;
                    case 3:
                        // Delete only hides the main view and shows the placeholder, whose click
                        // asks for a new image; the temp file is left as it is.
                        mainImageView.setVisibility(View.GONE);
                        mainSelectImage.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        // Turns the image a quarter turn each time, for example 270 + 90 = 360,
                        // and 360 % 360 = 0.
                        mainImageView.setOrientation((mainImageView.getOrientation() + 90) % 360);
                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Same as the image dialog but without the background option, so Delete is index 2 and Rotate
     * is index 3.
     */
    public void showStickerOptionsDialog(int pos) {
        ArrayList<String> options = new ArrayList<>();
        options.add("Edit");
        options.add("Change");
        options.add("Delete");
        options.add("Rotate");
        CharSequence[] charSequenceItems = options.toArray(new CharSequence[options.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");
        builder.setItems(charSequenceItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                switch (item) {
                    case 0:
                        Intent filterIntent = new Intent(getApplicationContext(),
                                FilterActivity.class);
                        filterIntent.putExtra("image", tempImagePath);
                        Log.e("Path ONE", "" + tempImagePath);
                        startActivityForResult(filterIntent, 11);
                        break;
                    case 1:
                        galleryConfig = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), galleryImageLoader,
                                galleryThemeConfig).a(galleryFeatureConfig).a(new GalleryOptions
                                (false, true)).a();
                        c_2.a(galleryConfig);
                        c_2.a(galleryRequestCode, galleryFeatureConfig, changeImageCallback);
                        break;
                    case 2:
                        mainImageView.setVisibility(View.GONE);
                        mainSelectImage.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        mainImageView.setOrientation((mainImageView.getOrientation() + 90) % 360);
                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than RESULT_OK is dropped, including a cancelled text screen or a
        // cancelled Edit.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Reads the text, color and font returned by the text screen.
                overlayText = intent.getStringExtra("Text");
                textColor = intent.getIntExtra("Color", 0);
                overlayFont = intent.getStringExtra("Font");

                final TextStickerView textView = new TextStickerView(getApplicationContext());
                textIdCounter++;
                textView.setId(textIdCounter);
                textView.setText(overlayText);
                // getIntExtra returns 0 when "Color" is missing, and 0 also means the default
                // color is kept, so a fully transparent black is never applied.
                if (textColor != 0) {
                    textView.setTextColor(textColor);
                }
                if (overlayFont != null)
                    textView.setTextFamily(overlayFont);
                textViews.add(textView);
                textView.setControlItemsHidden(true);
                // Same toggle as stickers: one text sticker shows handles and is raised, and every
                // sticker's handles are hidden.
                textView.setOnStickerClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (textView.isControlItemsShown()) {
                            textView.setControlItemsHidden(true);
                        } else {
                            for (int i = 0; i < textViews.size(); i++) {
                                if (textViews.get(i).getId() == v.getId()) {
                                    textViews.get(i).setControlItemsHidden(false);
                                    textViews.get(i).bringToFront();
                                } else {
                                    textViews.get(i).setControlItemsHidden(true);
                                }
                            }

                            for (int i = 0; i < stickerViews.size(); i++) {
                                StickerView stickerView = stickerViews.get(i);
                                if (stickerView != null) {
                                    stickerView.setControlItemsHidden(true);
                                }
                            }
                        }
                    }
                });
                textLayout.addView(textView);
                // Resets the tab bar and grids so that no tab is open after adding text.
                cardUnselect1.setVisibility(View.VISIBLE);
                cardUnselect2.setVisibility(View.VISIBLE);
                cardUnselect3.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);

                backgroundOptions.clear();
                backgroundItems.clear();
                overlayItems.clear();
                overlayOptions.clear();
                stickerOptions.clear();
                stickerItems.clear();
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }

        } else if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                // The "ImageUri" string is parsed and set directly on the background view.
                String path = intent.getStringExtra("ImageUri");
                Uri uri = Uri.parse(path);
                blurImage.setImageDrawable(null);
                blurImage.setImageURI(uri);
            }
        } else if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                // The path of the returned "ImageUri" is passed with the temp file to
                // cn.finalteam.a.b.a_2.a; an IOException is only logged, and the temp path is
                // reloaded either way.
                String path = intent.getStringExtra("ImageUri");
                Uri uri = Uri.parse(path);
                String sourceImagePath = uri.getPath();
                File sourceFile = new File(sourceImagePath);
                String destinationImagePath = tempImagePath;
                final File destinationFile = new File(destinationImagePath);
                try {
                    cn.finalteam.a.b.a_2.a(sourceFile, destinationFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mainImageView.setImage(ImageSource.uri(tempImagePath));
            }
        }
    }

    /**
     * Asks before leaving unless isSaved is true: Save writes the collage, and Exit leaves without
     * saving.
     */
    @Override
    public void onBackPressed() {
        if (isSaved == false) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("Won't be able to recover this file!")
                    .setConfirmText("Save")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog sweetAlertDialog) {
                            // Repeats the save steps of saveCollage, but turns the dialog into a
                            // success prompt instead of opening the share screen at once.
                            for (int i = 0; i < stickerViews.size(); i++) {
                                StickerView stickerView = stickerViews.get(i);
                                if (stickerView != null) {
                                    stickerView.setControlItemsHidden(true);
                                }
                            }

                            for (int j = 0; j < textViews.size(); j++) {
                                TextStickerView textView = textViews.get(j);
                                if (textView != null) {
                                    textView.setControlItemsHidden(true);
                                }
                            }

                            Bitmap bm_screen = captureView(fullImageLayout);
                            Date now = new Date();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                            FileOutputStream fos = null;
                            final String fileName = Environment.getExternalStorageDirectory() + "/PIPCollage/" +
                                    format.format(now) + ".jpeg";
                            new File(fileName).getParentFile().mkdirs();
                            try {
                                fos = new FileOutputStream(fileName);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
                                // On failure the dialog stays open and nothing is scanned.
                                return;
                            }
                            bm_screen.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            File sdCard = Environment.getExternalStorageDirectory();
                            File dir = new File(sdCard.getAbsolutePath() + "/PIPCollage/" + format
                                    .format(now) + ".jpeg");

                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(dir);
                            mediaScanIntent.setData(contentUri);
                            sendBroadcast(mediaScanIntent);

                            Toast.makeText(getApplicationContext(), "Image Saved in " + dir
                                    .getAbsolutePath(), Toast.LENGTH_LONG).show();
                            // The same dialog turns into a success state with Share and Not now
                            // choices; either one finishes the activity.
                            sweetAlertDialog
                                    .setTitleText("Image Saved")
                                    .setContentText("Share Image?")
                                    .setConfirmText("Share")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // The dialog is cancelled before the share screen
                                            // starts and this activity finishes.
                                            sweetAlertDialog.cancel();
                                            Intent shareIntent = new Intent(getApplicationContext(),
                                                    ShareActivitySingle.class);
                                            shareIntent.putExtra("ImagePath", fileName);
                                            startActivity(shareIntent);
                                            finish();
                                        }
                                    })
                                    .setCancelText("Not now")
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            finish();
                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        }
                    }).setCancelText("Exit").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                // Exit finishes without saving anything.
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    finish();
                }
            }).show();
        }
    }

    /**
     * Sets up the chosen frame, starts ImageCopyTask, builds the gallery and ad setup, and wires
     * the main image's gestures.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The same "Position" index, defaulting to 0, picks the layout here and the flag below.
        setContentView(frameLayouts[getIntent().getIntExtra("Position", 0)]);
        blurEnabled = frameBlurFlags[getIntent().getIntExtra("Position", 0)];

        // The toolbar becomes the action bar, so the save menu from onCreateOptionsMenu appears on
        // it.
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");
        // Views are bound before the listeners and the copy task read them.
        bindViews();
        setupClickListeners();
        imagePath = getIntent().getStringExtra("Path");
        // Differs from photoRequestCode 150, so each callback's request-code check can tell the
        // two requests apart.
        galleryRequestCode = 1000;
        backgroundBlurLayer.setImageResource(CollageAssets.blurLayerImage);

        if (!frameBlurFlags[getIntent().getIntExtra("Position", 0)]) {
            backgroundLayout.setVisibility(View.GONE);
        }

        // onPreExecute touches processLayout, so the task must start after bindViews.
        new ImageCopyTask().execute();
        cardSelect1.setVisibility(View.GONE);
        cardSelect2.setVisibility(View.GONE);
        cardSelect3.setVisibility(View.GONE);
        cardSelect4.setVisibility(View.GONE);

        galleryMedia = new ArrayList<>();
        galleryMedia.clear();

        // Built once here and reused by every gallery request in this activity.
        galleryThemeConfig = new i.a()
                .a(this.getApplicationContext().getResources().getDrawable(R.drawable
                        .background_image))
                .b(this.getApplicationContext().getResources().getDrawable(R.drawable
                        .background_image))
                .a(R.color.transpent)
                .d(R.color.transpent)
                .b(R.color.transpent)
                .a(R.color.white)
                .g(R.color.transpent)
                .c(Color.BLACK)
                .a();
        galleryImageLoader = new GalleryImageLoader();
        scrollOptions = new GalleryOptions(false, true);
        galleryFeatureConfig = new b_2.a()
                .d(true)
                .a(true)
                .b(true)
                .c(true)
                .h(true)
                .f(false)
                .e(false)
                .g(false)
                .a();

        // Four separate instances of the same jump animation.
        stickerAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        cardAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        backgroundAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .anim_jump);
        overlayAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        // The placeholder shown after Delete asks for a new main image, which changeImageCallback
        // writes to the temp path.
        mainSelectImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(android.view.View arg0) {
                galleryConfig = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), galleryImageLoader,
                        galleryThemeConfig).a(galleryFeatureConfig).a(new GalleryOptions(false,
                        true)).a();
                c_2.a(galleryConfig);
                c_2.a(galleryRequestCode, galleryFeatureConfig, changeImageCallback);
            }
        });

        // A long press opens the image options dialog on frames with the background layer and the
        // sticker options dialog on the others.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            public void onLongPress(MotionEvent e) {
                if (blurEnabled) {
                    showImageOptionsDialog(0);
                } else {
                    showStickerOptionsDialog(0);
                }
            }
        });
        // Every touch on the main view is forwarded to the gesture detector, and its return value
        // is handed back.
        mainImageView.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        //Mobile ads code and initializations
        interstitialAd = new InterstitialAd(this);
        // The ad unit comes from a string resource, and one ad is requested at start.
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // A new ad is requested after each one closes, so one may be ready at the next save.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    /**
     * Save writes the collage, then shows the interstitial if one has loaded; other items go to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        switch (item.getItemId()) {
            case R.id.save:
                saveCollage();
                consumed = false;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    /**
     * Resets the tab bar to all-unselected, empties the option lists and hides both grids before
     * pausing.
     */
    @Override
    protected void onPause() {
        cardUnselect1.setVisibility(View.VISIBLE);
        cardUnselect2.setVisibility(View.VISIBLE);
        cardUnselect3.setVisibility(View.VISIBLE);
        cardUnselect4.setVisibility(View.VISIBLE);
        cardSelect1.setVisibility(View.GONE);
        cardSelect2.setVisibility(View.GONE);
        cardSelect3.setVisibility(View.GONE);
        cardSelect4.setVisibility(View.GONE);

        backgroundOptions.clear();
        backgroundItems.clear();
        overlayOptions.clear();
        overlayItems.clear();
        stickerOptions.clear();
        stickerItems.clear();
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onPause();
    }

    /**
     * Applies the same reset, so every return here, for example from the text or filter screen,
     * shows all tabs closed.
     */
    @Override
    protected void onResume() {
        cardUnselect1.setVisibility(View.VISIBLE);
        cardUnselect2.setVisibility(View.VISIBLE);
        cardUnselect3.setVisibility(View.VISIBLE);
        cardUnselect4.setVisibility(View.VISIBLE);
        cardSelect1.setVisibility(View.GONE);
        cardSelect2.setVisibility(View.GONE);
        cardSelect3.setVisibility(View.GONE);
        cardSelect4.setVisibility(View.GONE);

        backgroundOptions.clear();
        backgroundItems.clear();
        overlayOptions.clear();
        overlayItems.clear();
        stickerOptions.clear();
        stickerItems.clear();
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onResume();
    }

    /**
     * Shows the progress overlay, calls cn.finalteam.a.b.a_2.a with imagePath and tempImagePath
     * off the UI thread, then loads the temp path into the main view.
     */
    public class ImageCopyTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the overlay and spins the two gears in opposite directions.
            processLayout.setVisibility(View.VISIBLE);
            Animation clockWiseAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.rotate_clockwise);
            Animation antiClockWiseAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.rotate_anticlockwise);
            bigGearImage.startAnimation(clockWiseAnimation);
            smallGearImage.startAnimation(antiClockWiseAnimation);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The "Path" extra is required: new File(null) throws NullPointerException on the
            // background thread.
            String sourceImagePath = imagePath;
            File sourceFile = new File(sourceImagePath);

            String destinationImagePath = tempImagePath;
            File destinationFile = new File(destinationImagePath);

            try {
                // An IOException is only logged; onPostExecute still loads whatever the temp path
                // holds.
                cn.finalteam.a.b.a_2.a(sourceFile, destinationFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the UI thread after doInBackground returns.
            mainImageView.setImage(ImageSource.uri(tempImagePath));
            mainImageView.setVisibility(View.VISIBLE);
            mainSelectImage.setVisibility(View.GONE);
            // The progress overlay started in onPreExecute stays up until the onImageLoaded() or onImageLoadError()
            // callback below runs. The blur is built here, after the copy has finished, because it
            // reads the same temp file.
            mainImageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onReady() {

                }

                @Override
                public void onImageLoaded() {
                    if (blurEnabled) {
                        Picasso.with(getApplicationContext()).load(new File(tempImagePath)).transform(new jp.a.a.a.a_2
                                (getApplicationContext(), 5, 5)).memoryPolicy(MemoryPolicy.NO_CACHE).into
                                (blurImage);
                    }

                    bigGearImage.clearAnimation();
                    smallGearImage.clearAnimation();
                    processLayout.setVisibility(View.GONE);

                }

                @Override
                public void onImageLoadError(Exception ex) {
                    bigGearImage.clearAnimation();
                    smallGearImage.clearAnimation();
                    processLayout.setVisibility(View.GONE);
                }

                @Override
                public void onPreviewLoadError(Exception ex) {

                }

                @Override
                public void onTileLoadError(Exception ex) {

                }

                @Override
                public void onPreviewReleased() {

                }
            });
        }
    }
}
