package com.brivevel.housekeeping.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 禁止滑动翻页的ViewPager，只能通过setCurrentItem切换页面。
 */
public class NoSlideViewPager extends ViewPager {

	private boolean measuring;

	public NoSlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuring = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuring = false;
	}

	/**
	 * A page added while the pager measures is measured with the others once populate is done, not
	 * at once: a pager on a page (OrderFragment's) would otherwise re-enter the fragment
	 * transaction that is adding its page.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (measuring) {
			addViewInLayout(child, index, checkLayoutParams(params) ? params : generateLayoutParams(params));
		} else {
			super.addView(child, index, params);
		}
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
