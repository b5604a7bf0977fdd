/*
 * Supplies the info pages to a ViewPager: position 0 is the shared FirstFragment and position 1
 * the shared SecondFragment. The page count can be changed through setPagerCount.
 */
package com.misavan.sportmediapoc.info;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

public class InfoPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "InfoPagerAdapter";
    /**
     * The default of 2 matches the two cases in getItem; a larger count makes getItem return null
     * for every position from 2 upward.
     */
    private int pagerCount = 2;


    public InfoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Log.d(TAG, "[getItem] position:" + position);
        // Both cases return the shared singletons, so every call for the same position gives the
        // same fragment object.
        switch (position) {
            case 0:
                return FirstFragment.getInstance();
            case 1:
                return SecondFragment.getInstance();
        }
        return null;
    }

    @Override
    public int getCount() {
        return pagerCount;
    }

    public void setPagerCount(int count) {
        pagerCount = count;
    }
}
