/*
 * Feeds the home grid with one cell per Service plus a trailing "more" cell. getCount is therefore
 * the list size plus one, and isMore marks the last position. Regular cells load their icon from
 * Api.pic joined with the service's ico and show its name. The extra cell uses a bundled drawable,
 * and getItem returns null for it.
 */
package com.brivevel.housekeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.model.Service;
import com.brivevel.housekeeping.util.Api;
import com.brivevel.housekeeping.util.Utils;

import java.util.List;

/**
 * 首页服务格子：每个服务显示图标和名称，列表之后再加一个"更多服务"格子（位置为list.size()）。
 */
public class HomeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<Service> mList;

	public HomeAdapter(Context context, List<Service> mList) {
		this.context = context;
		this.mList = mList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// One extra cell after the services: "more services".
		return (mList == null ? 0 : mList.size()) + 1;
	}

	@Override
	public Object getItem(int position) {
		// The "more" cell has no service behind it.
		return isMore(position) ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * With 3 services getCount is 4, so position 3 is the more cell. With a null or empty list,
	 * the grid holds only that cell, at position 0.
	 */
	private boolean isMore(int position) {
		return position == getCount() - 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_home, null);
			holder.mPic = (ImageView) convertView.findViewById(R.id.home_pic);
			holder.mTitle = (TextView) convertView.findViewById(R.id.home_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the image and the title, because a recycled cell may previously have
		// been the more cell or a service cell.
		if (isMore(position)) {
			holder.mPic.setImageResource(R.drawable.icon_more_server);
			holder.mTitle.setText("更多服务");
		} else {
			// The URL is a plain concatenation of Api.pic and ico, with no separator inserted
			// between them.
			Utils.displayImage(Api.pic + mList.get(position).ico, holder.mPic);
			holder.mTitle.setText(mList.get(position).name);
		}
		return convertView;
	}

	private final class ViewHolder {
		private ImageView mPic;
		private TextView mTitle;
	}
}
