/*
 * Supplies four chat tabs to a ViewPager: getItem builds a new fragment for positions 0 to 2 and
 * the fourth-tab fragment for any other position.
 */
package com.velletor.shotous.chat;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ChatPagerAdapter extends FragmentPagerAdapter {

	public ChatPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it holds no fragment for the position yet.
		if (position == 0)
	         return new com.velletor.shotous.chat.fragments.FirstTabFragment();
	      else if (position == 1)
	         return new com.velletor.shotous.chat.fragments.SecondTabFragment();
	      else if (position == 2)
	    	 return new com.velletor.shotous.chat.fragments.ThirdTabFragment();
	      else
	    	 return new com.velletor.shotous.chat.fragments.FourthTabFragment();
	}

	/**
	 * Keep equal to the number of distinct fragments getItem returns.
	 */
	@Override
	public int getCount() {
		return 4;
	}

}
