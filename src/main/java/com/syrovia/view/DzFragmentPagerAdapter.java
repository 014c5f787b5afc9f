package com.syrovia.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;


import java.util.List;

public class DzFragmentPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments; // 每个Tab页面
    public List<Object> titles; // 每个Tab页面的标题

    protected DzFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Requires fragments to be set before the pager asks for items.
     */
    @Override
    public Fragment getItem(int position) {
        // 根据position返回对应的Fragment，即每个Tab页面
        return fragments.get(position);
    }

    // 得到Tab页面的个数
    @Override
    public int getCount() {

        return fragments.size();
    }

    // 此方法用来显示Tab名称
    @Override
    public CharSequence getPageTitle(int position) {

        // Returns null when titles is missing or shorter than fragments. Entries may be any object
        // that ResourceUtils.toText accepts.
        return titles != null && position < titles.size() ? ResourceUtils.toText(titles.get(position)) : null;
    }

}
