/*
 * Serves a pager its pages straight from two lists the caller supplies, where the fragment and the
 * title at the same index form one page.
 */
package com.lannedor.hd.videodownloader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One page per fragment, titled with the title at the same index.
 */
public class DBSlidingTripAdapter extends FragmentPagerAdapter {
	/**
	 * Held by reference, not copied; getCount reads this list's size on every call.
	 */
	private ArrayList<Fragment> mListFragments;
	/**
	 * Must hold at least as many titles as there are fragments, because getPageTitle indexes it
	 * with the same positions, which getCount takes from the fragment list.
	 */
	private ArrayList<String> mListTitle;

	public DBSlidingTripAdapter(FragmentManager fm, ArrayList<Fragment> listFragments,
			ArrayList<String> listTitle) {
		super(fm);
		mListFragments = listFragments;
		mListTitle = listTitle;
	}

	@Override
	public Fragment getItem(int position) {
		return mListFragments.get(position);
	}

	@Override
	public int getCount() {
		return mListFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mListTitle.get(position);
	}
}
