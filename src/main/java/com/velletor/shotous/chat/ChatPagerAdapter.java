package com.velletor.shotous.chat;

import android.support.v4.app.Fragment;
import android.support.v4.app.aj;
import android.support.v4.app.av;

public class ChatPagerAdapter extends av {

	public ChatPagerAdapter(aj fm) {
		super(fm);
	}

	/**
	 * Positions 0 to 2 give the first three tab fragments; any other position gives
	 * FourthTabFragment.
	 */
	@Override
	public Fragment a(int position) {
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
	 * Keep equal to the number of distinct fragments a returns.
	 */
	@Override
	public int b() {
		return 4;
	}

}
