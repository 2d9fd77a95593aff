/*
 * Shows three photos inside one of eight three-slot collage layouts and lets the user decorate and
 * save the result. Photos passed in the intent are first written to fixed temp files, and each
 * slot then reads its own temp file. The gallery picker callbacks, the filter editor results and
 * the long-press actions all work by rewriting those same paths and reloading the slot. Four tabs
 * drive a shared pair of grids: the background, overlay and sticker tabs fill categoryGrid and
 * itemGrid with their own lists and listeners, while the text tab opens a text editor and adds the
 * returned text as a movable view. Saving draws collageRoot into a bitmap after hiding every
 * sticker's controls, writes it as a JPEG and hands the path to the share screen.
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
import com.jalbevel.collage.imaging.GalleryImageLoader;
import com.jalbevel.collage.imaging.GalleryOptions;
import com.jalbevel.collage.sticker.StickerView;
import com.jalbevel.collage.sticker.TextStickerView;
import com.jalbevel.collage.edit.FilterActivity;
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
 * The two a(...) methods near the end belong to the interface implemented here; a(int, int)
 * applies a color to the background image view and records it, while a(int) is left empty.
 */
public class ThreeCollageFrame extends AppCompatActivity implements afzkl.development.colorpickerview.a.a.a_2{

    /**
     * The three photo slots, addressed by index 0, 1 and 2 throughout: rotatePhoto, LoadImagesTask
     * and both option dialogs map index i to photoView(i+1) and to tempImagePaths[i].
     */
    SubsamplingScaleImageView photoView1;
    SubsamplingScaleImageView photoView2;
    SubsamplingScaleImageView photoView3;

    /**
     * Background image view that background items, gallery picks, the transformed slot photo and
     * picked colors all write to; most of those paths clear its drawable first.
     */
    private ImageView blurImageView;

    /**
     * Placeholder icons, one per slot: visible while a slot is empty, hidden once a photo is
     * loaded, and shown again by the Delete option. Tapping one starts a pick for that slot.
     */
    private ImageView selectIcon1;
    private ImageView selectIcon2;
    private ImageView selectIcon3;

    /**
     * Target of overlay items; overlay category 0 sets it to the none drawable instead of opening
     * an item list.
     */
    private ImageView overlayImage;

    /**
     * Each tab has a select card and an unselect card, numbered background 1, overlay 2, sticker 3
     * and text 4. A visible selectCardN marks tab N as active, and the back button reads these to
     * decide which category list to rebuild.
     */
    LinearLayout selectCard1;
    LinearLayout selectCard2;
    LinearLayout selectCard3;
    LinearLayout selectCard4;
    LinearLayout unselectCard1;
    LinearLayout unselectCard2;
    LinearLayout unselectCard3;
    LinearLayout unselectCard4;
    ImageView blurLayer;
    /**
     * Containers that receive every TextStickerView and StickerView created on this screen.
     */
    FrameLayout textLayer;
    FrameLayout stickerLayer;
    /**
     * Root view drawn into the saved bitmap by captureView, so whatever it shows at save time is
     * what gets written.
     */
    RelativeLayout collageRoot;
    /**
     * Progress overlay with two gears, shown by LoadImagesTask.onPreExecute and hidden only
     * through the image listener set in onPostExecute.
     */
    RelativeLayout processLayout;
    RelativeLayout backgroundLayout;
    ImageView bigGear;
    ImageView smallGear;

    private ImageView backButton;
    /**
     * Two-level picker shared by the background, overlay and sticker tabs: categoryGrid lists
     * categories, itemGrid lists the items of one category, and backButton is shown only while
     * itemGrid is.
     */
    private TwoWayGridView categoryGrid;
    private TwoWayGridView itemGrid;
    /**
     * Request code for a background pick; only blurPickCallback checks it. It is kept apart from
     * the 1000, 2000 and 3000 slot codes.
     */
    private static int pickRequestCode=150;
    /**
     * Picker configuration built once in onCreate; gallerySession is rebuilt from these before
     * every pick.
     */
    cn.finalteam.galleryfinal.e galleryLoader;
    i galleryTheme;
    b_2 galleryOptions;
    GalleryOptions scrollOptions;
    cn.finalteam.galleryfinal.a_2 gallerySession;
    /**
     * Refilled from resultList by both pick callbacks; only its first entry is read, so a result
     * with several photos uses just the first one.
     */
    private List<b> selectedMedia;
    // Request codes for replacing the first, second and third photo
    Integer pickCode1;
    Integer pickCode2;
    Integer pickCode3;

    /**
     * Four separate instances of the same jump animation. Keeping them apart means the listener
     * that unselectCard4's handler sets on unselectAnim fires only for the text tab's animation.
     */
    Animation stickerAnim;
    Animation unselectAnim;
    Animation overlayAnim;
    Animation backgroundAnim;

    TextView idText;

    /**
     * Source photo paths from the intent extra "Path". LoadImagesTask writes entry i to
     * tempImagePaths[i], so at most three entries fit; fewer than three leaves the remaining slots
     * empty with their select icons showing.
     */
    String [] imagePaths;

    LinearLayout bannerAd;

    /**
     * Tab icons animated by the card handlers: a WithText image plays when its tab is opened, a
     * WithoutText image when its tab is closed or another tab takes over.
     */
    ImageView stickerWithoutTextImage;
    ImageView stickerWithTextImage;
    ImageView backgroundWithoutTextImage;
    ImageView backgroundWithTextImage;
    ImageView overlayWithoutTextImage;
    ImageView overlayWithTextImage;

    /**
     * The intent extra "Position" indexes this array, so it must be 0 to 7. Position 0 also hides
     * the background layout and switches long presses to the dialog without the blur option.
     */
    public Integer[] layoutIds = new Integer[]{
            R.layout.three_collage_frame1,
            R.layout.three_collage_frame2,
            R.layout.three_collage_frame3,
            R.layout.three_collage_frame4,
            R.layout.three_collage_frame5,
            R.layout.three_collage_frame6,
            R.layout.three_collage_frame7,
            R.layout.three_collage_frame8
    };

    /**
     * Used as the action bar; the save item inflated in onCreateOptionsMenu appears on it.
     */
    Toolbar toolbar;

    /**
     * Interstitial shown after a menu save; it is requested again whenever it is closed, so a
     * later save can show a fresh one.
     */
    InterstitialAd interstitialAd;


    /**
     * Turns slot 0, 1 or 2 a quarter turn clockwise by adding 90 to its current orientation and
     * wrapping at 360, so 0 becomes 90 and 270 becomes 360 % 360 = 0.
     */
    private void rotatePhoto(int index)
    {
        int rotation=0;

        // Built per call, so it holds the current view fields rather than values captured earlier.
        SubsamplingScaleImageView photoViews[] = new SubsamplingScaleImageView[]{
                photoView1,
                photoView2,
                photoView3
        };

        rotation = photoViews[index].getOrientation();
        rotation+=90;
        rotation%=360;

        photoViews[index].setOrientation(rotation);
    }

    /**
     * Looks up every view in the layout set by setContentView, so it must run after that call. A
     * layout lacking one of these ids leaves that field null, and the first call on it throws
     * NullPointerException.
     */
    private void bindViews() {
        photoView1 = (SubsamplingScaleImageView) findViewById(R.id.img_main1);
        photoView2 = (SubsamplingScaleImageView) findViewById(R.id.img_main2);
        photoView3 = (SubsamplingScaleImageView) findViewById(R.id.img_main3);
        blurImageView = (ImageView) findViewById(R.id.img_blur);
        selectIcon1 = (ImageView) findViewById(R.id.img_main_select1);
        selectIcon2 = (ImageView) findViewById(R.id.img_main_select2);
        selectIcon3 = (ImageView) findViewById(R.id.img_main_select3);
        overlayImage = (ImageView) findViewById(R.id.Overlay);
        categoryGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTCatagory);
        itemGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTItem);
        backButton = (ImageView) findViewById(R.id.back);
        collageRoot = (RelativeLayout) findViewById(R.id.rlout_full_img);
        selectCard1 = (LinearLayout) findViewById(R.id.card_view_select1);
        selectCard2 = (LinearLayout) findViewById(R.id.card_view_select2);
        selectCard3 = (LinearLayout) findViewById(R.id.card_view_select3);
        selectCard4 = (LinearLayout) findViewById(R.id.card_view_select4);
        unselectCard1 = (LinearLayout) findViewById(R.id.card_view_unselect1);
        unselectCard2 = (LinearLayout) findViewById(R.id.card_view_unselect2);
        unselectCard3 = (LinearLayout) findViewById(R.id.card_view_unselect3);
        unselectCard4 = (LinearLayout) findViewById(R.id.card_view_unselect4);
        backgroundLayout = (RelativeLayout) findViewById(R.id.rlout_background);
        blurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        textLayer = (FrameLayout) findViewById(R.id.TextLayout);
        stickerLayer = (FrameLayout) findViewById(R.id.StickerLayout);
        processLayout = (RelativeLayout) findViewById(R.id.processLout);
        bigGear = (ImageView) findViewById(R.id.bigGear);
        smallGear = (ImageView) findViewById(R.id.smallGear);

        bannerAd = (LinearLayout) findViewById(R.id.BannerAd);

        stickerWithoutTextImage = (ImageView) findViewById(R.id.ImageWithoutTextSticker);
        stickerWithTextImage = (ImageView) findViewById(R.id.ImageWithTextSticker);
        backgroundWithoutTextImage = (ImageView) findViewById(R.id.ImageWithoutTextBackground);
        backgroundWithTextImage = (ImageView) findViewById(R.id.ImageWithTextBackground);
        overlayWithoutTextImage = (ImageView) findViewById(R.id.ImageWithoutTextOverlay);
        overlayWithTextImage = (ImageView) findViewById(R.id.ImageWithTextOverlay);

    }

    /**
     * One fixed temp file per slot under the hidden .pipcollagetemp folder on external storage.
     * Every change to a slot's photo rewrites its file and then reloads the view from this path,
     * so these paths, not imagePaths, hold the slots' working copies.
     */
    String[] tempImagePaths = {
        Environment.getExternalStorageDirectory()+File.separator+".pipcollagetemp"+ File.separator +"IMG1.jpeg",
        Environment.getExternalStorageDirectory()+File.separator+".pipcollagetemp"+ File.separator +"IMG2.jpeg",
        Environment.getExternalStorageDirectory()+File.separator+".pipcollagetemp"+ File.separator +"IMG3.jpeg"
    };

    /**
     * False only for layout position 0; it chooses showPhotoOptionsWithBlur over showPhotoOptions
     * on a long press.
     */
    Boolean isNotFirstPosition;
    /**
     * Scratch fields reused by the list-building loops; each loop assigns a new object before
     * using it.
     */
    CollageItem frameItem;
    CollageItem overlayItem;
    CollageItem stickerItem;
    StickerItem overlayOption;
    StickerItem stickerOption;
    StickerItem frameOption;
    /**
     * Set by a(int, int) when a color is applied; blurPickCallback clears hasBlurColor when a
     * picked photo replaces the color.
     */
    int blurColor = 0;
    Boolean hasBlurColor = false;
    /**
     * onBackPressed prompts only while this is false.
     */
    Boolean isSaved = false;

    /**
     * Category and item lists for the three list tabs. Each showXOptions call clears and rebuilds
     * its category list, and each category tap clears and refills the matching item list that the
     * itemGrid listener indexes by position.
     */
    private ArrayList<CollageItem> frameItems = new ArrayList<>();
    private ArrayList<StickerItem> frameOptions = new ArrayList<>();
    private ArrayList<CollageItem> overlayItems = new ArrayList<>();
    private ArrayList<StickerItem> overlayOptions = new ArrayList<>();
    private ArrayList<CollageItem> stickerItems = new ArrayList<>();
    private ArrayList<StickerItem> stickerOptions = new ArrayList<>();

    /**
     * Last result from the text editor, read in onActivityResult for request 50.
     */
    String overlayText=null;
    String fontFamily=null;
    int textColor=0;

    /**
     * Sources for view ids: stickers and text views each take the next value of their own counter,
     * so ids are unique within stickerViews and within textViews, which is what the click handlers
     * compare.
     */
    int stickerIdCounter=0;
    int textIdCounter=0;

    /**
     * Every sticker and text view added so far, in creation order; used to show controls on one
     * view at a time and to hide all controls before a capture.
     */
    private ArrayList<StickerView> stickerViews=new ArrayList<>();
    private ArrayList<TextStickerView> textViews=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, and both window calls come before
        // super.onCreate, so the full-screen, untitled window is in place when the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is absent; a value outside 0 to 7 throws
        // ArrayIndexOutOfBoundsException on the next line.
        int position = getIntent().getIntExtra("Position",0);
        setContentView(layoutIds[position]);
        toolbar=(Toolbar)findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");
        // bindViews must come before setupCardListeners, which attaches listeners to the fields it
        // fills.
        bindViews();
        setupCardListeners();

        // Read before LoadImagesTask starts below, because doInBackground reads this array off the
        // main thread. If the extra is absent this is null and the task's loop throws.
        imagePaths = getIntent().getStringArrayExtra("Path");

        blurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        blurLayer.setImageResource(CollageAssets.blurLayerImage);

        // For layout 0 the background layout is hidden, and long presses use the dialog without
        // the blur option.
        if(position==0){
            backgroundLayout.setVisibility(View.GONE);
            isNotFirstPosition = false;
        }
        else
            isNotFirstPosition = true;

        // The pick codes below are assigned in this same onCreate call, before any click handler
        // that uses them can run.
        new LoadImagesTask().execute();

        // Request codes that tell imagePickCallback which slot a picked photo belongs to: 1000 for
        // slot 0, 2000 for slot 1, 3000 for slot 2.
        pickCode1= 1000;
        pickCode2= 2000;
        pickCode3= 3000;

        selectedMedia = new ArrayList<>();
        selectedMedia.clear();


        // No tab starts active, so the back button does nothing until a tab card is tapped.
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        selectCard3.setVisibility(View.GONE);
        selectCard4.setVisibility(View.GONE);

        // Picker theme, built once and reused by every session created below.
        galleryTheme = new i.a()
                .a(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .b(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .a(R.color.transpent)
                .d(R.color.transpent)
                .b(R.color.transpent)
                .a(R.color.white)
                .g(R.color.transpent)
                .c(Color.BLACK)
                .a();

        galleryLoader = new GalleryImageLoader();
        scrollOptions = new GalleryOptions(false, true);

        // Picker options, built once; every picker call in this class passes these same options.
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

        stickerAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        unselectAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        backgroundAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        overlayAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        // Each tap builds a fresh picker session, installs it with c_2.a, then passes pickCode1
        // and imagePickCallback, whose handler writes the chosen photo to slot 0's temp file.
        selectIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), galleryLoader, galleryTheme)
                        .a(galleryOptions)
                        .a(new GalleryOptions(false, true))
                        .a();
                cn.finalteam.galleryfinal.c_2.a(gallerySession);
                cn.finalteam.galleryfinal.c_2.a(pickCode1, galleryOptions, imagePickCallback);

            }
        });

        // Same flow as the first icon, with pickCode2 so the result lands in slot 1.
        selectIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), galleryLoader, galleryTheme)
                        .a(galleryOptions)
                        .a(new GalleryOptions(false, true))
                        .a();
                cn.finalteam.galleryfinal.c_2.a(gallerySession);
                cn.finalteam.galleryfinal.c_2.a(pickCode2, galleryOptions, imagePickCallback);
            }
        });

        // Same flow with pickCode3 for slot 2.
        selectIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), galleryLoader, galleryTheme)
                        .a(galleryOptions)
                        .a(new GalleryOptions(false, true))
                        .a();
                cn.finalteam.galleryfinal.c_2.a(gallerySession);
                cn.finalteam.galleryfinal.c_2.a(pickCode3, galleryOptions, imagePickCallback);
            }
        });

        // One detector per slot, so each long-press handler knows which index to pass; only
        // onLongPress is overridden.
        final GestureDetector detector0 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent e) {
                if(isNotFirstPosition)
                    showPhotoOptionsWithBlur(0);
                else
                    showPhotoOptions(0);
            }
        });

        final GestureDetector detector1 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent e) {
                if(isNotFirstPosition)
                    showPhotoOptionsWithBlur(1);
                else
                    showPhotoOptions(1);
            }
        });
        final GestureDetector detector2 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent e) {
                if(isNotFirstPosition)
                    showPhotoOptionsWithBlur(2);
                else
                    showPhotoOptions(2);
            }
        });

        // onTouch returns the detector's result, so events the detector reports as unhandled fall
        // through to the image view's own touch handling. Panning and zooming keep working
        // alongside the long press.
        photoView1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector0.onTouchEvent(event);
            }
        });

        photoView2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector1.onTouchEvent(event);
            }
        });

        photoView3.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector2.onTouchEvent(event);
            }
        });

        // Returns from an item list to the category list of the active tab by rebuilding it with
        // the matching showXOptions call; with no select card visible nothing happens. It is
        // registered after setupCardListeners, so this listener is the one in effect.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectCard1.getVisibility()==View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showBackgroundOptions();
                }
                else if(selectCard2.getVisibility()==View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showOverlayOptions();
                }
                else if(selectCard3.getVisibility()==View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showStickerOptions();
                }
            }
        });

        // The first ad request goes out at startup, and the listener requests another after each
        // close, so an ad can be loaded for the next save.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    // Copies the passed photos into the temp folder and shows them in the frame slots
    public class LoadImagesTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Filled when the task object is created in onCreate, after bindViews, so the arrays hold
         * the bound views.
         */
        SubsamplingScaleImageView photoViews[] = new SubsamplingScaleImageView[]{
                photoView1,
                photoView2,
                photoView3
        };
        ImageView selectIcons[] = new ImageView[]{
                selectIcon1,
                selectIcon2,
                selectIcon3
        };
        @Override
        protected Void doInBackground(Void... voids) {


            // Index i pairs a source path with its slot's temp file; the task runs once per
            // activity creation.
            for(int i=0;i<imagePaths.length;i++)
            {
                String src = imagePaths[i];
                File source = new File(src);
                String dst = tempImagePaths[i];
                File destination = new File(dst);
                // A failed write is only printed. onPostExecute still points the slot at its temp
                // file, which then holds whatever was there before, or nothing.
                try {
                    cn.finalteam.a.b.a_2.a(source,destination);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Walks all three slots on the main thread. With two paths, for example, slots 0 and 1
            // get their photos and slot 1 gets the listener, while slot 2 keeps its select icon.
            for(int i=0;i<selectIcons.length;i++)
            {
                if(i<imagePaths.length)
                {
                    // Each slot shows its temp copy rather than the source path, so later edits
                    // and picks can rewrite the file in place.
                    photoViews[i].setImage(ImageSource.uri(tempImagePaths[i]));
                    photoViews[i].setVisibility(View.VISIBLE);
                    selectIcons[i].setVisibility(View.GONE);
                    // Only the last filled slot gets this listener, and its onImageLoaded() and onImageLoadError()
                    // callbacks are the only places the progress overlay is hidden. With an empty
                    // imagePaths no slot is filled, so the overlay started in onPreExecute stays up.
                    if(i==(imagePaths.length-1))
                    {
                        photoViews[i].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {

                            @Override
                            public void onReady() {

                            }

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
            processLayout.setVisibility(View.VISIBLE);
            Animation clockwise = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rotate_clockwise);
            Animation anticlockwise = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rotate_anticlockwise);
            bigGear.startAnimation(clockwise);
            smallGear.startAnimation(anticlockwise);
        }
    }

    /**
     * Wires the tab cards. Tapping an unselect card opens that tab and resets the others, tapping
     * the active select card closes it, and the text card opens the text editor instead of a list.
     */
    private void setupCardListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectCard1.getVisibility()==View.VISIBLE)
                {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showBackgroundOptions();
                }
                else if(selectCard2.getVisibility()==View.VISIBLE)
                {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showOverlayOptions();
                }
                else if(selectCard3.getVisibility()==View.VISIBLE)
                {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showStickerOptions();
                }
            }
        });


        // Closes the background tab: its WithoutText icon plays, every tab returns to its
        // unselected card, and both grids and the back button are hidden.
        selectCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backgroundWithoutTextImage.startAnimation(backgroundAnim);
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

        // Closes the overlay tab and hides the grids and the back button.
        selectCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayWithoutTextImage.startAnimation(overlayAnim);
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

        // Closes the sticker tab and hides the grids and the back button.
        selectCard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerWithoutTextImage.startAnimation(stickerAnim);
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

        // Opens the background tab. The icon of whichever other list tab was active plays its
        // closing animation first. The category grid is then filled with background categories,
        // and every other tab is reset to its unselected card.
        unselectCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectCard2.getVisibility()==View.VISIBLE)
                    overlayWithoutTextImage.startAnimation(overlayAnim);
                if(selectCard3.getVisibility()==View.VISIBLE)
                    stickerWithoutTextImage.startAnimation(stickerAnim);

                backgroundWithTextImage.startAnimation(backgroundAnim);
                unselectCard1.setVisibility(View.GONE);
                selectCard1.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                showBackgroundOptions();

                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);

                selectCard2.setVisibility(View.GONE);
                selectCard3.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
            }
        });

        // Opens the overlay tab in the same way, closing the background or sticker tab if one was
        // active.
        unselectCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                overlayWithoutTextImage.startAnimation(overlayAnim);
                if(selectCard1.getVisibility()==View.VISIBLE)
                    backgroundWithoutTextImage.startAnimation(backgroundAnim);
                if(selectCard3.getVisibility()==View.VISIBLE)
                    stickerWithoutTextImage.startAnimation(stickerAnim);

                overlayWithTextImage.startAnimation(overlayAnim);
                unselectCard2.setVisibility(View.GONE);
                selectCard2.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                showOverlayOptions();

                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);

                selectCard1.setVisibility(View.GONE);
                selectCard3.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
            }
        });

        // Opens the sticker tab, closing the background or overlay tab if one was active.
        unselectCard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                stickerWithTextImage.startAnimation(stickerAnim);
                if(selectCard1.getVisibility()==View.VISIBLE)
                    backgroundWithoutTextImage.startAnimation(backgroundAnim);
                if(selectCard2.getVisibility()==View.VISIBLE)
                    overlayWithoutTextImage.startAnimation(overlayAnim);
                unselectCard3.setVisibility(View.GONE);
                selectCard3.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                showStickerOptions();

                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);

                selectCard2.setVisibility(View.GONE);
                selectCard1.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
            }
        });

        // Opens the text editor only after the card's jump animation ends. The listener is set
        // right after startAnimation, which still works because the animation begins on the next
        // frame; each tap replaces the listener.
        unselectCard4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                unselectCard4.startAnimation(unselectAnim);

                unselectAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Falls back to the category grid only when both grids are visible at
                        // once. onPause and onResume also hide both grids when the editor screen
                        // opens and closes.
                        if (itemGrid.getVisibility() == View.VISIBLE &&
                                categoryGrid.getVisibility() == View.VISIBLE) {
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

    /**
     * Writes the current collage to a time-stamped JPEG and moves to the share screen. Controls on
     * every sticker and text view are hidden first, so their handles are not drawn into the
     * capture.
     */
    private void saveCollage(){
        for (int i = 0; i< stickerViews.size(); i++) {
            StickerView stickerView = stickerViews.get(i);
            if (stickerView != null) {
                stickerView.setControlItemsHidden(true);
            }
        }

        for(int i=0;i<textViews.size();i++)
        {
            TextStickerView textView = textViews.get(i);
            if(textView!=null)
            {
                textView.setControlItemsHidden(true);
            }
        }

        try {
            // Drawn on the main thread from the current view state; see captureView for the size
            // rule.
            Bitmap captureView = captureView(collageRoot);
            Date currentDate = new Date();
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            // The name has one-second resolution, so two saves within the same second write the
            // same file. The PIPCollage folder is created here if it is missing. If opening the
            // stream still throws FileNotFoundException, the user is told, and the activity stays
            // open.
            String mPath = Environment.getExternalStorageDirectory() + "/PIPCollage/" + sdf.format(currentDate) + ".jpeg";
            new File(mPath).getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(mPath);
            // Quality 100 is the highest JPEG setting. The stream is closed before the file is
            // announced to the media scanner and opened by the share screen.
            captureView.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            final File myFile = new File(mPath);
            // The scan broadcast asks the media scanner to index the new file, so gallery apps can
            // list it.
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri contentUri = Uri.fromFile(myFile);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            Toast.makeText(getApplicationContext(), "Image Saved in " + myFile.getAbsolutePath(), Toast.LENGTH_LONG).show();

            // The share screen receives the saved path as "ImagePath", and finish closes the
            // collage screen so Back does not return to it.
            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            intent.putExtra("ImagePath",mPath);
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

    /**
     * Rebuilds the background category list and sets both grids' click listeners to use the
     * background lists. Category 0 starts a gallery pick, 1 opens a color dialog, and 2 and 3 fill
     * itemGrid with background images.
     */
    private void showBackgroundOptions(){
        frameItems.clear();
        frameOptions.clear();
        for (int i = 0; i < CollageAssets.backgroundCategoryIcons.length; i++) {
            frameItem = new CollageItem();
            frameItem.setIconResource(CollageAssets.backgroundCategoryIcons[i]);
            frameItem.setEnabled(true);
            frameItem.setPosition(""+i);
            frameItems.add(frameItem);

        }
        CategoryAdapter cAdap = new CategoryAdapter(getApplicationContext(), frameItems);
        categoryGrid.setAdapter(cAdap);

        categoryGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                idText = (TextView)view.findViewById(R.id.IDText);
                frameOptions.clear();

                if(position == 0){
                    // Gallery pick for the background; the result goes to blurPickCallback under
                    // pickRequestCode.
                    gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), galleryLoader, galleryTheme)
                            .a(galleryOptions)
                            .a(new GalleryOptions(false, true))
                            .a();
                    cn.finalteam.galleryfinal.c_2.a(gallerySession);
                    cn.finalteam.galleryfinal.c_2.a(pickRequestCode, galleryOptions, blurPickCallback);
                }
                else if(position == 1){
                    // The color dialog is shown through the fragment manager with tag "d"; a(int,
                    // int) on this class is the method that applies a color to the background.
                    afzkl.development.colorpickerview.a.a dialog = afzkl.development.colorpickerview.a.a.a(0, null, null, Color.BLACK, true);
                    dialog.setStyle(0, R.style.Theme_AppCompat_Light_Dialog);
                    dialog.show(getFragmentManager(), "d");
                    Log.e("1","1");
                }
                else if(position == 2){
                    // Thumbnails and full images come from parallel arrays, so backgroundImages1
                    // must be at least as long as backgroundThumbs1. Items here are recorded under
                    // category "0".
                    for (int i = 0; i < CollageAssets.backgroundThumbs1.length; i++) {
                        frameOption = new StickerItem();
                        frameOption.setCategory("0");
                        frameOption.setEnabled(true);

                        frameOption.setThumbResource(CollageAssets.backgroundThumbs1[i]);
                        frameOption.setImageResource(CollageAssets.backgroundImages1[i]);
                        frameOptions.add(frameOption);

                    }
                    // Swaps the category grid for the item grid and shows the back button, which
                    // returns to the categories through showBackgroundOptions.
                    categoryGrid.setVisibility(View.GONE);
                    itemGrid.setAdapter(new StickerAdapter(getApplicationContext(),frameOptions));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                }
                else if(position == 3){
                    // Same as category 2 with the second background arrays and category "1". The
                    // grid swap sits inside the loop, so it repeats for each item and does not
                    // happen at all if the arrays are empty.
                    for(int i =0;i<CollageAssets.backgroundThumbs2.length;i++) {

                        frameOption = new StickerItem();
                        frameOption.setCategory("1");
                        frameOption.setEnabled(true);
                        frameOption.setEnabled(true);

                        frameOption.setThumbResource(CollageAssets.backgroundThumbs2[i]);
                        frameOption.setImageResource(CollageAssets.backgroundImages2[i]);
                        frameOptions.add(frameOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new StickerAdapter(getApplicationContext(),frameOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // position indexes frameOptions, which the last category tap filled; only enabled items
        // are applied.
        itemGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                if (frameOptions.get(position).isEnabled())
                {
                    // Any color set earlier by a(int, int) stays as the view's background color
                    // beneath the new image.
                    blurImageView.setImageDrawable(null);
                    blurImageView.setImageResource(frameOptions.get(position).getImageResource());
                }
            }
        });
    }

    /**
     * Rebuilds the overlay categories: 0 clears the overlay to the none drawable without opening
     * items, while 1 and 2 list the two overlay sets.
     */
    private void showOverlayOptions(){
        overlayItems.clear();
        overlayOptions.clear();
        for (int i = 0; i < CollageAssets.overlayCategoryIcons.length; i++) {
            overlayItem = new CollageItem();
            overlayItem.setIconResource(CollageAssets.overlayCategoryIcons[i]);
            overlayItem.setEnabled(true);
            overlayItem.setPosition(""+i);
            overlayItems.add(overlayItem);

        }
        CategoryAdapter cAdap = new CategoryAdapter(getApplicationContext(), overlayItems);
        categoryGrid.setAdapter(cAdap);
        categoryGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {

                idText = (TextView)view.findViewById(R.id.IDText);
                overlayOptions.clear();

                if (position == 0) {
                    overlayImage.setImageResource(R.drawable.none);
                }
                else if (position == 1) {
                    // Parallel arrays as in the background lists. The grid swap inside the loop
                    // means an empty set never opens the item grid.
                    for (int i = 0; i < CollageAssets.overlayThumbs1.length; i++) {
                        overlayOption = new StickerItem();
                        overlayOption.setCategory("0");
                        overlayOption.setEnabled(true);

                        overlayOption.setThumbResource(CollageAssets.overlayThumbs1[i]);
                        overlayOption.setImageResource(CollageAssets.overlayImages1[i]);
                        overlayOptions.add(overlayOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new StickerAdapter(getApplicationContext(),overlayOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);

                    }

                }else if (position == 2) {
                    for (int i = 0; i < CollageAssets.overlayThumbs2.length; i++) {
                        overlayOption = new StickerItem();
                        overlayOption.setCategory("1");
                        overlayOption.setEnabled(true);

                        overlayOption.setThumbResource(CollageAssets.overlayThumbs2[i]);
                        overlayOption.setImageResource(CollageAssets.overlayImages2[i]);
                        overlayOptions.add(overlayOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new StickerAdapter(getApplicationContext(),overlayOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);

                    }
                }
            }
        });

        itemGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                if (overlayOptions.get(position).isEnabled()){
                    // Replaces the overlay image with the chosen item's full image.
                    overlayImage.setImageResource(overlayOptions.get(position).getImageResource());

                }
            }
        });

    }

    /**
     * Rebuilds the sticker categories. Categories 0 and 1 fill stickerOptions; any other position
     * leaves the list empty but still switches to the item grid.
     */
    private void showStickerOptions() {
        stickerItems.clear();
        stickerOptions.clear();
        for (int i = 0; i < CollageAssets.stickerCategoryIcons.length; i++) {
            stickerItem = new CollageItem();
            stickerItem.setIconResource(CollageAssets.stickerCategoryIcons[i]);
            stickerItem.setEnabled(true);
            stickerItem.setPosition("" + i);
            stickerItems.add(stickerItem);

        }
        CategoryAdapter cAdap = new CategoryAdapter(getApplicationContext(), stickerItems);
        categoryGrid.setAdapter(cAdap);

        categoryGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {

                idText = (TextView) view.findViewById(R.id.IDText);
                stickerOptions.clear();
                if (position == 0) {
                    for (int i = 0; i < CollageAssets.stickerThumbs1.length; i++) {
                        stickerOption = new StickerItem();
                        stickerOption.setCategory("0");
                        stickerOption.setEnabled(true);

                        stickerOption.setThumbResource(CollageAssets.stickerThumbs1[i]);
                        stickerOption.setImageResource(CollageAssets.stickerImages1[i]);
                        stickerOptions.add(stickerOption);
                    }

                } else if (position == 1) {
                    for (int i = 0; i < CollageAssets.stickerThumbs2.length; i++) {

                        stickerOption = new StickerItem();
                        stickerOption.setCategory("1");
                        stickerOption.setEnabled(true);

                        stickerOption.setThumbResource(CollageAssets.stickerThumbs2[i]);
                        stickerOption.setImageResource(CollageAssets.stickerImages2[i]);
                        stickerOptions.add(stickerOption);
                    }
                }

                // Unlike the background and overlay lists, the switch to the item grid happens
                // once, after filling, for every category position.
                categoryGrid.setVisibility(View.GONE);
                itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), stickerOptions));
                itemGrid.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);

            }

        });

        // Each tap adds a new StickerView with the chosen image; stickers are not reused, so
        // tapping the same item twice gives two stickers.
        itemGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {

                // Incremented before the enabled check, so a disabled item still uses up an id;
                // ids stay unique but may skip values.
                stickerIdCounter++;

                if (stickerOptions.get(position).isEnabled()) {
                    final StickerView stickerView = new StickerView(getApplicationContext());
                    stickerView.setId(stickerIdCounter);
                    // New stickers start with their controls hidden, and a tap on a sticker
                    // toggles them.
                    stickerView.setControlItemsHidden(true);
                    stickerView.setImageResource(stickerOptions.get(position).getImageResource());
                    stickerView.setOnStickerClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (stickerView.isControlItemsShown()) {
                                stickerView.setControlItemsHidden(true);
                            } else {

                                // Show controls only on the tapped sticker and hide them everywhere else
                                for (int i = 0; i < stickerViews.size(); i++) {
                                    // The tapped view is matched by id against every stored
                                    // sticker; bringToFront raises the match above the other
                                    // stickers in stickerLayer.
                                    if (stickerViews.get(i).getId() == view.getId()) {
                                        stickerViews.get(i).setControlItemsHidden(false);
                                        stickerViews.get(i).bringToFront();
                                    } else {
                                        stickerViews.get(i).setControlItemsHidden(true);
                                    }
                                }

                                // Text views are hidden too, so at most one sticker or text view
                                // shows controls at a time.
                                for (int i = 0; i < textViews.size(); i++) {
                                    TextStickerView textView = textViews.get(i);
                                    if (textView != null) {
                                        textView.setControlItemsHidden(true);
                                    }
                                }
                            }

                        }
                    });
                    // Registered in stickerViews before it is attached, so the save paths can hide
                    // its controls later.
                    stickerViews.add(stickerView);
                    stickerLayer.addView(stickerView);
                }

            }

        });
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size at four bytes per pixel, so a
     * 1080 by 1080 view takes 1080 × 1080 × 4 = 4,665,600 bytes. The view must already be laid
     * out, because a width or height of 0 makes createBitmap throw IllegalArgumentException. The
     * BitmapDrawable wrapper returns the same bitmap it was given.
     */
    public Bitmap captureView(View view) {
        Bitmap createBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(createBitmap));
        return new BitmapDrawable(getResources(), createBitmap).getBitmap();
    }

    /**
     * Request code 50 routes the editor's result to the text branch of onActivityResult.
     */
    public void openTextEditor(){
        Intent intent = new Intent(getApplicationContext(),TextFormatActivity.class);
        startActivityForResult(intent,50);
    }

    /**
     * Left empty; this callback changes nothing.
     */
    @Override
    public void a(int i) {

    }

    /**
     * Clearing the drawable lets the color show across the whole view; blurColor and hasBlurColor
     * record that a color, not an image, is the background.
     */
    @Override
    public void a(int i, int color) {

        blurImageView.setImageDrawable(null);
        blurImageView.setBackgroundColor(color);
        blurColor = color;
        hasBlurColor = true;
    }

    /**
     * Long-press menu for layouts other than 0. The dialog's item index i follows the list order:
     * 0 Edit, 1 Change, 2 Set as blur background, 3 Delete, 4 Rotate.
     */
    public void showPhotoOptionsWithBlur(final int index)
    {
        List<String> options = new ArrayList<>();
        options.add("Edit");
        options.add("Change");
        options.add("Set as blur background");
        options.add("Delete");
        options.add("Rotate");
        final CharSequence[] items = options.toArray(new String[options.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(ThreeCollageFrame.this);
        builder.setTitle("Choose Option");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch(i){
                    case 0:
                        // Edit sends the slot's temp file to FilterActivity with request code 11,
                        // 12 or 13 for slots 0, 1 and 2; onActivityResult writes the edited image
                        // back over the same temp file.
                        if(index==0) {
                            Intent photoEditor = new Intent(getApplicationContext(), FilterActivity.class);
                            photoEditor.putExtra("image", tempImagePaths[0]);
                            startActivityForResult(photoEditor, 11);
                        }
                        else if(index==1) {
                            Intent photoEditor = new Intent(getApplicationContext(), FilterActivity.class);
                            photoEditor.putExtra("image", tempImagePaths[1]);
                            startActivityForResult(photoEditor, 12);
                        }
                        else if(index==2) {
                            Intent photoEditor = new Intent(getApplicationContext(), FilterActivity.class);
                            photoEditor.putExtra("image", tempImagePaths[2]);
                            startActivityForResult(photoEditor, 13);
                        }
                        break;
                    case 1:
                        // Change starts a pick with the slot's code, so imagePickCallback replaces
                        // that slot's photo.
                        if(index==0) {
                            gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), galleryLoader, galleryTheme)
                                    .a(galleryOptions)
                                    .a(new GalleryOptions(false, true))
                                    .a();
                            cn.finalteam.galleryfinal.c_2.a(gallerySession);
                            cn.finalteam.galleryfinal.c_2.a(pickCode1, galleryOptions, imagePickCallback);
                        }
                        else if(index==1) {
                            gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), galleryLoader, galleryTheme)
                                    .a(galleryOptions)
                                    .a(new GalleryOptions(false, true))
                                    .a();
                            cn.finalteam.galleryfinal.c_2.a(gallerySession);
                            cn.finalteam.galleryfinal.c_2.a(pickCode2, galleryOptions, imagePickCallback);
                        }
                        else if(index==2) {
                            gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), galleryLoader, galleryTheme)
                                    .a(galleryOptions)
                                    .a(new GalleryOptions(false, true))
                                    .a();
                            cn.finalteam.galleryfinal.c_2.a(gallerySession);
                            cn.finalteam.galleryfinal.c_2.a(pickCode3, galleryOptions, imagePickCallback);
                        }
                        break;
                    case 2:
                        // Loads the slot's temp file through the given transform into the
                        // background view. NO_CACHE skips Picasso's memory cache, so a temp file
                        // rewritten under the same path is read again instead of showing an older
                        // decoded copy.
                        blurImageView.setImageDrawable(null);
                        Picasso.with(getApplicationContext()).load(new File(tempImagePaths[index])).transform(new jp.a.a.a.a_2(getApplicationContext(), 5, 5))
                                .memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImageView);

                        break;
                    // Delete hides the photo and shows the select icon. The temp file is left in
                    // place, and a later pick overwrites it.
                    case 3:
                        if(index==0)
                        {
                            photoView1.setVisibility(View.GONE);
                            selectIcon1.setVisibility(View.VISIBLE);
                        }
                        else if(index==1)
                        {
                            photoView2.setVisibility(View.GONE);
                            selectIcon2.setVisibility(View.VISIBLE);
                        }
                        else if(index==2) {
                            photoView3.setVisibility(View.GONE);
                            selectIcon3.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Rotate, then falls through to the empty default, so nothing further runs.
                    case 4:
                        rotatePhoto(index);
                    default:
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Long-press menu for layout 0, without the blur option, so its indexes differ: 0 Edit, 1
     * Change, 2 Delete, 3 Rotate. A change to either dialog's list order must be matched in that
     * dialog's own switch.
     */
    public void showPhotoOptions(final int index)
    {
        List<String> options = new ArrayList<>();
        options.add("Edit");
        options.add("Change");
        options.add("Delete");
        options.add("Rotate");
        final CharSequence[] items = options.toArray(new String[options.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(ThreeCollageFrame.this);
        builder.setTitle("Choose Option");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch(i){
                    case 0:
                        // Same slot-to-request-code mapping as in showPhotoOptionsWithBlur.
                        if(index==0) {
                            Intent photoEditor = new Intent(getApplicationContext(), FilterActivity.class);
                            photoEditor.putExtra("image", tempImagePaths[0]);
                            startActivityForResult(photoEditor, 11);
                        }
                        else if(index==1) {
                            Intent photoEditor = new Intent(getApplicationContext(), FilterActivity.class);
                            photoEditor.putExtra("image", tempImagePaths[1]);
                            startActivityForResult(photoEditor, 12);
                        }
                        else if(index==2) {
                            Intent photoEditor = new Intent(getApplicationContext(), FilterActivity.class);
                            photoEditor.putExtra("image", tempImagePaths[2]);
                            startActivityForResult(photoEditor, 13);
                        }
                            break;
                        case 1:
                        if(index==0) {
                            gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), galleryLoader, galleryTheme)
                                    .a(galleryOptions)
                                    .a(new GalleryOptions(false, true))
                                    .a();
                            cn.finalteam.galleryfinal.c_2.a(gallerySession);
                            cn.finalteam.galleryfinal.c_2.a(pickCode1, galleryOptions, imagePickCallback);
                        }
                        else if(index==1) {
                            gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), galleryLoader, galleryTheme)
                                    .a(galleryOptions)
                                    .a(new GalleryOptions(false, true))
                                    .a();
                            cn.finalteam.galleryfinal.c_2.a(gallerySession);
                            cn.finalteam.galleryfinal.c_2.a(pickCode2, galleryOptions, imagePickCallback);
                        }
                        else if(index==2) {
                            gallerySession = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), galleryLoader, galleryTheme)
                                    .a(galleryOptions)
                                    .a(new GalleryOptions(false, true))
                                    .a();
                            cn.finalteam.galleryfinal.c_2.a(gallerySession);
                            cn.finalteam.galleryfinal.c_2.a(pickCode3, galleryOptions, imagePickCallback);
                        }
                        break;
                        case 2:
                        // Delete sits at index 2 here, where the other dialog uses 2 for the blur
                        // background.
                        if(index==0)
                        {
                            photoView1.setVisibility(View.GONE);
                            selectIcon1.setVisibility(View.VISIBLE);
                        }
                        else if(index==1)
                        {
                            photoView2.setVisibility(View.GONE);
                            selectIcon2.setVisibility(View.VISIBLE);
                        }
                        else if(index==2) {
                            photoView3.setVisibility(View.GONE);
                            selectIcon3.setVisibility(View.VISIBLE);
                        }
                        break;
                        case 3:
                        rotatePhoto(index);
                        default:
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    // Stores the picked photo as the temp image of the requested slot and shows it
    private c_2.a imagePickCallback = new c_2.a() {
        @Override
        public void a(int requestCode, String errorMsg) {
            // Shows the error message passed to the callback; the slot keeps its current photo.
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void a(int requestCode, List<b> resultList) {

            // Only the first picked item is used.
            selectedMedia.clear();
            selectedMedia.addAll(resultList);

            String path = selectedMedia.get(0).a();

            // The request code chooses the slot; a code other than the three slot codes changes
            // nothing.
            if(requestCode == pickCode1)
            {
                if(resultList != null)
                {

                    // Decoding fully and re-encoding as JPEG at quality 100 turns any readable
                    // format into the slot's .jpeg temp file. An undecodable file stops here with
                    // a message, and the slot is unchanged.
                    Bitmap temp = BitmapFactory.decodeFile(path);
                    if (temp == null) {
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                    String pictureDirectoryPath = extStorageDirectory+ File.separator +".pipcollagetemp";
                    File dirToMake = new File(pictureDirectoryPath);
                    // Only one directory level is created, because the temp folder sits directly
                    // under external storage.
                    if(!dirToMake.exists())
                    {
                        dirToMake.mkdir();
                    }
                    // This file name must match tempImagePaths[0], which the view reloads below;
                    // both name IMG1.jpeg.
                    File file = new File(pictureDirectoryPath + File.separator + "IMG1.jpeg");
                    FileOutputStream outStream = null;
                    try {
                        // If the file cannot be opened, the message is shown and the slot keeps
                        // its old photo.
                        outStream = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    temp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    // A close failure is only logged; the view is still reloaded from the temp
                    // path.
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    selectIcon1.setVisibility(View.GONE);
                    photoView1.setVisibility(View.VISIBLE);
                    // recycle releases the image decoded from the old file before the view reloads
                    // the same path with its new content.
                    photoView1.recycle();
                    photoView1.setImage(ImageSource.uri(tempImagePaths[0]));

                }
            }
            else if(requestCode == pickCode2)
            {
                if(resultList != null)
                {
                    Bitmap temp = BitmapFactory.decodeFile(path);
                    if (temp == null) {
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                    String pictureDirectoryPath = extStorageDirectory+ File.separator +".pipcollagetemp";
                    File dirToMake = new File(pictureDirectoryPath);
                    if(!dirToMake.exists())
                    {
                        dirToMake.mkdir();
                    }
                    // Slot 1 repeats the same steps with IMG2.jpeg, matching tempImagePaths[1].
                    File file = new File(pictureDirectoryPath + File.separator + "IMG2.jpeg");
                    FileOutputStream outStream = null;
                    try {
                        outStream = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    temp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    selectIcon2.setVisibility(View.GONE);
                    photoView2.setVisibility(View.VISIBLE);
                    photoView2.recycle();
                    photoView2.setImage(ImageSource.uri(tempImagePaths[1]));
                }
            }
            else if(requestCode == pickCode3)
            {
                if(resultList != null)
                {
                    Bitmap temp = BitmapFactory.decodeFile(path);
                    if (temp == null) {
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                    String pictureDirectoryPath = extStorageDirectory+ File.separator +".pipcollagetemp";
                    File dirToMake = new File(pictureDirectoryPath);
                    if(!dirToMake.exists())
                    {
                        dirToMake.mkdir();
                    }
                    // Slot 2 repeats them with IMG3.jpeg, matching tempImagePaths[2].
                    File file = new File(pictureDirectoryPath + File.separator + "IMG3.jpeg");
                    FileOutputStream outStream = null;
                    try {
                        outStream = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    temp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    selectIcon3.setVisibility(View.GONE);
                    photoView3.setVisibility(View.VISIBLE);
                    photoView3.recycle();
                    photoView3.setImage(ImageSource.uri(tempImagePaths[2]));
                }
            }
        }
    };
    // Loads the picked photo as the background image
    private cn.finalteam.galleryfinal.c_2.a blurPickCallback=new c_2.a() {
        @Override
        public void a(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void a(int requestCode, List<b> resultList) {

            selectedMedia.clear();
            selectedMedia.addAll(resultList);
            String path = selectedMedia.get(0).a();

            // Only background picks carry pickRequestCode; other codes are ignored.
            if(requestCode == pickRequestCode)
            {
                if(resultList != null)
                {
                    // Loads straight from the picked file without a temp copy, and NO_CACHE makes
                    // Picasso read the file again. hasBlurColor is cleared because an image now
                    // replaces any picked color.
                    Picasso.with(getApplicationContext()).load(new File(path)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImageView);
                    hasBlurColor=false;
                }
            }
        }
    };

    /**
     * Every branch requires RESULT_OK, so a cancelled editor or filter screen leaves the collage
     * unchanged. Request 50 adds text, 10 sets a background from a URI, and 11 to 13 copy an
     * edited photo back into slots 0 to 2.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){

        if (resultCode == RESULT_OK){
            if(requestCode == 50){
                if(resultCode==RESULT_OK) {
                    // A missing "Color" reads as 0 and a missing "Font" as null. Both mean the
                    // view keeps its own default, so a returned color value of 0 is not applied.
                    overlayText = intent.getStringExtra("Text");
                    textColor = intent.getIntExtra("Color",0);
                    fontFamily = intent.getStringExtra("Font");

                    // Each result adds a new text view with the next text id, and it starts with
                    // its controls hidden.
                    final TextStickerView textStickerView = new TextStickerView(getApplicationContext());
                    textIdCounter++;
                    textStickerView.setId(textIdCounter);
                    textStickerView.setText(overlayText);
                    if(textColor!=0)
                        textStickerView.setTextColor(textColor);
                    if(fontFamily!=null)
                        textStickerView.setTextFamily(fontFamily);
                    textViews.add(textStickerView);
                    textStickerView.setControlItemsHidden(true);
                    textStickerView.setOnStickerClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Mirrors the sticker handler: a tap hides this view's controls if
                            // they are shown; otherwise it shows them only on this view, brings it
                            // to the front and hides the controls of every other text view.
                            if (textStickerView.isControlItemsShown()) {
                                textStickerView.setControlItemsHidden(true);
                            } else {

                                for (int i=0;i<textViews.size();i++)
                                {
                                    if(textViews.get(i).getId()==view.getId())
                                    {
                                        textViews.get(i).setControlItemsHidden(false);
                                        textViews.get(i).bringToFront();
                                    }
                                    else
                                    {
                                        textViews.get(i).setControlItemsHidden(true);
                                    }
                                }

                                // Sticker controls are hidden too, so at most one sticker or text
                                // view shows controls at a time.
                                for (int i = 0; i < stickerViews.size(); i++) {
                                    StickerView stickerView = stickerViews.get(i);
                                    if (stickerView != null) {
                                        stickerView.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }
                    });
                    // After the text is added, every tab returns to its unselected card, and the
                    // grids are emptied and hidden.
                    textLayer.addView(textStickerView);
                    unselectCard1.setVisibility(View.VISIBLE);
                    unselectCard2.setVisibility(View.VISIBLE);
                    unselectCard3.setVisibility(View.VISIBLE);
                    unselectCard4.setVisibility(View.VISIBLE);
                    frameOptions.clear();
                    frameItems.clear();
                    overlayOptions.clear();
                    overlayItems.clear();
                    stickerOptions.clear();
                    stickerItems.clear();
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.GONE);
                }
            }
            else if (requestCode == 10) {
                if (resultCode == RESULT_OK) {
                    Uri backgroundUri = Uri.parse(intent.getStringExtra("ImageUri"));
                    blurImageView.setImageDrawable(null);
                    blurImageView.setImageURI(backgroundUri);
                }
            }
            else if(requestCode == 11){
                if (resultCode == RESULT_OK) {

                    // The edited file's path comes from the "ImageUri" extra and is written over
                    // slot 0's temp file, then the view reloads that path. A failed copy is only
                    // logged, and the old image reloads.
                    String filePath = Uri.parse(intent.getStringExtra("ImageUri")).getPath();
                    File source = new File(filePath);
                    String dst = tempImagePaths[0];
                    File destination = new File(dst);
                    try {
                        cn.finalteam.a.b.a_2.a(source,destination);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    photoView1.setImage(ImageSource.uri(tempImagePaths[0]));
                }

            }
            else if(requestCode == 12){
                if (resultCode == RESULT_OK) {

                    // Same steps for slot 1 and its temp file.
                    String filePath = Uri.parse(intent.getStringExtra("ImageUri")).getPath();
                    File source = new File(filePath);
                    String dst = tempImagePaths[1];
                    File destination = new File(dst);
                    try {
                        cn.finalteam.a.b.a_2.a(source,destination);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    photoView2.setImage(ImageSource.uri(tempImagePaths[1]));
                }

            }
            else if(requestCode == 13){
                if (resultCode == RESULT_OK) {

                    // Same steps for slot 2 and its temp file.
                    String filePath = Uri.parse(intent.getStringExtra("ImageUri")).getPath();
                    File source = new File(filePath);
                    String dst = tempImagePaths[2];
                    File destination = new File(dst);
                    try {
                        cn.finalteam.a.b.a_2.a(source,destination);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    photoView3.setImage(ImageSource.uri(tempImagePaths[2]));
                }

            }
        }
    }

    /**
     * While unsaved, Back opens a confirmation instead of leaving. Save repeats saveCollage's
     * capture and write inside the dialog, then turns the dialog into a success prompt offering
     * Share or Not now. Exit finishes without saving.
     */
    @Override
    public void onBackPressed() {
        if(!isSaved){
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("Won't be able to recover this file!")
                    .setConfirmText("Save")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog sweetDialog) {
                            // Controls are hidden before the capture, so their handles are not
                            // saved.
                            for (int i = 0; i< stickerViews.size(); i++) {
                                StickerView stickerView = stickerViews.get(i);
                                if (stickerView != null) {
                                    stickerView.setControlItemsHidden(true);
                                }
                            }

                            for(int i=0;i<textViews.size();i++)
                            {
                                TextStickerView textView = textViews.get(i);
                                if(textView!=null)
                                {
                                    textView.setControlItemsHidden(true);
                                }
                            }

                            Bitmap captureView = captureView(collageRoot);

                            Date currentDate = new Date();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                            // Same name pattern as saveCollage, so two saves in the same second
                            // write one file.
                            final String mPath = Environment.getExternalStorageDirectory() + "/PIPCollage/" + sdf.format(currentDate) + ".jpeg";

                            FileOutputStream fos = null;
                            new File(mPath).getParentFile().mkdirs();
                            try {
                                // On failure the message is shown, and the dialog stays in its
                                // warning state.
                                fos = new FileOutputStream(mPath);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
                                return;
                            }

                            // A failed close is only logged, and the success path continues.
                            captureView.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            final File myFile = new File(mPath);
                            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            Uri contentUri = Uri.fromFile(myFile);
                            mediaScanIntent.setData(contentUri);
                            sendBroadcast(mediaScanIntent);
                            Toast.makeText(getApplicationContext(), "Image Saved in " + myFile.getAbsolutePath(), Toast.LENGTH_LONG).show();

                            // Reuses the open dialog: its texts and buttons are replaced and its
                            // type switched to success, so the user sees a single dialog
                            // throughout.
                            sweetDialog.setTitleText("Image Saved")
                                    .setContentText("Share Image?")
                                    .setConfirmText("Share")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog confirmDialog) {
                                            // Share cancels the dialog before starting the share
                                            // screen with the saved path and finishing.
                                            sweetDialog.cancel();
                                            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
                                            intent.putExtra("ImagePath", mPath);
                                            startActivity(intent);
                                            finish();
                                        }
                                    })
                                    .setCancelText("Not now")
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog confirmDialog) {
                                            // Not now closes the screen, and the image stays
                                            // saved.
                                            finish();
                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                        }
                    })
                    .setCancelText("Exit")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetDialog) {
                            // Exit leaves without writing anything.
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = false;
        int id = item.getItemId();

        // saveCollage finishes the activity on success. The interstitial is then shown if one has
        // loaded; otherwise only a debug line is logged.
        if (id == R.id.save) {
            saveCollage();
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }

        } else {
            b=super.onOptionsItemSelected(item);
        }

        return b;
    }

    /**
     * Resets every tab to its unselected card and empties and hides both grids whenever the screen
     * is left, for example when the picker, the filter screen or the text editor opens.
     */
    @Override
    protected void onPause() {
        Log.i("ON_PAUSE","CALLED-------------------------");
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
     * Applies the same reset when the screen returns, so it comes back with no tab open and no
     * list showing.
     */
    @Override
    protected void onResume() {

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
        overlayOptions.clear();
        overlayItems.clear();
        stickerOptions.clear();
        stickerItems.clear();
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onResume();
    }
}
