/*
 * Shows the images of a CarWash, received as the parcelable "cw" extra, as swipeable pages and
 * opens at the page given by the "position" extra. The adapter reads the images field for both its
 * page count and each page's URL, so images must be loaded before the adapter is attached.
 */
package com.syvozo.g_moika_manager.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.fragments.ImageSlideFragment;
import com.syvozo.g_moika_manager.models.CarWash;
import com.syvozo.g_moika_manager.models.ImageURL;

import java.util.List;

public class ImagesActivity extends AppCompatActivity {

    private List<ImageURL> images = null;

    private ViewPager mPager;

    private PagerAdapter mPagerAdapter;

    CarWash carWash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_images);
        // getParcelableExtra returns null when "cw" is absent, and the next line would then throw
        // a NullPointerException.
        carWash = getIntent().getParcelableExtra("cw");
        images = carWash.getImages();

        //INITIALIZE VIEWPAGER AND ASSIGN ADAPTER
        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // Defaults to -1 without the extra. ViewPager clamps a negative item to the first page, so
        // the viewer then opens at index 0.
        int position = getIntent().getIntExtra("position", -1);
        mPager.setCurrentItem(position);
    }

    /**
     * FragmentStatePagerAdapter destroys pages that scroll out of range and keeps only their saved
     * state, so getItem builds a fresh fragment from the list each time a page is needed.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ImageSlideFragment fragment = new ImageSlideFragment();
            Bundle bundle = new Bundle();
            // position runs from 0 to getCount() - 1, so it always indexes inside images. The
            // fragment reads the URL from its "img" argument.
            bundle.putString("img", images.get(position).getUrl());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return images.size();
        }
    }
}
