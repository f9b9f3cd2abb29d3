/*
 * Feeds a ViewPager with one KuranPageFragment per page, section (cüz) or sura. Each constructor
 * fills only one of the three lists. kuranView, set at the same time, picks which list getItem and
 * getCount read, so it must match the list passed in or the unused null list is dereferenced.
 * FragmentStatePagerAdapter calls getItem whenever a page must be created, and it drops and
 * restores off-screen pages, so a new fragment is built per call.
 */
package com.evdetix.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdetix.app.entity.kuran.Cuz;
import com.evdetix.app.entity.kuran.Sayfa;
import com.evdetix.app.entity.kuran.Sure;
import com.evdetix.app.enums.KuranView;
import com.evdetix.app.fragment.kuran.KuranMainFragment;
import com.evdetix.app.fragment.kuran.KuranPageFragment;

import java.util.List;

public class ViewPagerFragmentArapter extends FragmentStatePagerAdapter {
    private ViewPager vp_kuran;
    /**
     * Holds only the most recently built page, overwritten on each getItem call.
     */
    private KuranPageFragment kuranPageFragment;
    private KuranView kuranView;
    private KuranMainFragment kuranMainFragment;
    private List<Cuz> cuzList;
    private List<Sure> sureList;
    private List<Sayfa> sayfaList;

    public ViewPagerFragmentArapter(ViewPager vp_kuran, KuranView kuranView, List<Cuz> cuzList, FragmentManager fm, KuranMainFragment kuranMainFragment) {
        super(fm);
        this.vp_kuran = vp_kuran;
        this.kuranView = kuranView;
        this.cuzList = cuzList;
        this.kuranMainFragment = kuranMainFragment;
    }

    public ViewPagerFragmentArapter(ViewPager vp_kuran, KuranView kuranView, FragmentManager fm, List<Sure> sureList, KuranMainFragment kuranMainFragment) {
        super(fm);
        this.vp_kuran = vp_kuran;
        this.kuranView = kuranView;
        this.sureList = sureList;
        this.kuranMainFragment = kuranMainFragment;
    }

    public ViewPagerFragmentArapter(ViewPager vp_kuran, KuranView kuranView, FragmentManager fm, KuranMainFragment kuranMainFragment, List<Sayfa> sayfaList) {
        super(fm);
        this.vp_kuran = vp_kuran;
        this.kuranView = kuranView;
        this.sayfaList = sayfaList;
        this.kuranMainFragment = kuranMainFragment;
    }

    /**
     * For a KuranView value outside the three cases the previously built fragment, or null before
     * the first one, is returned.
     */
    @Override
    public Fragment getItem(int position) {
        switch (kuranView) {
            case SAYFA:
                kuranPageFragment = new KuranPageFragment(vp_kuran, kuranView, sayfaList.get(position), kuranMainFragment);
                break;
            case CUZ:
                kuranPageFragment = new KuranPageFragment(vp_kuran, kuranView, cuzList.get(position), kuranMainFragment);
                break;
            case SURE:
                kuranPageFragment = new KuranPageFragment(vp_kuran, kuranView, sureList.get(position), kuranMainFragment);
                break;
        }

        return kuranPageFragment;
    }

    @Override
    public int getCount() {
        // Page count is the size of whichever list the mode selects; any other mode gives 0 pages.
        switch (kuranView) {
            case SAYFA: return sayfaList.size();
            case CUZ: return cuzList.size();
            case SURE: return sureList.size();
        }

        return 0;
    }
}
