/*
 * Shows recharge tiers fetched from the server and starts a payment for the chosen tier. initView
 * wires the views, fills the privilege grid from the fixed icon, title and tip arrays, and calls
 * requestRecharge, whose callback fills money and reward and builds the tier list. Tapping a pay
 * row calls requestPay with the selected amount and a pay code, and a successful response is
 * handed to BriveVelPay. Both requests share progressDialog, which beforeTask creates and
 * afterTask dismisses.
 */
package com.brivevel.housekeeping.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevel.housekeeping.BaseActivity;
import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.adapter.PrivilegeAdapter;
import com.brivevel.housekeeping.adapter.RechargeAdapter;
import com.brivevel.housekeeping.model.Alipay;
import com.brivevel.housekeeping.model.HttpDatas;
import com.brivevel.housekeeping.model.PayInfos;
import com.brivevel.housekeeping.model.RechargeInfos;
import com.brivevel.housekeeping.net.HttpAsyncTask;
import com.brivevel.housekeeping.net.NetUtils;
import com.brivevel.housekeeping.util.Api;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.HouseKeepApplication;
import com.brivevel.housekeeping.util.BriveVelPay;
import com.brivevel.housekeeping.util.JsonUtil;
import com.brivevel.housekeeping.widget.GridViewForScrollView;
import com.brivevel.housekeeping.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBackIv;
	private TextView mTitleTv;
	private TextView mAccountTv;
	private ListViewForScrollView mListView;
	/**
	 * Holds chargeInfos.data from the last successful pay response; it is passed to both
	 * BriveVelPay entry points, not only the "alipay" one.
	 */
	Alipay alipay;
	PayInfos chargeInfos;
	private GridViewForScrollView mGridView;
	ProgressDialog progressDialog;
	RechargeInfos rechargeInfos;
	RechargeInfos.Recharge recharge;
	/**
	 * money and reward are parallel lists: index i of each holds the amount and reward of tier i,
	 * added in order 1 to 4 by one successful fetch. money stays empty until then, which onClick
	 * checks.
	 */
	List<Integer> money = new ArrayList<Integer>();
	List<String> reward = new ArrayList<String>();
	RelativeLayout alipayRl;
	RelativeLayout wechatRl;

	RechargeAdapter rechargeAdapter;
	PrivilegeAdapter privilegeAdapter;
	/**
	 * memberPic, titles and tips are read by index together, so entry i of each is the icon, title
	 * and tip of grid cell i; keep all three the same length and order.
	 */
	int[] memberPic = { R.drawable.icon_member_recharge,
			R.drawable.icon_member_balance, R.drawable.icon_member_general,
			R.drawable.icon_member_privileges };
	String[] titles = { "充值赠送", "余额支付", "全场通用", "更多特权" };
	String[] tips = { "充的多，送的多", "安全，便捷，方便", "全场服务，一键支付", "专属客服，优先安排" };
	int pay_method = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		initView();
	}

	private void initView() {
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mAccountTv = (TextView) findViewById(R.id.recharge_account);
		mListView = (ListViewForScrollView) findViewById(R.id.recharge_listview);
		wechatRl = (RelativeLayout) findViewById(R.id.recharge_wechat);
		alipayRl = (RelativeLayout) findViewById(R.id.recharge_alipay);
		mGridView = (GridViewForScrollView) findViewById(R.id.recharge_gridview);

		// Only sends the request; money and reward are filled later in afterTask, so they are
		// still empty while the rest of initView runs.
		requestRecharge();

		privilegeAdapter = new PrivilegeAdapter(this, titles);
		privilegeAdapter.setImags(memberPic);
		privilegeAdapter.setTips(tips);
		mGridView.setAdapter(privilegeAdapter);

		// Global.member must already be set when this screen opens, or reading mobile throws.
		mAccountTv.setText(Global.member.mobile);

		mTitleTv.setText("充值");
		mBackIv.setOnClickListener(this);
		wechatRl.setOnClickListener(this);
		alipayRl.setOnClickListener(this);
		

	}

	private void requestRecharge() {
		String url = Api.domain + "get_paynum";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		NetUtils.sendRequest(httpDatas, this, new HttpAsyncTask.TaskCallBack() {

			@Override
			public void beforeTask() {
				// A dialog that is still showing is reused, so overlapping requests do not stack
				// dialogs; afterTask depends on this having run.
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = new ProgressDialog(RechargeActivity.this);
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
				}
			}

			@Override
			public int excueHttpResponse(String response) {
				// Maps the parsed status to the code afterTask receives: Api.SUCCESS becomes 2000,
				// and any other status is parsed as an int, so it must be numeric text.
				rechargeInfos = JsonUtil.jsonToBean(response,
						RechargeInfos.class);
				String retcode = rechargeInfos.status;
				return Api.SUCCESS.equals(retcode) ? 2000
						: Integer.parseInt(retcode);
			}

			@Override
			public void afterTask(int code) {
				progressDialog.dismiss();
				switch (code) {
				case 2000:
					recharge = rechargeInfos.result;
					// The tier fields are text and Integer.valueOf parses each, so "100" in money1
					// becomes 100 at index 0.
					money.add(Integer.valueOf(recharge.money1));
					money.add(Integer.valueOf(recharge.money2));
					money.add(Integer.valueOf(recharge.money3));
					money.add(Integer.valueOf(recharge.money4));
					reward.add(recharge.reward1);
					reward.add(recharge.reward2);
					reward.add(recharge.reward3);
					reward.add(recharge.reward4);

					rechargeAdapter = new RechargeAdapter(
							getApplicationContext(), money);
					rechargeAdapter.setReward(reward);
					mListView.setAdapter(rechargeAdapter);
					break;

				default:
					// On failure the lists stay empty, so the pay rows do nothing.
					HouseKeepApplication.showResultToast(code,
							RechargeActivity.this);
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		// Until the tiers have come there is nothing to pay for.
		case R.id.recharge_wechat:
			if (!money.isEmpty())
				requestPay(money.get(Global.position), "wxpay");
			break;
		case R.id.recharge_alipay:
			if (!money.isEmpty())
				requestPay(money.get(Global.position), "alipay");
			break;
			
		default:
			break;
		}
	}

	
	private void requestPay(int amount, final String paycode) {
		String url = Api.domain + "payment_money";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("amount", amount + "");
		httpDatas.putParam("code", paycode);
		httpDatas.putParam("token", Global.token);
		httpDatas.putParam("key", Api.key);
		NetUtils.sendRequest(httpDatas, this, new HttpAsyncTask.TaskCallBack() {

			@Override
			public void beforeTask() {
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = new ProgressDialog(RechargeActivity.this);
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
				}
			}

			@Override
			public int excueHttpResponse(String response) {
				chargeInfos = JsonUtil.jsonToBean(response,
						PayInfos.class);
				// Turns the numeric error field into a status by adding one: error 0 gives "1" and
				// error 5 gives "6". A value that is not Api.SUCCESS is parsed back, so afterTask
				// gets error plus one.
				String retcode = (chargeInfos.error + 1) + "";
				return Api.SUCCESS.equals(retcode) ? 2000
						: Integer.parseInt(retcode);
			}

			@Override
			public void afterTask(int code) {
				progressDialog.dismiss();
				switch (code) {
				case 2000:
					alipay = chargeInfos.data;
					// Both branches pass the same response data. Only the BriveVelPay entry point
					// differs, and the success toast shows only when onFinish reports true.
					if (paycode.equals("alipay")) {
						BriveVelPay briveVelPay = new BriveVelPay(
								RechargeActivity.this, new BriveVelPay.OnPayListener() {
									@Override
									public void onFinish(boolean flag) {
										if (flag) {
											Toast.makeText(RechargeActivity.this,
													 "充值成功", Toast.LENGTH_SHORT)
													 .show();
										}
									}
								});
						briveVelPay.isAlipay(alipay);
					} else {
						BriveVelPay briveVelPay = new BriveVelPay(
								RechargeActivity.this, new BriveVelPay.OnPayListener() {

									@Override
									public void onFinish(boolean flag) {
										if (flag) {
											Toast.makeText(RechargeActivity.this,
													 "充值成功", Toast.LENGTH_SHORT)
													 .show();
										}
									}
								});
						briveVelPay.isWechat(alipay);
					}
					
					break;

				default:
					HouseKeepApplication.showResultToast(code,
							RechargeActivity.this);
					break;
				}
			}
		});
	}

	

}
