/*
 * Two-photo version of ThreeCollageGrid: an eight-cell thumbnail grid whose taps store the tapped
 * index, rebuild coreConfig and call c_2.a with requestCode, the literal 2 and resultCallback. The
 * list that resultCallback receives becomes an array of path strings, one per item, which is sent
 * with the index to TwoCollageFrame. The other callback overload only shows its String as a toast.
 * All fields a tap reads are assigned in onCreate before the listener is attached.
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
import android.widget.Toast;

import cn.finalteam.galleryfinal.a_2;
import cn.finalteam.galleryfinal.b.b;
import cn.finalteam.galleryfinal.b_2;
import cn.finalteam.galleryfinal.c_2;
import cn.finalteam.galleryfinal.e;
import cn.finalteam.galleryfinal.i;

import com.jalbevel.collage.R;
import com.jalbevel.collage.edit.EditArtAdapter;
import com.jalbevel.collage.blur.CollageAssets;
import com.jalbevel.collage.imaging.GalleryImageLoader;
import com.jalbevel.collage.imaging.GalleryOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class TwoCollageGrid extends AppCompatActivity {

    Toolbar toolbar;

    ImageView backgroundView;

    /**
     * Eight ids, one grid cell each; the tapped index, 0 to 7, is forwarded as "Position".
     */
    public Integer[] thumbnails = {
            R.drawable.thumb_collage_2_1,
            R.drawable.thumb_collage_2_2,
            R.drawable.thumb_collage_2_3,
            R.drawable.thumb_collage_2_4,
            R.drawable.thumb_collage_2_5,
            R.drawable.thumb_collage_2_6,
            R.drawable.thumb_collage_2_7,
            R.drawable.thumb_collage_2_8
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.collage_grid_two);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("اطارين");
        // Turns on the up arrow, whose clicks reach onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        backgroundView = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        backgroundView.setImageResource(CollageAssets.blurLayerImage);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // loadAd returns at once; the ad fills the view later, if at all.
        mAdView.loadAd(adRequest);
        requestCode = 1000;


        // Looked up here, but its adapter and listener are attached only after photos exists.
        GridView gridView = (GridView) findViewById(R.id.art_grid_view);

        // appearance of the gallery picker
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


        // features of the gallery picker
        functionConfig = new b_2.a().d(true).a(true)
                .b(true)
                .c(true)
                .h(true)
                .f(false)
                .e(false).g(false).a();

        // Must exist before the listener is attached, because resultCallback clears and refills it
        // without a null check.
        photos = new ArrayList<>();

        gridView.setAdapter(new EditArtAdapter(getApplicationContext(), thumbnails));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Written before c_2.a is called, so resultCallback reads the tapped index from
                // this field when it builds the intent.
                TwoCollageGrid.this.position = position;

                coreConfig = new a_2.a(getApplicationContext(), imageLoader, themeConfig)
                        .a(functionConfig)
                        .a(new GalleryOptions(false, true))
                        .a();
                c_2.a(coreConfig);
                // coreConfig goes through c_2.a first; this second call supplies requestCode, the
                // literal 2 and resultCallback.
                c_2.a(requestCode, 2, resultCallback);
            }
        });


    }

    a_2 coreConfig;
    e imageLoader;
    GalleryOptions scrollOptions;
    b_2 functionConfig;
    Integer requestCode;
    Integer position;

    private List<b> photos;

    /**
     * Both overloads ignore their int argument. A String goes to a toast, and a List<b> leads to
     * TwoCollageFrame.
     */
    private c_2.a resultCallback = new c_2.a() {
        @Override
        public void a(int i, String s) {
            Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void a(int i, List<b> list) {
            // A null list starts nothing, and photos keeps the previous selection.
            if (list != null) {
                photos.clear();
                photos.addAll(list);
                // Paths follow list order. An empty list still starts TwoCollageFrame, with a
                // zero-length array.
                String[] filePath = new String[photos.size()];
                for (int j = 0; j < filePath.length; j++) {
                    filePath[j] = photos.get(j).a();
                }
                Intent art_frames_intent = new Intent(getApplicationContext(), TwoCollageFrame.class);
                art_frames_intent.putExtra("Path", filePath);
                // Because position is an Integer, this uses putExtra's Serializable overload. Keys
                // are case-sensitive, so the receiver must ask for "Path" and "Position".
                art_frames_intent.putExtra("Position", TwoCollageGrid.this.position);
                startActivity(art_frames_intent);
            }
        }
    };

    i themeConfig;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home)
            finish();
        // Home finishes the activity but still falls through to super, whose return value is used
        // for every item.
        return super.onOptionsItemSelected(item);

    }


}
