/*
 * Shows AMap PoiItem search results, each row a single TextView with the title and snippet on two
 * lines. Results are swapped in through setItem, which keeps the reference without notifying, so
 * the caller refreshes the ListView itself.
 */
package com.brivevel.housekeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.brivevel.housekeeping.R;

import java.util.List;

/**
 * 地图选点的POI列表：名称和地址。
 */
public class PointAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<PoiItem> mList;

	public PointAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Passing null empties the list, since getCount then reports 0.
	 */
	public void setItem(List<PoiItem> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// Before setItem is called the list shows no rows.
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
		// Only one view is looked up per row; later binds reuse it through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_addritem, null);
			holder.mContext = (TextView) convertView.findViewById(R.id.context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiItem item = mList.get(position);
		// Title and snippet are separated by a newline, for example "Station" and "Road 5" become
		// "Station\nRoad 5".
		holder.mContext.setText(item.getTitle() + "\n" + item.getSnippet());
		return convertView;
	}

	private final class ViewHolder {
		private TextView mContext;
	}
}
