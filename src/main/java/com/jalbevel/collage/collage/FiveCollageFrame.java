/*
 * Builds a five-photo collage screen. onCreate inflates one of eight layouts chosen by the
 * "Position" extra, binds the views, and starts ImageLoadTask, which places the "Path" images into
 * fixed temp files and shows them in up to five zoomable slots. Each slot reads only its own
 * tempPaths entry, so picking, filtering or editing a slot always rewrites that file first and
 * then reloads the view from it. A four-tab bar swaps two shared grids between background, overlay
 * and sticker choices, and its fourth tab opens a text editor whose result becomes a text sticker.
 * Saving hides every sticker's controls, draws fullImageLayout into a bitmap, writes a JPEG,
 * notifies the media scanner and hands the path to the share screen.
 */
package com.jalbevel.collage.collage;

import android.app.Activity;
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
 * Also acts as the color dialog's callback target; of the two a methods near the end, only the
 * two-argument one changes the background.
 */
public class FiveCollageFrame extends AppCompatActivity implements afzkl.development.colorpickerview.a.a.a_2 {


    /**
     * Each selectIcon is the placeholder for an empty slot. It is swapped with the matching
     * mainImage view when a picture is loaded, and swapped back by the Delete menu entry.
     */
    private ImageView blurImageView, selectIcon1, selectIcon2, selectIcon3, selectIcon4, selectIcon5, overlayImageView, backButton;
    /**
     * Boxed codes for the five slot picks, assigned 1000 to 5000 in onCreate. selectCallback
     * compares them with an int, which unboxes them, so they must be set before any pick result
     * can arrive.
     */
    Integer requestCode1, requestCode2, requestCode3, requestCode4, requestCode5;
    /**
     * Code for a background-picture pick. blurCallback acts only on results that carry it, and it
     * differs from the slot codes 1000 to 5000 and from the activity request codes handled in
     * onActivityResult.
     */
    private static int blurRequestCode = 150;
    ImageView backgroundBlurLayer;
    /**
     * The five zoomable photo slots. Index i in rotateImage, showItemMenu and ImageLoadTask refers
     * to mainImage(i+1) and tempPaths[i].
     */
    SubsamplingScaleImageView mainImage1, mainImage2, mainImage3, mainImage4, mainImage5;
    TextView idTextView;
    LinearLayout bannerAd;
    Toolbar toolbar;
    /**
     * fullImageLayout is the area drawn into the saved bitmap. processLayout is the progress
     * overlay shown while the first pictures load.
     */
    RelativeLayout fullImageLayout, processLayout;
    //set collage frames
    public Integer[] frameLayouts = {
            R.layout.five_collage_frame1,
            R.layout.five_collage_frame2,
            R.layout.five_collage_frame3,
            R.layout.five_collage_frame4,
            R.layout.five_collage_frame5,
            R.layout.five_collage_frame6,
            R.layout.five_collage_frame7,
            R.layout.five_collage_frame8
    };

    /**
     * Each tab has two faces: cardUnselectN is shown while tab N is closed and cardSelectN while
     * it is open. Tab 1 is background, 2 is overlay, 3 is sticker and 4 is text. The back button
     * works out which category list to reload by checking which cardSelect is visible.
     */
    LinearLayout cardSelect1, cardSelect2, cardSelect3, cardSelect4, cardUnselect1, cardUnselect2,
            cardUnselect3, cardUnselect4;
    /**
     * All four come from the same jump animation, but each is loaded separately. cardAnimation
     * additionally carries the listener that opens the text editor when it ends.
     */
    Animation backgroundAnimation, overlayAnimation, stickerAnimation, cardAnimation;
    //check blur color set or not (to control background blur Layer or image)
    int blurColor = 0;
    /**
     * Becomes true after a color is chosen in the color dialog, which also stores that color in
     * blurColor. blurCallback resets it to false when a background picture arrives.
     */
    Boolean blurColorSet = false;

    /**
     * onBackPressed shows its save-or-exit dialog only while this is false.
     */
    Boolean saved = false;

    /**
     * The last text, font and color returned by the text editor under request code 50. A null font
     * or a color of 0 leaves the sticker's own default in place.
     */
    String overlayText = null;
    String textFont = null;
    int textColor = 0;

    /**
     * Parents that receive each new TextStickerView and StickerView.
     */
    FrameLayout textLayout, stickerLayout;

    /**
     * ImageLoadTask spins these in opposite directions while the first pictures load. They stop
     * when the last filled slot finishes loading or fails.
     */
    ImageView bigGear, smallGear;
    /**
     * Tab icons that are bounced with the matching animation as tabs open or close.
     */
    ImageView stickerIcon, textStickerIcon, backgroundIcon, textBackgroundIcon, overlayIcon, textOverlayIcon;

    /**
     * Both grids are shared by the background, overlay and sticker tabs. Each load*Categories call
     * swaps their adapters and rebinds both click listeners, so what an item tap does depends on
     * the tab opened last.
     */
    private TwoWayGridView categoryGrid, itemGrid;
    /**
     * Backing lists for the grids. The CollageItem lists hold category icons and the StickerItem
     * lists hold the items of the chosen category. The adapters are built over these same lists,
     * which are cleared whenever a tab reloads, the text editor returns, or the screen pauses or
     * resumes.
     */
    private ArrayList<CollageItem> frameItems = new ArrayList<>();
    private ArrayList<StickerItem> stickerItems = new ArrayList<>();
    private ArrayList<CollageItem> overlayItems = new ArrayList<>();
    private ArrayList<StickerItem> overlayStickers = new ArrayList<>();
    private ArrayList<CollageItem> textureItems = new ArrayList<>();
    private ArrayList<StickerItem> textureStickers = new ArrayList<>();

    /**
     * Scratch references reused while filling the lists; after each loop only the list entries
     * matter.
     */
    CollageItem styleItem, overlayStyleItem, effectItem;
    StickerItem stickerItem, overlayItem, textureItem;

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

    /**
     * Five fixed working files, one per slot, in the hidden .pipcollagetemp folder on external
     * storage. Every load into slot i writes IMG(i+1).jpeg first and then displays that file, so a
     * later pick for the same slot overwrites the earlier picture.
     */
    String[] tempPaths = {Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG1.jpeg", Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG2.jpeg", Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG3.jpeg", Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG4.jpeg", Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG5.jpeg"};

    /**
     * Paths received through the "Path" extra. ImageLoadTask fills slot i from entry i, so the
     * array may hold at most five entries.
     */
    String[] selectedPaths;

    /**
     * Counter used as the view id of each new image sticker. It is incremented before the enabled
     * check, so ids start at 1 and stay unique within stickerViews.
     */
    int stickerCount = 0;

    /**
     * Counter used as the id of each text sticker, starting at 1. Its values can repeat
     * image-sticker ids, but each click handler compares ids only within its own list.
     */
    int textCount = 0;

    /**
     * Every image sticker added so far. Saving and the click handlers walk this list to hide or
     * show sticker controls.
     */
    private ArrayList<StickerView> stickerViews = new ArrayList<>();

    private ArrayList<TextStickerView> textStickerViews = new ArrayList<>();

    /**
     * Shared result list that both gallery callbacks clear and refill; only its first entry is
     * ever read.
     */
    private List<b> selectedImages;

    /**
     * Interstitial loaded in onCreate, shown after a save from the toolbar, and reloaded each time
     * it is closed.
     */
    private InterstitialAd interstitialAd;

    /**
     * Gallery setup objects built once in onCreate and passed into every new gallerySession.
     * gallerySession itself is rebuilt before each pick.
     */
    e imageLoader;
    b_2 functionConfig;
    i themeConfig;
    GalleryOptions galleryOptions;
    cn.finalteam.galleryfinal.a_2 gallerySession;
    /**
     * Receives picks for the five slots, and the returned code selects the slot. For example, 3000
     * matches requestCode3: the first chosen file is decoded, re-encoded as a quality-100 JPEG
     * into IMG3.jpeg, the third placeholder is hidden, and mainImage3 reloads from tempPaths[2]. A
     * file that BitmapFactory cannot decode only produces a toast and leaves the slot as it was.
     */
    private c_2.a selectCallback = new c_2.a() {

        @Override
        public void a(int requestCode, List<b> resultList) {
            // Declared once and assigned in whichever slot branch runs.
            FileOutputStream fos = null;
            selectedImages.clear();
            selectedImages.addAll(resultList);
            // Only the first selected picture is used, even if several come back.
            String selectedImagePath = selectedImages.get(0).a();

            // Comparing the int code with the boxed requestCode1 unboxes it, so this is a numeric
            // comparison.
            if (requestCode == requestCode1) {
                if (resultList != null) {
                    // decodeFile returns null for a missing or undecodable file. The early return
                    // keeps the slot's current picture and temp file untouched.
                    Bitmap bmp = BitmapFactory.decodeFile(selectedImagePath);
                    if (bmp == null) {
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // mkdir creates only the last folder level; it relies on the external storage
                    // root already existing.
                    String root = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File myDir = new File(root);
                    if (!myDir.exists()) {
                        myDir.mkdir();
                    }
                    File file = new File(root + File.separator + "IMG1.jpeg");
                    try {
                        // Opening a FileOutputStream truncates any existing IMG1.jpeg, so the
                        // slot's previous picture is replaced, not appended to.
                        fos = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Quality 100 keeps the re-encoded copy as close to the decoded bitmap as JPEG
                    // allows. Every later edit and the blur option read this copy.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    try {
                        // Closing flushes the JPEG to disk. A failure here is only logged, and the
                        // view still reloads from the file.
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The placeholder is hidden and the image view is shown in case the slot was
                    // emptied earlier with Delete.
                    selectIcon1.setVisibility(View.GONE);
                    mainImage1.setVisibility(View.VISIBLE);
                    // recycle clears the view's previous image state, so the following setImage
                    // loads the rewritten file instead of keeping the old picture.
                    mainImage1.recycle();
                    // The view shows the temp copy, not the picked original, so Edit and the blur
                    // option later work from the same file.
                    mainImage1.setImage(ImageSource.uri(tempPaths[0]));

                }
            } else if (requestCode == requestCode2) {
                // Same steps as the first slot, writing IMG2.jpeg and refreshing mainImage2 from
                // tempPaths[1].
                if (resultList != null) {

                    Bitmap bmp = BitmapFactory.decodeFile(selectedImagePath);
                    if (bmp == null) {
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }

                    String root = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File myDir = new File(root);
                    if (!myDir.exists()) {
                        myDir.mkdir();
                    }
                    File file = new File(root + File.separator + "IMG2.jpeg");
                    try {
                        fos = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectIcon2.setVisibility(View.GONE);
                    mainImage2.setVisibility(View.VISIBLE);
                    mainImage2.recycle();
                    mainImage2.setImage(ImageSource.uri(tempPaths[1]));
                }
            } else if (requestCode == requestCode3) {
                // Same steps for the third slot, using IMG3.jpeg and tempPaths[2].
                if (resultList != null) {
                    Bitmap bmp = BitmapFactory.decodeFile(selectedImagePath);
                    if (bmp == null) {
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }

                    String root = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File myDir = new File(root);
                    if (!myDir.exists()) {
                        myDir.mkdir();
                    }
                    File file = new File(root + File.separator + "IMG3.jpeg");
                    try {
                        fos = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectIcon3.setVisibility(View.GONE);
                    mainImage3.setVisibility(View.VISIBLE);
                    mainImage3.recycle();
                    mainImage3.setImage(ImageSource.uri(tempPaths[2]));
                }
            } else if (requestCode == requestCode4) {
                // Same steps for the fourth slot, using IMG4.jpeg and tempPaths[3].
                if (resultList != null) {
                    Bitmap bmp = BitmapFactory.decodeFile(selectedImagePath);
                    if (bmp == null) {
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }

                    String root = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File myDir = new File(root);
                    if (!myDir.exists()) {
                        myDir.mkdir();
                    }
                    File file = new File(root + File.separator + "IMG4.jpeg");
                    try {
                        fos = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectIcon4.setVisibility(View.GONE);
                    mainImage4.setVisibility(View.VISIBLE);
                    mainImage4.recycle();
                    mainImage4.setImage(ImageSource.uri(tempPaths[3]));

                }
            } else if (requestCode == requestCode5) {
                // Same steps for the fifth slot, using IMG5.jpeg and tempPaths[4].
                if (resultList != null) {
                    Bitmap bmp = BitmapFactory.decodeFile(selectedImagePath);
                    if (bmp == null) {
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }

                    String root = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File myDir = new File(root);
                    if (!myDir.exists()) {
                        myDir.mkdir();
                    }
                    File file = new File(root + File.separator + "IMG5.jpeg");
                    try {
                        fos = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectIcon5.setVisibility(View.GONE);
                    mainImage5.setVisibility(View.VISIBLE);
                    mainImage5.recycle();
                    mainImage5.setImage(ImageSource.uri(tempPaths[4]));

                }
            }

        }


        // A failed pick shows the returned message in a short toast and changes no slot.
        @Override
        public void a(int requestCode, String errorMsg) {

            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Handles the background picture requested from the first background category. The chosen file
     * is loaded directly into blurImageView without a temp copy.
     */
    private c_2.a blurCallback = new c_2.a() {

        @Override
        public void a(int requestCode, List<b> resultList) {

            selectedImages.clear();
            selectedImages.addAll(resultList);
            String selectedImagePath = selectedImages.get(0).a();
            // Results under any code other than blurRequestCode are ignored here.
            if (requestCode == blurRequestCode) {
                if (resultList != null) {

                    // NO_CACHE makes Picasso skip its memory cache, so choosing a file again at
                    // the same path reads it fresh from disk.
                    Picasso.with(getApplicationContext()).load(new File(selectedImagePath))
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(blurImageView);

                    // Marks the picture, not a dialog color, as the current background.
                    blurColorSet = false;
                }
            }

        }


        @Override
        public void a(int requestCode, String errorMsg) {

            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Turns the slot by a further quarter turn. The modulo wraps 270 + 90 = 360 back to 0, so the
     * orientation stays one of 0, 90, 180 or 270.
     */
    private void rotateImage(int index) {
        SubsamplingScaleImageView[] mainImageViews = {mainImage1, mainImage2, mainImage3, mainImage4, mainImage5};
        // The array order matches the menu index, so index 2 rotates mainImage3.
        mainImageViews[index].setOrientation((mainImageViews[index].getOrientation() + 90) % 360);
    }


    /**
     * Wires the back button and the eight tab faces. It must run after bindViews, because every
     * listener here is attached to a bound view. The grids' own item listeners are set by the
     * load*Categories methods.
     */
    private void setupListeners() {
        //set listeners

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The open tab is identified by its visible cardSelect face. It then returns from
                // the item grid to that tab's category grid by reloading the category list.
                if (cardSelect1.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);

                    loadFrameCategories();
                } else if (cardSelect2.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);

                    loadOverlayCategories();
                } else if (cardSelect3.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);

                    loadTextureCategories();
                }
            }
        });


        // Tapping an open tab's face closes it: the closed faces reappear and both grids are
        // hidden, so no tab is left open.
        cardSelect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backgroundIcon.startAnimation(backgroundAnimation);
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

        // Closes the overlay tab the same way, bouncing its icon and hiding both grids.
        cardSelect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                overlayIcon.startAnimation(overlayAnimation);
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

        // Closes the sticker tab the same way, bouncing its icon and hiding both grids.
        cardSelect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stickerIcon.startAnimation(stickerAnimation);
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


        // Opens the background tab. The icon of any other open tab bounces as that tab closes, the
        // category grid is filled by loadFrameCategories, and the other tabs are then forced
        // closed.
        cardUnselect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These checks run before anything is hidden, because the visible cardSelect faces
                // are what identify the tab that is closing.
                if (cardSelect2.getVisibility() == View.VISIBLE) {
                    overlayIcon.startAnimation(overlayAnimation);
                }
                if (cardSelect3.getVisibility() == View.VISIBLE) {
                    stickerIcon.startAnimation(stickerAnimation);
                }
                textBackgroundIcon.startAnimation(backgroundAnimation);
                cardUnselect1.setVisibility(View.GONE);
                cardSelect1.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                // loadFrameCategories also rebinds the item grid's tap listener, so it has to run
                // before the user can tap any background item.
                loadFrameCategories();


                // Forcing the other tabs closed keeps at most one cardSelect visible, which is
                // what the back button relies on.
                cardUnselect2.setVisibility(View.VISIBLE);
                cardUnselect3.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);
                cardSelect2.setVisibility(View.GONE);
                cardSelect3.setVisibility(View.GONE);
                cardSelect4.setVisibility(View.GONE);
            }
        });

        // Opens the overlay tab with the same sequence: bounce, load overlay categories, then
        // close every other tab.
        cardUnselect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                overlayIcon.startAnimation(overlayAnimation);
                if (cardSelect1.getVisibility() == View.VISIBLE) {
                    backgroundIcon.startAnimation(backgroundAnimation);
                }
                if (cardSelect3.getVisibility() == View.VISIBLE) {
                    stickerIcon.startAnimation(stickerAnimation);
                }
                textOverlayIcon.startAnimation(overlayAnimation);
                cardUnselect2.setVisibility(View.GONE);
                cardSelect2.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                loadOverlayCategories();


                cardUnselect3.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);
                cardUnselect1.setVisibility(View.VISIBLE);
                cardSelect1.setVisibility(View.GONE);
                cardSelect3.setVisibility(View.GONE);
                cardSelect4.setVisibility(View.GONE);
            }
        });

        // Opens the sticker tab with the same sequence, using loadTextureCategories.
        cardUnselect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textStickerIcon.startAnimation(stickerAnimation);
                if (cardSelect1.getVisibility() == View.VISIBLE) {
                    backgroundIcon.startAnimation(backgroundAnimation);
                }
                if (cardSelect2.getVisibility() == View.VISIBLE) {
                    overlayIcon.startAnimation(overlayAnimation);
                }
                cardUnselect3.setVisibility(View.GONE);
                cardSelect3.setVisibility(View.VISIBLE);

                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                loadTextureCategories();


                cardUnselect2.setVisibility(View.VISIBLE);
                cardUnselect4.setVisibility(View.VISIBLE);
                cardUnselect1.setVisibility(View.VISIBLE);
                cardSelect1.setVisibility(View.GONE);
                cardSelect2.setVisibility(View.GONE);
                cardSelect4.setVisibility(View.GONE);
            }
        });

        // The text tab never shows a grid. It bounces its own card and, once that animation ends,
        // closes the other tabs and starts the text editor.
        cardUnselect4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cardUnselect4.startAnimation(cardAnimation);

                // setAnimationListener replaces any earlier listener, so repeated taps do not
                // stack several editor launches. Setting it right after startAnimation still
                // works, because the end callback fires only when the animation finishes.
                cardAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        if (itemGrid.getVisibility() == View.VISIBLE && categoryGrid.getVisibility() == View.VISIBLE) {
                            itemGrid.setVisibility(View.GONE);
                            backButton.setVisibility(View.GONE);
                            categoryGrid.setVisibility(View.VISIBLE);
                        }
                        cardUnselect2.setVisibility(View.VISIBLE);
                        cardUnselect3.setVisibility(View.VISIBLE);
                        cardUnselect1.setVisibility(View.VISIBLE);
                        cardSelect1.setVisibility(View.GONE);
                        cardSelect2.setVisibility(View.GONE);
                        cardSelect3.setVisibility(View.GONE);

                        // The editor's result comes back through onActivityResult under request
                        // code 50.
                        openTextEditor();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });

    }

    /**
     * Looks up every view by id in whichever of the eight layouts onCreate inflated. Each layout
     * must therefore define all of these ids, or the matching field stays null for the listeners
     * that use it.
     */
    private void bindViews() {
        mainImage1 = (SubsamplingScaleImageView) findViewById(R.id.img_main1);
        mainImage2 = (SubsamplingScaleImageView) findViewById(R.id.img_main2);
        mainImage3 = (SubsamplingScaleImageView) findViewById(R.id.img_main3);
        mainImage4 = (SubsamplingScaleImageView) findViewById(R.id.img_main4);
        mainImage5 = (SubsamplingScaleImageView) findViewById(R.id.img_main5);
        blurImageView = (ImageView) findViewById(R.id.img_blur);
        selectIcon1 = (ImageView) findViewById(R.id.img_main_select1);
        selectIcon2 = (ImageView) findViewById(R.id.img_main_select2);
        selectIcon3 = (ImageView) findViewById(R.id.img_main_select3);
        selectIcon4 = (ImageView) findViewById(R.id.img_main_select4);
        selectIcon5 = (ImageView) findViewById(R.id.img_main_select5);
        overlayImageView = (ImageView) findViewById(R.id.Overlay);
        categoryGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTCatagory);
        itemGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTItem);
        backButton = (ImageView) findViewById(R.id.back);
        fullImageLayout = (RelativeLayout) findViewById(R.id.rlout_full_img);
        cardSelect1 = (LinearLayout) findViewById(R.id.card_view_select1);
        cardSelect2 = (LinearLayout) findViewById(R.id.card_view_select2);
        cardSelect3 = (LinearLayout) findViewById(R.id.card_view_select3);
        cardSelect4 = (LinearLayout) findViewById(R.id.card_view_select4);
        cardUnselect1 = (LinearLayout) findViewById(R.id.card_view_unselect1);
        cardUnselect2 = (LinearLayout) findViewById(R.id.card_view_unselect2);
        cardUnselect3 = (LinearLayout) findViewById(R.id.card_view_unselect3);
        cardUnselect4 = (LinearLayout) findViewById(R.id.card_view_unselect4);
        backgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        textLayout = (FrameLayout) findViewById(R.id.TextLayout);
        stickerLayout = (FrameLayout) findViewById(R.id.StickerLayout);
        processLayout = (RelativeLayout) findViewById(R.id.processLout);
        bigGear = (ImageView) findViewById(R.id.bigGear);
        smallGear = (ImageView) findViewById(R.id.smallGear);
        bannerAd = (LinearLayout) findViewById(R.id.BannerAd);
        stickerIcon = (ImageView) findViewById(R.id.ImageWithoutTextSticker);
        textStickerIcon = (ImageView) findViewById(R.id.ImageWithTextSticker);
        backgroundIcon = (ImageView) findViewById(R.id.ImageWithoutTextBackground);
        textBackgroundIcon = (ImageView) findViewById(R.id.ImageWithTextBackground);
        overlayIcon = (ImageView) findViewById(R.id.ImageWithoutTextOverlay);
        textOverlayIcon = (ImageView) findViewById(R.id.ImageWithTextOverlay);
    }

    /**
     * Writes the collage as a JPEG in the PIPCollage folder on external storage and moves on to
     * the share screen. It uses the same steps as the Save button in onBackPressed's dialog.
     */
    private void saveCollage() {

        // Control items are hidden on every sticker first; otherwise captureView would draw them
        // into the saved picture.
        for (int i = 0; i < stickerViews.size(); i++) {
            StickerView stickerView = stickerViews.get(i);
            if (stickerView != null) {
                stickerView.setControlItemsHidden(true);
            }
        }
        for (int i = 0; i < textStickerViews.size(); i++) {
            TextStickerView stickerView = textStickerViews.get(i);
            if (stickerView != null) {
                stickerView.setControlItemsHidden(true);
            }
        }

        try {


            // The bitmap covers only fullImageLayout, so the toolbar and the tab bar are left out
            // of the saved image.
            Bitmap bitmap = captureView(fullImageLayout);
            Date now = new Date();

            // The file name is the current time to the second, so only saves made in different
            // seconds get different names.
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String imagePath = Environment.getExternalStorageDirectory() + "/PIPCollage/" + ft.format(now) + ".jpeg";

            // mkdirs creates PIPCollage and any missing parent folders before the stream is
            // opened.
            new File(imagePath).getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();

            File file = new File(imagePath);
            // The scan broadcast makes the new file appear in gallery apps without waiting for a
            // full media rescan.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);

            Toast.makeText(getApplicationContext(), "Image Saved in " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();

            Intent share = new Intent(getApplicationContext(), ShareActivitySingle.class);
            share.putExtra("ImagePath", imagePath);
            startActivity(share);
            // Finishing after starting the share screen means Back from there does not return to
            // this editor.
            finish();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
        }

    }

    //load background categories
    private void loadFrameCategories() {
        // Rebuilds the category list with one entry per background category icon, each tagged with
        // its index as a string. It then rebinds both grid listeners for the background tab.
        frameItems.clear();
        stickerItems.clear();
        for (int i = 0; i < CollageAssets.backgroundCategoryIcons.length; i++) {
            styleItem = new CollageItem();
            styleItem.setIconResource(CollageAssets.backgroundCategoryIcons[i]);
            styleItem.setEnabled(true);
            styleItem.setPosition("" + i);
            frameItems.add(styleItem);
        }

        // A new adapter is created over frameItems every time the tab opens.
        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), frameItems));
        // Position 0 picks a background picture from the gallery, 1 opens the color dialog, and 2
        // and 3 list the first or second set of bundled background images in the item grid. Any
        // other position only clears the item list.
        categoryGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View v, int position, long id) {


                //load event to change background blur and select background image
                idTextView = (TextView) v.findViewById(R.id.IDText);
                stickerItems.clear();

                if (position == 0) {

                    // A fresh session is built for every pick. The result reaches blurCallback
                    // under blurRequestCode, never selectCallback.
                    gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig).a(functionConfig)
                            .a(new GalleryOptions(false, true))
                            .a();
                    c_2.a(gallerySession);
                    c_2.a(blurRequestCode, functionConfig, blurCallback);


                } else if (position == 1) {
                    //select background blur color
                    afzkl.development.colorpickerview.a.a d = afzkl.development.colorpickerview.a.a.a(0, null, null, Color.BLACK, true);
                    // The dialog is shown through the platform fragment manager with tag "d". Its
                    // chosen color arrives in a(int, int) below.
                    d.setStyle(0, R.style.Theme_AppCompat_Light_Dialog);
                    d.show(getFragmentManager(), "d");

                } else if (position == 2) {
                    //select background blur image

                    for (int i = 0; i < CollageAssets.backgroundThumbs1.length; i++) {
                        // Thumbnails and full images come from parallel arrays, so
                        // backgroundImages1 needs at least as many entries as backgroundThumbs1.
                        stickerItem = new StickerItem();
                        stickerItem.setCategory("0");
                        stickerItem.setEnabled(true);
                        stickerItem.setThumbResource(CollageAssets.backgroundThumbs1[i]);
                        stickerItem.setImageResource(CollageAssets.backgroundImages1[i]);
                        stickerItems.add(stickerItem);
                    }
                    // The category grid is swapped for the item grid, and the back button is shown
                    // so the user can return to the categories.
                    categoryGrid.setVisibility(View.GONE);
                    itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), stickerItems));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);

                } else if (position == 3) {
                    //select background blur image
                    for (int i = 0; i < CollageAssets.backgroundThumbs2.length; i++) {
                        // Same as position 2, but with the second background set; its items are
                        // tagged with category "1".
                        stickerItem = new StickerItem();
                        stickerItem.setCategory("1");
                        stickerItem.setEnabled(true);
                        stickerItem.setThumbResource(CollageAssets.backgroundThumbs2[i]);
                        stickerItem.setImageResource(CollageAssets.backgroundImages2[i]);
                        stickerItems.add(stickerItem);


                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), stickerItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);


                    }


                }
            }
        });

        // A tap on an item replaces the background picture with the bundled full image at that
        // position. Clearing the drawable first drops the previous picture, while a color set by
        // the dialog stays as the view's background color underneath.
        itemGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View v, int position, long id) {
                if (stickerItems.get(position).isEnabled()) {

                    blurImageView.setImageDrawable(null);
                    blurImageView.setImageResource(stickerItems.get(position).getImageResource());
                }
            }
        });


    }

    //load overlay categories
    private void loadOverlayCategories() {
        // Rebuilds the overlay categories and rebinds both grid listeners for the overlay tab.
        // Position 0 clears the overlay, and positions 1 and 2 list the first or second overlay
        // set.
        overlayItems.clear();
        overlayStickers.clear();
        for (int i = 0; i < CollageAssets.overlayCategoryIcons.length; i++) {
            overlayStyleItem = new CollageItem();
            overlayStyleItem.setIconResource(CollageAssets.overlayCategoryIcons[i]);
            overlayStyleItem.setEnabled(true);
            overlayStyleItem.setPosition("" + i);
            overlayItems.add(overlayStyleItem);
        }

        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), overlayItems));
        categoryGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View v, int position, long id) {
                //load event to select overlay

                idTextView = (TextView) v.findViewById(R.id.IDText);
                // The item list is emptied before a new set is added, so items from a previously
                // chosen category never mix in.
                overlayStickers.clear();

                if (position == 0) {

                    // The "none" drawable stands in for having no overlay.
                    overlayImageView.setImageResource(R.drawable.none);

                } else if (position == 1) {

                    // Items are tagged "0" for the first overlay set and "1" for the second. Full
                    // images come from the parallel overlayImages arrays.
                    for (int i = 0; i < CollageAssets.overlayThumbs1.length; i++) {
                        overlayItem = new StickerItem();
                        overlayItem.setCategory("0");
                        overlayItem.setEnabled(true);
                        overlayItem.setThumbResource(CollageAssets.overlayThumbs1[i]);
                        overlayItem.setImageResource(CollageAssets.overlayImages1[i]);
                        overlayStickers.add(overlayItem);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), overlayStickers));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);

                    }

                } else if (position == 2) {

                    for (int i = 0; i < CollageAssets.overlayThumbs2.length; i++) {
                        overlayItem = new StickerItem();
                        overlayItem.setCategory("1");
                        overlayItem.setEnabled(true);
                        overlayItem.setThumbResource(CollageAssets.overlayThumbs2[i]);
                        overlayItem.setImageResource(CollageAssets.overlayImages2[i]);
                        overlayStickers.add(overlayItem);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), overlayStickers));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }

                }

            }
        });

        // An overlay tap sets the single overlayImageView, replacing any earlier overlay, so only
        // one overlay shows at a time.
        itemGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View v, int position, long id) {
                if (overlayStickers.get(position).isEnabled()) {
                    overlayImageView.setImageResource(overlayStickers.get(position).getImageResource());
                }
            }
        });


    }

    //load sticker categories
    private void loadTextureCategories() {
        // Rebuilds the sticker categories and rebinds both grid listeners for the sticker tab.
        // Unlike the other tabs, the item grid opens for any category position, and it is empty
        // for positions beyond the two sticker sets.
        textureItems.clear();
        textureStickers.clear();
        for (int i = 0; i < CollageAssets.stickerCategoryIcons.length; i++) {
            effectItem = new CollageItem();
            effectItem.setIconResource(CollageAssets.stickerCategoryIcons[i]);
            effectItem.setEnabled(true);
            effectItem.setPosition("" + i);
            textureItems.add(effectItem);
        }

        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), textureItems));
        categoryGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View v, int position, long id) {
                //load grid


                idTextView = (TextView) v.findViewById(R.id.IDText);
                textureStickers.clear();

                if (position == 0) {

                    for (int i = 0; i < CollageAssets.stickerThumbs1.length; i++) {
                        textureItem = new StickerItem();
                        textureItem.setCategory("0");
                        textureItem.setEnabled(true);
                        textureItem.setThumbResource(CollageAssets.stickerThumbs1[i]);
                        textureItem.setImageResource(CollageAssets.stickerImages1[i]);
                        textureStickers.add(textureItem);
                        Log.e("1", "1");

                    }

                } else if (position == 1) {


                    for (int i = 0; i < CollageAssets.stickerThumbs2.length; i++) {
                        textureItem = new StickerItem();
                        textureItem.setCategory("1");
                        textureItem.setEnabled(true);
                        textureItem.setThumbResource(CollageAssets.stickerThumbs2[i]);
                        textureItem.setImageResource(CollageAssets.stickerImages2[i]);
                        textureStickers.add(textureItem);
                        Log.e("2", "2");

                    }
                }

                // These steps run after the branches, so they apply to every position, including
                // ones that added no items.
                categoryGrid.setVisibility(View.GONE);
                itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), textureStickers));
                itemGrid.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);

            }
        });

        // Each tap adds a new StickerView, so the same sticker can be placed any number of times.
        // Each one starts with its controls hidden.
        itemGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View v, int position, long id) {
                //add the chosen sticker
                stickerCount++;
                if (textureStickers.get(position).isEnabled()) {
                    // Built with the application context and given the next stickerCount value as
                    // its id, which the click handler below uses to find it.
                    final StickerView stickerView = new StickerView(getApplicationContext());
                    stickerView.setId(stickerCount);
                    stickerView.setControlItemsHidden(true);
                    stickerView.setImageResource(textureStickers.get(position).getImageResource());
                    // Tapping a sticker whose controls are showing hides them. Otherwise it
                    // becomes the single selected sticker: its controls show and it is brought to
                    // the front, while every other image sticker and every text sticker hides its
                    // controls.
                    stickerView.setOnStickerClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //sticker click
                            if (stickerView.isControlItemsShown()) {
                                stickerView.setControlItemsHidden(true);
                            } else {
                                for (int i = 0; i < stickerViews.size(); i++) {
                                    // Matching by id works because stickerCount gives each image
                                    // sticker a different id.
                                    if (stickerViews.get(i).getId() == v.getId()) {
                                        stickerViews.get(i).setControlItemsHidden(false);
                                        stickerViews.get(i).bringToFront();
                                    } else {
                                        stickerViews.get(i).setControlItemsHidden(true);
                                    }
                                }
                                for (int i = 0; i < textStickerViews.size(); i++) {
                                    TextStickerView textSticker = textStickerViews.get(i);
                                    if (textSticker != null) {
                                        textSticker.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }
                    });
                    // Kept in stickerViews so saving and later taps can reach it, and added to
                    // stickerLayout so that it is drawn.
                    stickerViews.add(stickerView);
                    stickerLayout.addView(stickerView);
                }

            }
        });


    }

    //capture a view as a bitmap with UI elements
    public Bitmap captureView(View view) {
        // Creates an ARGB_8888 bitmap at the view's current size and draws the view tree into it.
        // The view must already be laid out, because Bitmap.createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        return drawable.getBitmap();
    }

    //Go to TextEditor Activity
    public void openTextEditor() {
        // Request code 50 routes the editor's result to the text-sticker branch of
        // onActivityResult.
        Intent intent = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(intent, 50);
    }

    //blur background color selection call backs
    @Override
    public void a(int color) {

    }

    /**
     * The blur picture is cleared and the chosen color is painted as the view's background.
     * blurColor and blurColorSet record that a color, not a picture, is now the background.
     * dialogId is not checked.
     */
    @Override
    public void a(int dialogId, int color) {
        blurImageView.setImageDrawable(null);
        blurImageView.setBackgroundColor(color);
        blurColor = color;
        blurColorSet = true;
    }


    //pop up menu to select effects, change images and set background
    public void showItemMenu(final int index) {

        // The entries are matched by position in onClick below: 0 Edit, 1 Change, 2 blur
        // background, 3 Delete, 4 Rotate. Reordering this list means reordering the switch cases
        // too. index is expected to be a slot from 0 to 4.
        List<String> item = new ArrayList<>();
        item.add("Edit");
        item.add("Change");
        item.add("Set as blur background");
        item.add("Delete");
        item.add("Rotate");

        CharSequence[] optionList = item.toArray(new String[item.size()]);

        // Built on the activity rather than the application context, which an AlertDialog needs in
        // order to show.
        AlertDialog.Builder builder = new AlertDialog.Builder(FiveCollageFrame.this);
        builder.setTitle("Choose Option");
        builder.setItems(optionList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped entry's position in optionList.
                switch (which) {
                    case 0:
                        //Edit  image
                        if (index == 0) {
                            // Edit opens FilterActivity on the slot's temp file with request code
                            // 11 plus the slot index. For example, slot 2 uses 13, which
                            // onActivityResult maps back to tempPaths[2] and mainImage3.
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempPaths[0]);
                            startActivityForResult(intent, 11);
                        } else if (index == 1) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempPaths[1]);
                            startActivityForResult(intent, 12);
                        } else if (index == 2) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempPaths[2]);
                            startActivityForResult(intent, 13);
                        } else if (index == 3) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempPaths[3]);
                            startActivityForResult(intent, 14);
                        } else if (index == 4) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempPaths[4]);
                            startActivityForResult(intent, 15);
                        }else if (index == 5) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", tempPaths[5]);
                            startActivityForResult(intent, 16);
                        }


                        break;

                    case 1:

                        //Change image

                        if (index == 0) {

                            // Change repeats the placeholder's pick with this slot's request code,
                            // so the result goes through selectCallback's branch for the same slot
                            // and overwrites its temp file.
                            gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig).a(functionConfig)
                                    .a(new GalleryOptions(false, true))
                                    .a();
                            c_2.a(gallerySession);
                            c_2.a(requestCode1, functionConfig, selectCallback);

                        } else if (index == 1) {
                            gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig).a(functionConfig)
                                    .a(new GalleryOptions(false, true))
                                    .a();
                            c_2.a(gallerySession);
                            c_2.a(requestCode2, functionConfig, selectCallback);


                        } else if (index == 2) {
                            gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig).a(functionConfig)
                                    .a(new GalleryOptions(false, true))
                                    .a();
                            c_2.a(gallerySession);
                            c_2.a(requestCode3, functionConfig, selectCallback);

                        } else if (index == 3) {
                            gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig).a(functionConfig)
                                    .a(new GalleryOptions(false, true))
                                    .a();
                            c_2.a(gallerySession);
                            c_2.a(requestCode4, functionConfig, selectCallback);

                        } else if (index == 4) {
                            gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig).a(functionConfig)
                                    .a(new GalleryOptions(false, true))
                                    .a();
                            c_2.a(gallerySession);
                            c_2.a(requestCode5, functionConfig, selectCallback);

                        }
                        break;
                    case 2:

                        //Set selected image as blur image

                        blurImageView.setImageDrawable(null);
                        // Loads the slot's temp file into blurImageView through a transformation
                        // built with 5 and 5. NO_CACHE makes Picasso read the file fresh, so a
                        // slot that was edited since the last load is not served from memory.
                        Picasso.with(getApplicationContext()).load(new File(tempPaths[index]))
                                .transform(new jp.a.a.a.a_2(getApplicationContext(), 5, 5))
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(blurImageView);

                        break;

                    case 3:

                        //Set default select icon for Image view -- Delete
                        if (index == 0) {
                            // Delete only swaps the image view back to its placeholder. The temp
                            // file stays in place and is overwritten by the next pick for this
                            // slot.
                            mainImage1.setVisibility(View.GONE);
                            selectIcon1.setVisibility(View.VISIBLE);
                        } else if (index == 1) {
                            mainImage2.setVisibility(View.GONE);
                            selectIcon2.setVisibility(View.VISIBLE);
                        } else if (index == 2) {
                            mainImage3.setVisibility(View.GONE);
                            selectIcon3.setVisibility(View.VISIBLE);
                        } else if (index == 3) {
                            mainImage4.setVisibility(View.GONE);
                            selectIcon4.setVisibility(View.VISIBLE);
                        } else if (index == 4) {
                            mainImage5.setVisibility(View.GONE);
                            selectIcon5.setVisibility(View.VISIBLE);
                        }

                        break;
                    case 4:

                        // Rotation changes only the displayed orientation; the temp file on disk
                        // is not rewritten.
                        rotateImage(index);

                        break;

                    default:
                        break;
                }
            }
        });

        // The dialog is created and shown on every long press, so each press opens a new menu.
        builder.create().show();

    }


    /**
     * Handles results from the text editor, code 10, and the filter screen for slots one to five.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Nothing happens unless the result is RESULT_OK, so a cancelled editor or filter screen
        // leaves the collage unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 50) {
                if (resultCode == Activity.RESULT_OK) {

                    // The extras "Text", "Color" and "Font" come from the text editor; a missing
                    // "Color" reads as 0.
                    overlayText = data.getStringExtra("Text");
                    textColor = data.getIntExtra("Color", 0);
                    textFont = data.getStringExtra("Font");


                    // Created with the next textCount value as its id, which its click handler
                    // uses to pick it out of textStickerViews.
                    final TextStickerView textSticker = new TextStickerView(getApplicationContext());
                    textCount++;
                    textSticker.setId(textCount);
                    textSticker.setText(overlayText);

                    // A color of 0 is treated as no color, so a fully transparent black returned
                    // by the editor would also be skipped.
                    if (textColor != 0) {
                        textSticker.setTextColor(textColor);
                    }
                    if (textFont != null) {
                        textSticker.setTextFamily(textFont);
                    }

                    // It is added to the list before its listener is set, so saving and other taps
                    // can already reach it.
                    textStickerViews.add(textSticker);
                    textSticker.setControlItemsHidden(true);

                    // Tapping a text sticker whose controls are showing hides them. Otherwise it
                    // becomes the single selected sticker, and every image sticker hides its
                    // controls.
                    textSticker.setOnStickerClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //sticker click
                            if (textSticker.isControlItemsShown()) {
                                textSticker.setControlItemsHidden(true);
                            } else {
                                for (int i = 0; i < textStickerViews.size(); i++) {
                                    if (textStickerViews.get(i).getId() == v.getId()) {
                                        textStickerViews.get(i).setControlItemsHidden(false);
                                        textStickerViews.get(i).bringToFront();
                                    } else {
                                        textStickerViews.get(i).setControlItemsHidden(true);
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

                    // Attaching it to textLayout is what makes it drawn and included in the saved
                    // capture.
                    textLayout.addView(textSticker);

                    // After the editor returns, every tab is shown closed, the asset lists are
                    // emptied and both grids are hidden, which is the same state onPause and
                    // onResume set.
                    cardUnselect1.setVisibility(View.VISIBLE);
                    cardUnselect2.setVisibility(View.VISIBLE);
                    cardUnselect3.setVisibility(View.VISIBLE);
                    cardUnselect4.setVisibility(View.VISIBLE);

                    stickerItems.clear();
                    frameItems.clear();
                    overlayStickers.clear();
                    overlayItems.clear();
                    textureStickers.clear();
                    textureItems.clear();

                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.GONE);


                }
            } else if (requestCode == 10) {

                if (resultCode == Activity.RESULT_OK) {
                    // The returned "ImageUri" string becomes the new background picture, loaded
                    // directly from that URI.
                    Uri imageUri = Uri.parse(data.getStringExtra("ImageUri"));

                    blurImageView.setImageDrawable(null);
                    blurImageView.setImageURI(imageUri);

                }

            } else if (requestCode == 11) {

                if (resultCode == Activity.RESULT_OK) {
                    // Only the URI's path part is used as a file, so the filter screen is expected
                    // to return a file URI. That file and tempPaths[0] go to
                    // cn.finalteam.a.b.a_2.a, after which slot one reloads from tempPaths[0]. An
                    // IOException is only logged, and the slot then shows whatever that file
                    // holds.
                    Uri imageUri1 = Uri.parse(data.getStringExtra("ImageUri"));
                    String realPath1 = imageUri1.getPath();
                    File file1 = new File(realPath1);
                    String fileName1 = tempPaths[0];
                    File newFile1 = new File(fileName1);

                    try {
                        cn.finalteam.a.b.a_2.a(file1, newFile1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage1.setImage(ImageSource.uri(tempPaths[0]));
                }
            } else if (requestCode == 12) {

                // Same as code 11 for slot two, using tempPaths[1] and mainImage2.
                if (resultCode == Activity.RESULT_OK) {
                    Uri imageUri2 = Uri.parse(data.getStringExtra("ImageUri"));
                    String realPath2 = imageUri2.getPath();
                    File file2 = new File(realPath2);
                    String fileName2 = tempPaths[1];
                    File newFile2 = new File(fileName2);

                    try {
                        cn.finalteam.a.b.a_2.a(file2, newFile2);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    mainImage2.setImage(ImageSource.uri(tempPaths[1]));
                }
            } else if (requestCode == 13) {

                // Same as code 11 for slot three, using tempPaths[2] and mainImage3.
                if (resultCode == Activity.RESULT_OK) {
                    Uri imageUri3 = Uri.parse(data.getStringExtra("ImageUri"));
                    String realPath3 = imageUri3.getPath();
                    File file3 = new File(realPath3);
                    String fileName3 = tempPaths[2];
                    File newFile3 = new File(fileName3);

                    try {
                        cn.finalteam.a.b.a_2.a(file3, newFile3);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    mainImage3.setImage(ImageSource.uri(tempPaths[2]));
                }
            } else if (requestCode == 14) {

                // Same as code 11 for slot four, using tempPaths[3] and mainImage4.
                if (resultCode == Activity.RESULT_OK) {
                    Uri imageUri4 = Uri.parse(data.getStringExtra("ImageUri"));
                    String realPath4 = imageUri4.getPath();
                    File file4 = new File(realPath4);
                    String fileName4 = tempPaths[3];
                    File newFile4 = new File(fileName4);

                    try {
                        cn.finalteam.a.b.a_2.a(file4, newFile4);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    mainImage4.setImage(ImageSource.uri(tempPaths[3]));
                }
            } else if (requestCode == 15) {

                // Same as code 11 for slot five, using tempPaths[4] and mainImage5.
                if (resultCode == Activity.RESULT_OK) {
                    Uri imageUri5 = Uri.parse(data.getStringExtra("ImageUri"));
                    String realPath5 = imageUri5.getPath();
                    File file5 = new File(realPath5);
                    String fileName5 = tempPaths[4];
                    File newFile5 = new File(fileName5);

                    try {
                        cn.finalteam.a.b.a_2.a(file5, newFile5);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    mainImage5.setImage(ImageSource.uri(tempPaths[4]));
                }
            }
        }
    }

    /**
     * Brings the initial pictures into the slots: doInBackground handles the files on a worker
     * thread, while onPreExecute and onPostExecute update the views on the main thread.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * These arrays hold the view fields as they are when the task is constructed, so the task
         * must be created after bindViews, as onCreate does.
         */
        SubsamplingScaleImageView[] mainImageViews = {mainImage1, mainImage2, mainImage3, mainImage4, mainImage5};
        ImageView[] selectIconViews = {selectIcon1, selectIcon2, selectIcon3, selectIcon4, selectIcon5};
        @Override
        protected Void doInBackground(Void... voids) {
            //read and save selected images in temp folder

            for(int i=0;i<selectedPaths.length;i++){
                // Entry i is paired with tempPaths[i], so selectedPaths may hold at most five
                // paths.
                String selectedPath = selectedPaths[i];
                File newFile = null;
                File file = new File(selectedPath);
                String fileName = tempPaths[i];
                newFile = new File(fileName);
                try {
                    // Each path is passed with its temp file to cn.finalteam.a.b.a_2.a. An
                    // IOException is only logged and the loop continues, and the slot is still
                    // shown later from whatever tempPaths[i] holds.
                    cn.finalteam.a.b.a_2.a(file, newFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the files are handled, so the views can be changed
            // here.
            super.onPostExecute(aVoid);

            //show images
            for (int i = 0; i < selectIconViews.length; i++) {
                // Slots beyond the number of given paths keep their placeholders. With three
                // paths, for example, slots 0 to 2 show their temp files, slots 3 and 4 keep their
                // select icons, and the listener goes on slot 2.
                if (i < selectedPaths.length) {
                    mainImageViews[i].setImage(ImageSource.uri(tempPaths[i]));
                    mainImageViews[i].setVisibility(View.VISIBLE);
                    selectIconViews[i].setVisibility(View.GONE);

                    //check this is last image
                    if (i == selectedPaths.length-1) {
                        // Only the last filled slot gets a listener, so the progress overlay
                        // closes when that slot loads or fails, even if earlier slots are still
                        // loading. With an empty path array no slot receives the listener and the
                        // overlay stays visible.
                        mainImageViews[i].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                            @Override
                            public void onReady() {

                            }

                            @Override
                            public void onImageLoadError(Exception e) {
                                // A load error also closes the overlay, so a bad last picture does
                                // not leave the gears spinning.
                                bigGear.clearAnimation();
                                smallGear.clearAnimation();
                                processLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onImageLoaded() {

                                //last image loaded
                                bigGear.clearAnimation();
                                // Both gears are stopped before the overlay is hidden, so their
                                // animations do not keep running on a gone view.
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
            // Runs on the main thread before doInBackground. The overlay and the two opposite
            // rotations stay active until the last slot's listener clears them.
            processLayout.setVisibility(View.VISIBLE);
            Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
            Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);
            bigGear.startAnimation(animation1);
            smallGear.startAnimation(animation2);
        }
    }

    /**
     * While saved is false, Back does not leave directly. It opens a warning dialog whose Save
     * button writes the collage and whose Exit button finishes without saving. super.onBackPressed
     * is not called on either path.
     */
    @Override
    public void onBackPressed() {


        if (!saved) {
            new SweetAlertDialog(FiveCollageFrame.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("Won't be able to recover this file!")
                    .setConfirmText("Save")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog dialog) {

                            // Control items are hidden on every sticker so they are left out of
                            // the captured picture, as in saveCollage.
                            for (int i = 0; i < stickerViews.size(); i++) {
                                StickerView stickerView = stickerViews.get(i);
                                if (stickerView != null) {
                                    stickerView.setControlItemsHidden(true);
                                }
                            }
                            for (int i = 0; i < textStickerViews.size(); i++) {
                                TextStickerView stickerView = textStickerViews.get(i);
                                if (stickerView != null) {
                                    stickerView.setControlItemsHidden(true);
                                }
                            }

                            Bitmap bitmap = captureView(fullImageLayout);
                            Date now = new Date();

                            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                            // final so the Share button's listener below can still pass the path
                            // on.
                            final String imagePath = Environment.getExternalStorageDirectory() + "/PIPCollage/" + ft.format(now) + ".jpeg";

                            FileOutputStream fos = null;
                            // mkdirs creates the PIPCollage folder if needed before the stream is
                            // opened.
                            new File(imagePath).getParentFile().mkdirs();
                            try {
                                fos = new FileOutputStream(imagePath);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
                                // If the file cannot be opened, the toast appears and the dialog
                                // stays in its warning state, so the user can try again or exit.
                                return;
                            }
                            // Quality 100, the same as in saveCollage. A failure on close is only
                            // logged, and the save is still reported.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            File file = new File(imagePath);
                            // The scan broadcast makes the new file appear in gallery apps.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(file));
                            sendBroadcast(intent);


                            Toast.makeText(getApplicationContext(), "Image Saved in " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();

                            // The same dialog is turned into a success dialog with new buttons
                            // instead of opening a second one. Share opens the share screen with
                            // the saved path, and Not now only finishes this activity.
                            dialog.setTitleText("Image Saved")
                                    .setContentText("Share Image?")
                                    .setConfirmText("Share").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    dialog.cancel();
                                    Intent share = new Intent(getApplicationContext(), ShareActivitySingle.class);
                                    share.putExtra("ImagePath", imagePath);
                                    startActivity(share);
                                    finish();
                                }
                            }).setCancelText("Not now").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    finish();
                                }
                            }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        }
                    })
                    .setCancelText("Exit").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                // Exit finishes without saving, so the current collage and its stickers are
                // discarded.
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    finish();
                }
            }).show();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The no-title feature must be requested before any content is set, so these window calls
        // come ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The "Position" extra selects one of the eight frameLayouts entries and defaults to 0. A
        // value outside 0 to 7 throws ArrayIndexOutOfBoundsException.
        setContentView(frameLayouts[getIntent().getIntExtra("Position", 0)]);

        // Every frame layout must contain tool_bar, because it is looked up directly here.
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");

        // bindViews must come first, because setupListeners and everything below dereference the
        // bound fields.
        bindViews();
        setupListeners();


        //Ads Integration

        interstitialAd = new InterstitialAd(FiveCollageFrame.this);
        // The interstitial starts loading now so it can be ready by the time Save is chosen.
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // A shown interstitial cannot be shown again, so a new one is requested every time one is
        // closed.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });


        //get selected images
        selectedPaths = getIntent().getStringArrayExtra("Path");

        //set default blur background
        backgroundBlurLayer.setImageResource(CollageAssets.blurLayerImage);

        //copy and load images
        new ImageLoadTask().execute();

        //request codes for the image slots
        requestCode1 = 1000;
        requestCode2 = 2000;
        requestCode3 = 3000;
        requestCode4 = 4000;
        requestCode5 = 5000;

        // Created before any pick can return, because both gallery callbacks clear and refill this
        // list.
        selectedImages = new ArrayList<>();
        selectedImages.clear();

        // Every open face starts hidden, so the screen opens with all tabs closed.
        cardSelect1.setVisibility(View.GONE);
        cardSelect2.setVisibility(View.GONE);
        cardSelect3.setVisibility(View.GONE);
        cardSelect4.setVisibility(View.GONE);

        //set select image theme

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


        //load animations
        overlayAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        // cardAnimation is a separate instance because it carries the text tab's end listener;
        // sharing an instance with an icon animation would fire that listener on icon bounces too.
        cardAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        backgroundAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        stickerAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        //initialize image loader and gallery configuration
        imageLoader = new GalleryImageLoader();
        // The pick sessions below create their own GalleryOptions with the same two flags, so this
        // field is not what configures them.
        galleryOptions = new GalleryOptions(false, true);
        functionConfig = new b_2.a()
                .d(true)
                .a(true)
                .b(true)
                .c(true)
                .h(true)
                .f(false)
                .e(false)
                .g(false)
                .a();


        //set select image call backs

        selectIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an empty slot's placeholder starts the pick for that slot. Each tap
                // builds a new session from the shared loader, theme and config, and the result
                // goes to selectCallback under requestCode1.
                gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig).a(functionConfig)
                        .a(new GalleryOptions(false, true))
                        .a();
                c_2.a(gallerySession);
                c_2.a(requestCode1, functionConfig, selectCallback);
            }
        });

        selectIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig).a(functionConfig)
                        .a(new GalleryOptions(false, true))
                        .a();
                c_2.a(gallerySession);
                c_2.a(requestCode2, functionConfig, selectCallback);
            }
        });

        selectIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig).a(functionConfig)
                        .a(new GalleryOptions(false, true))
                        .a();
                c_2.a(gallerySession);
                c_2.a(requestCode3, functionConfig, selectCallback);
            }
        });

        selectIcon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig).a(functionConfig)
                        .a(new GalleryOptions(false, true))
                        .a();
                c_2.a(gallerySession);
                c_2.a(requestCode4, functionConfig, selectCallback);
            }
        });

        selectIcon5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig).a(functionConfig)
                        .a(new GalleryOptions(false, true))
                        .a();
                c_2.a(gallerySession);
                c_2.a(requestCode5, functionConfig, selectCallback);
            }
        });


        //set gesture listeners
        final GestureDetector gestureDetector = new GestureDetector(FiveCollageFrame.this, new GestureDetector.SimpleOnGestureListener() {

            // One detector per slot, so a long press on slot N opens the option menu for index
            // N-1; index 0 here belongs to mainImage1.
            @Override
            public void onLongPress(MotionEvent e) {
                showItemMenu(0);
            }
        });

        final GestureDetector gestureDetector2 = new GestureDetector(FiveCollageFrame.this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent e) {
                showItemMenu(1);
            }
        });

        final GestureDetector gestureDetector3 = new GestureDetector(FiveCollageFrame.this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent e) {
                showItemMenu(2);
            }
        });

        final GestureDetector gestureDetector4 = new GestureDetector(FiveCollageFrame.this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent e) {
                showItemMenu(3);
            }
        });

        final GestureDetector gestureDetector5 = new GestureDetector(FiveCollageFrame.this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent e) {
                showItemMenu(4);
            }
        });

        // The touch listener returns the detector's result. When the detector reports an event as
        // handled, the image view's own panning and zooming does not receive that event.
        mainImage1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });

        mainImage2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector2.onTouchEvent(motionEvent);
            }
        });

        mainImage3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector3.onTouchEvent(motionEvent);
            }
        });

        mainImage4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector4.onTouchEvent(motionEvent);
            }
        });

        mainImage5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector5.onTouchEvent(motionEvent);
            }
        });

    }


    //actionbar save option

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save menu supplies the single action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.save:
                // saveCollage starts the share screen and finishes this activity before the
                // interstitial is shown. If no ad has loaded yet, the save still happens and only
                // a debug line is logged.
                saveCollage();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                // Returns false even though the save item was handled.
                return false;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {

        // Closes every tab, empties the asset lists and hides both grids whenever the screen
        // leaves the foreground, for example when the filter or text screens open.
        cardUnselect1.setVisibility(View.VISIBLE);
        cardUnselect2.setVisibility(View.VISIBLE);
        cardUnselect3.setVisibility(View.VISIBLE);
        cardUnselect4.setVisibility(View.VISIBLE);
        cardSelect1.setVisibility(View.GONE);
        cardSelect2.setVisibility(View.GONE);
        cardSelect3.setVisibility(View.GONE);
        cardSelect4.setVisibility(View.GONE);
        stickerItems.clear();
        frameItems.clear();
        overlayStickers.clear();
        overlayItems.clear();
        textureStickers.clear();
        textureItems.clear();
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);

        super.onPause();
    }

    @Override
    protected void onResume() {


        // Repeats the same reset when the screen comes back, so the tab bar is collapsed on every
        // return.
        cardUnselect1.setVisibility(View.VISIBLE);
        cardUnselect2.setVisibility(View.VISIBLE);
        cardUnselect3.setVisibility(View.VISIBLE);
        cardUnselect4.setVisibility(View.VISIBLE);
        cardSelect1.setVisibility(View.GONE);
        cardSelect2.setVisibility(View.GONE);
        cardSelect3.setVisibility(View.GONE);
        cardSelect4.setVisibility(View.GONE);
        stickerItems.clear();
        frameItems.clear();
        overlayStickers.clear();
        overlayItems.clear();
        textureStickers.clear();
        textureItems.clear();
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onResume();
    }
}
