/*
 * Shows one row per title, each with tip text and a background image. Titles come from the
 * constructor and tips and images from setters. The row count follows titles alone, so tips and
 * imags must be set before drawing and hold at least as many entries.
 */
package com.brivevel.housekeeping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevel.housekeeping.R;

public class PrivilegeAdapter extends BaseAdapter{

	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	private Context context;
	
	/**
	 * Fixed at construction; its length is the row count.
	 */
	String titles[];
	String tips[];
	int imags[];
	
	public PrivilegeAdapter(Context context, String[] titles) {
		this.context = context;
		this.titles = titles;
		mInflater = LayoutInflater.from(context);//初始化
	}

	public void setTips(String[] tips) {
		this.tips = tips;
	}

	public void setImags(int[] imags) {
		this.imags = imags;
	}

	@Override
	public int getCount() {
		// A null title array gives zero rows.
		return titles == null ? 0 : titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();  

			convertView = mInflater.inflate(R.layout.adapter_privilege, null);	

			holder.mTitles = (TextView)convertView.findViewById(R.id.privilege_titles);
			holder.mTips = (TextView)convertView.findViewById(R.id.privilege_tips);
			holder.mPic = (ImageView)convertView.findViewById(R.id.privilege_pic);

			convertView.setTag(holder);//绑定ViewHolder对象
		}
		else {
			holder = (ViewHolder)convertView.getTag();//取出ViewHolder对象
		}
		// All three arrays are read at the same position, so they must stay aligned entry for
		// entry.
		holder.mTitles.setText(titles[position]);
		holder.mTips.setText(tips[position]);
		holder.mPic.setBackgroundResource(imags[position]);

		// Logs each bound position and its title to standard output.
		System.out.println("position===" + position);
		System.out.println("titles===" +titles[position]);
		
		return convertView;
	}
	
	private final class ViewHolder {
		private TextView mTitles;
		private TextView mTips;
		private ImageView mPic;
	}
	
	
	
}
