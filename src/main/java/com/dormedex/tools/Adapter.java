/*
 * Feeds a ViewPager from a list built by the caller. Position i always returns the same Fragment
 * instance, and the count follows the list's size because the list is held by reference.
 */
package com.dormedex.tools;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of pages.
 */
public class Adapter extends FragmentPagerAdapter {

	private final ArrayList<Fragment> pages;

	public Adapter(FragmentManager fm, ArrayList<Fragment> pages) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}
}
