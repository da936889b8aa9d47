/*
 * Supplies a two-page pager whose pair of fragments depends on the type given at construction.
 * Position 0 gets the first fragment of the pair and any other position gets the second.
 */
package com.brivevel.housekeeping.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivevel.housekeeping.fragment.BrowseFragment;
import com.brivevel.housekeeping.fragment.CompleteFragment;
import com.brivevel.housekeeping.fragment.HistoryFragment;
import com.brivevel.housekeeping.fragment.NotBrowseFragment;
import com.brivevel.housekeeping.fragment.ToCompleteFragment;
import com.brivevel.housekeeping.fragment.UsableFragment;

public class CommonTitleAdapter extends FragmentPagerAdapter {

	/**
	 * Holds the fragment made last; each getItem call creates a new one. For a type other than 0,
	 * 1 or 2, the previous fragment is returned, or null if none was made.
	 */
	Fragment fragment;
	int type;
	
	public CommonTitleAdapter(FragmentManager fm, int type) {
		super(fm);
		this.type = type;
	}

	@Override
	public Fragment getItem(int position) {

		if(type == 0) {		//优惠券			
			if(position == 0) {
				fragment = new NotBrowseFragment();
			}else {
				fragment = new BrowseFragment();
			}
			
		}else if(type == 1){		//红包
			
			if(position == 0) {
				fragment = new UsableFragment();
			}else {
				fragment = new HistoryFragment();
			}
			
		}else if(type == 2){
			if(position == 0) {
				fragment = new ToCompleteFragment();
			}else {
				fragment = new CompleteFragment();
			}
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Fixed at two, so getItem is asked only for positions 0 and 1.
		return 2;
	}

}
