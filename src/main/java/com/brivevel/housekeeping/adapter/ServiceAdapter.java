/*
 * Binds the services of one category to adapter_service grid cells. Each cell shows the service
 * name and an icon that ImageLoader loads from Api.pic plus the ico path. The list comes in
 * through the constructor and is never replaced here; a null list counts as empty.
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
 * 全部服务界面中一个分类下的服务格子：图标和名称。
 */
public class ServiceAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<Service> mList;

	public ServiceAdapter(Context context, List<Service> mList) {
		this.context = context;
		this.mList = mList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder caches the icon and title views on first inflation, and recycled cells get it
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_service, null);
			holder.mPic = (ImageView) convertView.findViewById(R.id.service_pic);
			holder.mTitle = (TextView) convertView.findViewById(R.id.service_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both the image and the title are set on each bind, so a reused cell shows only the
		// current service. The URL is Api.pic followed by ico, unchanged.
		Utils.displayImage(Api.pic + mList.get(position).ico, holder.mPic);
		holder.mTitle.setText(mList.get(position).name);
		return convertView;
	}

	private final class ViewHolder {
		private ImageView mPic;
		private TextView mTitle;
	}
}
