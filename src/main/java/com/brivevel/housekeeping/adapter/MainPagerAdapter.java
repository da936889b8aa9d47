/*
 * Backs a three-page pager. Positions 0, 1 and 2 give a new HomeFragment, OrderFragment and
 * MineFragment on each call.
 */
package com.brivevel.housekeeping.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivevel.housekeeping.fragment.HomeFragment;
import com.brivevel.housekeeping.fragment.MineFragment;
import com.brivevel.housekeeping.fragment.OrderFragment;

public class MainPagerAdapter extends FragmentPagerAdapter{

	private static int TCOUNT = 3;
	
	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return TCOUNT;
	}


	@Override
	public Fragment getItem(int position) {
		
		// Positions outside 0 to 2 give null; since getCount returns three, they are never asked
		// for.
		return (position == 0 ? new HomeFragment() :
			(position == 1 ? new OrderFragment() : 
				(position == 2 ? new MineFragment() : null)));
	}

}
