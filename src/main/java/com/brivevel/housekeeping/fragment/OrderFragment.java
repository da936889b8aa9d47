/*
 * Hosts an order screen built from a non-swiping two-page pager, switched by two segment buttons,
 * plus a back icon that starts MainActivity. Each button holds its page index in an
 * OnTitleClickListener. The listener moves the pager and swaps the green and white backgrounds and
 * text colors so that the chosen button stands out.
 */
package com.brivevel.housekeeping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevel.housekeeping.MainActivity;
import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.adapter.CommonTitleAdapter;
import com.brivevel.housekeeping.widget.NoSlideViewPager;

public class OrderFragment extends Fragment implements View.OnClickListener{
	private TextView mTitleTv;
	private ImageView mBackIv;
	private Button mToCompleteBtn;
	private Button mCompleteBtn;
	private NoSlideViewPager viewPager;
	/**
	 * Page shown first; 0 selects the page tied to the first button.
	 */
	private int NUM = 0; // 默认选项
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View view=inflater.inflate(R.layout.fragment_order, null);
		 initView(view);
		return view;
	}
	
	private void initView(View view) {
		mBackIv = (ImageView) view.findViewById(R.id.title_back);
		mTitleTv = (TextView) view.findViewById(R.id.title_name);
		
		mToCompleteBtn = (Button) view.findViewById(R.id.order_to_complete);
		mCompleteBtn = (Button) view.findViewById(R.id.order_complete);
		
		viewPager = (NoSlideViewPager) view.findViewById(R.id.order_viewpager);
		
		mTitleTv.setText("我的订单");
		mBackIv.setOnClickListener(this);
		mToCompleteBtn.setOnClickListener(new OnTitleClickListener(0));
		mCompleteBtn.setOnClickListener(new OnTitleClickListener(1));
		
		// The adapter is built with 2 pages, whose indexes 0 and 1 match the indexes given to the
		// two button listeners.
		viewPager.setAdapter(new CommonTitleAdapter(getFragmentManager(),2));
		viewPager.setCurrentItem(NUM);
	}

	/**
	 * Index 0 selects the first page and turns the left button green. Any other index takes the
	 * else branch, so index 1 selects the second page and turns the right button green.
	 */
	public class OnTitleClickListener implements View.OnClickListener {
		private int index = 0;

		public OnTitleClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
			if (index == 0) {
				mToCompleteBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_center_btn_green_left));
				mCompleteBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_center_btn_white_right));

				mToCompleteBtn.setTextColor(getResources().getColor(
						R.color.white));
				mCompleteBtn.setTextColor(getResources()
						.getColor(R.color.green));
				
				// Setting a background drawable can replace a view's padding with the drawable's
				// own, so both buttons get their 40/20 pixel padding again after each swap.
				mCompleteBtn.setPadding(40, 20, 40, 20);
				mToCompleteBtn.setPadding(40, 20, 40, 20);
			} else {
				mToCompleteBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_center_btn_white_left));
				mCompleteBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_center_btn_green_right));

				mToCompleteBtn.setTextColor(getResources()
						.getColor(R.color.green));
				mCompleteBtn.setTextColor(getResources()
						.getColor(R.color.white));
				
				mCompleteBtn.setPadding(40, 20, 40, 20);
				mToCompleteBtn.setPadding(40, 20, 40, 20);
			}
		}

	}

	@Override
	public void onClick(View v) {
	  // Back is handled by starting MainActivity with a plain intent; this fragment does not
	  // finish or pop anything itself.
	  Intent i=new Intent();
	  i.setClass(getActivity(), MainActivity.class);
	  startActivity(i);
		
	}
}
