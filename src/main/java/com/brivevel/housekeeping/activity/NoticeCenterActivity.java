/*
 * Sets up a screen whose title bar has a back icon and two side-by-side buttons above a view
 * pager. onCreate inflates the layout, then initView finds the views, wires the listeners and
 * installs the pager adapter. Each title button holds a fixed page index. A click moves the pager
 * to that page and swaps green and white styling to highlight the chosen button.
 */
package com.brivevel.housekeeping.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevel.housekeeping.BaseFragmentActivity;
import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.adapter.CommonTitleAdapter;
import com.brivevel.housekeeping.widget.NoSlideViewPager;

public class NoticeCenterActivity extends BaseFragmentActivity implements OnClickListener {
	private Button mNotBrowseBtn, mBrowseBtn;
	private ImageView mBackIv;
	private TextView mTitleTv;
	private NoSlideViewPager viewPager;
	/**
	 * Page shown first; 0 matches the button wired with index 0.
	 */
	private int NUM = 0; // viewpager显示哪个图层

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_center);
		initView();
	}

	private void initView() {
		mNotBrowseBtn = (Button) findViewById(R.id.notice_not_browse);
		mBrowseBtn = (Button) findViewById(R.id.notice_browse);
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mTitleTv.setText("通知中心");
		mBackIv.setOnClickListener(this);
		mNotBrowseBtn.setOnClickListener(new OnTitleClickListener(0));
		mBrowseBtn.setOnClickListener(new OnTitleClickListener(1));
		initPagerAdapter();
	}

	private void initPagerAdapter() {

		viewPager = (NoSlideViewPager) findViewById(R.id.notice_viewpager);
		viewPager.setAdapter(new CommonTitleAdapter(getSupportFragmentManager(), 0));
		viewPager.setCurrentItem(NUM);

	}

	/**
	 * Only the back icon is registered with this listener, so any click here ends the activity;
	 * the two title buttons use OnTitleClickListener instead.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Index is fixed at construction: 0 for mNotBrowseBtn, 1 for mBrowseBtn. Any index other than
	 * 0 takes the else branch and styles mBrowseBtn as selected.
	 */
	public class OnTitleClickListener implements OnClickListener {
		private int index = 0;

		public OnTitleClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
			if (index == 0) {
				mNotBrowseBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_center_btn_green_left));
				mBrowseBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_center_btn_white_right));

				mNotBrowseBtn.setTextColor(getResources().getColor(R.color.white));
				mBrowseBtn.setTextColor(getResources().getColor(R.color.green));
				// Padding is set again after the background swap because a new background drawable
				// can replace the view's padding, which could resize the buttons on each toggle.
				mBrowseBtn.setPadding(40, 20, 40, 20);
				mNotBrowseBtn.setPadding(40, 20, 40, 20);
			} else {
				mNotBrowseBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_center_btn_white_left));
				mBrowseBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_center_btn_green_right));

				mNotBrowseBtn.setTextColor(getResources().getColor(R.color.green));
				mBrowseBtn.setTextColor(getResources().getColor(R.color.white));
				mBrowseBtn.setPadding(40, 20, 40, 20);
				mNotBrowseBtn.setPadding(40, 20, 40, 20);
			}

		}
	}

}
