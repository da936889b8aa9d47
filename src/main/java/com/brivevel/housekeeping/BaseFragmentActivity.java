/*
 * FragmentActivity base whose onCreate passes each instance to
 * HouseKeepApplication.addActivity2Stack, matching BaseActivity for fragment-hosting screens.
 */
package com.brivevel.housekeeping;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brivevel.housekeeping.util.HouseKeepApplication;

public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HouseKeepApplication.addActivity2Stack(this);
	}
}
