/*
 * Renders balance records into adapter_balance rows: the intro text, the dateline formatted as
 * "yyyy-MM-dd HH:mm" by Utils.convertDate, and the amount prefixed with ¥. The list is supplied
 * later through setList, which stores it without notifying. The owner refreshes the list view
 * after calling it.
 */
package com.brivevel.housekeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.model.Balance;
import com.brivevel.housekeeping.util.Utils;

import java.util.List;

/**
 * 余额明细：说明、时间和金额。
 */
public class BalanceAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<Balance> mList;

	public BalanceAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list reference as given and does not call notifyDataSetChanged.
	 */
	public void setList(List<Balance> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// Before setList is called the list shows no rows.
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_balance, null);
			holder.mPlatform = (TextView) convertView.findViewById(R.id.balance_platform);
			holder.mTime = (TextView) convertView.findViewById(R.id.balance_time);
			holder.mRecord = (TextView) convertView.findViewById(R.id.balance_record);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind sets all three fields, so recycled rows never show a previous record's values.
		Balance balance = mList.get(position);
		holder.mPlatform.setText(balance.intro);
		// dateline holds seconds since the epoch as text. convertDate multiplies it by 1000 and
		// formats it in the device time zone. A non-numeric value gives an empty time instead of
		// an exception.
		holder.mTime.setText(Utils.convertDate(balance.dateline, "yyyy-MM-dd HH:mm"));
		// money is appended exactly as received, so "12.50" shows as "¥12.50"; no rounding or sign
		// handling is applied.
		holder.mRecord.setText("¥" + balance.money);
		return convertView;
	}

	private final class ViewHolder {
		private TextView mPlatform;
		private TextView mTime;
		private TextView mRecord;
	}
}
