/*
 * Shows a six-slot photo collage in one of eight layouts chosen by the "Position" extra, fills the
 * slots from the "Path" extra on a background task, and lets the user decorate and save the
 * result. Each slot's photo is kept as a working file at a fixed path under .pipcollagetemp, so
 * the first load, a replacement pick and a filter edit all write that file and then reload the
 * slot from it, which makes imagePaths state shared by onCreate, the gallery callbacks and
 * onActivityResult. Four tab cards switch one shared pair of grids between background, overlay and
 * sticker content, with each tab reinstalling the grids' adapters and click listeners, and the
 * fourth card opens a text editor whose result becomes a movable text sticker. Saving draws
 * fullImageLayout into a bitmap, writes it as a JPEG under PIPCollage, broadcasts a media scan and
 * opens the share screen; the back key offers the same save through a dialog.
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
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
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
 * The implemented interface is what requires the two a(...) callbacks further down; only the
 * two-argument one does any work, applying the received color to the background layer.
 */
public class SixCollageFrame extends AppCompatActivity implements afzkl.development.colorpickerview.a.a.a_2 {

    /**
     * The six slot views, indexed 0 to 5 by every slot-based method: slot i shows imagePaths[i],
     * has placeholder selectImageView(i+1), is picked with requestCode(i+1), and is edited with
     * request code 11+i, so these mappings must all move together if a slot is added or reordered.
     */
    SubsamplingScaleImageView mainImage1;
    SubsamplingScaleImageView mainImage2;
    SubsamplingScaleImageView mainImage3;
    SubsamplingScaleImageView mainImage4;
    SubsamplingScaleImageView mainImage5;
    SubsamplingScaleImageView mainImage6;
    /**
     * The background layer behind the slots. It can hold a drawable (a background item, a picked
     * photo, a slot photo) and separately a background color, so code that switches to a color
     * first clears the drawable, otherwise the image would keep covering the color.
     */
    private ImageView blurImageView;
    private ImageView overlayImageView;
    /**
     * Placeholders shown while a slot has no photo; clicking one starts a pick for that slot, and
     * the Delete menu option shows it again while hiding the slot view.
     */
    private ImageView selectImageView1;
    private ImageView selectImageView2;
    private ImageView selectImageView3;
    private ImageView selectImageView4;
    private ImageView selectImageView5;
    private ImageView selectImageView6;

    /**
     * Each tab has a highlighted "select" card and an idle "unselect" card; the listeners show one
     * of each pair and hide the other, and the back button reads which select card is visible to
     * decide which tab's categories to rebuild.
     */
    LinearLayout cardViewSelect1, cardViewSelect2, cardViewSelect3, cardViewSelect4;
    LinearLayout cardViewUnselect1, cardViewUnselect2, cardViewUnselect3, cardViewUnselect4;
    TextView selectedIdText;
    private ImageView backButton;
    RelativeLayout fullImageLayout;
    ImageView backgroundBlurLayer;
    Toolbar toolbar;
    /**
     * Progress overlay with two gear images spun in opposite directions while ImageLoadTask
     * prepares the slot photos.
     */
    RelativeLayout processLayout;
    ImageView bigGearView;
    ImageView smallGearView;
    LinearLayout bannerAdLayout;

    /**
     * The same two grids serve all three tabs: whichever of showStickerTab, showOverlayTab or
     * showFrameTab ran last owns their adapters and item-click listeners, so an item click is
     * always interpreted against that tab's list.
     */
    private TwoWayGridView categoryGrid;
    private TwoWayGridView itemGrid;

    /**
     * Scratch references to the last item built in each tab's loops; they are overwritten on every
     * iteration and every tab opening.
     */
    CollageItem currentBackgroundItem, currentOverlayItem, currentFrameItem;
    StickerItem currentSticker, currentOverlaySticker, currentFrameSticker;

    /**
     * Four separate Animation objects loaded from the same resource, so starting one on a view
     * does not interfere with another; cardAnimation additionally gets a fresh listener on every
     * click of the fourth card.
     */
    Animation backgroundAnimation, overlayAnimation, stickerAnimation, cardAnimation;
    ImageView stickerWithoutTextButton;
    ImageView stickerWithTextButton;
    ImageView backgroundWithoutTextButton;
    ImageView backgroundWithTextButton;
    ImageView overlayWithoutTextButton;
    ImageView overlayWithTextButton;

    /**
     * Indexed by the "Position" extra, so valid positions are 0 to 7; for example Position 2
     * selects six_collage_frame3. A value outside that range throws at setContentView, and every
     * layout here must define all the ids bindViews looks up, or the listener setup in onCreate
     * fails on a null view.
     */
    public Integer[] layoutIds = {R.layout.six_collage_frame1, R.layout.six_collage_frame2,
            R.layout.six_collage_frame3, R.layout.six_collage_frame4, R.layout.six_collage_frame5, R.layout.six_collage_frame6, R.layout.six_collage_frame7, R.layout.six_collage_frame8};
    /**
     * colorValue holds the last color received in a(int, int) and colorChanged records whether the
     * background currently comes from that color; a background photo pick sets it back to false.
     */
    int colorValue = 0;
    Boolean colorChanged = false;
    /**
     * Starts false and gates the confirmation dialog in onBackPressed.
     */
    Boolean confirmExit = false;

    /**
     * Last result from the text editor; textColor 0 and a null textFont both mean the new text
     * sticker keeps its default color or font.
     */
    String textContent = null;
    String textFont = null;
    int textColor = 0;
    /**
     * Request code for picking a background photo; backgroundCallback only acts when the returned
     * code equals 150.
     */
    static private int galleryRequestCode = 150;
    /**
     * Assigned 1000 through 6000 in onCreate, before any click can use them, and compared by
     * unboxing against the int code imageCallback receives; each value must stay distinct because
     * it alone decides which slot and working file a pick result goes to.
     */
    Integer requestCode1, requestCode2, requestCode3, requestCode4, requestCode5, requestCode6;
    /**
     * Rebuilt for every pick with the same loader, theme and config, then passed to c_2.a before
     * the request itself.
     */
    cn.finalteam.galleryfinal.a_2 gallerySession;

    e imageLoader;;
    GalleryOptions galleryOptions;
    /**
     * Containers for added stickers: text stickers go into textLayout and image stickers into
     * stickerLayout.
     */
    FrameLayout textLayout, stickerLayout;
    private InterstitialAd interstitialAd;

    /**
     * Backing lists for the grid adapters; each tab clears and refills its pair when opened, and
     * onPause, onResume and the text-editor result clear all six, so a tab has to be reopened
     * before its grids hold items again.
     */
    private ArrayList<CollageItem> categoryItems = new ArrayList<>();
    private ArrayList<StickerItem> stickerItems = new ArrayList<>();
    private ArrayList<CollageItem> overlayCategoryItems = new ArrayList<>();
    private ArrayList<StickerItem> overlayItems = new ArrayList<>();
    private ArrayList<CollageItem> frameCategoryItems = new ArrayList<>();
    private ArrayList<StickerItem> frameItems = new ArrayList<>();

    /**
     * From the "Path" extra. Entry i is loaded into slot i, so the array must be non-null and hold
     * at most six paths, since its index also reads imagePaths.
     */
    String[] selectedPaths;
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
     * Working files for slots 0 to 5; the slot views always load from these paths rather than from
     * the user's originals. imageCallback rebuilds the same paths by hand for IMG1 to IMG6, so
     * both must stay identical.
     */
    String[] imagePaths = new String[]
            {Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG1.jpeg",
                    Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG2.jpeg",
                    Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG3.jpeg",
                    Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG4.jpeg",
                    Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG5.jpeg",
                    Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG6.jpeg"};

    /**
     * Used as view ids for new stickers; each is incremented before use, so the first sticker of
     * each kind gets id 1. Image and text stickers can share id numbers, which works because each
     * click handler compares ids only within its own list.
     */
    int stickerCounter = 0;
    int textCounter = 0;
    /**
     * Every sticker added, kept so that all control handles can be hidden before a capture and so
     * that selecting one sticker can deselect all the others.
     */
    private ArrayList<StickerView> stickerViews = new ArrayList<>();
    private ArrayList<TextStickerView> textStickerViews = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is added, which is why this and the
        // fullscreen flag come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Defaults to 0, the first layout, when the launching intent carries no position.
        int position = getIntent().getIntExtra("Position", 0);
        setContentView(layoutIds[position]);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");

        // bindViews has to run first because setupClickListeners and the rest of onCreate attach
        // listeners to the fields it fills.
        bindViews();
        setupClickListeners();
        Intent intent = getIntent();
        // selectedPaths has to be set before the task starts, since doInBackground reads it; the
        // task's constructor also captures the slot and placeholder views, which bindViews has
        // already bound.
        selectedPaths = intent.getStringArrayExtra("Path");
        // The blur layer image comes from a static resource id in CollageAssets.
        backgroundBlurLayer.setImageResource(CollageAssets.blurLayerImage);
        // Runs asynchronously: onPostExecute fires later on the UI thread, after the rest of
        // onCreate has finished wiring listeners.
        new ImageLoadTask().execute();

        // One code per slot, e.g. a pick started with 3000 is routed by imageCallback to slot
        // index 2 and IMG3.jpeg.
        requestCode1 = 1000; requestCode2 = 2000; requestCode3 = 3000; requestCode4 = 4000; requestCode5 = 5000; requestCode6 = 6000;
        // Both gallery callbacks clear and refill this list, so it has to exist before any pick
        // can return.
        galleryPhotos = new ArrayList<>();
        galleryPhotos.clear();
        // No tab is highlighted at start; the idle cards decide what the user sees first, and
        // onResume repeats this reset.
        cardViewSelect1.setVisibility(View.GONE);
        cardViewSelect2.setVisibility(View.GONE);
        cardViewSelect3.setVisibility(View.GONE);
        cardViewSelect4.setVisibility(View.GONE);


        // Built once and reused by every gallery session created from the clicks and the edit
        // menu; it must be assigned before the first click, since each session-building chain
        // reads it.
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
        galleryOptions = new GalleryOptions(false, true);
        // Built once here and passed to both the session builder and each c_2.a request.
        galleryConfig = new b_2.a().d(true).a(true).b(true).c(true).h(true).f(false).e(false).g(false).a();

        // Loaded from the application context so they do not hold the activity; the card listeners
        // below start them on the tab buttons.
        stickerAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        cardAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        backgroundAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        overlayAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);


        // Each placeholder click builds a new session and requests a pick tagged with its slot's
        // code; imageCallback later uses that code to choose the slot, the working file and the
        // view to reload.
        selectImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                        .a(galleryConfig)
                        .a(new GalleryOptions(false, true)).a();
                c_2.a(gallerySession);
                c_2.a(requestCode1, galleryConfig, imageCallback);
            }
        });

        selectImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                        .a(galleryConfig)
                        .a(new GalleryOptions(false, true)).a();
                c_2.a(gallerySession);
                c_2.a(requestCode2, galleryConfig, imageCallback);
            }
        });

        selectImageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                        .a(galleryConfig)
                        .a(new GalleryOptions(false, true)).a();
                c_2.a(gallerySession);
                c_2.a(requestCode3, galleryConfig, imageCallback);
            }
        });

        selectImageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                        .a(galleryConfig)
                        .a(new GalleryOptions(false, true)).a();
                c_2.a(gallerySession);
                c_2.a(requestCode4, galleryConfig, imageCallback);
            }
        });

        selectImageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                        .a(galleryConfig)
                        .a(new GalleryOptions(false, true)).a();
                c_2.a(gallerySession);
                c_2.a(requestCode5, galleryConfig, imageCallback);
            }
        });

        selectImageView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                        .a(galleryConfig)
                        .a(new GalleryOptions(false, true)).a();
                c_2.a(gallerySession);
                c_2.a(requestCode6, galleryConfig, imageCallback);
            }
        });

        // One detector per slot, differing only in the index passed to showEditMenu, so a long
        // press on slot view i opens the menu for slot i (0 to 5).
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showEditMenu(0);
            }
        });

        final GestureDetector gestureDetector2 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showEditMenu(1);

            }
        });

        final GestureDetector gestureDetector3 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showEditMenu(2);
            }
        });


        final GestureDetector gestureDetector4 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showEditMenu(3);
            }
        });

        final GestureDetector gestureDetector5 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showEditMenu(4);
            }
        });

        final GestureDetector gestureDetector6 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showEditMenu(5);
            }
        });


        // The detector's return value is passed back, so events it does not consume still reach
        // the image view's own touch handling for panning and zooming.
        mainImage1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        mainImage2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector2.onTouchEvent(event);
            }
        });

        mainImage3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector3.onTouchEvent(event);
            }
        });

        mainImage4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector4.onTouchEvent(event);
            }
        });

        mainImage5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector5.onTouchEvent(event);
            }
        });

        mainImage6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector6.onTouchEvent(event);
            }
        });


        // An ad is requested at start and again each time one is closed, so that a later save can
        // show one; onOptionsItemSelected only shows it when isLoaded() is true.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

    }

    /**
     * Turns the slot 90 degrees clockwise, wrapping at 360: an orientation of 270 becomes (270 +
     * 90) % 360 = 0. Indexes outside 0 to 5 match no branch and leave every slot unchanged.
     */
    private void rotateImage(int i) {
        if(i == 0) {
            mainImage1.setOrientation((mainImage1.getOrientation() + 90) % 360);
        }
        if(i == 1) {
            mainImage2.setOrientation((mainImage2.getOrientation() + 90) % 360);
        }
        if(i == 2) {
            mainImage3.setOrientation((mainImage3.getOrientation() + 90) % 360);
        }
        if(i == 3) {
            mainImage4.setOrientation((mainImage4.getOrientation() + 90) % 360);
        }
        if(i == 4) {
            mainImage5.setOrientation((mainImage5.getOrientation() + 90) % 360);
        }
        if(i == 5) {
            mainImage6.setOrientation((mainImage6.getOrientation() + 90) % 360);
        }

    }


    private void setupClickListeners() {
        // Returns from an item list to its category list. The visible select card tells which tab
        // is open, and that tab is rebuilt because its show method also reinstalls the grid
        // listeners; when no select card is visible the click does nothing.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardViewSelect1.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showStickerTab();
                }
                else if (cardViewSelect2.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showOverlayTab();
                }
                else if (cardViewSelect3.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showFrameTab();
                }

            }
        });

        // Clicking the highlighted background card closes the tab: both grids and the back button
        // are hidden and the idle cards are shown.
        cardViewSelect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundWithoutTextButton.startAnimation(backgroundAnimation);
                cardViewSelect1.setVisibility(View.GONE);
                cardViewUnselect1.setVisibility(View.VISIBLE);
                cardViewUnselect2.setVisibility(View.VISIBLE);
                cardViewUnselect3.setVisibility(View.VISIBLE);
                cardViewUnselect4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);

                categoryGrid.setVisibility(View.GONE);

            }
        });

        // Same close behavior for the overlay tab, with its own button animation.
        cardViewSelect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayWithoutTextButton.startAnimation(overlayAnimation);
                cardViewSelect2.setVisibility(View.GONE);
                cardViewUnselect2.setVisibility(View.VISIBLE);
                cardViewUnselect2.setVisibility(View.VISIBLE);
                cardViewUnselect3.setVisibility(View.VISIBLE);
                cardViewUnselect4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);

                categoryGrid.setVisibility(View.GONE);

            }
        });

        // Same close behavior for the sticker tab.
        cardViewSelect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerWithoutTextButton.startAnimation(stickerAnimation);
                cardViewSelect3.setVisibility(View.GONE);
                cardViewUnselect3.setVisibility(View.VISIBLE);
                cardViewUnselect2.setVisibility(View.VISIBLE);
                cardViewUnselect3.setVisibility(View.VISIBLE);
                cardViewUnselect4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);

                categoryGrid.setVisibility(View.GONE);

            }
        });

        // Opens the background tab. A button animation plays for any other tab whose select card
        // is still visible before it is hidden below, so the previously open tab visibly closes as
        // this one opens.
        cardViewUnselect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(cardViewSelect2.getVisibility() == View.VISIBLE) {
                    overlayWithoutTextButton.startAnimation(overlayAnimation);
                }
                if(cardViewSelect3.getVisibility() == View.VISIBLE) {
                    stickerWithoutTextButton.startAnimation(stickerAnimation);
                }
                backgroundWithTextButton.startAnimation(backgroundAnimation);

                cardViewUnselect1.setVisibility(View.GONE);
                cardViewSelect1.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);

                categoryGrid.setVisibility(View.VISIBLE);
                // Rebuilds the category list with the background categories and installs the
                // background click handling on both grids; categoryGrid has just been made visible
                // for it.
                showStickerTab();

                cardViewUnselect2.setVisibility(View.VISIBLE);
                cardViewUnselect3.setVisibility(View.VISIBLE);
                cardViewUnselect4.setVisibility(View.VISIBLE);

                cardViewSelect2.setVisibility(View.GONE);
                cardViewSelect3.setVisibility(View.GONE);
                cardViewSelect4.setVisibility(View.GONE);

            }
        });

        // Opens the overlay tab, closing any other open tab in the same way as the background
        // card.
        cardViewUnselect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayWithoutTextButton.startAnimation(overlayAnimation);
                if(cardViewSelect1.getVisibility() == View.VISIBLE) {
                    backgroundWithoutTextButton.startAnimation(backgroundAnimation);
                }
                if(cardViewSelect3.getVisibility() == View.VISIBLE) {
                    stickerWithoutTextButton.startAnimation(stickerAnimation);
                }
                overlayWithTextButton.startAnimation(overlayAnimation);
                cardViewUnselect2.setVisibility(View.GONE);
                cardViewSelect2.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);

                categoryGrid.setVisibility(View.VISIBLE);
                showOverlayTab();

                cardViewUnselect1.setVisibility(View.VISIBLE);
                cardViewUnselect3.setVisibility(View.VISIBLE);
                cardViewUnselect4.setVisibility(View.VISIBLE);

                cardViewSelect1.setVisibility(View.GONE);
                cardViewSelect3.setVisibility(View.GONE);
                cardViewSelect4.setVisibility(View.GONE);

            }
        });

        // Opens the sticker tab through showFrameTab, closing any other open tab.
        cardViewUnselect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerWithTextButton.startAnimation(stickerAnimation);
                if(cardViewSelect1.getVisibility() == View.VISIBLE) {
                    backgroundWithoutTextButton.startAnimation(backgroundAnimation);
                }
                if(cardViewSelect2.getVisibility() == View.VISIBLE) {
                    overlayWithoutTextButton.startAnimation(overlayAnimation);
                }
                cardViewUnselect3.setVisibility(View.GONE);
                cardViewSelect3.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);

                categoryGrid.setVisibility(View.VISIBLE);
                showFrameTab();

                cardViewUnselect2.setVisibility(View.VISIBLE);
                cardViewUnselect1.setVisibility(View.VISIBLE);
                cardViewUnselect4.setVisibility(View.VISIBLE);

                cardViewSelect2.setVisibility(View.GONE);
                cardViewSelect1.setVisibility(View.GONE);
                cardViewSelect4.setVisibility(View.GONE);

            }
        });

        // The text action waits for the card animation to finish. The listener is attached right
        // after startAnimation, which is early enough because the animation only begins on the
        // next frame; each click replaces the previous listener on the shared cardAnimation
        // object.
        cardViewUnselect4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardViewUnselect4.startAnimation(cardAnimation);
                cardAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Only when both grids are visible together is the item grid collapsed
                        // back to the category grid.
                        if (itemGrid.getVisibility() == View.VISIBLE && categoryGrid.getVisibility() == View.VISIBLE) {
                            itemGrid.setVisibility(View.GONE);
                            backButton.setVisibility(View.GONE);
                            categoryGrid.setVisibility(View.VISIBLE);
                        }

                        cardViewUnselect2.setVisibility(View.VISIBLE);
                        cardViewUnselect3.setVisibility(View.VISIBLE);
                        cardViewUnselect1.setVisibility(View.VISIBLE);

                        cardViewSelect2.setVisibility(View.GONE);
                        cardViewSelect3.setVisibility(View.GONE);
                        cardViewSelect1.setVisibility(View.GONE);

                        // Starts the text editor; its result arrives in onActivityResult under
                        // request code 50.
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
     * Every id looked up here must exist in each of the eight layouts, since later code
     * dereferences these fields without null checks.
     */
    private void bindViews() {
        mainImage1 = (SubsamplingScaleImageView) findViewById(R.id.img_main1);
        mainImage2 = (SubsamplingScaleImageView) findViewById(R.id.img_main2);
        mainImage3 = (SubsamplingScaleImageView) findViewById(R.id.img_main3);
        mainImage4 = (SubsamplingScaleImageView) findViewById(R.id.img_main4);
        mainImage5 = (SubsamplingScaleImageView) findViewById(R.id.img_main5);
        mainImage6 = (SubsamplingScaleImageView) findViewById(R.id.img_main6);
        blurImageView = (ImageView) findViewById(R.id.img_blur);;
        selectImageView1 = (ImageView) findViewById(R.id.img_main_select1);;
        selectImageView2 = (ImageView) findViewById(R.id.img_main_select2);;
        selectImageView3 = (ImageView) findViewById(R.id.img_main_select3);;
        selectImageView4 = (ImageView) findViewById(R.id.img_main_select4);;
        selectImageView5 = (ImageView) findViewById(R.id.img_main_select5);;
        selectImageView6 = (ImageView) findViewById(R.id.img_main_select6);;
        overlayImageView = (ImageView) findViewById(R.id.Overlay);
        categoryGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTCatagory);
        itemGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTItem);
        backButton = (ImageView) findViewById(R.id.back);
        fullImageLayout = (RelativeLayout) findViewById(R.id.rlout_full_img);
        cardViewSelect1 = (LinearLayout) findViewById(R.id.card_view_select1);
        cardViewSelect2 = (LinearLayout) findViewById(R.id.card_view_select2);
        cardViewSelect3 = (LinearLayout) findViewById(R.id.card_view_select3);
        cardViewSelect4 = (LinearLayout) findViewById(R.id.card_view_select4);
        cardViewUnselect1 = (LinearLayout) findViewById(R.id.card_view_unselect1);
        cardViewUnselect2 = (LinearLayout) findViewById(R.id.card_view_unselect2);
        cardViewUnselect3 = (LinearLayout) findViewById(R.id.card_view_unselect3);
        cardViewUnselect4 = (LinearLayout) findViewById(R.id.card_view_unselect4);
        backgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        textLayout = (FrameLayout) findViewById(R.id.TextLayout);
        stickerLayout = (FrameLayout) findViewById(R.id.StickerLayout);
        processLayout = (RelativeLayout) findViewById(R.id.processLout);
        bigGearView = (ImageView) findViewById(R.id.bigGear);
        smallGearView = (ImageView) findViewById(R.id.smallGear);
        bannerAdLayout = (LinearLayout) findViewById(R.id.BannerAd);
        stickerWithoutTextButton = (ImageView) findViewById(R.id.ImageWithoutTextSticker);
        stickerWithTextButton = (ImageView) findViewById(R.id.ImageWithTextSticker);
        backgroundWithoutTextButton = (ImageView) findViewById(R.id.ImageWithoutTextBackground);
        backgroundWithTextButton = (ImageView) findViewById(R.id.ImageWithTextBackground);
        overlayWithoutTextButton = (ImageView) findViewById(R.id.ImageWithoutTextOverlay);
        overlayWithTextButton = (ImageView) findViewById(R.id.ImageWithTextOverlay);
    }

    private void saveCollage() {
        // Control handles are hidden first so they do not appear in the captured image.
        for (int j = 0; j < stickerViews.size(); j++) {
            StickerView stickerView = stickerViews.get(j);
            if (stickerView != null) {
                stickerView.setControlItemsHidden(true);
            }
        }
        for (int k = 0; k < textStickerViews.size(); k++) {
            TextStickerView textStickerView = textStickerViews.get(k);
            if (textStickerView != null) {
                textStickerView.setControlItemsHidden(true);
            }
        }

        FileOutputStream imageOutStream;
        try {

            // fullImageLayout must already be laid out; its width and height become the bitmap
            // size.
            Bitmap b = captureView(fullImageLayout);

            Date d = new Date();
            // The file name is the current time with one-second resolution, so two saves within
            // the same second write to the same path.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String fileName = df.format(d);
            String image_path = Environment.getExternalStorageDirectory() + "/" + "PIPCollage/" + fileName + ".jpeg";

            // The return value of mkdirs is not checked; if the folder cannot be created, opening
            // the stream throws FileNotFoundException, which the first catch handles.
            new File(image_path).getParentFile().mkdirs();
            imageOutStream = new FileOutputStream(image_path);
            // Quality 100 is the JPEG maximum, trading file size for fidelity.
            b.compress(Bitmap.CompressFormat.JPEG, 100, imageOutStream);
            imageOutStream.close();
            File imageFile = new File(image_path);
            //Refresh gallery
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(imageFile);
            mediaScanIntent.setData(contentUri);
            // The scan broadcast makes gallery apps list the new file without waiting for a full
            // media scan.
            sendBroadcast(mediaScanIntent);

            String message = "Image Saved in " + imageFile.getAbsolutePath();
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            intent.putExtra("ImagePath", image_path);
            startActivity(intent);

            // The collage activity finishes once the share screen has been started, so going back
            // from sharing does not return here.
            finish();

        } catch (FileNotFoundException e) {
            // Failures show a toast. The share screen is not started and the activity stays
            // open.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the category grid with background categories and installs the background-specific
     * click handling on both grids, replacing whatever another tab installed.
     */
    private void showStickerTab() {
        categoryItems.clear();
        stickerItems.clear();

        // One category per icon, in icon order; the stored position string is just the index, e.g.
        // "2" for the third icon.
        for (int i = 0; i < CollageAssets.backgroundCategoryIcons.length; i++) {
            currentBackgroundItem = new CollageItem();
            currentBackgroundItem.setIconResource(CollageAssets.backgroundCategoryIcons[i]);
            currentBackgroundItem.setEnabled(true);
            currentBackgroundItem.setPosition("" + i);
            categoryItems.add(currentBackgroundItem);
        }


        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), categoryItems));

        // Category positions: 0 picks a photo with code 150, 1 opens a color dialog, and 2 and 3
        // list background images; any other position only clears the item list.
        categoryGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                selectedIdText = (TextView) view.findViewById(R.id.IDText);
                // Cleared before branching, so positions 0 and 1 leave the item list empty.
                stickerItems.clear();
                if (position == 0) {
                    gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                            .a(galleryConfig)
                            .a(new GalleryOptions(false, true)).a();
                    c_2.a(gallerySession);
                    c_2.a(galleryRequestCode, galleryConfig, backgroundCallback);
                } else if (position == 1) {

                    // The dialog is created with id 0 and black as its starting color, then shown
                    // on the platform fragment manager under the tag "d".
                    afzkl.development.colorpickerview.a.a d = afzkl.development.colorpickerview.a.a.a(0, null, null, Color.BLACK, true);
                    d.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
                    d.show(getFragmentManager(), "d");
                } else if (position == 2) {
                    // Thumbs and images are paired by index, so backgroundImages1 must be at least
                    // as long as backgroundThumbs1.
                    for (int i = 0; i < CollageAssets.backgroundThumbs1.length; i++) {
                        currentSticker = new StickerItem();
                        currentSticker.setCategory("0");
                        currentSticker.setEnabled(true);
                        currentSticker.setThumbResource(CollageAssets.backgroundThumbs1[i]);
                        currentSticker.setImageResource(CollageAssets.backgroundImages1[i]);
                        stickerItems.add(currentSticker);
                    }
                    categoryGrid.setVisibility(View.GONE);
                    itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), stickerItems));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    // Same as position 2 with the second thumb and image arrays; the grid setup
                    // inside the loop leaves the adapter holding the full list once the loop ends.
                    for (int i = 0; i < CollageAssets.backgroundThumbs2.length; i++) {
                        currentSticker = new StickerItem();
                        currentSticker.setCategory("1");
                        currentSticker.setEnabled(true);
                        currentSticker.setThumbResource(CollageAssets.backgroundThumbs2[i]);
                        currentSticker.setImageResource(CollageAssets.backgroundImages2[i]);
                        stickerItems.add(currentSticker);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), stickerItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The clicked position indexes stickerItems, the same list the adapter was built from.
        // Clearing the drawable first drops the previous background image before the new resource
        // is set.
        itemGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                if (stickerItems.get(position).isEnabled()) {
                    blurImageView.setImageDrawable(null);
                    blurImageView.setImageResource(stickerItems.get(position).getImageResource());
                }
            }
        });

    }

    /**
     * Fills the category grid with overlay categories and installs overlay click handling on both
     * grids.
     */
    private void showOverlayTab() {
        overlayCategoryItems.clear();
        overlayItems.clear();

        for (int i = 0; i < CollageAssets.overlayCategoryIcons.length; i++) {
            currentOverlayItem = new CollageItem();
            currentOverlayItem.setIconResource(CollageAssets.overlayCategoryIcons[i]);
            currentOverlayItem.setEnabled(true);
            currentOverlayItem.setPosition("" + i);
            overlayCategoryItems.add(currentOverlayItem);
        }
        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), overlayCategoryItems));

        categoryGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                selectedIdText = (TextView) view.findViewById(R.id.IDText);
                overlayItems.clear();
                // Position 0 replaces the overlay with the "none" drawable instead of listing
                // items.
                if (position == 0) {
                    overlayImageView.setImageResource(R.drawable.none);
                } else if (position == 1) {
                    // Overlay thumbs and images are paired by index; the adapter is reinstalled on
                    // each pass and ends up holding the full list.
                    for (int i = 0; i < CollageAssets.overlayThumbs1.length; i++) {
                        currentOverlaySticker = new StickerItem();
                        currentOverlaySticker.setCategory("0");
                        currentOverlaySticker.setEnabled(true);
                        currentOverlaySticker.setThumbResource(CollageAssets.overlayThumbs1[i]);
                        currentOverlaySticker.setImageResource(CollageAssets.overlayImages1[i]);
                        overlayItems.add(currentOverlaySticker);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), overlayItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 2) {
                    for (int i = 0; i < CollageAssets.overlayThumbs2.length; i++) {
                        currentOverlaySticker = new StickerItem();
                        currentOverlaySticker.setCategory("1");
                        currentOverlaySticker.setEnabled(true);
                        currentOverlaySticker.setEnabled(true);
                        currentOverlaySticker.setThumbResource(CollageAssets.overlayThumbs2[i]);
                        currentOverlaySticker.setImageResource(CollageAssets.overlayImages2[i]);
                        overlayItems.add(currentOverlaySticker);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), overlayItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Sets the overlay view to the chosen full-size image; the index refers to overlayItems,
        // the list behind the current item adapter.
        itemGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                if (overlayItems.get(position).isEnabled()) {
                    overlayImageView.setImageResource(overlayItems.get(position).getImageResource());
                }
            }
        });

    }

    /**
     * Fills the category grid with sticker categories and makes item clicks add draggable
     * stickers.
     */
    private void showFrameTab() {
        frameCategoryItems.clear();
        frameItems.clear();

        for (int i = 0; i < CollageAssets.stickerCategoryIcons.length; i++) {
            currentFrameItem = new CollageItem();
            currentFrameItem.setIconResource(CollageAssets.stickerCategoryIcons[i]);
            currentFrameItem.setEnabled(true);
            currentFrameItem.setPosition("" + i);
            frameCategoryItems.add(currentFrameItem);
        }
        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), frameCategoryItems));

        categoryGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                selectedIdText = (TextView) view.findViewById(R.id.IDText);
                frameItems.clear();
                // Only positions 0 and 1 fill the list; for any other position the grid below
                // still switches to an empty item list.
                if (position == 0) {
                    for (int i = 0; i < CollageAssets.stickerThumbs1.length; i++) {
                        currentFrameSticker = new StickerItem();
                        currentFrameSticker.setCategory("0");
                        currentFrameSticker.setEnabled(true);
                        currentFrameSticker.setThumbResource(CollageAssets.stickerThumbs1[i]);
                        currentFrameSticker.setImageResource(CollageAssets.stickerImages1[i]);
                        frameItems.add(currentFrameSticker);
                    }
                } else if (position == 1) {
                    for (int i = 0; i < CollageAssets.stickerThumbs2.length; i++) {
                        currentFrameSticker = new StickerItem();
                        currentFrameSticker.setCategory("1");
                        currentFrameSticker.setEnabled(true);
                        currentFrameSticker.setThumbResource(CollageAssets.stickerThumbs2[i]);
                        currentFrameSticker.setImageResource(CollageAssets.stickerImages2[i]);
                        frameItems.add(currentFrameSticker);
                    }
                }
                // Done after the branches, so every category click moves to the item grid, even
                // when nothing was added.
                categoryGrid.setVisibility(View.GONE);
                itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), frameItems));
                itemGrid.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        });

        itemGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                // Incremented on every item click, including clicks on disabled items, so ids can
                // skip numbers but never repeat.
                stickerCounter = stickerCounter + 1;
                if (frameItems.get(position).isEnabled()) {
                    // A new sticker starts with hidden controls and the next free id, and is added
                    // to stickerViews and stickerLayout together so later capture and selection
                    // code can find it.
                    final StickerView sticker = new StickerView(getApplicationContext());
                    sticker.setId(stickerCounter);
                    sticker.setControlItemsHidden(true);
                    sticker.setImageResource(frameItems.get(position).getImageResource());

                    // Tapping a selected sticker deselects it. Tapping another selects only that
                    // one: it is found by id in stickerViews, shown with controls and raised above
                    // its siblings, while every other image and text sticker hides its controls.
                    sticker.setOnStickerClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
                                for (int k = 0; k < textStickerViews.size(); k++) {
                                    TextStickerView textStickerView = textStickerViews.get(k);
                                    if (textStickerView != null) {
                                        textStickerView.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }
                    });
                    stickerViews.add(sticker);
                    stickerLayout.addView(sticker);
                }
            }
        });

    }

    /**
     * Renders the view and its children into a new ARGB_8888 bitmap of the view's size, 4 bytes
     * per pixel, so a 1080 by 1080 layout needs 1080 × 1080 × 4 = 4,665,600 bytes. Wrapping in a
     * BitmapDrawable and reading it back returns the same bitmap.
     */
    public Bitmap captureView(View view) {
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        view.draw(c);

        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), screenshot);

        return bitmapDrawable.getBitmap();
    }

    public void openTextEditor() {
        Intent intent = new Intent(getApplicationContext(), TextFormatActivity.class);
        // Request code 50 is the value onActivityResult checks to build a text sticker.
        startActivityForResult(intent, 50);
    }

    /**
     * Required by the implemented interface; it does nothing here.
     */
    @Override
    public void a(int dialogId) {

    }

    /**
     * The drawable is cleared so the color set as the view's background is not hidden behind a
     * previous image.
     */
    @Override
    public void a(int dialogId, int color) {
        blurImageView.setImageDrawable(null);
        blurImageView.setBackgroundColor(color);
        colorValue = color;
        colorChanged = true;
    }

    /**
     * Menu item indexes are fixed by insertion order: 0 Edit, 1 Change, 2 Set as blur background,
     * 3 Delete, 4 Rotate. position is the slot index 0 to 5 and is captured for the click handler.
     */
    public void showEditMenu(final int position) {
        List<String> editMenu = new ArrayList<String>();
        editMenu.add("Edit");
        editMenu.add("Change");
        editMenu.add("Set as blur background");
        editMenu.add("Delete");
        editMenu.add("Rotate");
        final CharSequence[] items1 = editMenu.toArray(new String[editMenu.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");
        builder.setItems(items1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    // Edit sends the slot's working file to FilterActivity with request code 11 +
                    // slot, e.g. slot 2 uses 13, and onActivityResult maps that code back to
                    // imagePaths[2] and mainImage3.
                    case 0:
                        if (position == 0) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", imagePaths[0]);
                            startActivityForResult(intent, 11);
                        } else if (position == 1) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", imagePaths[1]);
                            startActivityForResult(intent, 12);
                        } else if (position == 2) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", imagePaths[2]);
                            startActivityForResult(intent, 13);
                        } else if (position == 3) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", imagePaths[3]);
                            startActivityForResult(intent, 14);
                        } else if (position == 4) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", imagePaths[4]);
                            startActivityForResult(intent, 15);
                        } else if (position == 5) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", imagePaths[5]);
                            startActivityForResult(intent, 16);
                        }
                        break;
                    // Change starts the same per-slot pick as clicking the slot's placeholder,
                    // using the slot's request code and imageCallback.
                    case 1:
                        if (position == 0) {
                            gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                                    .a(galleryConfig)
                                    .a(new GalleryOptions(false, true)).a();
                            c_2.a(gallerySession);
                            c_2.a(requestCode1, galleryConfig, imageCallback);
                        } else if (position == 1) {
                            gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                                    .a(galleryConfig)
                                    .a(new GalleryOptions(false, true)).a();
                            c_2.a(gallerySession);
                            c_2.a(requestCode2, galleryConfig, imageCallback);
                        } else if (position == 2) {
                            gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                                    .a(galleryConfig)
                                    .a(new GalleryOptions(false, true)).a();
                            c_2.a(gallerySession);
                            c_2.a(requestCode3, galleryConfig, imageCallback);
                        } else if (position == 3) {
                            gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                                    .a(galleryConfig)
                                    .a(new GalleryOptions(false, true)).a();
                            c_2.a(gallerySession);
                            c_2.a(requestCode4, galleryConfig, imageCallback);
                        } else if (position == 4) {
                            gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                                    .a(galleryConfig)
                                    .a(new GalleryOptions(false, true)).a();
                            c_2.a(gallerySession);
                            c_2.a(requestCode5, galleryConfig, imageCallback);
                        } else if (position == 5) {
                            gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                                    .a(galleryConfig)
                                    .a(new GalleryOptions(false, true)).a();
                            c_2.a(gallerySession);
                            c_2.a(requestCode6, galleryConfig, imageCallback);
                        }
                        break;
                    // Loads the slot's working file into the background layer through the a_2
                    // transformation with arguments 5 and 5. NO_CACHE skips Picasso's memory
                    // cache, so a working file rewritten at the same path is read fresh rather
                    // than served from an earlier load.
                    case 2:
                        blurImageView.setImageDrawable(null);
                        Picasso.with(getApplicationContext())
                                .load(new File(imagePaths[position]))
                                .transform(new jp.a.a.a.a_2(getApplicationContext(), 5, 5))
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(blurImageView);
                        break;
                    // Delete hides the slot view and shows its placeholder; the working file stays
                    // on disk and is overwritten by the next pick.
                    case 3:
                        if (position == 0) {
                            mainImage1.setVisibility(View.GONE);
                            selectImageView1.setVisibility(View.VISIBLE);
                        } else if (position == 1) {
                            mainImage2.setVisibility(View.GONE);
                            selectImageView2.setVisibility(View.VISIBLE);
                        } else if (position == 2) {
                            mainImage3.setVisibility(View.GONE);
                            selectImageView3.setVisibility(View.VISIBLE);
                        } else if (position == 3) {
                            mainImage4.setVisibility(View.GONE);
                            selectImageView4.setVisibility(View.VISIBLE);
                        } else if (position == 4) {
                            mainImage5.setVisibility(View.GONE);
                            selectImageView5.setVisibility(View.VISIBLE);
                        } else if (position == 5) {
                            mainImage6.setVisibility(View.GONE);
                            selectImageView6.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Rotate then falls into the default case, whose break does nothing further.
                    case 4:
                        rotateImage(position);
                    default:
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Holds the result list from the most recent pick of either callback; only its first entry is
     * read.
     */
    private List<b> galleryPhotos;

    /**
     * Handles slot picks. The request code picks the slot; the chosen photo is decoded, re-encoded
     * as a JPEG into that slot's working file, and the slot view is switched from placeholder to
     * image and reloaded from the file.
     */
    private c_2.a imageCallback = new c_2.a() {
        @Override
        public void a(int reqeustCode, List<b> resultList) {
            galleryPhotos.clear();
            galleryPhotos.addAll(resultList);
            // Only the first picked photo is used, even if the result list holds several.
            String imagePath = galleryPhotos.get(0).a();

            if (reqeustCode == requestCode1) {
                if (resultList != null) {
                    // decodeFile returns null for a file it cannot decode, in which case a toast
                    // is shown and the slot keeps its current content.
                    Bitmap mBitmap = BitmapFactory.decodeFile(imagePath);
                    if (mBitmap == null) {
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Output Stream
                    FileOutputStream fOut;
                    String FullPath = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File storagePath = new File(FullPath);
                    // mkdir creates only the last path level, which is enough because the external
                    // storage root already exists.
                    if (!storagePath.exists()) {
                        storagePath.mkdir();
                    }
                    File storedImageFile = new File(FullPath + File.separator + "IMG1.jpeg");

                    try {
                        fOut = new FileOutputStream(storedImageFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        fOut = null;
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Re-encoding at quality 100 means the working file is always a JPEG, whatever
                    // format the picked photo had.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

                    try {
                        // A failed close is only logged; the slot is still reloaded from whatever
                        // was written.
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectImageView1.setVisibility(View.GONE);
                    mainImage1.setVisibility(View.VISIBLE);
                    // recycle resets the view and releases the previous image's resources before
                    // the new source is set.
                    mainImage1.recycle();
                    mainImage1.setImage(ImageSource.uri(imagePaths[0]));
                }
            } else if (reqeustCode == requestCode2) {
                if (resultList != null) {
                    Bitmap mBitmap = BitmapFactory.decodeFile(imagePath);
                    if (mBitmap == null) {
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Output Stream
                    FileOutputStream fOut;
                    String fullPath = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File storagePath = new File(fullPath);
                    if (!storagePath.exists()) {
                        storagePath.mkdir();
                    }
                    File storedImageFile = new File(fullPath + File.separator + "IMG2.jpeg");
                    try {
                        fOut = new FileOutputStream(storedImageFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        fOut = null;
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectImageView2.setVisibility(View.GONE);
                    mainImage2.setVisibility(View.VISIBLE);
                    mainImage2.recycle();
                    mainImage2.setImage(ImageSource.uri(imagePaths[1]));

                }
            } else if (reqeustCode == requestCode3) {
                if (resultList != null) {
                    Bitmap mBitmap = BitmapFactory.decodeFile(imagePath);
                    if (mBitmap == null) {
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Output Stream
                    FileOutputStream fOut;
                    String FullPath = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File storagePath = new File(FullPath);
                    if (!storagePath.exists()) {
                        storagePath.mkdir();
                    }
                    File storedImageFile = new File(FullPath + File.separator + "IMG3.jpeg");
                    try {
                        fOut = new FileOutputStream(storedImageFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        fOut = null;
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectImageView3.setVisibility(View.GONE);
                    mainImage3.setVisibility(View.VISIBLE);
                    mainImage3.recycle();
                    mainImage3.setImage(ImageSource.uri(imagePaths[2]));

                }
            } else if (reqeustCode == requestCode4) {
                if (resultList != null) {
                    Bitmap mBitmap = BitmapFactory.decodeFile(imagePath);
                    if (mBitmap == null) {
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Output Stream
                    FileOutputStream fOut;
                    String FullPath = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File storagePath = new File(FullPath);
                    if (!storagePath.exists()) {
                        storagePath.mkdir();
                    }
                    File storedImageFile = new File(FullPath + File.separator + "IMG4.jpeg");
                    try {
                        fOut = new FileOutputStream(storedImageFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        fOut = null;
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectImageView4.setVisibility(View.GONE);
                    mainImage4.setVisibility(View.VISIBLE);
                    mainImage4.recycle();
                    mainImage4.setImage(ImageSource.uri(imagePaths[3]));

                }
            } else if (reqeustCode == requestCode5) {
                if (resultList != null) {
                    Bitmap mBitmap = BitmapFactory.decodeFile(imagePath);
                    if (mBitmap == null) {
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Output Stream
                    FileOutputStream fOut;
                    String FullPath = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File storagePath = new File(FullPath);
                    if (!storagePath.exists()) {
                        storagePath.mkdir();
                    }
                    File storedImageFile = new File(FullPath + File.separator + "IMG5.jpeg");
                    try {
                        fOut = new FileOutputStream(storedImageFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        fOut = null;
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectImageView5.setVisibility(View.GONE);
                    mainImage5.setVisibility(View.VISIBLE);
                    mainImage5.recycle();
                    mainImage5.setImage(ImageSource.uri(imagePaths[4]));

                }
            } else if (reqeustCode == requestCode6) {
                if (resultList != null) {
                    Bitmap mBitmap = BitmapFactory.decodeFile(imagePath);
                    if (mBitmap == null) {
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Output Stream
                    FileOutputStream fOut;
                    String FullPath = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File storagePath = new File(FullPath);
                    if (!storagePath.exists()) {
                        storagePath.mkdir();
                    }
                    File storedImageFile = new File(FullPath + File.separator + "IMG6.jpeg");
                    try {
                        fOut = new FileOutputStream(storedImageFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        fOut = null;
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    selectImageView6.setVisibility(View.GONE);
                    mainImage6.setVisibility(View.VISIBLE);
                    mainImage6.recycle();
                    mainImage6.setImage(ImageSource.uri(imagePaths[5]));

                }
            }
        }

        // Errors reported for a pick are shown to the user as a short toast.
        @Override
        public void a(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Handles the background photo pick started from background category 0. The picked file is
     * loaded as it is, without a working copy, and any color set earlier stays as the view's
     * background behind the image.
     */
    private c_2.a backgroundCallback = new c_2.a() {
        @Override
        public void a(int reqeustCode, List<b> resultList) {
            galleryPhotos.clear();
            galleryPhotos.addAll(resultList);
            String imagePath = galleryPhotos.get(0).a();
            if (reqeustCode == galleryRequestCode) {
                if (resultList != null) {
                    Picasso.with(getApplicationContext())
                            .load(new File(imagePath))
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(blurImageView);
                    // The background now comes from a photo rather than the picked color.
                    colorChanged = false;
                }
            }
        }

        @Override
        public void a(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Declared here but assigned in onCreate, before any click can build a session from them.
     */
    b_2 galleryConfig;
    i themeConfig;

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Only successful results are handled; cancelled editors leave every slot and layer
        // untouched. With RESULT_OK, data is read without a null check, so each called activity
        // must return an intent.
        if (resultCode == RESULT_OK) {
            if (requestCode == 50) {
                if (resultCode == RESULT_OK) {
                    // The text editor result supplies the text, an optional color (0 means none)
                    // and an optional font name.
                    textContent = data.getStringExtra("Text");
                    textColor = data.getIntExtra("Color", 0);
                    textFont = data.getStringExtra("Font");

                    // Built like an image sticker: next text id, hidden controls, added to
                    // textStickerViews so capture and selection code can find it.
                    final TextStickerView textSticker = new TextStickerView(getApplicationContext());
                    textCounter = textCounter + 1;
                    textSticker.setId(textCounter);
                    textSticker.setText(textContent);
                    if (textColor != 0) {
                        textSticker.setTextColor(textColor);
                    }
                    if (textFont != null) {
                        textSticker.setTextFamily(textFont);
                    }

                    textStickerViews.add(textSticker);
                    textSticker.setControlItemsHidden(true);
                    // Tapping a selected text sticker deselects it; tapping another selects only
                    // that one, found by id among the text stickers, raised to the front, with all
                    // image stickers deselected.
                    textSticker.setOnStickerClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
                                for (int k = 0; k < stickerViews.size(); k++) {
                                    StickerView stickerView = stickerViews.get(k);
                                    if (stickerView != null) {
                                        stickerView.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }
                    });
                    textLayout.addView(textSticker);
                    // After the sticker is placed, all tabs are reset to idle with empty lists and
                    // hidden grids, the same reset onPause performs.
                    cardViewUnselect1.setVisibility(View.VISIBLE);
                    cardViewUnselect2.setVisibility(View.VISIBLE);
                    cardViewUnselect3.setVisibility(View.VISIBLE);
                    cardViewUnselect4.setVisibility(View.VISIBLE);

                    stickerItems.clear();
                    categoryItems.clear();
                    overlayItems.clear();
                    overlayCategoryItems.clear();
                    frameItems.clear();
                    frameCategoryItems.clear();

                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.GONE);
                }
            } else if (requestCode == 10) {
                if (resultCode == RESULT_OK) {
                    // Request 10 reads an "ImageUri" extra and shows that image as the background.
                    String myPath = data.getStringExtra("ImageUri");
                    final Uri imageUri = Uri.parse(myPath);
                    blurImageView.setImageDrawable(null);
                    blurImageView.setImageURI(imageUri);
                }
            } else if (requestCode == 11) {
                if (resultCode == RESULT_OK) {
                    String myPath = data.getStringExtra("ImageUri");
                    final Uri imageUri = Uri.parse(myPath);
                    File src = new File(imageUri.getPath());
                    File dest = new File(imagePaths[0]);
                    try {
                        cn.finalteam.a.b.a_2.a(src, dest);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage1.setImage(ImageSource.uri(imagePaths[0]));
                }
            } else if (requestCode == 12) {
                if (resultCode == RESULT_OK) {
                    String myPath = data.getStringExtra("ImageUri");
                    final Uri imageUri = Uri.parse(myPath);
                    File src = new File(imageUri.getPath());
                    File dest = new File(imagePaths[1]);
                    try {
                        cn.finalteam.a.b.a_2.a(src, dest);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage2.setImage(ImageSource.uri(imagePaths[1]));
                }
            } else if (requestCode == 13) {
                if (resultCode == RESULT_OK) {
                    String myPath = data.getStringExtra("ImageUri");
                    final Uri imageUri = Uri.parse(myPath);
                    File src = new File(imageUri.getPath());
                    File dest = new File(imagePaths[2]);
                    try {
                        cn.finalteam.a.b.a_2.a(src, dest);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage3.setImage(ImageSource.uri(imagePaths[2]));
                }
            } else if (requestCode == 14) {
                if (resultCode == RESULT_OK) {
                    String myPath = data.getStringExtra("ImageUri");
                    final Uri imageUri = Uri.parse(myPath);
                    File src = new File(imageUri.getPath());
                    File dest = new File(imagePaths[3]);
                    try {
                        cn.finalteam.a.b.a_2.a(src, dest);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage4.setImage(ImageSource.uri(imagePaths[3]));
                }
            } else if (requestCode == 15) {
                if (resultCode == RESULT_OK) {
                    String myPath = data.getStringExtra("ImageUri");
                    final Uri imageUri = Uri.parse(myPath);
                    File src = new File(imageUri.getPath());
                    File dest = new File(imagePaths[4]);
                    try {
                        cn.finalteam.a.b.a_2.a(src, dest);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage5.setImage(ImageSource.uri(imagePaths[4]));
                }
            } else if (requestCode == 16) {
                if (resultCode == RESULT_OK) {
                    String myPath = data.getStringExtra("ImageUri");
                    final Uri imageUri = Uri.parse(myPath);
                    File src = new File(imageUri.getPath());
                    File dest = new File(imagePaths[5]);
                    try {
                        cn.finalteam.a.b.a_2.a(src, dest);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage6.setImage(ImageSource.uri(imagePaths[5]));
                }
            }
        }
    }

    /**
     * super.onBackPressed is never called, so the back key only opens the dialog; the activity
     * closes through the dialog's buttons.
     */
    @Override
    public void onBackPressed() {
        if (!confirmExit) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("Won't be able to recover this file!")
                    .setConfirmText("Save")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog dialog) {
                            // Same save steps as saveCollage, but a failure keeps the dialog open
                            // and success turns the same dialog into a share prompt instead of
                            // opening sharing directly.
                            for (int j = 0; j < stickerViews.size(); j++) {
                                StickerView stickerView = stickerViews.get(j);
                                if (stickerView != null) {
                                    stickerView.setControlItemsHidden(true);
                                }
                            }
                            for (int k = 0; k < textStickerViews.size(); k++) {
                                TextStickerView textStickerView = textStickerViews.get(k);
                                if (textStickerView != null) {
                                    textStickerView.setControlItemsHidden(true);
                                }
                            }
                            FileOutputStream imageOutStream;

                            Bitmap b = captureView(fullImageLayout);

                            Date d = new Date();
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                            final String fileName = df.format(d);
                            final String image_path = Environment.getExternalStorageDirectory() + "/" + "PIPCollage/" + fileName + ".jpeg";
                            new File(image_path).getParentFile().mkdirs();
                            try {
                                // If the file cannot be opened, a toast is shown and the method
                                // returns, leaving the warning dialog as it was.
                                imageOutStream = new FileOutputStream(image_path);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                imageOutStream = null;
                                Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
                                return;
                            }
                            b.compress(Bitmap.CompressFormat.JPEG, 100, imageOutStream);
                            try {
                                imageOutStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            File imageFile = new File(image_path);
                            //Refresh gallery
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(imageFile);
                            mediaScanIntent.setData(contentUri);
                            sendBroadcast(mediaScanIntent);
                            final String message = "Image Saved in " + imageFile.getAbsolutePath();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                            // The same dialog is changed to the success type with new text and
                            // listeners, so its Share and Not now buttons replace the Save and
                            // Exit behavior.
                            dialog.setTitleText("Image Saved")
                                    .setContentText("Share Image?")
                                    .setConfirmText("Share")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // The dialog is cancelled before finishing so its
                                            // window is not left attached to a closing activity.
                                            dialog.cancel();

                                            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
                                            intent.putExtra("ImagePath", image_path);
                                            startActivity(intent);

                                            finish();

                                        }
                                    })
                                    .setCancelText("Not now")
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // Not now keeps the saved file and closes the collage
                                            // without sharing.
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
                            // Exit closes the collage without saving.
                            finish();
                        }
                    })
                    .show();
        }
    }

    // Copies the picked photos into the temp folder, then shows them in the frame slots.
    public class ImageLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Index i of both arrays is slot i. They are filled in the constructor, so the task must
         * be created after bindViews.
         */
        SubsamplingScaleImageView[] mainViews;
        ImageView[] placeholderViews;

        public ImageLoadTask() {
            mainViews = new SubsamplingScaleImageView[]{mainImage1, mainImage2, mainImage3, mainImage4, mainImage5, mainImage6};
            placeholderViews = new ImageView[]{selectImageView1, selectImageView2, selectImageView3, selectImageView4, selectImageView5, selectImageView6};
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, showing the progress overlay.
            processLayout.setVisibility(View.VISIBLE);
            Animation rClockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
            Animation rAnticlockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);
            bigGearView.startAnimation(rClockwise);
            smallGearView.startAnimation(rAnticlockwise);
        }


        @Override
        protected Void doInBackground(Void... voids) {

            for (int i = 0; i < selectedPaths.length; i++) {
                String currentPath = selectedPaths[i];
                File src = new File(currentPath);
                String currentImagePath = imagePaths[i];
                File dest = new File(currentImagePath);
                try {
                    cn.finalteam.a.b.a_2.a(src, dest);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            for (int i = 0; i < placeholderViews.length; i++) {
                if (i < selectedPaths.length) {
                    mainViews[i].setImage(ImageSource.uri(imagePaths[i]));
                    mainViews[i].setVisibility(View.VISIBLE);
                    placeholderViews[i].setVisibility(View.GONE);

                    // The progress overlay goes away once the last photo is loaded or fails to
                    // load.
                    if (i == selectedPaths.length - 1) {
                        // Only the last loaded slot gets this listener, so the overlay hides when
                        // that slot finishes or fails, regardless of whether earlier slots have
                        // finished.
                        mainViews[i].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                            @Override
                            public void onReady() {

                            }

                            @Override
                            public void onImageLoaded() {
                                bigGearView.clearAnimation();
                                smallGearView.clearAnimation();
                                processLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onImageLoadError(Exception e) {
                                bigGearView.clearAnimation();
                                smallGearView.clearAnimation();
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

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        // Returning true makes the inflated save menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean returnValue = false;
        switch (id){
            case R.id.save:
                // The interstitial is shown after the save attempt whenever an ad is loaded,
                // whether or not saving succeeded; other menu ids go to super and its result is
                // returned.
                saveCollage();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    @Override
    protected void onPause() {
        // Leaving the screen resets the tab bar to idle and empties all grid lists before
        // super.onPause.
        cardViewUnselect1.setVisibility(View.VISIBLE);
        cardViewUnselect2.setVisibility(View.VISIBLE);
        cardViewUnselect3.setVisibility(View.VISIBLE);
        cardViewUnselect4.setVisibility(View.VISIBLE);

        categoryItems.clear();
        stickerItems.clear();
        overlayItems.clear();
        overlayCategoryItems.clear();
        frameItems.clear();
        frameCategoryItems.clear();

        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Hides every select card and empties the lists again, so returning from the text editor,
        // a filter or a pick shows no open tab and no stale grid contents; a tab must be reopened,
        // which rebuilds its grids.
        cardViewUnselect1.setVisibility(View.VISIBLE);
        cardViewUnselect2.setVisibility(View.VISIBLE);
        cardViewUnselect3.setVisibility(View.VISIBLE);
        cardViewUnselect4.setVisibility(View.VISIBLE);

        cardViewSelect1.setVisibility(View.GONE);
        cardViewSelect2.setVisibility(View.GONE);
        cardViewSelect3.setVisibility(View.GONE);
        cardViewSelect4.setVisibility(View.GONE);
        categoryItems.clear();
        stickerItems.clear();
        overlayItems.clear();
        overlayCategoryItems.clear();
        frameItems.clear();
        frameCategoryItems.clear();

        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onResume();
    }
}
