/*
 * Decides for each gesture whether the parent may take the touch. On down it forbids the parent to
 * intercept, so horizontal drags stay in this pager. Once a move has gone further vertically than
 * horizontally from the down point, the parent may intercept again. Up or cancel always restores
 * interception. The down coordinates are kept in fields between events.
 */
package com.brivevel.housekeeping.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * 嵌套在其他ViewPager（及ScrollView）中的轮播ViewPager：横向拖动由自己处理，不被外层拦截；
 * 以纵向为主的拖动交还给外层（如首页的ScrollView）。
 */
public class ViewPagerForViewPager extends ViewPager {

	private float downX, downY;

	public ViewPagerForViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ViewParent parent = getParent();
		if (parent != null) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				parent.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// A mostly vertical drag belongs to the outer scroll view.
				if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				parent.requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
