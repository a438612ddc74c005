/*
 * Serves a fixed list of fragments to a ViewPager by position, and the page count is the list's
 * size. Every item is reported as POSITION_NONE, so notifyDataSetChanged detaches and re-attaches
 * all pages instead of keeping the current ones.
 */
package com.talromex.dqytclient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 主页三个列表页的适配器。列表页在显示时(setUserVisibleHint)创建新视图并加载列表。
 */
public class MainFragmentAdapater extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public MainFragmentAdapater(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * 刷新时重新挂载各页，使其显示最新创建的视图
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
