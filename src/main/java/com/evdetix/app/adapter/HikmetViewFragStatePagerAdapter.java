/*
 * Supplies a four-page pager in which every page is a HikmetNameViewPagerChildFragment built from
 * the same Hikmetname and given its page index, with tab titles taken from a fixed list.
 */
package com.evdetix.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evdetix.app.entity.hikmetname.Hikmetname;
import com.evdetix.app.fragment.hikmetname.HikmetNameViewPagerChildFragment;

import java.util.ArrayList;
import java.util.List;

public class HikmetViewFragStatePagerAdapter extends FragmentStatePagerAdapter {

    private Hikmetname hikmetname;
    private List<String> titleList;

    public HikmetViewFragStatePagerAdapter(FragmentManager fm, Hikmetname hikmetname) {
        // With this behavior only the page on screen reaches the resumed state, and neighbouring
        // pages stay at most started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.hikmetname = hikmetname;
        titleList = new ArrayList<>();
        titleList.add("Tr Ayet");
        titleList.add("Tr Hadis");
        titleList.add("En Ayet");
        titleList.add("En Hadis");
    }

    @Override
    public Fragment getItem(int position) {
        return new HikmetNameViewPagerChildFragment(hikmetname, position);
    }

    @Override
    public int getCount() {
        // Kept equal to the four titles added in the constructor, because getPageTitle indexes
        // titleList directly and would throw for a fifth page.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
