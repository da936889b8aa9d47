/*
 * Turns a list of Order records into rows. A row shows the id, a status label from the numeric
 * order_status, a service name looked up in a separate service list, a formatted time, an address
 * and a details link. The link opens OrderDetailsActivity with the order id. Both lists come from
 * setters. The row count follows orderList alone, but setmServiceList must be called before rows
 * draw because getView calls size on it. When the service list is empty, only the id and status
 * are filled in.
 */
package com.brivevel.housekeeping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.activity.OrderDetailsActivity;
import com.brivevel.housekeeping.model.Order;
import com.brivevel.housekeeping.model.Service;
import com.brivevel.housekeeping.util.Utils;

import java.util.List;

/**
 * 
 * 订单
 *
 */
public class OrderAdapter extends BaseAdapter{

	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	Context context;

	List<Order> orderList;
	/**
	 * Indexed by product_id minus one, so the service at index 0 must belong to product id 1.
	 */
	List<Service> mServiceList;
	/**
	 * Reused on each bind to hold the formatted dateline before it is shown.
	 */
	private String time;
	
	public OrderAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);//初始化
	}

	public void setOrderList(List<Order> orderList) {
		this.orderList = orderList;
	}
	
	

	public void setmServiceList(List<Service> mServiceList) {
		this.mServiceList = mServiceList;
	}

	@Override
	public int getCount() {
		// A null order list gives zero rows, so the list can be attached before setOrderList.
		return orderList == null ? 0 : orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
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

			convertView = mInflater.inflate(R.layout.adapter_order, null);	

			holder.mDetailsTv = (TextView)convertView.findViewById(R.id.order_details);
			holder.mAddressTv = (TextView)convertView.findViewById(R.id.order_address);
			holder.mTimeTv = (TextView)convertView.findViewById(R.id.order_time);
			holder.mProductTv = (TextView)convertView.findViewById(R.id.order_product);
			holder.mStatusTv = (TextView)convertView.findViewById(R.id.order_status);
			holder.mIdTv = (TextView)convertView.findViewById(R.id.order_id);

			convertView.setTag(holder);//绑定ViewHolder对象
		}
		else {
			holder = (ViewHolder)convertView.getTag();//取出ViewHolder对象
		}
		
		holder.mIdTv.setText("订单ID:" + orderList.get(position).order_id);
		
		// order_status must parse as an integer, or this throws; 0 reads as not yet reviewed and
		// codes other than 0, 1, 2, 3 and 8 all read as not approved.
		if (Integer.parseInt(orderList.get(position).order_status) == 0) {
			holder.mStatusTv.setText("未审核");
		}else if (Integer.parseInt(orderList.get(position).order_status) == 1) {
			holder.mStatusTv.setText("已审核");
		}else if(Integer.parseInt(orderList.get(position).order_status) == 2){
			holder.mStatusTv.setText("已接单");
		}
		else if(Integer.parseInt(orderList.get(position).order_status) == 3){
			holder.mStatusTv.setText("已付款，交易完成");
		}
		else if(Integer.parseInt(orderList.get(position).order_status) == 8){
			holder.mStatusTv.setText("已取消");
		}
		else {
			holder.mStatusTv.setText("审核未通过");
		}
		
		if (mServiceList.size() != 0) {
			
			// product_id is parsed and reduced by one: "3" reads index 2. A non-numeric id, or one
			// past the list size, throws.
			holder.mProductTv.setText(mServiceList.get(Integer.parseInt(orderList.get(position).product_id) - 1).name);
			
			// dateline is formatted as yyyy-MM-dd HH:mm.
			time = Utils.convertDate(orderList.get(position).dateline, "yyyy-MM-dd HH:mm");
			
			holder.mTimeTv.setText(time);
			holder.mAddressTv.setText(orderList.get(position).service_addr);
			
			// The listener is replaced on each bind and captures the final position, so a click
			// reads orderList at click time for that position.
			holder.mDetailsTv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent i = new Intent();
					i.setClass(context, OrderDetailsActivity.class);
					// The order id travels under the extra key "id".
					i.putExtra("id", orderList.get(position).order_id);
					context.startActivity(i);
					
				}
			});
		}
		
		
		
		return convertView;
	}
	
	private final class ViewHolder {
		private TextView mIdTv;// 编号
		private TextView mStatusTv;// 状态
		private TextView mProductTv;// 服务名
		private TextView mTimeTv;// 时间
		private TextView mAddressTv;// 地址
		private TextView mDetailsTv;// 详情
	}
	
	
	
}
