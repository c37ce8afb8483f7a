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

    /**
     * NumOfTabs sets the page count and should not go above the four positions getItem knows.
     */
    public SimplePagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // The tab order is booster, junk cleaner, battery saver, CPU cooler. It has to match the
        // tab order in the host screen.
        switch (position) {
            case 0:
                PhoneBooster_Fragment shop = new PhoneBooster_Fragment();
                return shop;
            case 1:
                JunkCleaner_Fragment games = new JunkCleaner_Fragment();
                return games;
            case 2:
                BatterySaver_Fragment music = new BatterySaver_Fragment();
                return music;
            case 3:
                CPUCooler_Fragment apps = new CPUCooler_Fragment();
                return apps;

            // Any position past 3 returns null.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
