/*
 * Renders rows of an order's details in one of four styles, chosen by the type given at
 * construction, over the same inflated layout. In getCount and getItem, types 0 and 3 read the
 * goods list and other types read the list of strings. In type 1 the meaning of a string comes
 * from its position: order id, plain text, service time, then requirements. Type 2 gives a contact
 * name followed by phone rows, and the optional js_price adds a red price to the first row of type
 * 1.
 */
package com.brivevel.housekeeping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.model.Goods;
import com.brivevel.housekeeping.util.Utils;

import java.util.List;

/**
 * 订单详情
 *
 */
public class OrderDetailsAdapter extends BaseAdapter{

	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	private Context context;
	
	/**
	 * In getView, 0 shows goods with count and price, 1 shows order fields by position, 2 shows
	 * contacts, and any other value shows dated goods entries.
	 */
	int type;
	List<Goods> goodsList;
	List<String> messageList;
	/**
	 * Stays null unless setJs_price is called; while null, row 0 of type 1 shows no price.
	 */
	String js_price = null;
	
	public OrderDetailsAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
		mInflater = LayoutInflater.from(context);//初始化
	}

	
	public void setGoodsList(List<Goods> goodsList) {
		this.goodsList = goodsList;
	}

	public void setMessageList(List<String> messageList) {
		this.messageList = messageList;
	}

	
	
	public void setJs_price(String js_price) {
		this.js_price = js_price;
	}


	@Override
	public int getCount() {
		// For example, type 3 with no goods list set gives zero rows, and type 1 counts
		// messageList entries.
		return (type == 0 || type == 3) ? (goodsList == null ? 0 : goodsList.size()) : (messageList == null ? 0 : messageList.size());
	}

	@Override
	public Object getItem(int position) {
		return (type == 0 || type == 3) ? goodsList.get(position) : messageList.get(position);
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

			convertView = mInflater.inflate(R.layout.adapter_order_details, null);	

			holder.mTitlesTv = (TextView)convertView.findViewById(R.id.titles);
			holder.mNumbersTv = (TextView)convertView.findViewById(R.id.numbers);
			holder.mPricesTv = (TextView)convertView.findViewById(R.id.prices);
			holder.mJsTv = (TextView)convertView.findViewById(R.id.js_prices);
			holder.mDianhuaLl = (LinearLayout)convertView.findViewById(R.id.dianhua);

			convertView.setTag(holder);//绑定ViewHolder对象
		}
		else {
			holder = (ViewHolder)convertView.getTag();//取出ViewHolder对象
		}
		
		// Hidden and restyled first on every row so a reused view does not keep them from an
		// earlier row.
		holder.mJsTv.setVisibility(View.GONE);
		holder.mTitlesTv.setTextColor(context.getResources().getColor(R.color.text_default));
		holder.mTitlesTv.setTextSize(14);
		
		if (type == 0) {
			
			System.out.println("name="+goodsList.get(position).name); 
			System.out.println("num="+goodsList.get(position).num);
			System.out.println("total_price="+goodsList.get(position).total_price);
			
			holder.mTitlesTv.setText(goodsList.get(position).name);
			holder.mNumbersTv.setText("x" + goodsList.get(position).num);
			holder.mPricesTv.setText("¥ "+ goodsList.get(position).total_price);
			
		}else if (type == 1) {
			
			// Count and price are hidden for every row of this type; row 0 may show the price
			// again below.
			holder.mNumbersTv.setVisibility(View.GONE);
			holder.mPricesTv.setVisibility(View.GONE);
			
			// Positions past 3 set no text, so such a row keeps whatever its reused view showed.
			if (position == 0) {
				
				holder.mTitlesTv.setText("订单ID: " + messageList.get(position));
				holder.mTitlesTv.setTextColor(context.getResources().getColor(R.color.black));
				holder.mTitlesTv.setTextSize(16);
				// When set, the hidden price view is shown again in red with a ¥ prefix, and the
				// js label appears next to it. The reset at the top of getView hides that label
				// again on other rows.
				if (js_price != null) {
					holder.mPricesTv.setVisibility(View.VISIBLE);
					holder.mJsTv.setVisibility(View.VISIBLE);
					holder.mPricesTv.setText("¥" +js_price);
					holder.mPricesTv.setTextColor(context.getResources().getColor(R.color.text_red));
				}
				
			}else if (position == 1) {
				
				holder.mTitlesTv.setText(messageList.get(position));
				
			}else if (position == 2) {
				System.out.println("messageList.get(position)==" + messageList.get(position));
				// The string at index 2 is a date value that convertDate formats as yyyy-MM-dd
				// HH:mm.
				String time = Utils.convertDate(messageList.get(position), "yyyy-MM-dd HH:mm");
				holder.mTitlesTv.setText("服务时间: " + time);
				System.out.println("time====" + time);
			}else if (position == 3) {
				
				holder.mTitlesTv.setText("服务要求: " + messageList.get(position));
			}
			
			
		}else if (type == 2) {
			
			holder.mNumbersTv.setVisibility(View.GONE);
			holder.mPricesTv.setVisibility(View.GONE);
			
			
			// Row 0 is the contact name and hides the dianhua layout; every later row is labeled
			// as a phone number and shows it.
			if (position == 0) {
				holder.mDianhuaLl.setVisibility(View.GONE);
				holder.mTitlesTv.setText("联系人: " + messageList.get(position));
				
			}else{
				holder.mDianhuaLl.setVisibility(View.VISIBLE);
				holder.mTitlesTv.setText("联系电话: " + messageList.get(position));
			}
			
		}else {
			
			holder.mNumbersTv.setVisibility(View.GONE);
			holder.mPricesTv.setVisibility(View.GONE);
			
			// Each entry reads as its date in MM-dd HH:mm, a dash, then its tips, for example
			// "05-03 14:20 - arrived".
			String time = Utils.convertDate(goodsList.get(position).dateline, "MM-dd HH:mm");
			
			holder.mTitlesTv.setText(time + " - "+ goodsList.get(position).tips);
			
		}
		
		
		return convertView;
	}
	
	private final class ViewHolder {
		private TextView mTitlesTv;
		private TextView mNumbersTv;
		private TextView mPricesTv;
		private TextView mJsTv;
		private LinearLayout mDianhuaLl;

	}
	
	

	
}
