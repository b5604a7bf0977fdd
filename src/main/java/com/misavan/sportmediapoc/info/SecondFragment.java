/*
 * Second info page: one shared instance whose view is simply the info_second layout, with no view
 * lookups or listeners.
 */
package com.misavan.sportmediapoc.info;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.misavan.sportmediapoc.R;

public class SecondFragment extends Fragment {

    private static SecondFragment mSecondFragment;

    /**
     * Creates the fragment on first use and returns that same object on every later call,
     * including the calls from InfoPagerAdapter.
     */
    public static SecondFragment getInstance() {
        if (mSecondFragment == null) {
            mSecondFragment = new SecondFragment();
        }
        return mSecondFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the root of info_second to be a RelativeLayout. attachToRoot is false
        // so the fragment manager can add the view itself.
        return (RelativeLayout) inflater.inflate(R.layout.info_second, container, false);
    }


}
