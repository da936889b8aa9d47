/*
 * Builds share-platform cells from two parallel arrays. pics, given to the constructor, decides
 * the cell count and the icons. titles, given later through setTitles, supplies the label at the
 * same index. setTitles must be called before the grid renders, with at least as many titles as
 * icons.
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

/**
 * 分享平台格子：图标在上、名称在下，图标和名称按下标对应。
 */
public class ShareAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	int[] pics;
	String[] titles;

	public ShareAdapter(Context context, int[] pics) {
		this.context = context;
		this.pics = pics;
		mInflater = LayoutInflater.from(context);
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}

	final class ViewHolder {
		private TextView mTitle;
		private ImageView mPic;
	}

	@Override
	public int getCount() {
		return pics == null ? 0 : pics.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the drawable id at that index, boxed as an Integer.
		return pics[position];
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
			convertView = mInflater.inflate(R.layout.adapter_share, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.share_title);
			holder.mPic = (ImageView) convertView.findViewById(R.id.share_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mPic.setImageResource(pics[position]);
		// Needs titles set and long enough: for example, 4 icons with 3 titles throws
		// ArrayIndexOutOfBoundsException at position 3.
		holder.mTitle.setText(titles[position]);
		return convertView;
	}
}
