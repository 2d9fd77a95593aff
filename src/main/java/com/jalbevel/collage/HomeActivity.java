/*
 * Sets up the app toolbar and a two-page ViewPager. It also makes sure the PIPCollage folder on
 * external storage exists before any screen saves into it. The page count and the tab titles both
 * come from pageTitles.
 */
package com.jalbevel.collage;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import java.io.File;

/**
 * The launcher: the two home tabs as two pages of a ViewPager under the app's toolbar.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * Its length is the page count, so a title added here also needs a page in getItem.
     */
    private String[] pageTitles = new String[]{"Collage", "More"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Every screen that saves writes into this folder; nothing else creates it.
        new File(Environment.getExternalStorageDirectory(), "PIPCollage").mkdirs();

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);

        ViewPager pager = (ViewPager) findViewById(R.id.home_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page 0 is OneTabFragment and every other position gets a TwoTabFragment, so a
                // third title would show a second TwoTabFragment.
                if (position == 0) {
                    return new OneTabFragment();
                }
                return new TwoTabFragment();
            }

            @Override
            public int getCount() {
                return pageTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles[position];
            }
        });
    }
}
