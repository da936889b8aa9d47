/*
 * Shows the product and price passed in the intent and lets the user pay for order_id with one of
 * three methods listed by PayChooseAdapter. The row position picks the method code sent to the
 * inherited pay method: 0 gives 1, 1 gives 2, 2 gives 3, each time with js_price converted by
 * Utils.toFloat. A successful payment sets Global.SHOPCART_REFRESH and closes the screen; a failed
 * one leaves it open so another method can be tried.
 */
package com.brivevel.housekeeping.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.BriveVelPay;
import com.brivevel.housekeeping.util.Utils;

/**
 * 支付订单页：显示类别和价格，选择支付方式（支付宝、微信、余额）进行支付
 * 
 */
public class PaymentActivity extends PayActivity implements View.OnClickListener{
	ListView mListView;
	PayChooseAdapter adapter;
	private TextView mTitleTv;
	private ImageView mBackIv;
	/**
	 * pay, titles and tips are parallel arrays indexed by row position; the adapter counts rows
	 * from pay, so the other two need at least as many entries.
	 */
	int[] pay = { R.drawable.icon_pay_alipay, R.drawable.icon_wechat_share,
			R.drawable.pay_yue };
	String[] titles = { "支付宝", "微信支付", "余额支付" };
	String[] tips = { "推荐已安装支付宝客户端的用户使用", "推荐已安装微信客户端的用户使用",
			"推荐有余额的用户使用" };
	TextView mTypeTv, mPriceTv;
	String product, js_price, order_id;
	float tmoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		initView();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.pay_choose_listview);
		mTypeTv = (TextView) findViewById(R.id.payment_type);
		mPriceTv = (TextView) findViewById(R.id.payment_price);
		// titlebar控件的初始化
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		adapter = new PayChooseAdapter(PaymentActivity.this, pay);
		adapter.setTips(tips);
		adapter.setTitles(titles);
		mListView.setAdapter(adapter);

		Intent i = getIntent();
		product = i.getExtras().getString("product");
		js_price = i.getExtras().getString("js_price");
		order_id = i.getExtras().getString("order_id");

		mTypeTv.setText("类别：" + product);
		mPriceTv.setText("价格：" + js_price);
		mTitleTv.setText("支付订单");

		mBackIv.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0: // 支付宝点击执行跳转
					// The price string is converted again on each tap, so the amount is taken from
					// js_price as received in the intent.
					tmoney = Utils.toFloat(js_price);
					Pay(tmoney, 1);
					break;
				case 1: // 微信支付点击执行跳转
					tmoney = Utils.toFloat(js_price);
					Pay(tmoney, 2);
					break;
				case 2: // 余额支付
					tmoney = Utils.toFloat(js_price);
					Pay(tmoney, 3);
					break;
				}
			}

		});
	}
	
	private void Pay(float m,int payParameter){
		// This calls the pay method inherited from PayActivity, not the int array field of the
		// same name; that class keeps the listener from its first call only.
		pay(order_id, m, payParameter,
				new BriveVelPay.OnPayListener() {
					@Override
					public void onFinish(boolean isSuccess) {
						if (isSuccess) {
							Global.SHOPCART_REFRESH = true;
							finish();
						}
					}
				});
	}

	class PayChooseAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;
		int[] pay;
		String[] titles, tips;

		public PayChooseAdapter(Context context, int[] pay) {
			this.context = context;
			this.pay = pay;
			mInflater = LayoutInflater.from(context);
		}

		public void setTips(String[] tips) {
			this.tips = tips;
		}

		public void setTitles(String[] titles) {
			this.titles = titles;
		}

		final class ViewHolder {
			private TextView mTitle, mTips;
			private ImageView mPic;
		}

		@Override
		public int getCount() {
			// A null image array yields an empty list rather than an exception.
			return pay == null ? 0 : pay.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the drawable resource id for the row, boxed as an Integer.
			return pay[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse their ViewHolder from the tag, so findViewById only runs when a
			// row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.adapter_pay_choose,
						null);
				holder.mTitle = (TextView) convertView
						.findViewById(R.id.pay_choose_title);
				holder.mPic = (ImageView) convertView
						.findViewById(R.id.pay_choose_pic);
				holder.mTips = (TextView) convertView
						.findViewById(R.id.pay_choose_tip);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// All three arrays are read with the same position; a shorter titles or tips array
			// throws ArrayIndexOutOfBoundsException here.
			holder.mPic.setImageResource(pay[position]);
			holder.mTitle.setText(titles[position]);
			holder.mTips.setText(tips[position]);
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.title_back:
			finish();
			break;
		}		
	}
}
