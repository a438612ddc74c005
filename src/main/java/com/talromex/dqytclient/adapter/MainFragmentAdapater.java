package com.talromex.dqytclient.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 主页三个列表页的适配器。列表页在显示时(setUserVisibleHint)才创建视图并加载列表。
 */
public class MainFragmentAdapater extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;

    // 等待添加完成后再显示的页面
    private Fragment pendingFragment;
    private ViewGroup pendingContainer;
    private int pendingPosition;

    public MainFragmentAdapater(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                // 已有Activity，在创建视图之前显示
                if (f == pendingFragment) {
                    pendingFragment = null;
                    MainFragmentAdapater.super.setPrimaryItem(pendingContainer, pendingPosition, f);
                }
            }
        }, false);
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

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment.getActivity() == null) {
            // 页面尚未添加：提交添加，添加后再显示
            pendingFragment = fragment;
            pendingContainer = container;
            pendingPosition = position;
            finishUpdate(container);
            return;
        }
        boolean shown = fragment.getUserVisibleHint();
        super.setPrimaryItem(container, position, object);
        if (!shown && fragment.isAdded()) {
            // 显示时创建了新视图，重新挂载使其显示
            fragmentManager.beginTransaction().detach(fragment).attach(fragment).commitNowAllowingStateLoss();
        }
    }
}
