/*
 * Supplies ViewPager pages from ADBean items. instantiateItem inflates a fresh banner view, fills
 * its image and adds it to the container. destroyItem removes that view again. The page view
 * itself is the key object, which is why isViewFromObject compares by identity.
 */
package com.brivevel.housekeeping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.model.ADBean;
import com.brivevel.housekeeping.util.Utils;

import java.util.List;

/**
 * 首页轮播的页面：每个ADBean一页，有本地图片资源时显示资源，否则按地址加载网络图片。
 */
public class BannerAdapter extends PagerAdapter {

	private LayoutInflater mInflater;
	private List<ADBean> beans;

	public BannerAdapter(Context context, List<ADBean> beans) {
		this.beans = beans;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return beans == null ? 0 : beans.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@SuppressLint("InflateParams") @Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mInflater.inflate(R.layout.banner, null);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		ADBean bean = beans.get(position);
		// A non-zero imgPath is a drawable id and takes precedence over imgUrl. A value of 0, the
		// int default when setImgPath was never called, means imgUrl is loaded through
		// ImageLoader.
		if (bean.getImgPath() != 0) {
			image.setImageResource(bean.getImgPath());
		} else {
			Utils.displayImage(bean.getImgUrl(), image);
		}
		// The pager only shows views already in the container, so the page has to be added here
		// before it is returned as its key.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
