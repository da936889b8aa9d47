package com.brivevel.housekeeping.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁止滑动翻页的ViewPager，只能通过setCurrentItem切换页面。
 */
public class NoSlideViewPager extends ViewPager {

	public NoSlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never takes touches from the pages, so their own views keep working.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A swipe that reaches the pager itself does not drag it.
		return false;
	}
}
