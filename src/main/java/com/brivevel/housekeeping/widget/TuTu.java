/*
 * Drives the home banner shown on a ViewPagerForViewPager. The constructor fills pointGroup with
 * one 8 dp dot per ADBean, sets a BannerAdapter, and adds a page listener that repaints the dots
 * whenever a page is selected. startViewPager posts turnPage on a main-looper handler. Each run
 * moves one page forward, wrapping past the last page with modulo count, then posts itself again
 * after interval ms. Paging goes on until destroyView removes the callback. count and interval are
 * shared by the constructor, startViewPager and turnPage.
 */
package com.brivevel.housekeeping.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.adapter.BannerAdapter;
import com.brivevel.housekeeping.model.ADBean;

import java.util.List;

/**
 * 首页轮播：每个ADBean一页，pointGroup中每页一个圆点（当前页的圆点与其他不同），
 * startViewPager后每隔指定毫秒翻到下一页，最后一页之后回到第一页；destroyView停止翻页。
 */
public class TuTu {

	private ViewPagerForViewPager pager;
	private LinearLayout pointGroup;
	private int count;
	private int interval;
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * turnPage reschedules itself even when count is 0, so the loop keeps running on an empty
	 * banner. With count 4 on page 3, (3 + 1) % 4 gives 0, the first page.
	 */
	private Runnable turnPage = new Runnable() {
		@Override
		public void run() {
			if (count > 0) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
			}
			handler.postDelayed(this, interval);
		}
	};

	public TuTu(ViewPagerForViewPager pager, LinearLayout pointGroup,
			Context context, List<ADBean> beans) {
		this.pager = pager;
		this.pointGroup = pointGroup;
		// A null list counts as zero pages, so no dots are added and turnPage never changes the
		// page.
		count = beans == null ? 0 : beans.size();

		// One dot per page; an earlier banner's dots in the same group are replaced.
		pointGroup.removeAllViews();
		// 8 dp in pixels. At density 2.0 that is 16 px per dot, with 8 px of margin on each side.
		int size = (int) (8 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = size / 2;
			params.rightMargin = size / 2;
			pointGroup.addView(point, params);
		}

		pager.setAdapter(new BannerAdapter(context, beans));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPoint(position);
			}
		});
		// Paints the dot for the page shown now; the listener handles later changes.
		showPoint(pager.getCurrentItem());
	}

	/** Marks the dot of the given page as current. */
	private void showPoint(int position) {
		for (int i = 0; i < pointGroup.getChildCount(); i++) {
			pointGroup.getChildAt(i).setBackgroundResource(
					i == position ? R.drawable.white_dot : R.drawable.dark_dot);
		}
	}

	/** Turns to the next page every ms milliseconds, until destroyView. */
	public void startViewPager(int ms) {
		interval = ms;
		// Removing the callback first keeps a repeated start from queuing a second loop, which
		// would turn pages twice as often.
		handler.removeCallbacks(turnPage);
		handler.postDelayed(turnPage, ms);
	}

	/** Stops the timed paging. */
	public void destroyView() {
		handler.removeCallbacks(turnPage);
	}
}
