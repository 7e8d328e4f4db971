/*
 * Pages are served by position from the list as passed, not a copy, so the page count and order
 * always follow that list.
 */
package com.brinoto.jyou.watch.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import java.util.List;

/** The main screen's pages, one fragment each. */
public class MyPageAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragmentList;

	public MyPageAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
