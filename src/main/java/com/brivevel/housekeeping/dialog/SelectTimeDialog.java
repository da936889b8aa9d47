/*
 * Lets the user pick a service time from twelve hourly slots, 8:00 through 19:00, across four day
 * tabs. Each tab has its own TimeAdapter over the same times array, and tapping a tab restyles the
 * four buttons and swaps that tab's adapter into the shared grid. Only today's adapter gets a
 * position, derived once in onCreate from the current hour. The chosen slot is read from
 * Global.selectedTime, which this class only clears. Confirming hands the slot to the listener,
 * and both confirm and cancel dismiss the dialog.
 */
package com.brivevel.housekeeping.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.adapter.TimeAdapter;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.Utils;

public class SelectTimeDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private OnSelectTimeDialogListener selectTimeDialogListener;

	/**
	 * mSureBtn confirms and mCancleBtn cancels; both are routed to this class's onClick by view
	 * id.
	 */
	TextView mSureBtn, mCancleBtn;

	Button mTodayBtn, mTomorrowBtn, mThirdDayBtn, mFourthDayBtn;

	GridView gridView;

	TimeAdapter todayAdapter, tomorrowAdapter, thirdDayAdapter,
			fourthDayAdapter;

	/**
	 * Slot labels shared by all four adapters. Index i is hour 8 + i, which makes pos = hour - 8
	 * an index into this array.
	 */
	String[] times = { "8:00", "9:00", "10:00", "11:00", "12:00", "13:00",
			"14:00", "15:00", "16:00", "17:00", "18:00", "19:00" };
	String hour;

	/**
	 * Today's slot index for the current hour, fixed in onCreate. At 14 o'clock it is 14 - 8 = 6,
	 * the index of 14:00. Before 8 it is negative, and after 19 it is past the last index, 11.
	 */
	int pos;

	public SelectTimeDialog(Context context,
			OnSelectTimeDialogListener selectTimeDialogListener) {
		super(context, R.style.CommonDialog);
		this.context = context;
		this.selectTimeDialogListener = selectTimeDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_time);
		mTodayBtn = (Button) findViewById(R.id.selete_today);
		mTomorrowBtn = (Button) findViewById(R.id.selete_tomorrow);
		mThirdDayBtn = (Button) findViewById(R.id.selete_third_day);
		mFourthDayBtn = (Button) findViewById(R.id.selete_fourth_day);
		mSureBtn = (TextView) findViewById(R.id.time_sure);
		mCancleBtn = (TextView) findViewById(R.id.time_cancle);

		gridView = (GridView) findViewById(R.id.time_data);
		// Each tab listener carries its tab index, from 0 for today to 3 for the fourth day, and
		// that index picks the branch in OnTitleClickListener.onClick.
		mTodayBtn.setOnClickListener(new OnTitleClickListener(0));
		mTomorrowBtn.setOnClickListener(new OnTitleClickListener(1));
		mThirdDayBtn.setOnClickListener(new OnTitleClickListener(2));
		mFourthDayBtn.setOnClickListener(new OnTitleClickListener(3));

		// The adapters are created here, so tab clicks depend on onCreate having run. Each day
		// keeps its own adapter instance.
		todayAdapter = new TimeAdapter(context);
		tomorrowAdapter = new TimeAdapter(context);
		thirdDayAdapter = new TimeAdapter(context);
		fourthDayAdapter = new TimeAdapter(context);
		// Integer.parseInt throws NumberFormatException if the hour string is not a plain integer.
		hour = Utils.currentDate("hour");
		
		
		pos = Integer.parseInt(hour) - 8;
		mSureBtn.setOnClickListener(this);
		mCancleBtn.setOnClickListener(this);
		
		todayAdapter.setInfos(times);
		// An hour before 8 is passed as -1 so every slot of today stays open; a later hour marks
		// every slot up to it full.
		if(pos<0){
			todayAdapter.setPos(-1);
		}else{
			todayAdapter.setPos(pos);
		}
		// Today is tab 0, so the grid opens on today's slots.
		todayAdapter.setTime(0);
		gridView.setAdapter(todayAdapter);
		

		// Styles today's tab as selected, to match the adapter just installed.
		getToday();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time_sure:// 选择好了
			System.out.println("selectedTime ==="+Global.selectedTime);
			System.out.println("timeStamp ==="+Global.timeStamp);
			// The dialog never sets Global.selectedTime itself; null means no slot was chosen, so
			// only a toast is shown.
			if (Global.selectedTime==null) {
				Toast.makeText(context, "尚未选择服务时间!", Toast.LENGTH_SHORT).show();
			} else {
				selectTimeDialogListener.selectTime(Global.selectedTime);
				// Cleared after delivery so the next confirm starts with no selection.
				Global.selectedTime = null;
			}
			// Runs in both branches, so a missing selection also closes the dialog, right after
			// the toast.
			dismiss();

			break;
		case R.id.time_cancle:// 取消
			dismiss();
			break;
		}

	}

	/**
	 * Marks tab 0 as selected: today gets a green background and white text, the others gray. Each
	 * branch of OnTitleClickListener repeats this pattern for its own tab, and the fourth button
	 * always gets narrower side padding, 25 instead of 40.
	 */
	private void getToday() {
		// 设置 字体与背景
		mTodayBtn.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.bg_commom_green));
		mTomorrowBtn.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.bg_commom_gray));
		mThirdDayBtn.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.bg_commom_gray));
		mFourthDayBtn.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.bg_commom_gray));

		mTodayBtn.setTextColor(context.getResources().getColor(R.color.white));
		mTomorrowBtn.setTextColor(context.getResources().getColor(
				R.color.text_gray));
		mThirdDayBtn.setTextColor(context.getResources().getColor(
				R.color.text_gray));
		mFourthDayBtn.setTextColor(context.getResources().getColor(
				R.color.text_gray));

		mTodayBtn.setPadding(40, 20, 40, 20);
		mTomorrowBtn.setPadding(40, 20, 40, 20);
		mThirdDayBtn.setPadding(40, 20, 40, 20);
		mFourthDayBtn.setPadding(25, 20, 25, 20);
	}

	public interface OnSelectTimeDialogListener {
		public void selectTime(String time);
	}

	/**
	 * Click handler bound to one day index. It restyles the tabs, refreshes that day's adapter
	 * with the times and the index, and installs the adapter in the grid.
	 */
	public class OnTitleClickListener implements View.OnClickListener {

		private int index = 0;

		public OnTitleClickListener(int i) {
			this.index = i;
		}

		@Override
		public void onClick(View v) {

			if (this.index == 0) {// 今天
				getToday();
				todayAdapter.setInfos(times);
				todayAdapter.setTime(0);
				// Here the raw pos is passed; an hour before 8 gives a negative index, which, like
				// onCreate's -1, leaves every slot open.
				todayAdapter.setPos(pos);
				gridView.setAdapter(todayAdapter);

			} else if (this.index == 1) {// 明天
				// 设置 字体与背景
				mTodayBtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.bg_commom_gray));
				mTomorrowBtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.bg_commom_green));
				mThirdDayBtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.bg_commom_gray));
				mFourthDayBtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.bg_commom_gray));

				mTodayBtn.setTextColor(context.getResources().getColor(
						R.color.text_gray));
				mTomorrowBtn.setTextColor(context.getResources().getColor(
						R.color.white));
				mThirdDayBtn.setTextColor(context.getResources().getColor(
						R.color.text_gray));
				mFourthDayBtn.setTextColor(context.getResources().getColor(
						R.color.text_gray));

				mTodayBtn.setPadding(40, 20, 40, 20);
				mTomorrowBtn.setPadding(40, 20, 40, 20);
				mThirdDayBtn.setPadding(40, 20, 40, 20);
				mFourthDayBtn.setPadding(25, 20, 25, 20);

				// Only today's adapter receives setPos; the other days are set up with the slots
				// and the day index alone.
				tomorrowAdapter.setInfos(times);
				tomorrowAdapter.setTime(1);
				gridView.setAdapter(tomorrowAdapter);
			} else if (this.index == 2) {// 第三天

				// 设置 字体与背景，
				mTodayBtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.bg_commom_gray));
				mTomorrowBtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.bg_commom_gray));
				mThirdDayBtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.bg_commom_green));
				mFourthDayBtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.bg_commom_gray));

				mTodayBtn.setTextColor(context.getResources().getColor(
						R.color.text_gray));
				mTomorrowBtn.setTextColor(context.getResources().getColor(
						R.color.text_gray));
				mThirdDayBtn.setTextColor(context.getResources().getColor(
						R.color.white));
				mFourthDayBtn.setTextColor(context.getResources().getColor(
						R.color.text_gray));

				mTodayBtn.setPadding(40, 20, 40, 20);
				mTomorrowBtn.setPadding(40, 20, 40, 20);
				mThirdDayBtn.setPadding(40, 20, 40, 20);
				mFourthDayBtn.setPadding(25, 20, 25, 20);

				thirdDayAdapter.setInfos(times);
				thirdDayAdapter.setTime(2);
				gridView.setAdapter(thirdDayAdapter);
			} else {// 第四天
					// 设置 字体与背景
				mTodayBtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.bg_commom_gray));
				mTomorrowBtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.bg_commom_gray));
				mThirdDayBtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.bg_commom_gray));
				mFourthDayBtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.bg_commom_green));

				mTodayBtn.setTextColor(context.getResources().getColor(
						R.color.text_gray));
				mTomorrowBtn.setTextColor(context.getResources().getColor(
						R.color.text_gray));
				mThirdDayBtn.setTextColor(context.getResources().getColor(
						R.color.text_gray));
				mFourthDayBtn.setTextColor(context.getResources().getColor(
						R.color.white));

				mTodayBtn.setPadding(40, 20, 40, 20);
				mTomorrowBtn.setPadding(40, 20, 40, 20);
				mThirdDayBtn.setPadding(40, 20, 40, 20);
				mFourthDayBtn.setPadding(25, 20, 25, 20);

				fourthDayAdapter.setInfos(times);
				fourthDayAdapter.setTime(3);
				gridView.setAdapter(fourthDayAdapter);
			}

		}

	}
}
