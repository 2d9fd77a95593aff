/*
 * Lets the user pick one of eight five-photo layout thumbnails, then passes the chosen layout and
 * the selected files on to FiveCollageFrame. onCreate sets up a full-screen window with a toolbar,
 * a blurred background and a banner ad. It builds the picker settings once and binds the
 * thumbnails to the grid. A tap records the grid position and starts a pick through c_2, passing
 * photoCallback. That callback copies the returned items into selectedPhotos, turns them into a
 * string array and starts the frame activity with both values as extras.
 */
package com.jalbevel.collage.collage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.finalteam.galleryfinal.a_2;
import cn.finalteam.galleryfinal.b.b;
import cn.finalteam.galleryfinal.b_2;
import cn.finalteam.galleryfinal.c_2;
import cn.finalteam.galleryfinal.e;
import cn.finalteam.galleryfinal.i;

import com.jalbevel.collage.edit.EditArtAdapter;
import com.jalbevel.collage.R;
import com.jalbevel.collage.blur.CollageAssets;
import com.jalbevel.collage.imaging.GalleryImageLoader;
import com.jalbevel.collage.imaging.GalleryOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class FiveCollageGrid extends AppCompatActivity {

    private List<b> selectedPhotos;
    /**
     * Set by the grid tap and read later by photoCallback, so it holds the position of the layout
     * tapped most recently before the result came back.
     */
    Integer selectedPosition;

    /**
     * The order matters: this array goes to EditArtAdapter for the grid, and the tapped grid
     * position is what reaches FiveCollageFrame as "Position".
     */
    public Integer[] thumbIds = {
            R.drawable.thumb_collage_5_1,
            R.drawable.thumb_collage_5_2,
            R.drawable.thumb_collage_5_3,
            R.drawable.thumb_collage_5_4,
            R.drawable.thumb_collage_5_5,
            R.drawable.thumb_collage_5_6,
            R.drawable.thumb_collage_5_7,
            R.drawable.thumb_collage_5_8,
    };

    //Toolbar Declaration
    Toolbar toolbar;
    ImageView backgroundBlurLayer;
    LinearLayout bannerAd;

    //Gallery Declaration
    a_2 galleryConfig;
    i themeConfig;
    e imageLoader;
    b_2 functionConfig;
    GalleryOptions scrollOptions;

    /**
     * Set to 1000 in onCreate and passed to c_2.a on every tap; neither callback method looks at
     * the request code it receives.
     */
    Integer requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window calls come before setContentView, because Android rejects feature requests
        // once content has been added; FLAG_FULLSCREEN also hides the status bar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_grid_five);

        //Toolbar
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("خمس اطارات");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Background Blur Image
        backgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        backgroundBlurLayer.setImageResource(CollageAssets.blurLayerImage);

        //Banner Ads
        bannerAd = (LinearLayout) findViewById(R.id.BannerAd);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // A default AdRequest is loaded every time the activity is created.
        mAdView.loadAd(adRequest);

        requestCode = 1000;

        //Gallery Config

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

        // The loader, theme and function settings are built once here and reused by the
        // configuration made on every tap.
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
        // Created in onCreate rather than at declaration; photoCallback only runs after a tap, so
        // the list exists by then.
        selectedPhotos = new ArrayList<b>();

        GridView gridview = (GridView) findViewById(R.id.art_grid_view);
        gridview.setAdapter(new EditArtAdapter(this.getApplicationContext(), thumbIds));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Stored before the pick starts because the result arrives later in photoCallback,
                // which has no access to the click position.
                selectedPosition = position;
                // A fresh configuration is built on each tap from the shared settings plus a new
                // GalleryOptions(false, true) and passed to c_2.a. The second c_2.a call then gets
                // the request code, the count 5 and photoCallback.
                galleryConfig = new a_2.a(getApplicationContext(), imageLoader, themeConfig)
                        .a(functionConfig)
                        .a(new GalleryOptions(false, true))
                        .a();
                c_2.a(galleryConfig);
                c_2.a(requestCode, 5, photoCallback);
            }
        });
    }

    /**
     * As a field initializer this runs when the activity object is constructed, so it is already
     * set when a tap hands it to c_2.a.
     */
    private c_2.a photoCallback = new c_2.a() {
        @Override
        public void a(int requestCode, String errorMsg) {
            // The error text is shown as a short toast; nothing is started and selectedPhotos
            // keeps its earlier contents.
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void a(int requestCode, List<b> resultList) {
            // A null list starts nothing and shows no message.
            if (resultList != null) {
                // Cleared first so items from an earlier pick don't pile up ahead of the new ones
                // when the user comes back and picks again.
                selectedPhotos.clear();
                selectedPhotos.addAll(resultList);
                // One string per returned item, in list order, taken from each item's a(); three
                // items, for example, give a three-element array.
                String[] filePaths = new String[selectedPhotos.size()];
                for (int i = 0; i < filePaths.length; i++) {
                    filePaths[i] = selectedPhotos.get(i).a();
                }
                Intent intent = new Intent(getApplicationContext(), FiveCollageFrame.class);
                intent.putExtra("Position", selectedPosition);
                // "Path" carries a String array here, so the receiving activity has to read it as
                // an array extra.
                intent.putExtra("Path", filePaths);
                startActivity(intent);
            }
        }
    };

    //Toolbar Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the toolbar shows nothing beyond the up arrow
        // enabled in onCreate.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // finish() does not leave the method; control still reaches super and its result is
            // what gets returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
