/*
 * Shows one photo inside one of ten picture-in-picture frame layouts, lets the user place image
 * stickers and text stickers over it, and saves the composed screen as a JPEG. onCreate picks the
 * layout from the "position" extra and binds its views. It then starts CopyImageTask, which sends
 * the "Path" image to a single temp JPEG off the main thread. Every later edit (filter result,
 * gallery change, rotate, blur background) reads or rewrites that one temp file. Stickers live
 * both in two lists and in their frame layers, and their control items are hidden before any
 * capture. Results from the text editor, the filter screen and the gallery come back through
 * onActivityResult and galleryResultListener.
 */
package com.jalbevel.collage.pip;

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
 * Views are looked up in bindViews after setContentView, so every view field stays null until
 * onCreate has run; the panel of select and unselect cards toggles between a sticker grid and the
 * text editor.
 */
public class PIPFrame extends AppCompatActivity {
    /**
     * Each counter is incremented before it is assigned as a view id, so the first image sticker
     * and the first text sticker both get id 1; the click handlers compare ids only within one
     * list, so the two ranges may overlap.
     */
    int imageStickerCounter = 0;
    int textStickerCounter = 0;
    b_2 functionConfig;
    /**
     * Read from the "Path" extra in onCreate before CopyImageTask is started, because the task
     * reads it on the background thread.
     */
    String sourcePath;
    FrameLayout stickerLayer;
    FrameLayout textLayer;
    ImageView bigGear;
    ImageView smallGear;
    RelativeLayout processLayout;
    Animation jumpAnimation;
    Animation jumpAnimationAlt;
    ImageView imageWithoutStickerView;
    ImageView imageWithStickerView;
    com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView mainImageView;
    /**
     * Every sticker added is kept here as well as in its layer, so the click handlers and the save
     * paths can reach all of them to hide or show control items together.
     */
    private ArrayList<TextStickerView> textStickers = new ArrayList<>();
    private ArrayList<StickerView> imageStickers = new ArrayList<>();
    private InterstitialAd interstitialAd;
    LinearLayout bannerContainer;
    ImageView blurImageView;
    RelativeLayout fullImageLayout;
    CollageItem categoryItem;
    StickerItem stickerItem;
    TextView idText;
    Toolbar toolbar;
    private TwoWayGridView categoryGrid;
    private TwoWayGridView stickerGrid;
    private ImageView backButton;
    LinearLayout selectCard1;
    LinearLayout selectCard2;
    LinearLayout unselectCard1;
    LinearLayout unselectCard2;
    ImageView blurLayer;
    //Layouts
    public Integer[] layoutIds = {R.layout.pip_frame1, R.layout.pip_frame2, R.layout.pip_frame3,
            R.layout.pip_frame4, R.layout.pip_frame5, R.layout.pip_frame6, R.layout.pip_frame7,
            R.layout.pip_frame8, R.layout.pip_frame9, R.layout.pip_frame10
    };
    /**
     * Set to true only by saveCollage; onBackPressed shows its save-or-exit dialog only while this
     * is false.
     */
    Boolean saved = false;

    /**
     * Fixed temp file in a hidden folder on external storage. galleryResultListener builds the
     * same path from its own pieces, so both places must change together.
     */
    String tempImagePath = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" +
            File.separator + "IMG1" + ".jpeg";

    //Category Grid Adapter
    private ArrayList<CollageItem> categoryItems = new ArrayList<>();
    /**
     * Filled by the category click handler with the items of one category; the sticker click
     * handler indexes it with the grid position, so it must match the adapter currently on
     * stickerGrid.
     */
    private ArrayList<StickerItem> stickerItems = new ArrayList<>();
    //Gallery Stuff
    Integer galleryRequestCode;
    /**
     * Created in onCreate; galleryResultListener replaces its whole content with each new result
     * list.
     */
    private List<b> galleryResults;
    cn.finalteam.galleryfinal.a_2 galleryCoreConfig;
    e imageLoader;
    i themeConfig;
    GalleryOptions scrollOptions;

    //Overlay Text Stuff
    String overlayText = null;
    String overlayFont = null;
    /**
     * 0 means no colour came back from the text editor; onActivityResult then leaves the sticker's
     * own default colour.
     */
    int overlayColor = 0;

    private ArrayList<String> pathList = new ArrayList<>();
    /**
     * On a result it keeps only the first picked item, decodes it, rewrites the temp JPEG and
     * reloads the main image; on an error it only shows the message.
     */
    private c_2.a galleryResultListener = new c_2.a() {
        @Override
        public void a(int requestCode, List<b> resultList) {
            galleryResults.clear();
            galleryResults.addAll(resultList);
            // Only the first entry is used, so any extra picked images are ignored.
            String path = galleryResults.get(0).a();

            // The request code is the value set in onCreate and passed with this listener from the
            // Change option.
            if (requestCode == galleryRequestCode && resultList != null) {
                // Decoding and re-encoding, rather than reusing the file, leaves a JPEG at the
                // temp path whatever format BitmapFactory could read.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                    return;
                }

                // mkdir creates only the last folder level, so this relies on the external storage
                // root existing.
                String ext = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                File folder = new File(ext);
                if (!folder.exists()) {
                    folder.mkdir();
                }
                // Same file as tempImagePath, so the rest of the activity picks up the new picture
                // without knowing its source.
                File file = new File(ext + File.separator + "IMG1" + ".jpeg");
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                    return;
                }
                // Quality 100 keeps the re-encoded copy as close to the decoded pixels as JPEG
                // allows.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //Show Image on screen
                mainImageView.setVisibility(View.VISIBLE);
                // recycle releases the tiles of the previous image before the new source is set.
                // blurImageView is not touched here, so the background keeps the old picture until
                // "Set as blur background" is chosen.
                mainImageView.recycle();
                mainImageView.setImage(
                        ImageSource.uri(tempImagePath));
            }
        }

        @Override
        public void a(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        //Inflate Layout
        int pos = getIntent().getIntExtra("position", 0);
        setContentView(layoutIds[pos]);
        //Setup Toolbar
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("دمج الصورة");
        // Get Layout Views
        bindViews();
        //Set Item Click Listeners
        setupClickListeners();

        sourcePath = getIntent().getStringExtra("Path");

        blurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        blurLayer.setImageResource(CollageAssets.blurLayerImage);
        // Both select cards start hidden, so the unselect cards are the entry points; onResume
        // enforces the same state again.
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);

        // The copy runs in the background while onPreExecute shows the gear overlay; sourcePath is
        // already set above, as the task needs.
        CopyImageTask copyImageTask = new CopyImageTask();
        copyImageTask.execute();

        //Gallery Stuff Setup
        galleryResults = new ArrayList<>();
        galleryResults.clear();
        // Passed along with galleryResultListener from the Change option, and compared against in
        // that listener.
        galleryRequestCode = 1000;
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

        //Choose Image
        imageLoader = new GalleryImageLoader();
        scrollOptions = new GalleryOptions(false, true);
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
        // A long press on the main image opens the option dialog in mode 0, the only mode used
        // here, so all four options are active.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showEditOptions(0);
            }
        });
        // When the detector returns false, the view's own touch handling still runs, so pan and
        // zoom keep working alongside the long press.
        mainImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // Two separate instances of the same animation, so the end listener that unselectCard2
        // attaches to jumpAnimationAlt never fires for the other cards' animations.
        jumpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        jumpAnimationAlt = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        // Admobs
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save captures and writes the image first, then shows the ad only if one has finished
        // loading; every other item goes to the default handling.
        int id = item.getItemId();
        boolean shown;
        switch (id) {
            case R.id.save:
                // On success saveCollage starts the share screen and finishes this activity; the
                // ad check runs whether or not the save worked.
                saveCollage();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                shown = false;
                break;
            default:
                shown = super.onOptionsItemSelected(item);
                break;
        }
        return shown;
    }

    /**
     * Hides all sticker control items, draws fullImageLayout into a bitmap, writes it to the
     * PIPCollage folder under a name taken from the current time, tells the media scanner, and
     * moves on to ShareActivitySingle.
     */
    private void saveCollage() {
        for (int i = 0; i < imageStickers.size(); i++) {
            StickerView stickerView = imageStickers.get(i);
            if (stickerView != null) {
                // Must happen before captureView, otherwise any visible control items would be
                // drawn into the saved image.
                stickerView.setControlItemsHidden(true);
            }
        }
        for (int i = 0; i < textStickers.size(); i++) {
            TextStickerView stickerView = textStickers.get(i);
            if (stickerView != null) {
                stickerView.setControlItemsHidden(true);
            }
        }
        try {
            Bitmap bitmap = captureView(fullImageLayout);
            Date date = new Date();
            // The pattern resolves to the second, so two saves within the same second get the same
            // name and the later one overwrites the earlier.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String name = simpleDateFormat.format(date) + ".jpeg";
            String extr = Environment.getExternalStorageDirectory() + "/PIPCollage/" + name;
            // Creates the PIPCollage folder, and any missing parents, on the first save.
            new File(extr).getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(extr);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            File file = new File(extr);
            // The scan broadcast makes the new file visible to gallery apps without waiting for a
            // full media scan.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            intent.setData(contentUri);
            sendBroadcast(intent);
            Toast.makeText(getApplicationContext(), "Image Saved in " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
            // The saved flag only matters while the activity stays open; finish follows right
            // after the share screen starts.
            saved = true;
            {
                Intent shareThisImage = new Intent(getApplicationContext(), ShareActivitySingle.class);
                shareThisImage.putExtra("ImagePath", extr);
                shareThisImage.putExtra("FileName", name);
                startActivity(shareThisImage);
                finish();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The select and unselect cards form a small panel: unselectCard1 opens the sticker category
     * grid, selectCard1 closes it again, and unselectCard2 opens the text editor.
     */
    private void setupClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes from a category's sticker grid to the category grid; setupGridAdapters
                // rebuilds both lists and both click listeners each time it runs.
                stickerGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                setupGridAdapters();
            }
        });
        selectCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*
                   1. Animate Selected Image
                   2. Hide SelectCard1
                   3. Show UnselectCard1
                   4. Show UnselectCard2
                   5. Hide StickerGrid
                   6. Hide Back Button
                   7. Hide CategoryGrid
                 */
                imageWithoutStickerView.startAnimation(jumpAnimation);
                selectCard1.setVisibility(View.GONE);
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard2.setVisibility(View.VISIBLE);
                stickerGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });
        unselectCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*
                   1. Animate Selected Image
                   2. Hide Unselectcard1
                   3. Show SelectCard1
                   4. Hide StickerGrid
                   5. Hide Back Button
                   6. Show CategoryGrid
                   7. Show Unselect Card 2
                   8. Hide Select Card 2
                 */
                imageWithStickerView.startAnimation(jumpAnimation);
                unselectCard1.setVisibility(View.GONE);
                selectCard1.setVisibility(View.VISIBLE);
                stickerGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                setupGridAdapters();
                unselectCard2.setVisibility(View.VISIBLE);
                selectCard2.setVisibility(View.GONE);
            }
        });
        unselectCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*
                   1. Animate Unselect Card 2
                   2. Open Text Editor
                   3. Hide StickerGrid
                   4. Hide Back button
                   5. Hide CategoryGrid
                   6. Hide SelectCard1
                 */
                unselectCard2.startAnimation(jumpAnimationAlt);
                // setAnimationListener replaces any earlier listener, so repeated taps don't pile
                // up several editor launches.
                jumpAnimationAlt.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        openTextEditor();
                        stickerGrid.setVisibility(View.GONE);
                        backButton.setVisibility(View.GONE);
                        categoryGrid.setVisibility(View.GONE);
                        selectCard1.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * Every id here must exist in all ten pip_frame layouts; findViewById returns null for a
     * missing id, and the first call on that field would then throw.
     */
    private void bindViews() {
        mainImageView = (com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView) findViewById(R.id.img_main);
        blurImageView = (ImageView) findViewById(R.id.img_blur);
        fullImageLayout = (RelativeLayout) findViewById(R.id.rlout_full_img);
        categoryGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTCatagory);
        stickerGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTItem);
        backButton = (ImageView) findViewById(R.id.back);
        selectCard1 = (LinearLayout) findViewById(R.id.card_view_select1);
        selectCard2 = (LinearLayout) findViewById(R.id.card_view_select2);
        unselectCard1 = (LinearLayout) findViewById(R.id.card_view_unselect1);
        unselectCard2 = (LinearLayout) findViewById(R.id.card_view_unselect2);
        blurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        textLayer = (FrameLayout) findViewById(R.id.TextLayout);
        stickerLayer = (FrameLayout) findViewById(R.id.StickerLayout);
        processLayout = (RelativeLayout) findViewById(R.id.processLout);
        bigGear = (ImageView) findViewById(R.id.bigGear);
        smallGear = (ImageView) findViewById(R.id.smallGear);
        imageWithoutStickerView = (ImageView) findViewById(R.id.ImageWithoutTextSticker);
        imageWithStickerView = (ImageView) findViewById(R.id.ImageWithTextSticker);
        bannerContainer = (LinearLayout)findViewById(R.id.BannerAd);
    }

    /**
     * AsyncTask order: onPreExecute on the UI thread, doInBackground then copyImageFile on a
     * worker thread, then onPostExecute then showLoadedImage back on the UI thread.
     */
    public class CopyImageTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress overlay and the two gear animations stay active until the image
            // listener's onImageLoaded or onImageLoadError callback clears them.
            processLayout.setVisibility(View.VISIBLE);
            Animation rotateClockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
            Animation rotateAntiClockWise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);
            bigGear.startAnimation(rotateClockwise);
            smallGear.startAnimation(rotateAntiClockWise);
        }

        /**
         * Passes the source file and the temp file to cn.finalteam.a.b.a_2.a. An IOException is
         * only printed, and showLoadedImage still runs with whatever is at the temp path.
         */
        protected Void copyImageFile(Void... f_url) {
            String filePath = sourcePath;
            File file = new File(filePath);
            String CopyPath = tempImagePath;
            File copyFile = new File(CopyPath);
            try {
                cn.finalteam.a.b.a_2.a(file, copyFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * super.onPostExecute is called here rather than in onPostExecute, since that method only
         * delegates to this one.
         */
        protected void showLoadedImage(Void temp) {
            super.onPostExecute(temp);
            mainImageView.setImage(ImageSource.uri(tempImagePath));
            mainImageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onReady() {
                }

                @Override
                public void onImageLoadError(Exception e) {
                    bigGear.clearAnimation();
                    smallGear.clearAnimation();
                    processLayout.setVisibility(View.GONE);
                }

                @Override
                public void onImageLoaded() {
                    // This is the same chain as the "Set as blur background" option. It runs from
                    // onImageLoaded, and once it has started, the progress overlay is hidden.
                    Picasso.with(getApplicationContext())
                            .load(new File(tempImagePath))
                            .transform(new jp.a.a.a.a_2(getApplicationContext(), 5, 5))
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(blurImageView);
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

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the worker thread, so copyImageFile must not touch any view.
            return copyImageFile(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The Void result is always null and only passed through.
            showLoadedImage(aVoid);
        }
    }

    /**
     * Rebuilds the category list from CollageAssets.stickerCategoryIcons, storing each index as
     * its position string, then sets both grids' click listeners. Stickers are only loaded once a
     * category is tapped.
     */
    private void setupGridAdapters() {
        categoryItems.clear();
        stickerItems.clear();
        for (int i = 0; i < CollageAssets.stickerCategoryIcons.length; i++) {
            categoryItem = new CollageItem();
            categoryItem.setIconResource(CollageAssets.stickerCategoryIcons[i]);
            categoryItem.setEnabled(true);
            categoryItem.setPosition("" + i);

            categoryItems.add(categoryItem);
        }
        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), categoryItems));

        categoryGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                idText = (TextView) view.findViewById(R.id.IDText);
                stickerItems.clear();
                // Only positions 0 and 1 load stickers; for any other category the list stays
                // empty and the sticker grid opens blank.
                if (position == 0) {
                    // Thumbs and images are read at the same index, so each stickerImages array
                    // must be at least as long as its stickerThumbs array.
                    for (int i = 0; i < CollageAssets.stickerThumbs1.length; i++) {
                        stickerItem = new StickerItem();
                        stickerItem.setCategory("0");
                        stickerItem.setEnabled(true);
                        stickerItem.setThumbResource(CollageAssets.stickerThumbs1[i]);
                        stickerItem.setImageResource(CollageAssets.stickerImages1[i]);
                        stickerItems.add(stickerItem);
                    }
                } else if (position == 1) {
                    for (int i = 0; i < CollageAssets.stickerThumbs2.length; i++) {
                        stickerItem = new StickerItem();
                        stickerItem.setCategory("1");
                        stickerItem.setEnabled(true);
                        stickerItem.setThumbResource(CollageAssets.stickerThumbs2[i]);
                        stickerItem.setImageResource(CollageAssets.stickerImages2[i]);
                        stickerItems.add(stickerItem);
                    }
                }
                categoryGrid.setVisibility(View.GONE);
                stickerGrid.setAdapter(new StickerAdapter(getApplicationContext(), stickerItems));
                stickerGrid.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        });

        stickerGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                // The counter increases before the enabled check, so ids may skip numbers; the
                // handlers below need them to be unique, not consecutive.
                imageStickerCounter++;
                if (stickerItems.get(position).isEnabled()) {
                    final StickerView sticker = new StickerView(getApplicationContext());
                    sticker.setId(imageStickerCounter);
                    // A new sticker starts with its controls hidden and becomes active only when
                    // tapped.
                    sticker.setControlItemsHidden(true);
                    sticker.setImageResource(stickerItems.get(position).getImageResource());
                    sticker.setOnStickerClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping an active sticker hides its controls. Tapping another one
                            // shows its controls, brings it to the front, and hides the controls
                            // of every other image sticker and of every text sticker.
                            if (sticker.isControlItemsShown()) {
                                sticker.setControlItemsHidden(true);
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
                                    TextStickerView stickerView = textStickers.get(i);
                                    if (stickerView != null) {
                                        stickerView.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }
                    });
                    // Added to the list for toggling and saving, and to stickerLayer for display;
                    // a sticker missing from the list would keep its controls during capture.
                    imageStickers.add(sticker);
                    stickerLayer.addView(sticker);
                }
            }
        });
    }

    /**
     * Makes an ARGB_8888 bitmap the size of the view and draws the view into it. A 1080 by 1080
     * view takes 1080 × 1080 × 4 = 4,665,600 bytes. createBitmap throws IllegalArgumentException
     * if the view has not been laid out and its width or height is 0.
     */
    public Bitmap captureView(View view) {
        Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        view.draw(canvas);
        // The drawable only wraps bm, so getBitmap hands back that same bitmap.
        BitmapDrawable bmd = new BitmapDrawable(getResources(), bm);
        Bitmap b = bmd.getBitmap();
        return b;
    }

    public void openTextEditor() {
        Intent textIntent = new Intent(getApplicationContext(), TextFormatActivity.class);
        // Request code 1 is the one onActivityResult reads as a text sticker result.
        startActivityForResult(textIntent, 1);
    }

    /**
     * Option indexes follow the list: 0 Edit, 1 Change, 2 blur background, 3 Rotate. The first
     * three act only when mode is 0, while Rotate works in every mode.
     */
    public void showEditOptions(final int mode) {
        List<String> optionList = new ArrayList<>();
        optionList.add("Edit");
        optionList.add("Change");
        optionList.add("Set as blur background");
        optionList.add("Rotate");
        final CharSequence options[] = optionList.toArray(new String[optionList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        //Edit
                        if (mode == 0) {
                            Intent editIntent = new Intent(getApplicationContext(), FilterActivity.class);
                            editIntent.putExtra("image", tempImagePath);
                            // FilterActivity gets the temp path; onActivityResult under code 11
                            // writes the edited image back to that same path.
                            startActivityForResult(editIntent, 11);
                        }
                        break;
                    case 1:
                        //Change
                        if (mode == 0) {
                            // The config is rebuilt on every Change. The request code and
                            // galleryResultListener passed after it are what decide where the
                            // picked image ends up.
                            galleryCoreConfig = new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(), imageLoader, themeConfig)
                                    .a(functionConfig)
                                    .a(new GalleryOptions(false, true))
                                    .a();
                            c_2.a(galleryCoreConfig);
                            c_2.a(galleryRequestCode, functionConfig, galleryResultListener);
                        }
                        break;
                    case 2:
                        //Set as Blur Background
                        if (mode == 0) {
                            // The drawable is cleared first and Picasso is told to skip its memory
                            // cache, because the temp path never changes and a cached entry would
                            // show the picture from before an edit.
                            blurImageView.setImageDrawable(null);
                            Picasso.with(getApplicationContext())
                                    .load(new File(tempImagePath))
                                    .transform(new jp.a.a.a.a_2(getApplicationContext(), 5, 5))
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .into(blurImageView);
                        }
                        break;
                    case 3:
                        //Rotate
                        mainImageView.setOrientation((mainImageView.getOrientation() + 90) % 360);
                        break;

                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    // Extras "Text", "Color" and "Font" come back from the text editor; a missing
                    // colour gives 0 and a missing font gives null, and both are skipped below.
                    overlayText = data.getStringExtra("Text");
                    overlayColor = data.getIntExtra("Color", 0);
                    overlayFont = data.getStringExtra("Font");
                    final TextStickerView stickerView = new TextStickerView(getApplicationContext());
                    // The id is set from the incremented counter so the click handler can find
                    // this view in textStickers.
                    textStickerCounter++;
                    stickerView.setId(textStickerCounter);
                    stickerView.setText(overlayText);
                    if (overlayColor != 0) {
                        stickerView.setTextColor(overlayColor);
                    }
                    if (overlayFont != null) {
                        stickerView.setTextFamily(overlayFont);
                    }
                    // Added to the list before the listener is attached, since the listener's loop
                    // looks the sticker up in this list.
                    textStickers.add(stickerView);
                    stickerView.setControlItemsHidden(true);
                    stickerView.setOnStickerClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (stickerView.isControlItemsShown()) {
                                stickerView.setControlItemsHidden(true);
                            } else {
                                // Same toggle rule as the image stickers: only the tapped text
                                // sticker shows controls and comes to the front, and every image
                                // sticker's controls are hidden.
                                for (int i = 0; i < textStickers.size(); i++) {
                                    if (textStickers.get(i).getId() == v.getId()) {
                                        textStickers.get(i).setControlItemsHidden(false);
                                        textStickers.get(i).bringToFront();
                                    } else {
                                        textStickers.get(i).setControlItemsHidden(true);
                                    }
                                }
                                for (int i = 0; i < imageStickers.size(); i++) {
                                    StickerView imageSticker = imageStickers.get(i);
                                    if (imageSticker != null) {
                                        imageSticker.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }
                    });
                    // After adding the sticker, the panel is reset to its collapsed state with
                    // both unselect cards showing.
                    textLayer.addView(stickerView);
                    unselectCard1.setVisibility(View.VISIBLE);
                    unselectCard2.setVisibility(View.VISIBLE);
                    stickerItems.clear();
                    categoryItems.clear();
                    stickerGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.GONE);
                }
            } else if (requestCode == 10) {
                if (resultCode == RESULT_OK) {
                    // The background view is cleared before setImageURI so the same URI arriving
                    // twice still loads again.
                    Uri imageUri = Uri.parse(data.getStringExtra("ImageUri"));
                    blurImageView.setImageDrawable(null);
                    blurImageView.setImageURI(imageUri);
                }
            } else if (requestCode == 11) {
                if (resultCode == RESULT_OK) {
                    Uri imageUri = Uri.parse(data.getStringExtra("ImageUri"));
                    // The edited file's path is passed with the temp file to
                    // cn.finalteam.a.b.a_2.a; an IOException is only printed, and the main image
                    // is reloaded from the temp path either way.
                    File sourceFile = new File(imageUri.getPath());
                    File destFile = new File(tempImagePath);
                    try {
                        cn.finalteam.a.b.a_2.a(sourceFile, destFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImageView.setImage(ImageSource.uri(tempImagePath));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (saved == false) {
            final SweetAlertDialog sweetAlert = new SweetAlertDialog(PIPFrame.this, SweetAlertDialog.WARNING_TYPE);
            sweetAlert.setTitleText("Are you sure?")
                    .setContentText("Won't be able to recover this file!")
                    .setConfirmText("Save")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog dialog) {
                            // Same hide-then-capture order as saveCollage, so control items stay
                            // out of the saved image.
                            for (int i = 0; i < imageStickers.size(); i++) {
                                StickerView stickerView = imageStickers.get(i);
                                if (stickerView != null) {
                                    stickerView.setControlItemsHidden(true);
                                }
                            }
                            for (int i = 0; i < textStickers.size(); i++) {
                                TextStickerView stickerView = textStickers.get(i);
                                if (stickerView != null) {
                                    stickerView.setControlItemsHidden(true);
                                }
                            }
                            Bitmap bitmap = captureView(fullImageLayout);
                            Date date = new Date();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

                            final String extr = Environment.getExternalStorageDirectory() + "/PIPCollage/" + simpleDateFormat.format(date) + ".jpeg";
                            FileOutputStream fos = null;
                            // Creates PIPCollage if needed; if the stream can't be opened, a toast
                            // is shown and the dialog stays open.
                            new File(extr).getParentFile().mkdirs();
                            try {
                                fos = new FileOutputStream(extr);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
                                return;
                            }
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            File file = new File(extr);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(file);
                            intent.setData(contentUri);
                            sendBroadcast(intent);
                            Toast.makeText(getApplicationContext(), "Image Saved in " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                            //Dialog
                            dialog.setTitleText("Image Saved")
                                    .setContentText("Share Image?")
                                    .setConfirmText("Share")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            dialog.cancel();
                                            Intent shareThisImage = new Intent(getApplicationContext(), ShareActivitySingle.class);
                                            shareThisImage.putExtra("ImagePath", extr);
                                            startActivity(shareThisImage);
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
                    })
                    .setCancelText("Exit")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Exit closes the activity without saving and without writing a file.
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onPause() {
        unselectCard1.setVisibility(View.VISIBLE);
        unselectCard2.setVisibility(View.VISIBLE);
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        stickerItems.clear();
        categoryItems.clear();
        stickerGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        unselectCard1.setVisibility(View.VISIBLE);
        unselectCard2.setVisibility(View.VISIBLE);
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        stickerItems.clear();
        categoryItems.clear();
        stickerGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onResume();
    }
}
