/*
 * Fills the left-hand category list of the wash screen from Service entries, showing each entry's
 * name. The selection lives in the public curPosition field. getView compares each row against it
 * and styles selected and unselected rows explicitly. The field starts at 0, so the first category
 * is highlighted at first.
 */
package com.brivevel.housekeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.model.Service;

import java.util.List;

/**
 * 洗护界面左侧的分类列表，第curPosition行显示为选中（浅绿底、左侧绿条、绿字）。
 */
public class WashTypeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<Service> mTypeList;
	/** The selected row; the caller sets it and then calls notifyDataSetChanged. */
	public int curPosition = 0;

	public WashTypeAdapter(Context context, List<Service> mTypeList) {
		this.context = context;
		this.mTypeList = mTypeList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mTypeList == null ? 0 : mTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTypeList.get(position);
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
			convertView = mInflater.inflate(R.layout.adapter_washtype, null);
			holder.mBg = (LinearLayout) convertView.findViewById(R.id.wash_bg);
			holder.mView = convertView.findViewById(R.id.wash_view);
			holder.mType = (TextView) convertView.findViewById(R.id.wash_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Name first, then style. Both branches set the background, the bar visibility and the
		// text color, so recycled rows never keep a stale highlight.
		holder.mType.setText(mTypeList.get(position).name);
		// With curPosition 2, only row 2 gets the tinted background, the visible bar and the theme
		// color. If curPosition is outside 0 to count minus 1, no row is highlighted.
		if (position == curPosition) {
			holder.mBg.setBackgroundResource(R.drawable.select_common_color);
			holder.mView.setVisibility(View.VISIBLE);
			holder.mType.setTextColor(context.getResources().getColor(R.color.theme_color));
		} else {
			holder.mBg.setBackgroundResource(R.color.white);
			// INVISIBLE rather than GONE keeps the bar's space, so the text stays in place when
			// the selection moves.
			holder.mView.setVisibility(View.INVISIBLE);
			holder.mType.setTextColor(context.getResources().getColor(R.color.text_default));
		}
		return convertView;
	}

	private final class ViewHolder {
		private LinearLayout mBg;
		private View mView;
		private TextView mType;
	}
}
