/*
 * Shows the user's red packets in a NoSlideViewPager whose pages are chosen by two tab buttons,
 * usable and history. Each button carries an OnTitleClickListener holding its page index, which
 * moves the pager and restyles both buttons so the selected one is green with white text. The
 * right-hand title text opens ExChangeActivity to redeem a code.
 */
package com.brivevel.housekeeping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevel.housekeeping.BaseFragmentActivity;
import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.adapter.CommonTitleAdapter;
import com.brivevel.housekeeping.widget.NoSlideViewPager;

/**
 * 我的红包界面
 */


public class HongBaoActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Button mUsableBtn, mHistoryBtn;
	private ImageView mBackIv;
	private TextView mTitleTv, mRightTv;
	private NoSlideViewPager viewPager;
	/**
	 * Page index shown when the pager is first set up.
	 */
	private int NUM = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hongbao);
		initView();
	}

	private void initView() {

		// find view
		mUsableBtn = (Button) findViewById(R.id.hongbao_usable);// 可用红包
		mHistoryBtn = (Button) findViewById(R.id.hongbao_history);// 历史红包
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mRightTv = (TextView) findViewById(R.id.title_right);

		// set title content
		mTitleTv.setText("我的红包");
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setText("兑换红包");

		// set listener
		mBackIv.setOnClickListener(this);
		mRightTv.setOnClickListener(this);
		// Index 0 selects the usable page and index 1 the history page.
		mUsableBtn.setOnClickListener(new OnTitleClickListener(0));
		mHistoryBtn.setOnClickListener(new OnTitleClickListener(1));

		// 初始化title切换fragment
		initPagerAdapter();

	}
	
	
	/**
	 * 初始化红包页面的ViewPager
	 */
	private void initPagerAdapter() {
		viewPager = (NoSlideViewPager) findViewById(R.id.hongbao_viewpager);
		// The adapter gets the support fragment manager and the argument 1; its pages come from
		// CommonTitleAdapter.
		viewPager.setAdapter(new CommonTitleAdapter(getSupportFragmentManager(),
				1));
		viewPager.setCurrentItem(NUM);
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_back:
			finish();
			break;

		case R.id.title_right:
			// Starting the exchange screen leaves this one on the back stack, so going back
			// returns here.
			Intent intent = new Intent();
			intent.setClass(HongBaoActivity.this, ExChangeActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	public class OnTitleClickListener implements View.OnClickListener {

		/**
		 * Page index this listener selects; fixed by the constructor.
		 */
		private int index = 0;
		
		public OnTitleClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
			// Any index other than 0 gets the history styling.
			if (index == 0) {
				mUsableBtn
						.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_center_btn_green_left));
				mHistoryBtn
						.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_center_btn_white_right));

				mUsableBtn.setTextColor(getResources().getColor(R.color.white));
				mHistoryBtn
						.setTextColor(getResources().getColor(R.color.green));

				// Setting a background drawable can replace a view's padding with the drawable's
				// own, so the 40, 20, 40, 20 padding is reapplied after every swap.
				mHistoryBtn.setPadding(40, 20, 40, 20);
				mUsableBtn.setPadding(40, 20, 40, 20);

			} else {
				mUsableBtn
						.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_center_btn_white_left));
				mHistoryBtn
						.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_center_btn_green_right));

				mUsableBtn
						.setTextColor(getResources().getColor(R.color.green));
				mHistoryBtn.setTextColor(getResources().getColor(R.color.white));

				mHistoryBtn.setPadding(40, 20, 40, 20);
				mUsableBtn.setPadding(40, 20, 40, 20);

			}
		}
	}

	
	
}
