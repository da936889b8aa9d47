/*
 * Lists the services of one category with name, price, struck-through old price and a count, and
 * lets the user raise or lower each count with plus and minus buttons. Counts are read and written
 * in Global.list at index typePosition, while the text comes from mDetailsList, so both lists must
 * match row for row. Each change also updates the shared Global.number and Global.totalprice and
 * reports them to the OnWashListener given to the constructor.
 */
package com.brivevel.housekeeping.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.model.Service;
import com.brivevel.housekeeping.util.Global;

import java.util.List;

public class WashDetailsAdapter extends BaseAdapter {
	private List<Service> mDetailsList;// 数据源列表
	private LayoutInflater mInflater;
	/**
	 * Index into Global.list for the category whose goods counts this adapter reads and writes;
	 * set it before the list draws.
	 */
	int typePosition = 0;
	int amount = 0;
	private Context context ;
	private OnWashListener washListener ;
	
	public WashDetailsAdapter(Context context,OnWashListener washListener) {
		this.washListener = washListener ;

		mInflater = LayoutInflater.from(context);
	}

	
	public void setmDetailsList(List<Service> mDetailsList) {
		this.mDetailsList = mDetailsList;
	}

	
	public void setTypePosition(int typePosition) {
		this.typePosition = typePosition;
	}

	@Override
	public int getCount() {
		return mDetailsList == null ? 0 : mDetailsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDetailsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_washdetails, null);
			holder.mNameTv   = (TextView) convertView.findViewById(R.id.details_goods_name);
			holder.mPriceTv  = (TextView) convertView.findViewById(R.id.details_goods_price);
			holder.mOldPriceTv  = (TextView) convertView.findViewById(R.id.details_goods_oldprice);
			holder.mNumberTv = (TextView) convertView.findViewById(R.id.details_goods_number);
			holder.mAddNum   = (ImageView) convertView.findViewById(R.id.details_goods_add);
			holder.mSubNum   = (ImageView) convertView.findViewById(R.id.details_goods_sub);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.mNameTv.setText(mDetailsList.get(position).title);
		holder.mPriceTv.setText("¥"+ mDetailsList.get(position).price);
		// The strike-through flag is set on the view's Paint, so it stays on the row view when it
		// is reused.
		holder.mOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.mOldPriceTv.setText("¥"+mDetailsList.get(position).old_price+"/件");
		holder.mNumberTv.setText(Global.list.get(typePosition).goods.get(position).number+"");
		final ViewHolder holder1 = holder;
		holder.mAddNum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Global.list.get(typePosition).goods.get(position).number ++ ;
				Global.number ++ ;
				// price is parsed with Integer.parseInt, so it must be a whole number such as 12;
				// text like 9.5 throws NumberFormatException, and each tap moves the total by one
				// unit price.
				Global.totalprice += Integer.parseInt(Global.list.get(typePosition).goods.get(position).price);
				washListener.washTips(Global.number, Global.totalprice);
				holder1.mNumberTv.setText(Global.list.get(typePosition).goods.get(position).number+"");
			}
		});
		holder.mSubNum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is lowered first and checked after: from 1 it drops to 0 and the
				// totals fall by one price, while from 0 it would reach -1, so it is reset to 0
				// and the totals and listener are left alone.
				Global.list.get(typePosition).goods.get(position).number -- ;
				if(Global.list.get(typePosition).goods.get(position).number >= 0){
					Global.number -- ;
					Global.totalprice -= Integer.parseInt(Global.list.get(typePosition).goods.get(position).price);
					holder1.mNumberTv.setText(Global.list.get(typePosition).goods.get(position).number+"");
					washListener.washTips(Global.number, Global.totalprice);
				}else{
					Global.list.get(typePosition).goods.get(position).number = 0 ;
					holder1.mNumberTv.setText(Global.list.get(typePosition).goods.get(position).number+"");
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView mNameTv, mPriceTv,mNumberTv,mOldPriceTv;
		private ImageView mAddNum,mSubNum;
	}
	
	/**
	 * Receives the overall item count and total price after each change that alters them.
	 */
	public  interface OnWashListener{
		void washTips(int number, int totalPrice);
	}
	
}
