/*
 * Shows a second grid of six labelled icons. A tap leads to the six-photo collage, a single-photo
 * pick sent on to the filter screen, a gallery screen, the store page for rating, the publisher's
 * other listings, or a share chooser, and each tap ends by showing an interstitial ad if one is
 * loaded. onCreate prepares the ad with reload-on-close, the gallery theme, loader, options, two
 * gallery configs and an empty photo list. Only the editing path waits for a result: a session
 * built on tap opens the picker, and galleryCallback later receives the chosen photos and starts
 * FilterActivity.
 */
package com.jalbevel.collage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.b.b;

import com.jalbevel.collage.imaging.GalleryImageLoader;
import com.jalbevel.collage.imaging.GalleryOptions;
import com.jalbevel.collage.collage.SixCollageGrid;
import com.jalbevel.collage.edit.FilterActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class TwoTabFragment extends Fragment {
    /**------------------------------------------------------------------------------------------------------------------
     * >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Member List Fields <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
     *------------------------------------------------------------------------------------------------------------------*/
    Intent intent;
    GridView gridView;

    LabeledIconAdapter adapter;
    /**
     * These are kept in step with iconIds and the click switch, so index i names the same cell in
     * all three.
     */
    private String[] titles = new String[]{
            "تركيب ستة صور",
            "اضافة تأثيرات",
            "قائمة الصور",
            "قيم التطبيق",
            "اضافات جديدة",
            "أنشر التظبيق"};
    private Integer[] iconIds = new Integer[]{
            R.drawable.ic_six_collage,
            R.drawable.ic_edit,
            R.drawable.ic_gallary,
            R.drawable.ic_rateus,
            R.drawable.ic_moreapp,
            R.drawable.ic_shareapp};

    /**
     * This code is passed with galleryCallback when the picker is opened; the callback's first
     * method receives a code as its first argument.
     */
    Integer galleryRequestCode;
    cn.finalteam.galleryfinal.b_2 multiSelectConfig;
    cn.finalteam.galleryfinal.b_2 galleryConfig;
    // Configuration
    cn.finalteam.galleryfinal.e imageLoader;
    cn.finalteam.galleryfinal.i themeConfig;
    cn.finalteam.galleryfinal.a_2 gallerySession;
    /**
     * Receives the picker's outcome: the first method gets the chosen photos, the second an error
     * code and a message that is shown as a short toast.
     */
    private cn.finalteam.galleryfinal.c_2.a galleryCallback
            = new cn.finalteam.galleryfinal.c_2.a() {
        @Override
        public void a(int requestCode, List<b> photoList) {
            b photoItem;
            String imagePath;
            // A null list is ignored, so no screen opens.
            if (photoList != null) {
                // Clearing before adding leaves photoList holding only the latest pick, not photos
                // from earlier taps.
                TwoTabFragment.this.photoList.clear();
                TwoTabFragment.this.photoList.addAll(photoList);
                // Only the first photo is used; a non-null but empty list would make get(0) throw
                // IndexOutOfBoundsException.
                photoItem = TwoTabFragment.this.photoList.get(0);
                imagePath = photoItem.a();
                // The path travels under the extra "image" and the number 1 under "module".
                Intent intent = new Intent(getActivity(), FilterActivity.class);
                intent.putExtra("image", imagePath);
                intent.putExtra("module", 1);
                startActivity(intent);
            }
        }

        @Override
        public void a(int code, String msg) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    };
    // Custom Option
    GalleryOptions scrollOptions;
    private List<b> photoList;
    Integer requestCode;
    // Advertisement
    InterstitialAd interstitialAd;

    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; showAd displays nothing until isLoaded is true, and the close
        // listener in onCreate starts the next load.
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
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestAd();
            }
        });
        requestAd();

        requestCode = 1000;
        // 2000 is the code handed to the picker for the editing path.
        galleryRequestCode = 2000;
        themeConfig = new cn.finalteam.galleryfinal.i.a().a(getActivity().getResources().getDrawable(
                R.drawable.background_image)).b(getActivity().getResources().getDrawable(R.drawable.background_image))
                .a(R.color.transpent).d(R.color.transpent).b(R.color.transpent).a(R.color.white)
                .g(R.color.transpent).c(Color.BLACK).a();
        imageLoader = new GalleryImageLoader();
        scrollOptions = new GalleryOptions(false, true);
        // This is built by the same chain as galleryConfig with one extra a(10) before the final
        // a(); the tap handlers here build sessions from galleryConfig.
        multiSelectConfig = new cn.finalteam.galleryfinal.b_2.a().d(true).a(true).c(true).h(true).e(false).g(false).a(10).a();
        galleryConfig = new cn.finalteam.galleryfinal.b_2.a().d(true).a(true).c(true).h(true).e(false).g(false).a();

        // The list is created here so that galleryCallback, which clears and refills it, finds a
        // list.
        photoList = new ArrayList<b>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.two_tab_fragment_home_activity, container, false);
        gridView = (GridView) view.findViewById(R.id.gridViewOfTwo);
        adapter = new LabeledIconAdapter(getActivity(), titles, iconIds);
        if (adapter != null) {
            gridView.setAdapter(adapter);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Cases follow adapter order; positions outside 0 to 5 do nothing.
                switch (position) {
                    case 0:
                        intent = new Intent(getActivity(), SixCollageGrid.class);
                        startActivity(intent);
                        showAd();
                        break;
                    case 1:
                        // A new session is built on every tap from the shared loader, the theme,
                        // galleryConfig and a fresh GalleryOptions(false, true) rather than
                        // scrollOptions. It is passed on before the call that takes galleryRequestCode
                        // and galleryCallback.
                        gallerySession = new cn.finalteam.galleryfinal.a_2.a(getActivity(), imageLoader,
                                themeConfig).a(galleryConfig).a(new GalleryOptions(false, true)).a();
                        cn.finalteam.galleryfinal.c_2.a(gallerySession);
                        cn.finalteam.galleryfinal.c_2.a(galleryRequestCode, galleryCallback);
                        // The ad is requested right after the picker is opened, before any photo
                        // comes back through galleryCallback.
                        showAd();
                        break;
                    case 2:
                        intent = new Intent(getActivity(), GalleryActivity.class);
                        startActivity(intent);
                        showAd();
                        break;
                    case 3:
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + getActivity().getPackageName())));
                        } catch (ActivityNotFoundException ex) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                        }
                        showAd();
                        break;
                    case 4:
                        // This uses the same fallback as the rating case, but searches by the
                        // publisher name from the develper_name string resource.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://search?q=pub:" + getResources().getString(R.string.develper_name))));
                        } catch (ActivityNotFoundException ex) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/search?q=pub:" + getResources().getString(R.string.develper_name))));
                        }
                        showAd();
                        break;
                    case 5:
                        // Reuses the intent field, replacing whatever the previous tap stored
                        // there.
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // The link is built from the package name. For example, package
                        // com.jalbevel.collage gives
                        // ...details?id=com.jalbevel.collage.
                        String shareText = "Check out " + getResources().getString(R.string.app_name) + ", the free app for create best photo. https://play.google.com/store/apps/details?id="
                                + getActivity().getPackageName();
                        intent.putExtra(Intent.EXTRA_TEXT, shareText);
                        // The chooser lets the user pick the receiving app each time, titled
                        // "Share " plus the app name.
                        Intent shareIntent = Intent.createChooser(intent, "Share " + getResources().getString(R.string.app_name));
                        startActivity(shareIntent);
                        showAd();
                        break;
                }
            }
        });
        return view;
    }

}
