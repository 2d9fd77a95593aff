/*
 * Shows a grid of six labelled icons and opens the matching collage or picture-in-picture screen
 * when one is tapped, then shows an interstitial ad if one has finished loading. onCreate runs
 * before the grid exists. It creates the ad, starts its first load and registers a listener that
 * reloads after every close, then builds the gallery theme, loader, options, config and an empty
 * photo list. onCreateView inflates the layout, binds a LabeledIconAdapter over titles and
 * iconIds, and installs the click handler that drives navigation.
 */
package com.jalbevel.collage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.finalteam.galleryfinal.b.b;

import com.jalbevel.collage.imaging.GalleryImageLoader;
import com.jalbevel.collage.imaging.GalleryOptions;
import com.jalbevel.collage.collage.FiveCollageGrid;
import com.jalbevel.collage.collage.FourCollageGrid;
import com.jalbevel.collage.collage.OneCollageGrid;
import com.jalbevel.collage.collage.ThreeCollageGrid;
import com.jalbevel.collage.collage.TwoCollageGrid;
import com.jalbevel.collage.pip.PIPGrid;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class OneTabFragment extends Fragment {
    Intent intent;

    cn.finalteam.galleryfinal.b_2 galleryConfig;
    // Configuration
    cn.finalteam.galleryfinal.e imageLoader;
    cn.finalteam.galleryfinal.i themeConfig;
    Integer requestCode;

    /**
     * Adapter and Resourse
     */
    LabeledIconAdapter adapter;
    /**
     * These entries run parallel to iconIds and to the cases in the click switch, and index i in
     * each describes the same cell. So index 0 is the picture-in-picture entry and 5 is the
     * five-photo collage. Adding a cell means extending all three together.
     */
    private String[] titles = new String[]{
            "دمج الصور",
            "تركيب صورة واحدة",
            "تركيب صورتين",
            "تركيب ثلاث صور",
            "تركيب اربع صور",
            "تركيب خمس صور"};
    private Integer[] iconIds = new Integer[]{
            R.drawable.ic_pip,
            R.drawable.ic_one_collage,
            R.drawable.ic_two_collage,
            R.drawable.ic_three_collage,
            R.drawable.ic_four_collage,
            R.drawable.ic_five_collage};
    // Custom Options
    GalleryOptions scrollOptions;
    private List<b> photoList;
    GridView gridView;
    // Advertisement
    InterstitialAd interstitialAd;

    /**
     * Loading is asynchronous. showAd only displays the ad once isLoaded reports true, so a tap
     * made before loading finishes opens its screen without an ad.
     */
    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        // Reloading on close keeps an ad ready for the next tap; without it only the first loaded
        // ad could ever be shown.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestAd();
            }
        });
        requestAd();

        requestCode = 1000;
        // The same background drawable is passed to two builder steps, and colour resource ids are
        // mixed with one direct colour value, Color.BLACK.
        themeConfig = new cn.finalteam.galleryfinal.i.a().a(getActivity().getResources().getDrawable(
                R.drawable.background_image)).b(getActivity().getResources().getDrawable(R.drawable.background_image))
                .a(R.color.transpent).d(R.color.transpent).b(R.color.transpent).a(R.color.white)
                .g(R.color.transpent).c(Color.BLACK).a();
        imageLoader = new GalleryImageLoader();
        scrollOptions = new GalleryOptions(false, true);
        galleryConfig = new cn.finalteam.galleryfinal.b_2.a().d(true).a(true).c(true).h(true).e(false).g(false).a();

        photoList = new ArrayList<b>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.one_tab_fragment_home_activity, container, false);
        gridView = (GridView) view.findViewById(R.id.gridViewOfOne);
        adapter = new LabeledIconAdapter(getActivity(), titles, iconIds);
        if (adapter != null) {
            gridView.setAdapter(adapter);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions follow the adapter order, so 0 to 5 each open one screen; any other
                // position matches no case and does nothing.
                switch (position) {
                    case 0:
                        intent = new Intent(getActivity(), PIPGrid.class);
                        startActivity(intent);
                        // The ad is shown after the target screen is started, so closing the ad
                        // leaves the user on that screen.
                        showAd();
                        break;
                    case 1:
                        intent = new Intent(getActivity(), OneCollageGrid.class);
                        startActivity(intent);
                        showAd();
                        break;
                    case 2:
                        intent = new Intent(getActivity(), TwoCollageGrid.class);
                        startActivity(intent);
                        showAd();
                        break;
                    case 3:
                        intent = new Intent(getActivity(), ThreeCollageGrid.class);
                        startActivity(intent);
                        showAd();
                        break;
                    case 4:
                        intent = new Intent(getActivity(), FourCollageGrid.class);
                        startActivity(intent);
                        showAd();
                        break;
                    case 5:
                        intent = new Intent(getActivity(), FiveCollageGrid.class);
                        startActivity(intent);
                        showAd();
                        break;
                }
            }
        });
        return view;
    }

}
