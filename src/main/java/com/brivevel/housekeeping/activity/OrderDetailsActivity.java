/*
 * Shows one order, whose id arrives as the "id" intent extra, by posting it with the key and token
 * to the order_detail endpoint and filling the screen from the reply. The callback turns the reply
 * status into a code, and on success it fills the status text, time, price, goods, customer
 * details, logs and aunt contact lists, then calls getStatus to draw the progress steps and action
 * links. The loaded order in details and the aunt in aunt are shared state that the complaint,
 * payment and dialing handlers read later. Pull-to-refresh, and a global flag checked in onResume,
 * reload the same order.
 */
package com.brivevel.housekeeping.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brivevel.housekeeping.MainActivity;
import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.adapter.OrderDetailsAdapter;
import com.brivevel.housekeeping.dialog.ConfirmDialog;
import com.brivevel.housekeeping.model.Aunt;
import com.brivevel.housekeeping.model.DetailsInfos;
import com.brivevel.housekeeping.model.Goods;
import com.brivevel.housekeeping.model.HttpDatas;
import com.brivevel.housekeeping.model.Order;
import com.brivevel.housekeeping.model.VerifyInfo;
import com.brivevel.housekeeping.net.HttpAsyncTask;
import com.brivevel.housekeeping.net.NetUtils;
import com.brivevel.housekeeping.util.Api;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.HouseKeepApplication;
import com.brivevel.housekeeping.util.JsonUtil;
import com.brivevel.housekeeping.util.Utils;
import com.brivevel.housekeeping.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: OrderDetailsActivity
 * @Description: 订单详情页面
 * 
 */
public class OrderDetailsActivity extends PayActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView mBackIv, mRightIv, mComplaintIv;
	private TextView mTitleTv, mOrderStatus, mOrderTime, mServiceName,
	 mAuntMsgTv, mApplyExit, mTotalPrice, mStatementTv,
			mCommitTv, mSureTv, mAcceptTv, mLogsTv;
	private View v2, v3, v4;
	String id;
	PullToRefreshScrollView mScrollView;
	ListViewForScrollView mGoodsLv, mDetailsLv, mMessageLv, mLogsLv;
	ProgressDialog progressDialog;
	private Button mAcceptanceBtn;
	/**
	 * Each list is replaced or appended to by requestDetails and then handed to a new adapter.
	 * auntList holds the name at index 0 and the mobile at index 1, and onItemClick depends on
	 * that order.
	 */
	List<Goods> goodsList = new ArrayList<Goods>(), logsList = new ArrayList<Goods>();
	List<String> customerList = new ArrayList<String>(), auntList = new ArrayList<String>();
	OrderDetailsAdapter goodsAdapter, customerAdapter, auntAdapter, logsAdapter;
	/**
	 * details stays null until the first successful load, and aunt is only assigned when the order
	 * status is 2 or 3, so the click handlers must cope with either being null.
	 */
	Order details;
	Aunt aunt;
	DetailsInfos orderInfos;
	VerifyInfo exitInfos;
	private LinearLayout mCommitLl, mSureLl, mAcceptLl, mStatementLl;
	private ImageView mCommitIv, mSureIv, mAcceptIv, mStatementIv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		initView();
	}

	private void initView() {
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.order_detail_scroll);
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mRightIv = (ImageView) findViewById(R.id.title_right_pic);
		mOrderStatus = (TextView) findViewById(R.id.order_detail_status);
		mOrderTime = (TextView) findViewById(R.id.order_detail_time);
		mApplyExit = (TextView) findViewById(R.id.order_detail_exit_order);
		//进度条
		mCommitLl=(LinearLayout) findViewById(R.id.order_status1);
		mSureLl=(LinearLayout) findViewById(R.id.order_status2);
		mAcceptLl=(LinearLayout) findViewById(R.id.order_status3);
		mCommitIv=(ImageView) findViewById(R.id.order_status_commit);
		mCommitTv=(TextView) findViewById(R.id.order_status_commit_title);
		mStatementLl=(LinearLayout) findViewById(R.id.order_status4);
		mSureIv=(ImageView) findViewById(R.id.order_status_sure);
		mSureTv=(TextView) findViewById(R.id.order_status_sure_title);
		mAcceptIv=(ImageView) findViewById(R.id.order_status_accept);
		mAcceptTv=(TextView) findViewById(R.id.order_status_accept_title);
		mStatementIv=(ImageView) findViewById(R.id.order_status_statement);
		mStatementTv=(TextView) findViewById(R.id.order_status_statement_title);
		
		mServiceName = (TextView) findViewById(R.id.order_service_name);
		mTotalPrice = (TextView) findViewById(R.id.order_total_price);
		mLogsTv = (TextView) findViewById(R.id.service_aunt_logs);
		mLogsLv = (ListViewForScrollView) findViewById(R.id.order_aunt_logs_listview);
		mGoodsLv = (ListViewForScrollView) findViewById(R.id.order_goods_listview);
		mDetailsLv = (ListViewForScrollView) findViewById(R.id.order_details_listview);
		mMessageLv = (ListViewForScrollView) findViewById(R.id.order_aunt_message_listview);
		mComplaintIv = (ImageView) findViewById(R.id.order_detail_complaint);
		mAcceptanceBtn = (Button) findViewById(R.id.order_detail_acceptance);
		mAuntMsgTv = (TextView) findViewById(R.id.service_aunt);
		v2 = findViewById(R.id.order_v2);
		v3 = findViewById(R.id.order_v3);
		v4 = findViewById(R.id.order_v4);

		// The acceptance button and cancel link start hidden; only getStatus shows them once the
		// order status is known.
		mAcceptanceBtn.setVisibility(View.GONE);
		mTitleTv.setText("订单详情");
		mRightIv.setVisibility(View.VISIBLE);
		mBackIv.setOnClickListener(this);
		mRightIv.setOnClickListener(this);
		mAcceptanceBtn.setOnClickListener(this);
		mApplyExit.setVisibility(View.GONE);
		mLogsTv.setVisibility(View.GONE);
		mLogsLv.setVisibility(View.GONE);
		Intent i = getIntent();
		// getExtras() returns null when the intent carries no extras, so this screen requires the
		// caller to pass an "id" extra or it fails on start.
		id = i.getExtras().getString("id");
		requestDetails(id, false);
		mComplaintIv.setOnClickListener(this);
		mApplyExit.setOnClickListener(this);
		mMessageLv.setOnItemClickListener(this);

		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 设置上次刷新时间
				String label = DateUtils.formatDateTime(
						OrderDetailsActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Passing true makes the success branch clear the lists before refilling them, so
				// a refresh does not duplicate rows.
				requestDetails(id, true);
				mScrollView.onRefreshComplete();
			}
		});
		
	}

	private void requestDetails(String id, boolean isRefresh) {
		String url = Api.domain + "order_detail";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("order_id", id);
		httpDatas.putParam("token", Global.token);
		NetUtils.sendRequest(httpDatas, OrderDetailsActivity.this,
				new HttpAsyncTask.TaskCallBack() {
					@Override
					public void beforeTask() {
						// Reuses a dialog that is still showing, so overlapping requests do not
						// stack several dialogs.
						if (progressDialog != null && progressDialog.isShowing()) {

						} else {
							progressDialog = new ProgressDialog(
									OrderDetailsActivity.this);
							progressDialog.setMessage("请稍后...");
							progressDialog.show();
						}
					}

					@Override
					public int excueHttpResponse(String response) {
						orderInfos = JsonUtil.jsonToBean(
								response, DetailsInfos.class);
						String retcode = orderInfos.status;
						// Maps the reply status to a result code: Api.SUCCESS becomes 2000,
						// Api.Failure becomes 3000, and any other status string is parsed as the
						// code itself. For example, "1005" reaches afterTask as 1005 unless it
						// equals one of those constants, and a non-numeric status makes parseInt
						// throw.
						return Api.SUCCESS.equals(retcode) ? 2000
								: (Api.Failure.equals(retcode) ? 3000
										: Integer.parseInt(retcode));
					}

					@Override
					public void afterTask(int code) {
						// Dismissed for every code, so the dialog created in beforeTask never
						// outlives the request.
						progressDialog.dismiss();
						switch (code) {
						case 2000:
							details = orderInfos.result;
							String time = Utils.convertDate(
									details.dateline, "yyyy-MM-dd HH:mm");
							mOrderTime.setText(time + "下单");
							mServiceName.setText(details.type);
							getStatus(details.order_status, details.aunt_id);
							mTotalPrice.setText("¥" + details.all_price);
							// Status 0 and 1 only get a fixed text. Every other status takes its
							// text from the first log entry, so the logs list must be non-empty
							// for those orders.
							if (Integer.parseInt(details.order_status) == 0) {
								mOrderStatus.setText("订单未审核");
							} else if (Integer.parseInt(details.order_status) == 1) {
								mOrderStatus.setText("订单已审核");
							} else {
								if (isRefresh) {
									logsList.clear();
								}
								// The list returned by the server replaces the field, so the
								// adapter shows exactly the logs of this reply.
								logsList = details.logs;
								mOrderStatus.setText(logsList.get(0).tips);
								mLogsTv.setVisibility(View.VISIBLE);
								mLogsLv.setVisibility(View.VISIBLE);
								logsAdapter = new OrderDetailsAdapter(
										OrderDetailsActivity.this, 3);
								logsAdapter.setGoodsList(logsList);
								mLogsLv.setAdapter(logsAdapter);
							}
							// The goods list is shown only for this service type and is hidden for
							// every other one, so a refresh that changes the type also hides stale
							// goods.
							if (details.type.equals("洗衣洗鞋")) {
								mGoodsLv.setVisibility(View.VISIBLE);
								if (isRefresh) {
									goodsList.clear();
								}
								goodsList = details.goods;
								goodsAdapter = new OrderDetailsAdapter(
										OrderDetailsActivity.this, 0);
								goodsAdapter.setGoodsList(goodsList);
								mGoodsLv.setAdapter(goodsAdapter);
							} else {
								mGoodsLv.setVisibility(View.GONE);
							}
							// Rows are appended in a fixed order (order id, address, service time,
							// demand), and the mode-1 adapter shows them by position. Without the
							// clear on refresh, each reload would add four more rows.
							if (isRefresh) {
								customerList.clear();
							}
							customerList.add(details.order_id);
							customerList.add(details.service_addr);
							customerList.add(details.service_time);
							customerList.add(details.service_demand);
							customerAdapter = new OrderDetailsAdapter(
									getApplicationContext(), 1);
							customerAdapter.setMessageList(customerList);
							// js_price must be a numeric string. It is passed on only when it is
							// positive, so "0" or "-1" leaves the settlement price off the list.
							if(Float.parseFloat(details.js_price)>0){
								customerAdapter.setJs_price(details.js_price);
							}
							mDetailsLv.setAdapter(customerAdapter);
							// The aunt section is filled only for status 2 or 3. For other
							// statuses the message list keeps whatever adapter it had, which is
							// none on a first load.
							if (Integer.parseInt(details.order_status) == 2
									|| Integer.parseInt(details.order_status) == 3) {
								if (isRefresh) {
									auntList.clear();
								}
								aunt = details.aunt;
								auntList.add(aunt.name);
								auntList.add(aunt.mobile);
								auntAdapter = new OrderDetailsAdapter(
										getApplicationContext(), 2);
								auntAdapter.setMessageList(auntList);
								mMessageLv.setAdapter(auntAdapter);
							}
							break;
						// A 3000 code ends without any message. Other non-success codes go to the
						// shared result toast.
						case 3000:
							break;
						default:
							HouseKeepApplication.showResultToast(code,
									OrderDetailsActivity.this);
							break;
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 订单详情页面刷新
		if (Global.SHOPCART_REFRESH) {
			requestDetails(id, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			// When Global.isChange is set, back opens MainActivity instead of finishing, so the
			// main screen can show the changed order data.
			if(Global.isChange){
				Intent i =new Intent();
				i.setClass(getApplicationContext(), MainActivity.class);
				startActivity(i);
			}else{
				finish();
			}
			
			break;
		case R.id.order_detail_exit_order:
			requestExitOrder();
			break;
		case R.id.order_detail_complaint:
			// aunt is non-null only after a successful load with status 2 or 3, which is also when
			// details holds the ids passed on below.
			if (aunt == null) {
				Toast.makeText(this, "还没有阿姨接单，请耐心等待！", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent i = new Intent();
				i.setClass(getApplicationContext(), ComplaintActivity.class);
				i.putExtra("order_id", details.order_id);
				i.putExtra("aunt_id", details.aunt_id);
				startActivity(i);
			}
			break;
		case R.id.order_detail_acceptance:
			// The button becomes visible only after a load has set details, so requestPay can read
			// it.
			requestPay();
			break;
			
		case R.id.title_right_pic:
			contactUs();
			break;
		default:
			break;
		}
	}

	private void contactUs() {
		new ConfirmDialog(this)
				.setCaption(
						"您确定要拨打客服电话："
								+ Global.config.phone+"?")
				.setNegativeButton("取    消", null)
				.setPositiveButton("确    认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String number = Global.config.phone;
						// ACTION_CALL places the call directly and needs the CALL_PHONE permission
						// at run time.
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + number));
						startActivity(intent);
					}
				}).show();

	}

	private void requestExitOrder() {
		String url = Api.domain + "cancel_order";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("order_id", id);
		httpDatas.putParam("token", Global.token);
		NetUtils.sendRequest(httpDatas, OrderDetailsActivity.this,
				new HttpAsyncTask.TaskCallBack() {
					@Override
					public void beforeTask() {
					}

					@Override
					public int excueHttpResponse(String response) {
						exitInfos = JsonUtil.jsonToBean(response,
								VerifyInfo.class);
						String retcode = exitInfos.status;
						// Unlike requestDetails, only success is mapped here; every other status
						// string is parsed as the code itself.
						return Api.SUCCESS.equals(retcode) ? 2000
								: Integer.parseInt(retcode);
					}

					@Override
					public void afterTask(int code) {
						switch (code) {
						case 2000:
							Toast.makeText(getApplicationContext(), "退单请求已提交!",
									Toast.LENGTH_SHORT).show();
							// The screen closes after a successful cancel, so the stale detail
							// view is not left on screen.
							finish();
							break;
						default:
							HouseKeepApplication.showResultToast(code,
									OrderDetailsActivity.this);
							break;
						}
					}
				});
	}

	/*
	 * 付款方法
	 */
	private void requestPay() {
		Intent i = new Intent(this, PaymentActivity.class);
		i.putExtra("product", details.type);
		// The total price goes out under the "js_price" key, already prefixed with the currency
		// sign.
		i.putExtra("js_price", "¥" + details.all_price);
		i.putExtra("order_id", details.order_id);
		startActivity(i);
	}
	
	/**
	 * Each status sets only the steps it changes. Steps it leaves alone keep whatever the layout
	 * or an earlier call drew; the acceptance button shows only while the order waits for payment,
	 * and the cancel link only while it waits for review.
	 */
	private void getStatus(String status,String aunt){
		// Both are hidden first so that a reload moving the order out of status 0 or out of the
		// waiting-for-payment case removes them again.
		mAcceptanceBtn.setVisibility(View.GONE);
		mApplyExit.setVisibility(View.GONE);
		if(Integer.parseInt(status) == 0){
			mSureTv.setText("待审核");
			mApplyExit.setVisibility(View.VISIBLE);

		}else if(Integer.parseInt(status) == 1){
			mSureTv.setText("待接单");
		}else if(Integer.parseInt(details.order_status) == 2 &&Float.parseFloat(details.js_price)>0){
			mSureIv.setImageResource(R.drawable.order_status_sure);
			mSureTv.setText("已接单");
			mAcceptIv.setImageResource(R.drawable.order_status_accept);
			mAcceptTv.setText("已服务");
			mAcceptanceBtn.setVisibility(View.VISIBLE);
		}else if(Integer.parseInt(status) == 2){
			mSureIv.setImageResource(R.drawable.order_status_sure);
			mSureTv.setText("已接单");
		}else if(Integer.parseInt(status) == 3){
			mSureIv.setImageResource(R.drawable.order_status_sure);
			mSureTv.setText("已接单");
			mAcceptIv.setImageResource(R.drawable.order_status_accept);
			mAcceptTv.setText("已服务");
			mStatementIv.setImageResource(R.drawable.order_status_statement);
			mStatementTv.setText("已结单");
		}else if(Integer.parseInt(status) == 8 || Integer.parseInt(status) == 9){
			mCommitIv.setVisibility(View.INVISIBLE);
			mCommitTv.setVisibility(View.INVISIBLE);
			mStatementIv.setVisibility(View.INVISIBLE);
			mStatementTv.setVisibility(View.INVISIBLE);
			mSureIv.setImageResource(R.drawable.order_status_commit);
			mSureTv.setText("已提交");
			mAcceptIv.setImageResource(R.drawable.order_status_cancle);
			mAcceptTv.setText("已取消");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Position 1 is the mobile number in auntList, so only that row opens the dial dialog. The
		// final position lets the click listener read the same entry when it fires later.
		if (position == 1) {
			new ConfirmDialog(this)
					.setCaption(
							"您确定要拨打阿姨电话："
									+ auntList.get(position) + "?")
					.setNegativeButton("取    消", null)
					.setPositiveButton("确    认", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String number = auntList.get(position);
							// 调用系统界面拨打电话
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + number));
							startActivity(intent);
						}
					}).show();
		}

	}

}
