/*
 * Lists the wash goods the user has picked and turns them into an order. onCreate copies every
 * Service with a non-zero number from the categories in Global.list into mGoodsList for
 * WashOrderAdapter. The order button re-reads the adapter's list, encodes the picks into buyMsg
 * and starts OrderWashActivity with it. Any touch that the views leave unhandled dismisses the
 * dialog.
 */
package com.brivevel.housekeeping.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.activity.OrderWashActivity;
import com.brivevel.housekeeping.adapter.WashOrderAdapter;
import com.brivevel.housekeeping.model.Service;
import com.brivevel.housekeeping.util.Global;

import java.util.ArrayList;
import java.util.List;

public class WashOrderDialog extends Dialog implements View.OnClickListener {
	private List<Service> mGoodsList = new ArrayList<Service>();

	private ListView listView;
	private Button orderBtn;
	WashOrderAdapter washAdapter;
	Context context;
	private List<Service> mIdList = new ArrayList<Service>();
	String buyMsg;// 商品id_商品个数，多个之间以|分隔
	String number ,totalprice;

	public WashOrderDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_washorder);
		listView = (ListView) findViewById(R.id.washorder_listview);
		orderBtn = (Button) findViewById(R.id.wash_orderbtn);
		// Goods with number 0 are skipped, so the list shows only picked items. Global.list must
		// be filled before the dialog is created.
		for (int i = 0; i < Global.list.size(); i++) {
			for (int j = 0; j < Global.list.get(i).goods.size(); j++) {
				if (Global.list.get(i).goods.get(j).number != 0) {
					mGoodsList.add(Global.list.get(i).goods.get(j));
				}
			}
		}
		washAdapter = new WashOrderAdapter(getContext(), mGoodsList);
		listView.setAdapter(washAdapter);
		orderBtn.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss();
		return true;
	}

	@Override
	public void onClick(View v) {
		// Rebuilt on every press from the adapter's own list, so counts changed inside the dialog
		// are used and zero entries are dropped again.
		mIdList.clear();
		for (int i = 0; i < washAdapter.mGoodsList.size(); i++) {
			if (washAdapter.mGoodsList.get(i).number != 0) {
				mIdList.add(washAdapter.mGoodsList.get(i));
			} 
		}
		// With nothing picked the button does nothing.
		if (mIdList.isEmpty()) {
			return;
		}
		buyMsg = "";
		// Every entry but the last ends with a "|" separator, and the last is appended bare: goods
		// 12 with 2 and goods 15 with 1 give 12_2|15_1.
		for (int i = 0; i < mIdList.size() - 1; i++) {
			buyMsg += mIdList.get(i).goods_id + "_"
					+ mIdList.get(i).number+"|";
		}
		buyMsg = buyMsg + mIdList.get(mIdList.size() - 1).goods_id + "_"
				+ mIdList.get(mIdList.size() - 1).number;
		Intent i = new Intent();
		i.setClass(getContext(), OrderWashActivity.class);
		i.putExtra("buyMsg", buyMsg);
		i.putExtra("product_id", "4");
		// The activity is started from the constructor's context, and the dialog itself stays
		// open.
		context.startActivity(i);

	}

}
