package com.talromex.dqytclient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 主页三个列表页的适配器
 */
public class MainFragmentAdapater extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;

    public MainFragmentAdapater(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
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
     * 页面在显示时才创建视图，刷新时重新挂载
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // 先提交待添加的页面，列表页显示时需要getActivity()
        finishUpdate(container);
        Fragment fragment = (Fragment) object;
        boolean hadView = fragment.getView() != null;
        super.setPrimaryItem(container, position, object);
        if (!hadView && fragment.getView() == null) {
            // 视图在显示时才创建，重新挂载使onCreateView返回它
            fragmentManager.beginTransaction().detach(fragment).attach(fragment).commitNowAllowingStateLoss();
        }
    }
}
