/*
 * Binds a fixed list of Location entries to adapter_address rows, reusing inflated rows through
 * the ViewHolder kept in each row's tag. The list is set once in the constructor. getCount treats
 * a null list as empty, while getItem and getView index the list directly.
 */
package com.brivevel.housekeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.model.Location;

import java.util.List;

/**
 * 服务地址列表：地址、联系人和电话，默认地址带"默认"标记。
 */
public class AddressAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<Location> mList;

	public AddressAdapter(Context context, List<Location> mList) {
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
		// Inflation and the findViewById lookups happen only for a new row; a recycled row brings
		// its holder back through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_address, null);
			holder.mLocation = (TextView) convertView.findViewById(R.id.address_location);
			holder.mDefault = (TextView) convertView.findViewById(R.id.address_defult);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both text and visibility are reset on each bind, so a recycled row that last showed a
		// default address does not keep the mark.
		Location location = mList.get(position);
		// Builds one text block: the address on the first line, then contact and mobile joined by
		// two spaces. For example, addr "A Road 1", contact "C" and mobile "100" give "A Road 1\nC
		// 100".
		holder.mLocation.setText(location.addr + "\n" + location.contact + "  " + location.mobile);
		// is_default "1" marks the default address.
		holder.mDefault.setVisibility("1".equals(location.is_default) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private final class ViewHolder {
		private TextView mLocation;
		private TextView mDefault;
	}
}
