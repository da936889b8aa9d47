/*
 * Lists recharge amounts as rows with reward text and a radio button, keeping one choice across
 * rows in a map keyed by position. Clicking a radio sets every recorded state to false, records
 * the clicked row's checked state and stores its position in Global.position. It then redraws, so
 * each row's image follows the map.
 */
package com.brivevel.housekeeping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.util.Global;

import java.util.HashMap;
import java.util.List;

public class RechargeAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	private Context context;
	
	/**
	 * Amounts per row; its size is the row count.
	 */
	List<Integer> money;
	/**
	 * Reward text read at the same position as money, so it must be set before drawing and be at
	 * least as long.
	 */
	List<String> reward;
	
	/**
	 * Keys are row positions written as strings, for example "2". A row gets an entry the first
	 * time it is drawn, and at most one entry is true after a click.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	
	public RechargeAdapter(Context context, List<Integer> money) {
		this.context = context;
		this.money = money;
		mInflater = LayoutInflater.from(context);//初始化
	}

	public void setReward(List<String> reward) {
		this.reward = reward;
	}

	@Override
	public int getCount() {
		return money == null ? 0 : money.size();
	}

	@Override
	public Object getItem(int position) {
		return money.get(position);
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

			convertView = mInflater.inflate(R.layout.adapter_recharge, null);	

			holder.mInfo = (TextView)convertView.findViewById(R.id.recharge_txt);
			
			convertView.setTag(holder);//绑定ViewHolder对象
		}
		else {
			holder = (ViewHolder)convertView.getTag();//取出ViewHolder对象
		}
		
		// Looked up on each bind instead of being kept in the holder, so the listener below
		// captures this bind's button.
		final RadioButton radio = (RadioButton) convertView.findViewById(R.id.recharge_radio_btn);
		holder.mRadioBtn = radio;
		
		
		// Amount 100 with reward "20" reads 充100元 送20.
		holder.mInfo.setText("充" +String.valueOf(money.get(position)) + "元 送" + reward.get(position));
		
		// The position is stored on the button so the listener reads the row from the clicked
		// view.
		holder.mRadioBtn.setTag(position);
		holder.mRadioBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Integer i = (Integer) v.getTag();
				// Clearing every key first leaves at most one true entry, which makes the rows act
				// as a single-choice group.
				for (String key : states.keySet()) {
					states.put(key, false);
				}

				// Stores whether the button is checked at the moment of the click.
				states.put(String.valueOf(i), radio.isChecked());
				Global.position = i;
				
				radio.setBackgroundResource(R.drawable.icon_radio_checked);
				// The redraw applies the map to all visible rows, so the previously chosen row
				// returns to its unchecked image.
				notifyDataSetChanged();
				
			}
		});
		
		// Rows not yet seen or not checked are recorded as false and drawn unchecked; a checked
		// row is drawn with its checked image.
		if (states.get(String.valueOf(position)) == null || !states.get(String.valueOf(position))) {
			states.put(String.valueOf(position), false);
			radio.setBackgroundResource(R.drawable.icon_radio_unchecked);
		} else {
			radio.setBackgroundResource(R.drawable.icon_radio_checked);
		}
		
		return convertView;
	}

	private final class ViewHolder {
		private TextView mInfo;// 充值
		private RadioButton mRadioBtn;
	}

	
	
}
