// Stand-in for SmartTabLayout's utils.v4 FragmentPagerItemAdapter (not served for this build): makes each
// page's Fragment from its class and keeps it.
package com.ogaclejapan.smarttablayout.utils.v4;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentPagerItemAdapter extends FragmentPagerAdapter {
    private final FragmentPagerItems pages;
    private final Fragment[] holder;

    public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        this.pages = pages;
        holder = new Fragment[pages.size()];
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // Set only in getItem, so a fragment the FragmentManager restores stays null here; the
            // real adapter records pages in instantiateItem.
            holder[position] = pages.get(position).fragmentClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return holder[position];
    }

    public Fragment getPage(int position) {
        return holder[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }
}
