/*
 * Shows a read-only summary of chosen services, one row per entry of mGoodsList with its title,
 * unit price and count. The list is kept in a public field, so callers that change it must call
 * notifyDataSetChanged for the rows to follow.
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

import java.util.List;

public class WashOrderAdapter extends BaseAdapter {
	private Context context;
	public List<Service> mGoodsList;
	private LayoutInflater mInflater;
	public WashOrderAdapter(Context context, List<Service> mGoodsList) {
		this.context = context;
		// The given list is stored as is, not copied; a null list shows as empty because getCount
		// returns 0 for it.
		this.mGoodsList = mGoodsList;

		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mGoodsList == null ? 0 : mGoodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( int position,  View convertView,  ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_washorder, null);
			holder.mGoodsTv = (TextView) convertView
					.findViewById(R.id.washorder_goods);
			holder.mPriceTv = (TextView) convertView
					.findViewById(R.id.washorder_price);
			holder.mNumber = (TextView) convertView
					.findViewById(R.id.washorder_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Holds the count of the row drawn most recently, overwritten on each getView call.
		number = mGoodsList.get(position).number;
		holder.mGoodsTv.setText(mGoodsList.get(position).title);
		holder.mPriceTv.setText("¥"+mGoodsList.get(position).price);
		holder.mNumber.setText("共"+mGoodsList.get(position).number+"件");
		return convertView;
	}

	private class ViewHolder {
		private ImageView mAddIv, mSubIv;
		private TextView mGoodsTv, mPriceTv,mNumber;
	}
	int totalnumber;
	int number,totalprice;
	
}
