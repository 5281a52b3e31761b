package com.mivanix.tickets.Adp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over the fragments handed to addFragment, one page each in the order added.
 */
public class AdpGalleryPager extends FragmentStatePagerAdapter {
    private List<Fragment> lst = new ArrayList<>();

    public AdpGalleryPager(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        lst.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return lst.get(position);
    }

    @Override
    public int getCount() {
        return lst.size();
    }
}
