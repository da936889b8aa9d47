/*
 * Shows a list of time-slot strings as selectable buttons and, when one is tapped, turns it into a
 * full date-time kept in Global.selectedTime and Global.timeStamp. The caller sets infos, time and
 * pos before the list draws; when time is 0, rows up to pos are shown as full and disabled. A tap
 * clears the states map, marks only that row, computes the date through getTime and getTimeStr,
 * and calls notifyDataSetChanged so getView repaints every row gray or green from states.
 */
package com.brivevel.housekeeping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.Utils;

import java.util.HashMap;
import java.util.Iterator;

@SuppressLint({ "SimpleDateFormat", "InflateParams" })
public class TimeAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mInflater;
	public TimeAdapter(Context context ) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	// Last row index that is full when time is 0; with pos = 2, rows 0, 1 and 2 are disabled, and
	// a negative value leaves every row enabled.
	int pos;
	public void setPos(int pos) {
		this.pos = pos;
	}
	// Day offset from today: 0 keeps today's date, 1 to 3 add that many times 24*60*60 to the
	// parsed timestamp, and other values leave Global untouched in getTime.
	int time;
	public void setTime(int time) {
		this.time = time;
	}
	boolean isClick = false;
	String infos[];
	
	public void setInfos(String[] infos) {
		this.infos = infos;
	}
	@Override
	public int getCount() {
		return infos == null ? 0 : infos.length ;
	}

	@Override
	public Object getItem(int position) {
		return infos[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Selection per row, keyed by the position as a string; after a tap at most one entry is true,
	// and getView adds a false entry for each drawn row that has none.
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_time, null);
			holder.mDataTv = (TextView) convertView
					.findViewById(R.id.selete_data);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only day 0 applies the full-row cutoff; every row stores its position as the view's tag,
		// which the click listener reads to know which slot was tapped.
		switch (time) {
		case 0:
			if(position<=pos){
				holder.mDataTv.setText(infos[position]+"(满)");
				holder.mDataTv.setTag(position);
				holder.mDataTv.setEnabled(false);
			}else{
				holder.mDataTv.setText(infos[position]);
				holder.mDataTv.setTag(position);
				holder.mDataTv.setEnabled(true);
			}
			break;
		default:
			holder.mDataTv.setText(infos[position]);
			holder.mDataTv.setTag(position);
			holder.mDataTv.setEnabled(true);
			break;
		}
		final ViewHolder holder1 = holder;
		holder.mDataTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer i = (Integer) v.getTag();
				// Setting every existing key to false before marking the tapped one keeps a single
				// selection across the list.
				Iterator<String> it = states.keySet().iterator();
				while (it.hasNext()) {
					states.put(it.next(), false);
			}
				states.put(String.valueOf(i), true);
				System.out.println("time==="+time);
				System.out.println("i==="+i);
				switch (time) {
				case 0:
					getTime(time, i);
					holder1.mDataTv.setBackgroundResource(R.drawable.bg_commom_green);
					holder1.mDataTv.setTextColor(context.getResources().getColor(R.color.white));
					notifyDataSetChanged();
					break;
				case 1:
					getTime(time, i);
					holder1.mDataTv.setBackgroundResource(R.drawable.bg_commom_green);
					holder1.mDataTv.setTextColor(context.getResources().getColor(R.color.white));
					notifyDataSetChanged();
					break;
				case 2:
					getTime(time, i);
					holder1.mDataTv.setBackgroundResource(R.drawable.bg_commom_green);
					holder1.mDataTv.setTextColor(context.getResources().getColor(R.color.white));
					notifyDataSetChanged();
					break;
				default:
					getTime(time, i);
					holder1.mDataTv.setBackgroundResource(R.drawable.bg_commom_green);
					holder1.mDataTv.setTextColor(context.getResources().getColor(R.color.white));
					notifyDataSetChanged();
					break;
				}
			}
		});
			// Rows never clicked have no entry yet; they get one set to false and are drawn gray.
			// The selected row is drawn green.
			if (states.get(String.valueOf(position)) == null
					|| states.get(String.valueOf(position)) == false) {
				states.put(String.valueOf(position), false);
				holder.mDataTv.setTextColor(context.getResources().getColor(R.color.text_gray));
				holder.mDataTv.setBackgroundResource(R.drawable.bg_commom_gray);
			} else {
				holder.mDataTv.setTextColor(context.getResources().getColor(R.color.white));
				holder.mDataTv.setBackgroundResource(R.drawable.bg_commom_green);
			}
			
		return convertView;
	}

	private final class ViewHolder {
		private TextView mDataTv;
	}
	String selectTime;
	long chooseTime;
	String timestamp;
	/**
	 * 保存选择的时间及时间戳
	 */
	@SuppressLint("SimpleDateFormat") 
	private void getTime(int time,int i) {
		 //判断日期为jinTian，mingTian，houTian，dahouTian
		selectTime = getTimeStr(i);
		// Utils.convertTime is given the same yyyy-MM-dd HH:mm pattern that getTimeStr builds, and
		// for days 1 to 3 its result goes through Long.parseLong, so it must be a numeric string
		// there.
		timestamp = Utils.convertTime(selectTime, "yyyy-MM-dd HH:mm");
		switch (time) {
		case 0:
			Global.selectedTime = selectTime;
			Global.timeStamp = timestamp;
			break;
		case 1:
			chooseTime = Long.parseLong(timestamp);
			// The offset is added to the parsed number and turned back into text with the same
			// pattern; for time 2 the value grows by 172800.
			chooseTime +=(24*60*60);
			selectTime =Utils.convertDate(chooseTime, "yyyy-MM-dd HH:mm");
			Global.selectedTime = selectTime;
			Global.timeStamp = chooseTime + "";
			break;
		case 2:
			chooseTime = Long.parseLong(timestamp);
			chooseTime +=(24*60*60)*2;
			selectTime =Utils.convertDate(chooseTime, "yyyy-MM-dd HH:mm");
			Global.selectedTime = selectTime;
			Global.timeStamp = chooseTime + "";
			break;
		case 3:
			chooseTime = Long.parseLong(timestamp);
			chooseTime +=(24*60*60)*3;
			selectTime =Utils.convertDate(chooseTime, "yyyy-MM-dd HH:mm");
			Global.selectedTime = selectTime;
			Global.timeStamp = chooseTime + "";
			break;
		default:
			break;
		}
	}
    String year,monthStr,dayStr;
    /**拼接当天的年，月，日与所选时间*/
	private  String   getTimeStr(int i ) {
		year = Utils.currentDate("year");
		monthStr = Utils.currentDate("month");
		dayStr = Utils.currentDate("day2");
		// Today's year, month and day are joined with infos[i], so each slot string must supply
		// the part after the date that the yyyy-MM-dd HH:mm pattern expects.
		String mTimeStr= year + "-"+monthStr+"-"+ dayStr+" "+infos[i];
		System.out.println("选择的时间为"+mTimeStr);
		return mTimeStr;
	}
}
