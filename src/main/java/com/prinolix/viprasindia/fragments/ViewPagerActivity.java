/*
 * Full-screen, swipeable gallery of the pictures in ViewProductActivity.productPicArrayList,
 * opening at the intent's "position" extra. Each page is a PhotoView that loads a server image
 * whose path depends on whether the picture has its own id. The HackyViewPager's locked flag is
 * saved in onSaveInstanceState and restored in onCreate, and from KitKat on the window switches to
 * sticky immersive full-screen.
 */
package com.prinolix.viprasindia.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.activities.ViewProductActivity;
import com.prinolix.viprasindia.adapters.ProductPic;
import com.prinolix.viprasindia.igap.DBClass;
import com.prinolix.viprasindia.photoview.view.PhotoView;

import java.util.ArrayList;

public class ViewPagerActivity extends Activity {
    /**
     * Bundle key for the pager's locked flag across activity recreation.
     */
    private static final String ISLOCKED_ARG = "isLocked";

    private ViewPager mViewPager;
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);

        // The view_pager element must be a HackyViewPager, since it is cast here and again when
        // saving and restoring the lock.
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        setContentView(mViewPager);
        mViewPager.setAdapter(new SamplePagerAdapter());
        if (getIntent() != null) {

            // Defaults to the first page when the extra is missing; the adapter is set first so
            // the pager knows its page count.
            position = getIntent().getIntExtra("position", 0);
            mViewPager.setCurrentItem(position);
        }
        if (savedInstanceState != null) {
            // Restores the lock saved in onSaveInstanceState, defaulting to unlocked.
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            ((HackyViewPager) mViewPager).setLocked(isLocked);
        }

        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY needs API 19, so older devices return early and keep the
        // normal system bars.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    /**
     * Guards the cast in onSaveInstanceState.
     */
    private boolean isViewPagerActive() {
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    static class SamplePagerAdapter extends PagerAdapter {

        /**
         * Refers to the list object held in ViewProductActivity.productPicArrayList when the
         * adapter is created, so that list must be filled before this activity starts.
         */
        private final ArrayList<ProductPic> productPicArrayList = ViewProductActivity.productPicArrayList;

        @Override
        public int getCount() {
            Log.e("Array Count", "" + productPicArrayList.size());
            return productPicArrayList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());

            ProductPic productPic = productPicArrayList.get(position);
            // An id of 0 means the product's main picture, loaded from "productpics/<pid>.png";
            // otherwise the extra image "productimages/<id>.png" is used, so pid 12 with id 0
            // gives DBClass.url + "productpics/12.png".
            if (productPic.id == 0)
                photoView.setImageUri(DBClass.url + "productpics/" + productPic.pid + ".png");
            else
                photoView.setImageUri(DBClass.url + "productimages/" + productPic.id + ".png");

            // The page is added to the container before being returned, and destroyItem removes
            // this same view.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, which is what instantiateItem returns.
            return view == object;
        }
    }
}
