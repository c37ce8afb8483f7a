/*
 * Supplies the fragments of a tabbed ViewPager: positions 0 to 3 map to the phone booster, junk
 * cleaner, battery saver and CPU cooler pages, and the page count comes from the constructor.
 */
package com.dorratia.cache.app.PagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorratia.cache.app.Fragments.BatterySaver_Fragment;
import com.dorratia.cache.app.Fragments.CPUCooler_Fragment;
import com.dorratia.cache.app.Fragments.JunkCleaner_Fragment;
import com.dorratia.cache.app.Fragments.PhoneBooster_Fragment;

public class SimplePagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public SimplePagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment; FragmentStatePagerAdapter calls it only when it has no
        // live fragment for that position.
        switch (position) {
            case 0:
                return new PhoneBooster_Fragment();
            case 1:
                return new JunkCleaner_Fragment();
            case 2:
                return new BatterySaver_Fragment();
            case 3:
                return new CPUCooler_Fragment();

            default:
                // Any position outside 0 to 3 gets null.
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
