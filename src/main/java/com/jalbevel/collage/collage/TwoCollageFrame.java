/*
 * Runs the editing screen for a two-photo collage. The layout picked by the "Position" extra holds
 * two image slots, a background image view, an overlay view, and layers for picture and text
 * stickers. At start, CopyImagesTask pairs the "Path" images with two fixed files in a hidden temp
 * folder, and later edits, replacements and rotations work on those temp files and slot views. A
 * bar of four tabs swaps one shared pair of grids between background, overlay and sticker choices,
 * or opens the text editor, and onActivityResult applies text and filter results. Saving hides
 * sticker controls, draws the whole collage into a bitmap, writes a timestamped JPEG under
 * PIPCollage and opens the share screen.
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
 * Implements the two a methods of the colorpickerview interface a_2; only a(int, int) acts on its
 * arguments. The fields below are shared by click handlers, pick callbacks, onActivityResult and
 * the lifecycle methods, so tab visibility, option lists and sticker lists should be read as one
 * piece of state that several paths change.
 */
public class TwoCollageFrame extends AppCompatActivity implements afzkl.development.colorpickerview.a.a.a_2{

    /**
     * These are assigned in findViews.
     */
    private ImageView blurImage,selectView1,selectView2,overlayImage;
    /**
     * Visible only while an item grid is open. A tap returns to the category grid of whichever
     * tab's select card is visible.
     */
    private ImageView backButton;

    /**
     * Request code used when the background tab's first category is tapped. blurPickCallback
     * ignores any result that carries another code, which keeps background picks apart from the
     * slot picks that use requestCode1 and requestCode2.
     */
    private static int blurRequestCode = 150;

    /**
     * The two photo slots. Slot 0 always loads outputPaths[0] and slot 1 outputPaths[1], and a
     * long press on either opens that slot's menu.
     */
    SubsamplingScaleImageView imageView1,imageView2;

    /**
     * selectCard1, selectCard2 and selectCard3 mark the background, overlay and sticker tabs as
     * open. After any tab is opened, only one of them is visible, and the back button relies on
     * this to know which categories to reload.
     */
    LinearLayout selectCard1,selectCard2,selectCard3,selectCard4;
    /**
     * Collapsed tab buttons. Tapping one opens its tab and collapses the others; unselectCard4
     * opens the text editor instead of a grid.
     */
    LinearLayout unselectCard1,unselectCard2,unselectCard3,unselectCard4;

    /**
     * fullImageLayout is what gets drawn into the saved bitmap. backgroundLayout is hidden for
     * layouts whose fullMenuFlags entry is false.
     */
    RelativeLayout fullImageLayout,backgroundLayout;
    ImageView backgroundBlurLayer;
    /**
     * Parents for the picture and text stickers created at run time; each new sticker view is
     * added to one of these.
     */
    FrameLayout stickerLayout;
    FrameLayout textLayout;

    /**
     * One category grid and one item grid serve all three tabs. Each load method replaces their
     * adapters and click listeners, so the tab loaded last decides what a tap on either grid does.
     */
    private TwoWayGridView categoryGrid,itemGrid;

    TextView categoryIdText;

    Toolbar toolbar;

    /**
     * Looked up in findViews and not otherwise used in this activity.
     */
    LinearLayout bannerAdLayout;

    /**
     * Each tab has an icon with text and one without. Opening a tab animates its with-text icon,
     * and closing a tab animates its without-text icon.
     */
    ImageView stickerTextIcon,stickerNoTextIcon;
    ImageView backgroundTextIcon,backgroundNoTextIcon;
    ImageView overlayTextIcon,overlayNoTextIcon;

    //Animation
    Animation stickerAnim,unselectCard4Anim,backgroundAnim,overlayAnim;
    Animation spareAnimationA,spareAnimationB;

    /**
     * Overlay with two gear images, shown while CopyImagesTask prepares the slots and hidden when
     * the last slot finishes loading.
     */
    RelativeLayout processLayout;
    ImageView bigGear,smallGear;

    /**
     * Pick request codes for slot 0 and slot 1, set to 1000 and 2000 in onCreate.
     * imagePickCallback compares the returned int with these after unboxing to choose which temp
     * file and slot to update.
     */
    Integer requestCode1,requestCode2;


    /**
     * Indexed by the "Position" extra, which must be 0 to 7. fullMenuFlags is read with the same
     * index, so both arrays must keep the same length and order.
     */
    public Integer[] frameLayouts={R.layout.two_collage_frame1,R.layout.two_collage_frame2,R.layout.two_collage_frame3,R.layout.two_collage_frame4,
                                   R.layout.two_collage_frame5,R.layout.two_collage_frame6,R.layout.two_collage_frame7,
                                   R.layout.two_collage_frame8};
    /**
     * Source paths from the "Path" extra. CopyImagesTask pairs entry i with outputPaths[i], so it
     * may hold one or two entries, and it must be set before that task runs.
     */
    String inputPaths[];

    /**
     * Last colour received in a(int, int); it stays 0 until a colour arrives.
     */
    int backgroundColor = 0;

    /**
     * Set to true when a colour is applied and back to false when an image is picked for the
     * background, so it records which kind of background was chosen last.
     */
    Boolean blurChanged=false;

    /**
     * While true, onBackPressed does nothing at all. super.onBackPressed is never called, so not
     * even the default finish runs.
     */
    Boolean backPressBlocked=false;

    /**
     * Copied from fullMenuFlags in onCreate. It chooses between the five-option and the
     * four-option slot menu on a long press.
     */
    Boolean useFullMenu;

    /**
     * Values from the latest text editor result. A colour of 0 means the editor returned no
     * choice, and the sticker keeps its default colour.
     */
    String stickerText=null;
    String stickerFont=null;
    int stickerTextColor=0;


    /**
     * Backing lists for the category and item grids of the three tabs. They are cleared and
     * refilled on every load and emptied in onPause and onResume, so nothing in them survives a
     * trip to another activity.
     */
    private ArrayList<CollageItem> categoryItems=new ArrayList<>();
    private ArrayList<StickerItem> frameOptions=new ArrayList<>();

    private ArrayList<CollageItem> overlayItems=new ArrayList<>();
    private ArrayList<StickerItem> overlayOptions=new ArrayList<>();

    private ArrayList<CollageItem> backgroundItems=new ArrayList<>();
    private ArrayList<StickerItem> backgroundOptions=new ArrayList<>();

    /**
     * Every sticker added to stickerLayout and textLayout, in creation order. Saving walks both
     * lists to hide controls before the capture, and a tap on any sticker walks them to hide the
     * controls of all the others.
     */
    private ArrayList<StickerView> stickerViews=new ArrayList<>();
    private ArrayList<TextStickerView> textViews=new ArrayList<>();

    /**
     * Scratch references reused by the load loops; after a loop each one holds only the last item
     * it built.
     */
    CollageItem mainItem,overlayItem,backgroundItem;

    StickerItem frameOption,overlayOption,backgroundOption;

    /**
     * Ids given to new stickers, starting at 1. Picture and text stickers count separately and can
     * share an id, but each click listener compares ids only within its own list, so the overlap
     * does not mix them up.
     */
    int stickerIdCounter=0;
    int textIdCounter=0;

    //Temporary copies of the two collage images
    String outputPaths[]={
            Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG1" + ".jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG2" + ".jpeg"
    };

    /**
     * Entries 0 to 2 are false: those layouts get the four-option menu and a hidden background
     * panel. Entries 3 to 7 get the full menu. For example, Position 4 loads two_collage_frame5
     * with the full menu.
     */
    Boolean fullMenuFlags[]={false,false,false,true,true,true,true,true};

    //Administer GalleryFinal
    private List<b> selectedPhotos;
    /**
     * Rebuilt before every pick from imageLoader, themeConfig and galleryConfig, then passed to
     * c_2.a immediately ahead of the request that uses it.
     */
    cn.finalteam.galleryfinal.a_2 gallerySession;
    e imageLoader;
    i themeConfig;
    b_2 galleryConfig;

    /**
     * Loaded in onCreate and requested again each time an ad is closed, so a later save can show
     * one once loading has finished.
     */
    private InterstitialAd interstitialAd;

    /**
     * Adds 90 degrees to the slot's display orientation and wraps at 360; for example, 270 becomes
     * (270 + 90) % 360 = 0. The index must be 0 or 1, matching the order of imageRef.
     */
    private void rotateImage(int i){
        SubsamplingScaleImageView[] imageRef = {imageView1,imageView2};
        int newOrientation = (imageRef[i].getOrientation()+90)%360;
        imageRef[i].setOrientation(newOrientation);
    }

    /**
     * Binds the view fields to the layout set by setContentView, so it must run after
     * setContentView and before anything touches these fields. findViewById returns null for an id
     * that is missing, so every one of the eight layouts must contain all of these ids.
     */
    private void findViews(){

        imageView1=(SubsamplingScaleImageView) findViewById(R.id.img_main1);
        imageView2=(SubsamplingScaleImageView) findViewById(R.id.img_main2);
        blurImage=(ImageView)findViewById(R.id.img_blur);
        selectView1=(ImageView)findViewById(R.id.img_main_select1);
        selectView2=(ImageView)findViewById(R.id.img_main_select2);
        overlayImage=(ImageView)findViewById(R.id.Overlay);
        categoryGrid=(TwoWayGridView) findViewById(R.id.gridviewForBOSTCatagory);
        itemGrid=(TwoWayGridView) findViewById(R.id.gridviewForBOSTItem);
        backButton=(ImageView) findViewById(R.id.back);
        fullImageLayout=(RelativeLayout)findViewById(R.id.rlout_full_img);

        selectCard1=(LinearLayout) findViewById(R.id.card_view_select1);
        selectCard2=(LinearLayout) findViewById(R.id.card_view_select2);
        selectCard3=(LinearLayout) findViewById(R.id.card_view_select3);
        selectCard4=(LinearLayout) findViewById(R.id.card_view_select4);

        unselectCard1=(LinearLayout) findViewById(R.id.card_view_unselect1);
        unselectCard2=(LinearLayout) findViewById(R.id.card_view_unselect2);
        unselectCard3=(LinearLayout) findViewById(R.id.card_view_unselect3);
        unselectCard4=(LinearLayout) findViewById(R.id.card_view_unselect4);

        backgroundLayout=(RelativeLayout)findViewById(R.id.rlout_background);
        backgroundBlurLayer=(ImageView)findViewById(R.id.BackgroundBlurLayer);

        textLayout=(FrameLayout)findViewById(R.id.TextLayout);
        stickerLayout=(FrameLayout)findViewById(R.id.StickerLayout);

        processLayout=(RelativeLayout)findViewById(R.id.processLout);

        bigGear=(ImageView)findViewById(R.id.bigGear);
        smallGear=(ImageView)findViewById(R.id.smallGear);

        bannerAdLayout=(LinearLayout)findViewById(R.id.BannerAd);

        stickerNoTextIcon=(ImageView)findViewById(R.id.ImageWithoutTextSticker);
        stickerTextIcon=(ImageView)findViewById(R.id.ImageWithTextSticker);
        backgroundNoTextIcon=(ImageView)findViewById(R.id.ImageWithoutTextBackground);
        backgroundTextIcon=(ImageView)findViewById(R.id.ImageWithTextBackground);
        overlayNoTextIcon=(ImageView)findViewById(R.id.ImageWithoutTextOverlay);
        overlayTextIcon=(ImageView)findViewById(R.id.ImageWithTextOverlay);


    }

    /**
     * Wires the back button and the tab cards. A select card closes the open tab. An unselect card
     * opens its tab, loads that tab's categories (which also reinstalls the grid listeners) and
     * collapses the other tabs.
     */
    private void setupClickListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible select card shows which tab is open. Reloading that tab's categories
                // rebuilds its list and restores its own listeners on the shared grids.
                if(selectCard1.getVisibility()==View.VISIBLE){
                    //MainCategory
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadMainCategories();
                }else if(selectCard2.getVisibility()==View.VISIBLE){
                    //OverlayCategory
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadOverlayCategories();
                }else if(selectCard3.getVisibility()==View.VISIBLE){
                    //BackgroundCategory
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadBackgroundCategories();
                }
            }
        });

        // Tapping an open tab closes it: its select card and both grids go away and the collapsed
        // buttons are shown again.
        selectCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundNoTextIcon.startAnimation(backgroundAnim);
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
        selectCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayNoTextIcon.startAnimation(overlayAnim);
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
        selectCard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerNoTextIcon.startAnimation(stickerAnim);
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

        // Opens the background tab. The without-text icon of any other tab that was open is
        // animated, because that tab is collapsed further down this handler.
        unselectCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectCard2.getVisibility()==View.VISIBLE){
                    overlayNoTextIcon.startAnimation(overlayAnim);
                }
                if(selectCard3.getVisibility()==View.VISIBLE){
                    stickerNoTextIcon.startAnimation(stickerAnim);
                }
                backgroundTextIcon.startAnimation(backgroundAnim);
                unselectCard1.setVisibility(View.GONE);
                selectCard1.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                // Loading here replaces whatever adapter and listeners another tab left on the
                // shared grids.
                loadMainCategories();
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard2.setVisibility(View.GONE);
                selectCard3.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
            }
        });
        // Opens the overlay tab in the same way as the background tab, animating both of its
        // icons.
        unselectCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayNoTextIcon.startAnimation(overlayAnim);
                if(selectCard1.getVisibility()==View.VISIBLE){
                    backgroundNoTextIcon.startAnimation(backgroundAnim);
                }
                if(selectCard3.getVisibility()==View.VISIBLE){
                    stickerNoTextIcon.startAnimation(stickerAnim);
                }
                overlayTextIcon.startAnimation(overlayAnim);
                unselectCard2.setVisibility(View.GONE);
                selectCard2.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                loadOverlayCategories();
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard1.setVisibility(View.GONE);
                selectCard3.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
            }
        });
        // Opens the sticker tab, whose categories and sticker-adding listener come from
        // loadBackgroundCategories.
        unselectCard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerTextIcon.startAnimation(stickerAnim);
                if(selectCard1.getVisibility()==View.VISIBLE){
                    backgroundNoTextIcon.startAnimation(backgroundAnim);
                }
                if(selectCard2.getVisibility()==View.VISIBLE){
                    overlayNoTextIcon.startAnimation(overlayAnim);
                }
                unselectCard3.setVisibility(View.GONE);
                selectCard3.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                loadBackgroundCategories();
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard2.setVisibility(View.GONE);
                selectCard1.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
            }
        });
        // The text tab has no grid. Its jump animation plays first, and the other tabs collapse
        // and the editor opens only when the animation ends.
        unselectCard4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectCard4.startAnimation(unselectCard4Anim);

                // The listener is attached just after the animation starts and is replaced on
                // every tap. It still gets onAnimationEnd because the animation runs on later
                // frames.
                unselectCard4Anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if(itemGrid.getVisibility()==View.VISIBLE && categoryGrid.getVisibility()==View.VISIBLE){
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

                        // Opens TextFormatActivity with request code 50; onActivityResult turns
                        // the result into a text sticker.
                        startTextEditor();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

    }

    /**
     * Hides sticker controls, draws fullImageLayout into a bitmap and writes it as a quality-100
     * JPEG under PIPCollage, named with the pattern yyyy-MM-dd_HH-mm-ss. On success it asks the
     * media scanner to index the file, opens ShareActivitySingle with the path and finishes. On an
     * I/O exception it prints the trace, shows a toast and keeps the activity open.
     */
    private void saveCollage(){

        // Controls are hidden first because captureView draws what the views currently show.
        // Without this, sticker controls would appear in the saved JPEG.
        for(int i=0;i<stickerViews.size();i++){
            StickerView stickerView = stickerViews.get(i);
            if(stickerView!=null){
                stickerView.setControlItemsHidden(true);
            }
        }

        for(int i=0;i<textViews.size();i++){
            TextStickerView textStickerView = textViews.get(i);
            if(textStickerView!=null){
                textStickerView.setControlItemsHidden(true);
            }
        }



        try {
            // captureView needs fullImageLayout to have a non-zero size, which is true once the
            // screen has been laid out.
            Bitmap b=captureView(fullImageLayout);
            Date date = new Date() ;
            // The name has one-second resolution. Two saves within the same second get the same
            // path, and FileOutputStream overwrites the earlier file.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String ImagePath = Environment.getExternalStorageDirectory()
                    + "/PIPCollage/" +dateFormat.format(date)
                    +".jpeg";
            // The PIPCollage folder is created here if missing. If the file still cannot be
            // opened, the user is told and nothing is broadcast, shared or finished.
            new File(ImagePath).getParentFile().mkdirs();
            FileOutputStream out=new FileOutputStream(ImagePath);
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();


            File file = new File( ImagePath);
            // ACTION_MEDIA_SCANNER_SCAN_FILE asks the system to index the new file so gallery apps
            // list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);
            Toast.makeText(getApplicationContext(),"Image Saved in "+file.getAbsolutePath(),Toast.LENGTH_LONG).show();
            Intent shareIntent = new Intent(getApplicationContext(),ShareActivitySingle.class);
            shareIntent.putExtra("ImagePath",ImagePath);
            startActivity(shareIntent);
            // finish runs after startActivity, so the share screen replaces this one and pressing
            // back there does not return to the editor.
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
     * Fills the background tab's category grid from CollageAssets.backgroundCategoryIcons, storing
     * each index as a string position, and installs listeners on both shared grids. Category 0
     * starts an image pick and category 1 shows a dialog, both without leaving the category grid.
     * Categories 2 and 3 fill frameOptions and switch to the item grid. A higher index only clears
     * frameOptions.
     */
    private void loadMainCategories(){
        categoryItems.clear();
        frameOptions.clear();
        //Categorys
        for(int i=0;i<CollageAssets.backgroundCategoryIcons.length;i++){

            mainItem=new CollageItem();
            mainItem.setIconResource(CollageAssets.backgroundCategoryIcons[i]);
            mainItem.setEnabled(true);
            mainItem.setPosition(""+i);
            categoryItems.add(mainItem);
        }
        CategoryAdapter categoryAdapter=new CategoryAdapter(getApplicationContext(),categoryItems);
        categoryGrid.setAdapter(categoryAdapter);

        categoryGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                categoryIdText=(TextView)view.findViewById(R.id.IDText);
                // Cleared on every category tap so a new category's items do not append to the
                // previous one's.
                frameOptions.clear();

                // Position 0 rebuilds the session and sends blurRequestCode with blurPickCallback,
                // so the picked image becomes the background rather than a slot image.
                if(position==0){
                    //BlurCategory
                    gallerySession=new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(),imageLoader,themeConfig)
                            .a(galleryConfig)
                            .a(new GalleryOptions(false,true))
                            .a();
                    c_2.a(gallerySession);
                    c_2.a(blurRequestCode,galleryConfig, blurPickCallback);
                }
                else if(position==1){
                    //ColorPicker
                    afzkl.development.colorpickerview.a.a colorDialog=afzkl.development.colorpickerview.a.a.a(0,null,null,-16777216,true);
                    colorDialog.setStyle(0,R.style.Theme_AppCompat_Light_Dialog);
                    colorDialog.show(getFragmentManager(), "d");

                }else if(position==2){
                    // Thumbnails and images are read with the same index, so backgroundThumbs1 and
                    // backgroundImages1 must be the same length.
                    for(int i=0;i<CollageAssets.backgroundThumbs1.length;i++){
                        frameOption=new StickerItem();
                        frameOption.setCategory("0");
                        frameOption.setEnabled(true);
                        frameOption.setThumbResource(CollageAssets.backgroundThumbs1[i]);	//small images
                        frameOption.setImageResource(CollageAssets.backgroundImages1[i]);	//Large images
                        frameOptions.add(frameOption);
                    }

                    // The adapter is built only after the list is complete, so the item grid gets
                    // every entry at once.
                    categoryGrid.setVisibility(View.GONE);
                    StickerAdapter stickerAdapter=new StickerAdapter(getApplicationContext(),frameOptions);
                    itemGrid.setAdapter(stickerAdapter);
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                }
                else if(position==3){
                    // Here the adapter is rebuilt and the grid switched inside the loop, so the
                    // last pass leaves an adapter over the full list. If backgroundThumbs2 is
                    // empty, the category grid stays up. backgroundImages2 is read with the same
                    // index and must be at least as long.
                    for(int i=0;i<CollageAssets.backgroundThumbs2.length;i++){
                        frameOption=new StickerItem();
                        frameOption.setCategory("1");
                        frameOption.setEnabled(true);
                        frameOption.setThumbResource(CollageAssets.backgroundThumbs2[i]);
                        frameOption.setImageResource(CollageAssets.backgroundImages2[i]);
                        frameOptions.add(frameOption);

                        categoryGrid.setVisibility(View.GONE);
                        StickerAdapter stickerAdapter=new StickerAdapter(getApplicationContext(),frameOptions);
                        itemGrid.setAdapter(stickerAdapter);
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        // Reads frameOptions, so a tap shows the large image of the tapped entry from the last
        // category opened. A colour from a(int, int) was set as the view's background colour and
        // is not cleared here.
        itemGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                if (frameOptions.get(position).isEnabled()){
                    blurImage.setImageDrawable(null);
                    blurImage.setImageResource(frameOptions.get(position).getImageResource());
                }
            }
        });

    }

    /**
     * Same pattern for overlays, built from CollageAssets.overlayCategoryIcons. Category 0 sets
     * the none drawable on overlayImage straight away, categories 1 and 2 list overlay sets in the
     * item grid, and an item tap swaps the single overlay image.
     */
    private void loadOverlayCategories(){
        overlayItems.clear();
        overlayOptions.clear();
        //Categories
        for(int i=0;i<CollageAssets.overlayCategoryIcons.length;i++){

            overlayItem=new CollageItem();
            overlayItem.setIconResource(CollageAssets.overlayCategoryIcons[i]);	//Categories icon
            overlayItem.setEnabled(true);
            overlayItem.setPosition(""+i);
            overlayItems.add(overlayItem);
        }
        CategoryAdapter categoryAdapter=new CategoryAdapter(getApplicationContext(),overlayItems);
        categoryGrid.setAdapter(categoryAdapter);

        categoryGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                categoryIdText=(TextView)view.findViewById(R.id.IDText);
                overlayOptions.clear();

                // No item grid is shown for this category; the overlay view changes immediately.
                if(position==0){
                    //None
                    overlayImage.setImageResource(R.drawable.none);

                }else if(position==1){
                    // Thumb and image arrays share an index, so overlayImages1 must be at least as
                    // long as overlayThumbs1. As with background category 3, the grid switch
                    // happens inside the loop, so an empty set leaves the category grid in place.
                    for(int i=0;i<CollageAssets.overlayThumbs1.length;i++){
                        overlayOption=new StickerItem();
                        overlayOption.setCategory("0");
                        overlayOption.setEnabled(true);
                        overlayOption.setThumbResource(CollageAssets.overlayThumbs1[i]);
                        overlayOption.setImageResource(CollageAssets.overlayImages1[i]);
                        overlayOptions.add(overlayOption);

                        categoryGrid.setVisibility(View.GONE);
                        StickerAdapter stickerAdapter=new StickerAdapter(getApplicationContext(),overlayOptions);
                        itemGrid.setAdapter(stickerAdapter);
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }

                else if(position==2){
                    // Same as category 1 but reads overlayThumbs2 and overlayImages2 and tags
                    // items with category "1".
                    for(int i=0;i<CollageAssets.overlayThumbs2.length;i++){
                        overlayOption=new StickerItem();
                        overlayOption.setCategory("1");
                        overlayOption.setEnabled(true);
                        overlayOption.setEnabled(true);
                        overlayOption.setThumbResource(CollageAssets.overlayThumbs2[i]);
                        overlayOption.setImageResource(CollageAssets.overlayImages2[i]);
                        overlayOptions.add(overlayOption);

                        categoryGrid.setVisibility(View.GONE);
                        StickerAdapter stickerAdapter=new StickerAdapter(getApplicationContext(),overlayOptions);
                        itemGrid.setAdapter(stickerAdapter);
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        // An overlay tap replaces the one overlay image. Unlike the sticker tab, no views are
        // added.
        itemGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                if (overlayOptions.get(position).isEnabled()){
                    overlayImage.setImageResource(overlayOptions.get(position).getImageResource());
                }
            }
        });
    }

    /**
     * Loads the sticker tab from CollageAssets.stickerCategoryIcons. Categories 0 and 1 list
     * sticker sets, and each item tap adds a new StickerView to stickerLayout. Every category tap
     * switches to the item grid, so an index above 1 shows an empty item grid.
     */
    private void loadBackgroundCategories(){
        backgroundItems.clear();
        backgroundOptions.clear();

        //Categories
        for(int i=0;i<CollageAssets.stickerCategoryIcons.length;i++){

            backgroundItem=new CollageItem();
            backgroundItem.setIconResource(CollageAssets.stickerCategoryIcons[i]);
            backgroundItem.setEnabled(true);
            backgroundItem.setPosition(""+i);
            backgroundItems.add(backgroundItem);
        }
        CategoryAdapter categoryAdapter=new CategoryAdapter(getApplicationContext(),backgroundItems);
        categoryGrid.setAdapter(categoryAdapter);

        categoryGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                categoryIdText=(TextView)view.findViewById(R.id.IDText);
                backgroundOptions.clear();

                if(position==0){
                    for(int i=0;i<CollageAssets.stickerThumbs1.length;i++){
                        backgroundOption=new StickerItem();
                        backgroundOption.setCategory("0");
                        backgroundOption.setEnabled(true);
                        backgroundOption.setThumbResource(CollageAssets.stickerThumbs1[i]);
                        backgroundOption.setImageResource(CollageAssets.stickerImages1[i]);
                        backgroundOptions.add(backgroundOption);
                    }
                }
                else if(position==1){
                    for(int i=0;i<CollageAssets.stickerThumbs2.length;i++){
                        backgroundOption=new StickerItem();
                        backgroundOption.setCategory("1");
                        backgroundOption.setEnabled(true);
                        backgroundOption.setThumbResource(CollageAssets.stickerThumbs2[i]);
                        backgroundOption.setImageResource(CollageAssets.stickerImages2[i]);
                        backgroundOptions.add(backgroundOption);
                    }
                }

                // Unlike the background and overlay tabs, the switch to the item grid runs for
                // every category, after the list has been filled.
                categoryGrid.setVisibility(View.GONE);
                StickerAdapter stickerAdapter=new StickerAdapter(getApplicationContext(),backgroundOptions);
                itemGrid.setAdapter(stickerAdapter);
                itemGrid.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        });

        // Each tap can add one more sticker, so earlier ones stay. The counter rises even for a
        // disabled entry, which keeps ids unique, with the first sticker getting id 1.
        itemGrid.setOnItemClickListener(new com.jess.ui.c.c_2() {
            @Override
            public void a(com.jess.ui.c<?> parent, View view, int position, long id) {
                stickerIdCounter++;
                if (backgroundOptions.get(position).isEnabled()){
                    final StickerView sticker=new StickerView(getApplicationContext());
                    sticker.setId(stickerIdCounter);
                    // A new sticker starts with its controls hidden; tapping it shows them.
                    sticker.setControlItemsHidden(true);
                    sticker.setImageResource(backgroundOptions.get(position).getImageResource());
                    // If this sticker's controls are showing, a tap hides them. Otherwise the
                    // sticker whose id matches the tapped view shows its controls and is brought
                    // to the front, and every other picture and text sticker hides its controls,
                    // so at most one sticker is in editing mode.
                    sticker.setOnStickerClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(sticker.isControlItemsShown()){
                                sticker.setControlItemsHidden(true);
                            }else {
                                for(int k=0;k<stickerViews.size();k++) {
                                    if (stickerViews.get(k).getId() == view.getId()) {
                                        stickerViews.get(k).setControlItemsHidden(false);
                                        stickerViews.get(k).bringToFront();
                                    } else {
                                        stickerViews.get(k).setControlItemsHidden(true);
                                    }
                                }

                                for(int i=0;i<textViews.size();i++){
                                    TextStickerView textStickerView = textViews.get(i);
                                    if(textStickerView!=null){
                                        textStickerView.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }
                    });
                    // Kept in stickerViews so that saving and other stickers' taps can reach it.
                    stickerViews.add(sticker);
                    stickerLayout.addView(sticker);
                }
            }
        });

    }

    /**
     * Draws the view and its children into a new ARGB_8888 bitmap at the view's current size, at 4
     * bytes per pixel; for example, 1080 by 1080 needs 1080 × 1080 × 4 = 4,665,600 bytes.
     * Bitmap.createBitmap rejects a zero width or height, so the view must already be laid out.
     * The BitmapDrawable wrapper returns the bitmap the canvas drew into.
     */
    public Bitmap captureView(View view){
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        BitmapDrawable drawable = new BitmapDrawable(this.getResources(),bitmap);

        return drawable.getBitmap();

    }

    /**
     * Request code 50 sends the result to the text sticker branch of onActivityResult.
     */
    public void startTextEditor(){
        Intent textIntent = new Intent(getApplicationContext(),TextFormatActivity.class);
        startActivityForResult(textIntent,50);
    }

    /**
     * Required by the implemented interface; the single value is ignored.
     */
    @Override
    public void a(int i) {

    }

    /**
     * Takes the second argument as the background colour. The background image is removed so the
     * colour shows, the value is kept in backgroundColor, and blurChanged records that a colour
     * was chosen last.
     */
    @Override
    public void a(int i, int i1) {
        //Set Background
        blurImage.setImageDrawable(null);
        blurImage.setBackgroundColor(i1);
        backgroundColor = i1;
        blurChanged=true;
    }

    /**
     * Five options for slot imageIndex, which is 0 or 1. The switch cases follow the order of the
     * options list, so adding or moving an entry means renumbering the cases: here Delete is 3 and
     * Rotate is 4, while the basic menu uses 2 and 3.
     */
    public void showFullImageMenu(final int imageIndex){

        List<String> options = new ArrayList<String>();
        options.add("Edit");
        options.add("Change");
        options.add("Set as blur background");
        options.add("Delete");
        options.add("Rotate");

        final CharSequence[] items = options.toArray(new String[options.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Choose Option");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch(item) {
                    // Edit passes the slot's temp file to FilterActivity with request code 10 for
                    // slot 0 or 11 for slot 1. onActivityResult writes the result back to that
                    // temp path.
                    case 0:
                        if (imageIndex == 0){
                            Intent filterIntent1 = new Intent(getApplicationContext(), FilterActivity.class);
                            filterIntent1.putExtra("image", outputPaths[0]);
                            startActivityForResult(filterIntent1, 10);
                        } else{
                            Intent filterIntent2 = new Intent(getApplicationContext(), FilterActivity.class);
                            filterIntent2.putExtra("image", outputPaths[1]);
                            startActivityForResult(filterIntent2, 11);
                        }
                        break;
                    // Change rebuilds the session and sends the slot's request code, so
                    // imagePickCallback rewrites that slot's temp file and reloads it.
                    case 1:
                        if(imageIndex==0){
                            gallerySession=new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(),imageLoader,themeConfig)
                                    .a(galleryConfig)
                                    .a(new GalleryOptions(false,true))
                                    .a();
                            c_2.a(gallerySession);
                            c_2.a(requestCode1, galleryConfig, imagePickCallback);
                        }else{
                            gallerySession=new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(),imageLoader,themeConfig)
                                    .a(galleryConfig)
                                    .a(new GalleryOptions(false,true))
                                    .a();
                            c_2.a(gallerySession);
                            c_2.a(requestCode2, galleryConfig, imagePickCallback);
                        }
                        break;
                    // MemoryPolicy.NO_CACHE makes Picasso read the temp file again instead of
                    // reusing a bitmap held in memory. This matters because edits and changes
                    // rewrite the same path.
                    case 2:
                        blurImage.setImageDrawable(null);
                        Picasso.with(getApplicationContext()).load(new File(outputPaths[imageIndex])).transform(new jp.a.a.a.a_2(getApplicationContext(),5,5)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImage);

                        break;
                    // Delete hides the slot and shows its placeholder. The temp file is not
                    // touched, and tapping the placeholder picks a new image for the slot.
                    case 3:
                        if(imageIndex ==0){
                            imageView1.setVisibility(View.GONE);
                            selectView1.setVisibility(View.VISIBLE);
                        }else{
                            imageView2.setVisibility(View.GONE);
                            selectView2.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Rotate turns only the view; the temp file is unchanged, but the next save
                    // captures the rotated view.
                    case 4:
                        rotateImage(imageIndex);
                        break;
                }
            }


        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same as the full menu without the background option. It is used when useFullMenu is false,
     * which is Positions 0 to 2.
     */
    public void showBasicImageMenu(final int imageIndex){

        List<String> options = new ArrayList<String>();
        options.add("Edit");
        options.add("Change");
        options.add("Delete");
        options.add("Rotate");

        final CharSequence[] items = options.toArray(new String[options.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Choose Option");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch(item) {
                    case 0:
                        if (imageIndex == 0){
                            Intent filterIntent1 = new Intent(getApplicationContext(), FilterActivity.class);
                            filterIntent1.putExtra("image", outputPaths[0]);
                            startActivityForResult(filterIntent1, 10);
                        } else{
                            Intent filterIntent2 = new Intent(getApplicationContext(), FilterActivity.class);
                            filterIntent2.putExtra("image", outputPaths[1]);
                            startActivityForResult(filterIntent2, 11);
                        }
                        break;
                    case 1:
                        if(imageIndex==0){
                            gallerySession=new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(),imageLoader,themeConfig)
                                    .a(galleryConfig)
                                    .a(new GalleryOptions(false,true))
                                    .a();
                            c_2.a(gallerySession);
                            c_2.a(requestCode1, galleryConfig, imagePickCallback);
                        }else{
                            gallerySession=new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(),imageLoader,themeConfig)
                                    .a(galleryConfig)
                                    .a(new GalleryOptions(false,true))
                                    .a();
                            c_2.a(gallerySession);
                            c_2.a(requestCode2, galleryConfig, imagePickCallback);
                        }
                        break;
                    case 2:
                        if(imageIndex ==0){
                            imageView1.setVisibility(View.GONE);
                            selectView1.setVisibility(View.VISIBLE);
                        }else{
                            imageView2.setVisibility(View.GONE);
                            selectView2.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        rotateImage(imageIndex);
                        break;
                }
            }


        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Prepares the slots off the main thread. onPreExecute starts the gear spinner, doInBackground
     * pairs each input with its temp path, and onPostExecute points the slots at the temp files.
     * The view arrays are captured when the task is constructed, so it must be created after
     * findViews.
     */
    public class CopyImagesTask extends AsyncTask<Void,Void,Void> {

        SubsamplingScaleImageView[] imageViews = {imageView1,imageView2};
        ImageView[] selectViews = {selectView1,selectView2};

        @Override
        protected Void doInBackground(Void... voids) {

            // Each input is passed with its temp path to cn.finalteam.a.b.a_2.a. An IOException is
            // only printed and the next input still runs, so onPostExecute loads whatever exists
            // at that path. inputPaths may hold at most two entries, one for each entry of
            // outputPaths.
            for (int i = 0; i < inputPaths.length; i++){
                String input1Path= inputPaths[i];
                File input1File = new File(input1Path);
                String output1Path = outputPaths[i];
                File output1File = new File(output1Path);
                try {
                    cn.finalteam.a.b.a_2.a(input1File, output1File);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            processLayout.setVisibility(View.VISIBLE);
            Animation anim1=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
            Animation anim2=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);
            bigGear.startAnimation(anim1);
            smallGear.startAnimation(anim2);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Loops over both slots but fills only those that have an input. With one input, slot
            // 1 keeps its placeholder visible and slot 0's listener stops the spinner.
            for(int i=0;i<selectViews.length;i++){
                if(i < inputPaths.length){
                    imageViews[i].setImage(ImageSource.uri(outputPaths[i]));
                    imageViews[i].setVisibility(View.VISIBLE);
                    selectViews[i].setVisibility(View.GONE);

                    // The spinner is cleared only from the last loaded slot's listener, which is
                    // imageView2 for two inputs and imageView1 for one. The gears stop when that
                    // view's callback onImageLoaded or onImageLoadError fires.
                    if (i == inputPaths.length - 1){
                        imageViews[i].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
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
    }

    /**
     * Acts only on RESULT_OK, so a cancelled editor or filter leaves everything unchanged. Code 50
     * adds a text sticker, and codes 10 and 11 replace slot 0 or slot 1 with the filtered image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==Activity.RESULT_OK){
            if(requestCode==50){
                if(resultCode==Activity.RESULT_OK){
                    // Export Result
                    stickerText=data.getStringExtra("Text");
                    // getStringExtra returns null for an absent extra. A null font keeps the
                    // sticker's default family, and a missing colour reads as 0.
                    stickerTextColor=data.getIntExtra("Color",0);	//Returns 0 if no Color selected
                    stickerFont=data.getStringExtra("Font");

                    // Each result creates a new sticker with the next text id, starting at 1, and
                    // earlier text stickers are kept.
                    final TextStickerView textSticker=new TextStickerView(getApplicationContext());
                    textIdCounter++;
                    textSticker.setId(textIdCounter);
                    textSticker.setText(stickerText);

                    // A returned colour equal to 0 is treated as no choice, and the default text
                    // colour stays.
                    if(stickerTextColor!=0){
                        textSticker.setTextColor(stickerTextColor);
                    }
                    if(stickerFont!=null){
                        textSticker.setTextFamily(stickerFont);
                    }
                    textViews.add(textSticker);

                    textSticker.setControlItemsHidden(true);
                    // Mirrors the picture sticker listener: a tap shows controls only on the
                    // tapped text sticker, matched by id within textViews, and hides every picture
                    // sticker's controls.
                    textSticker.setOnStickerClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(textSticker.isControlItemsShown()){
                                textSticker.setControlItemsHidden(true);
                            }else {
                                for(int k=0;k<textViews.size();k++) {
                                    if (textViews.get(k).getId() == view.getId()) {
                                        textViews.get(k).setControlItemsHidden(false);
                                        textViews.get(k).bringToFront();

                                    } else {
                                        textViews.get(k).setControlItemsHidden(true);
                                    }
                                }

                                for(int i = 0; i<stickerViews.size(); i++){
                                    StickerView stickerView = stickerViews.get(i);
                                    if(stickerView != null){
                                        stickerView.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }
                    });

                    // After the sticker is added, the tab bar is collapsed and every option list
                    // emptied, the same reset onResume then repeats.
                    TwoCollageFrame.this.textLayout.addView(textSticker);
                    unselectCard1.setVisibility(View.VISIBLE);
                    unselectCard2.setVisibility(View.VISIBLE);
                    unselectCard3.setVisibility(View.VISIBLE);
                    unselectCard4.setVisibility(View.VISIBLE);

                    categoryItems.clear();
                    frameOptions.clear();
                    overlayOptions.clear();
                    overlayItems.clear();
                    backgroundOptions.clear();
                    backgroundItems.clear();
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.GONE);
                }


            }else if(requestCode == 10){
                // The filter returns a URI string under "ImageUri". Its path part is used as a
                // local file and passed with slot 0's temp path to cn.finalteam.a.b.a_2.a before
                // the slot reloads. A failure there is only printed, and the slot then shows
                // whatever the temp file holds.
                if(resultCode==Activity.RESULT_OK) {
                    String resultImageUri = data.getStringExtra("ImageUri");
                    Uri outputUri = Uri.parse(resultImageUri);
                    String resultImagePath = outputUri.getPath();
                    final File resultFile = new File(resultImagePath);
                    String imagePath = outputPaths[0];
                    File imageFile = new File(imagePath);
                    try {
                        cn.finalteam.a.b.a_2.a(resultFile, imageFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    imageView1.setImage(ImageSource.uri(outputPaths[0]));
                }
            }else if(requestCode == 11){
                // Same steps as code 10 for slot 1 and outputPaths[1].
                if(resultCode==Activity.RESULT_OK) {
                    String resultImageUri = data.getStringExtra("ImageUri");
                    Uri outputUri = Uri.parse(resultImageUri);
                    String resultImagePath = outputUri.getPath();
                    final File resultFile = new File(resultImagePath);
                    String imagePath = outputPaths[1];
                    File imageFile = new File(imagePath);
                    try {
                        cn.finalteam.a.b.a_2.a(resultFile, imageFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    imageView2.setImage(ImageSource.uri(outputPaths[1]));
                }
            }
        }
    }

    /**
     * Replaces the default back behaviour with a confirmation dialog. Save writes the collage the
     * same way saveCollage does, then turns the dialog into a success prompt that offers Share or
     * Not now. Exit finishes without saving. super.onBackPressed is never called, so only the
     * dialog buttons close the screen.
     */
    @Override
    public void onBackPressed() {
        if(!backPressBlocked) {
            new SweetAlertDialog(TwoCollageFrame.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("Won't be able to recover this file!")
                    .setConfirmText("Save").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(final SweetAlertDialog sweetAlertDialog) {

                    // Controls are hidden before the capture, as in saveCollage, so they do not
                    // appear in the image.
                    for(int i=0;i<stickerViews.size();i++){
                        StickerView stickerView = stickerViews.get(i);
                        if(stickerView!=null){
                            stickerView.setControlItemsHidden(true);
                        }
                    }

                    for(int i=0;i<textViews.size();i++){
                        TextStickerView textStickerView = textViews.get(i);
                        if(textStickerView!=null){
                            textStickerView.setControlItemsHidden(true);
                        }
                    }



                    Bitmap b=captureView(fullImageLayout);
                    Date date = new Date() ;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                    final String ImagePath =Environment.getExternalStorageDirectory()
                            + "/PIPCollage/" +dateFormat.format(date)
                            +".jpeg";
                    FileOutputStream out = null;
                    // The PIPCollage folder is created if missing before the stream opens. If
                    // opening still fails, a toast is shown and the warning dialog stays open.
                    new File(ImagePath).getParentFile().mkdirs();
                    try {
                        out = new FileOutputStream(ImagePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
                        return;
                    }
                    b.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    File file1 = new File(ImagePath);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file1));
                    sendBroadcast(intent);
                    Toast.makeText(getApplicationContext(),"Image Saved in "+file1.getAbsolutePath(),Toast.LENGTH_LONG).show();

                    // The same dialog is reused: new texts, new listeners and a change of type
                    // turn it into the success prompt instead of opening a second dialog.
                    sweetAlertDialog.setTitleText("Image Saved")
                            .setContentText("Share Image?")
                            .setConfirmText("Share")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    // The dialog is cancelled before leaving so it does not
                                    // outlive this activity's window.
                                    sweetAlertDialog.cancel();
                                    //Share image
                                    Intent shareIntent = new Intent(getApplicationContext(),ShareActivitySingle.class);
                                    shareIntent.putExtra("ImagePath",ImagePath);
                                    startActivity(shareIntent);
                                    finish();
                                }
                            }).setCancelText("Not now")
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    finish();
                                }
                            }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                }
            }).setCancelText("Exit")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * Set-up order matters. Window features come before content, content before findViews, and
     * findViews before the listeners and before CopyImagesTask is constructed. The pick
     * configuration is built before onCreate returns, and so before any tap can use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);



        // Position defaults to 0 when the extra is missing, which gives the first layout and the
        // basic menu.
        setContentView(frameLayouts[getIntent().getIntExtra("Position",0)]);
        useFullMenu = fullMenuFlags[getIntent().getIntExtra("Position",0)];
        //ToolBar ActionBar
        toolbar=(Toolbar) findViewById(R.id.tool_bar);	// Attaching the layout to the toolbar object
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);				// Setting toolbar as the ActionBar with setSupportActionBar() call
        getSupportActionBar().setTitle("Photo Collage");


        findViews();
        setupClickListeners();
        // Read before CopyImagesTask executes because its background step reads inputPaths. A
        // missing "Path" extra leaves it null.
        inputPaths = getIntent().getStringArrayExtra("Path");
        backgroundBlurLayer.setImageResource(CollageAssets.blurLayerImage);

        // Layouts whose flag is false hide the background panel, in line with the basic menu
        // lacking the background option.
        if(!fullMenuFlags[getIntent().getIntExtra("Position",0)]){
            backgroundLayout.setVisibility(View.GONE);
        }

        selectedPhotos = new ArrayList<>();
        selectedPhotos.clear();

        // The task starts here, but its results are applied on the main thread after onCreate
        // returns; every view it uses is already bound.
        CopyImagesTask imageCopy = new CopyImagesTask();
        imageCopy.execute();

        // Assigned after the task starts but before any pick can be issued, because taps are
        // handled only after onCreate returns.
        requestCode1 = 1000;
        requestCode2 = 2000;

        // All tabs start collapsed.
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        selectCard3.setVisibility(View.GONE);
        selectCard4.setVisibility(View.GONE);

        // Built once and reused by every session constructed in the click handlers and menus.
        themeConfig=new i.a()
                .a(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .b(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .a(R.color.transpent)
                .d(R.color.transpent)
                .b(R.color.transpent)
                .a(R.color.white)
                .g(R.color.transpent)
                .c(Color.BLACK)
                .a();

        imageLoader=new GalleryImageLoader();
        // Built once here and passed with every pick request and session build.
        galleryConfig=new b_2.a()
                .d(true)
                .a(true)
                .b(true)
                .c(true)
                .h(true)
                .f(false)
                .e(false)
                .g(false)
                .a();

        // Each tab gets its own Animation instance, so starting one tab's jump does not restart
        // another's. unselectCard4Anim also carries the listener that opens the text editor.
        stickerAnim= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        unselectCard4Anim= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        backgroundAnim= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        overlayAnim= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        spareAnimationA= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        spareAnimationB= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        // Tapping an empty slot's placeholder picks an image with that slot's request code, like
        // the menu's Change option.
        selectView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gallerySession=new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(),imageLoader,themeConfig)
                        .a(galleryConfig)
                        .a(new GalleryOptions(false,true))
                        .a();
                c_2.a(gallerySession);
                c_2.a(requestCode1, galleryConfig, imagePickCallback);
            }
        });

        selectView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gallerySession=new cn.finalteam.galleryfinal.a_2.a(getApplicationContext(),imageLoader,themeConfig)
                        .a(galleryConfig)
                        .a(new GalleryOptions(false,true))
                        .a();
                c_2.a(gallerySession);
                c_2.a(requestCode2, galleryConfig, imagePickCallback);
            }
        });

        // Handles only long presses; each opens the full or basic menu for slot 0, depending on
        // useFullMenu.
        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if(useFullMenu){
                    showFullImageMenu(0);
                }else{
                    showBasicImageMenu(0);
                }
            }
        });

        final GestureDetector detector2 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if(useFullMenu){
                    showFullImageMenu(1);
                }else{
                    showBasicImageMenu(1);
                }

            }
        });

        // Every touch on the slot goes to its detector. When onTouch returns true, the view's own
        // touch handling for that event is skipped.
        imageView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return detector.onTouchEvent(motionEvent);
            }
        });

        imageView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return detector2.onTouchEvent(motionEvent);
            }
        });

        //AdMob
        interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from string resources, and the first ad is requested right away.
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // After an ad closes, a new one is requested so the next save can show one.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

    }

    /**
     * Returning true makes the inflated save menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    /**
     * Save calls saveCollage first, which on success has already started the share screen and
     * finished this activity. The interstitial is then shown only if loaded; otherwise a debug
     * line is logged.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){

            case R.id.save:
                saveCollage();

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }



                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Handles picks for both slots. On error, the message is shown as a toast. On success, the
     * first picked item's path is decoded into a full-size bitmap, written as a quality-100 JPEG
     * to that slot's file in the hidden temp folder, and the slot reloads it. The list must hold
     * at least one item, because get(0) runs first.
     */
    private c_2.a imagePickCallback = new c_2.a(){
        @Override
        public void a(int reqCode, String errMsg) {
            Toast.makeText(getApplicationContext(),errMsg,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void a(int reqCode, List<b> selList) {
            FileOutputStream out = null;
            selectedPhotos.clear();
            selectedPhotos.addAll(selList);
            // Only the first selection is used, even if several items come back.
            String inputImagePath= selectedPhotos.get(0).a();

            // reqCode is compared with the Integer fields after unboxing: 1000 selects slot 0,
            // 2000 selects slot 1, and any other code changes nothing.
            if(reqCode == requestCode1){

                if(selList!=null){
                    Bitmap imageB1=BitmapFactory.decodeFile(inputImagePath);
                    // decodeFile returns null for an unreadable or non-image file, and the slot is
                    // left untouched in that case.
                    if (imageB1 == null) {
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // This folder and the file name below must match outputPaths[0], because the
                    // slot reloads from outputPaths and not from file1.
                    String root1 = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File myDir = new File(root1);
                    // mkdir creates only the last folder level, so the external storage root must
                    // already exist.
                    if (!myDir.exists()) {
                        myDir.mkdir();
                    }
                    File file1 = new File(root1+File.separator+"IMG1"+".jpeg");

                    try {
                        out = new FileOutputStream(file1);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                        return;
                    }

                    imageB1.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    selectView1.setVisibility(View.GONE);
                    imageView1.setVisibility(View.VISIBLE);
                    // recycle resets the view before setImage, so it does not keep showing content
                    // decoded from the earlier file at the same path.
                    imageView1.recycle();
                    imageView1.setImage(ImageSource.uri(outputPaths[0]));
                }

            }else if(reqCode == requestCode2){
                // Same steps for slot 1, writing IMG2 to match outputPaths[1].
                Bitmap imageB2=BitmapFactory.decodeFile(inputImagePath);
                if (imageB2 == null) {
                    Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                    return;
                }
                String root1 = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                File myDir = new File(root1);
                if (!myDir.exists()) {
                    myDir.mkdir();
                }
                File file2 = new File(root1+File.separator+"IMG2"+".jpeg");

                try {
                    out = new FileOutputStream(file2);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
                    return;
                }

                imageB2.compress(Bitmap.CompressFormat.JPEG, 100, out);
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                selectView2.setVisibility(View.GONE);
                imageView2.setVisibility(View.VISIBLE);
                imageView2.recycle();
                imageView2.setImage(ImageSource.uri(outputPaths[1]));
            }

        }
    };

    /**
     * Shows the first picked image as the background. Picasso loads the file into blurImage
     * without using the memory cache, and blurChanged is reset to record that an image was chosen
     * last. Results whose code is not blurRequestCode are ignored.
     */
    private c_2.a blurPickCallback = new c_2.a() {
        @Override
        public void a(int reqCode, String errMsg) {
            Toast.makeText(getApplicationContext(),errMsg,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void a(int reqCode, List<b> selList) {
            selectedPhotos.clear();
            selectedPhotos.addAll(selList);
            String inputImagePath= selectedPhotos.get(0).a();

            if (reqCode == blurRequestCode){
                if(selList!=null){
                    Picasso.with(getApplicationContext()).load(new File(inputImagePath)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImage);
                    blurChanged=false;
                }
            }

        }
    };

    /**
     * Collapses every tab, hides both grids and empties all option lists before the activity
     * leaves the foreground, so on return the bar shows only the four collapsed buttons.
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
        categoryItems.clear();

        overlayOptions.clear();
        overlayItems.clear();

        backgroundOptions.clear();
        backgroundItems.clear();

        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);

        super.onPause();
    }

    /**
     * Repeats the same reset. It also runs after onCreate on first start and after results from
     * child activities, which arrive before onResume.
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
        categoryItems.clear();

        overlayOptions.clear();
        overlayItems.clear();

        backgroundOptions.clear();
        backgroundItems.clear();

        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onResume();
    }
}
