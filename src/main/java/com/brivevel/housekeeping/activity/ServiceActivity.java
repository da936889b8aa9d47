/*
 * Shows one service chosen by index, lets the user set a quantity, time, address and demand, and
 * submits an order. onCreate takes the index from the intent, picks a unit by index, and loads the
 * service list from a local file through getConfig before initView reads the entry at that index.
 * initView fills the views and calls requestDetail, whose response sets detail with the price and
 * start quantity; the add and subtract buttons then step amount and recompute the total. onResume
 * copies a newly chosen address into infos, and the commit button checks time, address and demand
 * before requestCommit places the order.
 */
package com.brivevel.housekeeping.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevel.housekeeping.BaseActivity;
import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.adapter.CommonAdapter;
import com.brivevel.housekeeping.model.HttpDatas;
import com.brivevel.housekeeping.model.Service;
import com.brivevel.housekeeping.model.ServiceDetailInfos;
import com.brivevel.housekeeping.model.ServiceInfos;
import com.brivevel.housekeeping.model.VerifyInfo;
import com.brivevel.housekeeping.net.HttpAsyncTask;
import com.brivevel.housekeeping.net.NetUtils;
import com.brivevel.housekeeping.util.Api;
import com.brivevel.housekeeping.util.C;
import com.brivevel.housekeeping.util.FilesUtil;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.HouseKeepApplication;
import com.brivevel.housekeeping.util.JsonUtil;
import com.brivevel.housekeeping.util.Utils;
import com.brivevel.housekeeping.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class ServiceActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageView mBackIv;
	private ImageView mPicIv;
	private TextView mTitleTv;
	private ImageView mWriteInfoIv;
	private ListViewForScrollView mListView;
	private EditText mWriteEt;
	private Button mCommitBtn;

	ProgressDialog progressDialog;
	VerifyInfo commitInfos;
	private TextView mTotalTv;
	private ImageView mSubtactIv;
	private ImageView mAddIv;
	private TextView mNumberTv;
	private TextView mNameTv;
	private TextView mPriceTv;
	private TextView mAmountTv;
	Service detail;
	/**
	 * Index into mServiceList taken from the intent; it also decides the unit text.
	 */
	int position;
	private ServiceDetailInfos detailInfos;
	CommonAdapter commonAdapter;
	List<Service> mServiceList = new ArrayList<Service>();
	private ServiceInfos serviceInfos;
	int number;
	/**
	 * Quantity being ordered: 0 at first, set to detail.start by a successful detail response,
	 * stepped by the buttons and sent as num on commit.
	 */
	int amount;
	String unit;
	/**
	 * imaginfos and infos are read by index together: entry 0 is the time row, entry 1 the address
	 * row. infos[1] is replaced by the chosen address, and commit compares both rows with their
	 * placeholder text.
	 */
	int[] imaginfos = { R.drawable.icon_infotime, R.drawable.icon_infomap };
	String[] infos = { "选择服务时间", "选择服务地址和电话" };
	String write;
	LinearLayout mServiceLl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		Intent i = getIntent();
		// The key is spelled "postion" and the caller must use that spelling; a missing key in a
		// present Bundle reads as 0, the first service.
		position = i.getExtras().getInt("postion");
		System.out.println("接收到的位置--" + position);
		// Index 0 uses 小时, indexes 1 to 9 use 平米, and any other index, such as 10, uses 个.
		if (position == 0) {
			unit = "小时";
		} else if (position == 1 || position == 2 || position == 3
				|| position == 4 || position == 5 || position == 6
				|| position == 7 || position == 8 || position == 9) {
			unit = "平米";
		} else {
			unit = "个";
		}
		// Must run before initView, because initView indexes mServiceList with position. If
		// reading or parsing the file fails, the exception is only printed and the list lacks the
		// service, so the screen closes.
		getConfig();
		if (mServiceList == null || position >= mServiceList.size()) {
			Toast.makeText(this, R.string.ERROR_INFO, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		initView();

	}

	//对从其他Activity返回的数据进行同步更新，刷新数据
		@Override
		protected void onResume() {
			super.onResume();
			// The address is copied only when the flag is set and an address exists; the flag is
			// cleared either way, so one change is applied once.
			if (Global.isChange) {
				if(Global.selectedAddress!=null){
					String address = Global.selectedAddress;
					System.out.println("Location="+address);
					infos[1] = address;
					commonAdapter.setInfos(infos);
					commonAdapter.color = 1;
					commonAdapter.notifyDataSetChanged();
			
					
				}
				Global.isChange = false;
			}
		}

	private void initView() {
		mServiceLl = (LinearLayout) findViewById(R.id.service_Ll);
		
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mPicIv = (ImageView) findViewById(R.id.service_pic);
		mWriteInfoIv = (ImageView) findViewById(R.id.service_writeinfo);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mWriteEt = (EditText) findViewById(R.id.service_write_edit);
		mListView = (ListViewForScrollView) findViewById(R.id.service_listview);
		mCommitBtn = (Button) findViewById(R.id.service_commitbtn);
		mTotalTv = (TextView) findViewById(R.id.service_total);
		mSubtactIv = (ImageView) findViewById(R.id.service_sub);
		mAddIv = (ImageView) findViewById(R.id.service_add);
		mNumberTv = (TextView) findViewById(R.id.service_number);
		mNameTv = (TextView) findViewById(R.id.service_name);
		mPriceTv = (TextView) findViewById(R.id.service_price);
		mAmountTv = (TextView) findViewById(R.id.service_amount);

		commonAdapter = new CommonAdapter(this, 0);
		commonAdapter.setInfos(infos);
		commonAdapter.setImags(imaginfos);
		mListView.setAdapter(commonAdapter);

		mTitleTv.setText(mServiceList.get(position).name);
		// The image URL is Api.pic followed by the entry's big_ico path.
		Utils.displayImage(
				Api.pic + mServiceList.get(position).big_ico,
				mPicIv);
		mNameTv.setText(mServiceList.get(position).name);
		// amount is still 0 here; the detail response replaces it with the start quantity.
		mNumberTv.setText(amount + "");

		requestDetail(mServiceList.get(position).product_id);

		mBackIv.setOnClickListener(this);
		mCommitBtn.setOnClickListener(this);
		mAddIv.setOnClickListener(this);
		mSubtactIv.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mServiceLl.setOnClickListener(this);
	}

	private void requestDetail(String product_id) {
		String url = Api.domain + "get_product_detail";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("pid", product_id);
		NetUtils.sendRequest(httpDatas, this, new HttpAsyncTask.TaskCallBack() {

			@Override
			public void beforeTask() {

			}

			@Override
			public int excueHttpResponse(String response) {
				detailInfos = JsonUtil.jsonToBean(
						response, ServiceDetailInfos.class);
				// Api.SUCCESS maps to 2000 and Api.Failure to 3000, which afterTask ignores
				// without a toast; any other status is parsed as an int for showResultToast.
				String retcode = detailInfos.status;
				return Api.SUCCESS.equals(retcode) ? 2000
						: Api.Failure.equals(retcode) ? 3000
								: Integer.parseInt(retcode);
			}

			@Override
			public void afterTask(int code) {
				switch (code) {
				case 2000:
					detail = detailInfos.result;
					mPriceTv.setText("计价方式：" + detail.price + "元/" + unit);
					mAmountTv.setText("服务起步：" + detail.start + unit);
					// start and price are text parsed as ints: start "2" and price "50" show
					// quantity 2 and a total of ¥100.
					amount = Integer.parseInt(detail.start);
					mNumberTv.setText(amount + "");
					mTotalTv.setText("¥" + amount
							* Integer.parseInt(detail.price));
					break;
				case 3000:
					break;

				default:
					HouseKeepApplication.showResultToast(code,
							ServiceActivity.this);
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
		case R.id.service_Ll:
			// Passes the list entry's photo, price, detail, name and unit_name, taken from the
			// local file and not from the detail response.
			Intent intent =new Intent();
			intent.setClass(this, ServiceDetailActivity.class);
			intent.putExtra("photo", mServiceList.get(position).photo);
			intent.putExtra("price",mServiceList.get(position).price);
			intent.putExtra("detail",mServiceList.get(position).detail);
			intent.putExtra("name",mServiceList.get(position).name);
			intent.putExtra("unit_name",mServiceList.get(position).unit_name);
			startActivity(intent);
			break;
		case R.id.service_sub:
			// Decrements first, then checks against the start value. Reaching the start value
			// itself already resets and shows the toast. With start 2 and price 50, pressing from
			// 3 lands on 2, shows "起步最低为2…" and a total of ¥100.
			// The add and subtract buttons read detail, which is only set after a successful
			// detail response; until then they do nothing.
			if (detail == null)
				break;
			amount--;
			number = amount;
			if (amount > Integer.parseInt(detail.start)) {
				System.out.println("amount60+++==" + amount);
				System.out.println("number==" + number);
				mNumberTv.setText(" " + number);
				mTotalTv.setText("¥" + number
						* Integer.parseInt(detail.price));
			} else {
				amount = Integer.parseInt(detail.start);
				mNumberTv.setText(amount + "");
				mTotalTv.setText("¥" + amount
						* Integer.parseInt(detail.price));
				Toast.makeText(this, "起步最低为" + amount + unit,
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.service_add:
			if (detail == null)
				break;
			// No upper bound is applied; the total simply grows by one price per tap.
			amount++;
			mNumberTv.setText(amount + "");
			mTotalTv.setText("¥" + amount * Integer.parseInt(detail.price));
			break;
		case R.id.service_commitbtn:
			String write = mWriteEt.getText().toString();
			// Checks run in order (time row, address row, then the demand text), and only the
			// first unmet one shows a toast. Time is read through the adapter's item 0, address
			// through infos[1].
			if(commonAdapter.getItem(0).equals("选择服务时间")){
				Toast.makeText(getApplicationContext(), "请选择服务时间", Toast.LENGTH_SHORT).show();
			}else if(infos[1].equals("选择服务地址和电话")){
				Toast.makeText(getApplicationContext(), "请选择服务地址和电话", Toast.LENGTH_SHORT).show();
			}else if(Utils.isEmpty(write)){
				Toast.makeText(getApplicationContext(), "请填写您的服务要求", Toast.LENGTH_SHORT).show();
			}else {
				// service_time comes from Global.timeStamp, which must be set before commit; num
				// is amount as decimal text.
				requestCommit(
						mServiceList.get(position).product_id,
						Global.timeStamp,
						infos[1], write,amount+"" );
			}
			
			break;
		}

	}

	private void requestCommit(String product_id, String service_time,
			String service_addr, String service_demand, String num) {
		String url = Api.domain + "add_order";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("product_id", product_id);
		httpDatas.putParam("service_time", service_time);
		httpDatas.putParam("service_addr", service_addr);
		httpDatas.putParam("service_demand", service_demand);
		httpDatas.putParam("num", num);
		httpDatas.putParam("token", Global.token);
		NetUtils.sendRequest(httpDatas, this, new HttpAsyncTask.TaskCallBack() {

			@Override
			public void beforeTask() {
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = new ProgressDialog(ServiceActivity.this);
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
				}
			}

			@Override
			public int excueHttpResponse(String response) {
				commitInfos = JsonUtil.jsonToBean(response,
						VerifyInfo.class);
				String retcode = commitInfos.status;
				return Api.SUCCESS.equals(retcode) ? 2000
						: Integer.parseInt(retcode);
			}

			@Override
			public void afterTask(int code) {
				progressDialog.dismiss();
				switch (code) {
				case 2000:
					Toast.makeText(getApplicationContext(), "提交订单成功！",
							Toast.LENGTH_SHORT).show();
					// Sets the same flag that onResume checks.
					Global.isChange = true;
					Intent i = new Intent();
					i.setClass(getApplicationContext(),
							OrderDetailsActivity.class);
					// The new order's order_id goes to OrderDetailsActivity as "id"; finish then
					// drops this form from the back stack.
					i.putExtra("id", commitInfos.order_id);
					startActivity(i);
					finish();
					break;

				default:
					HouseKeepApplication.showResultToast(code,
							ServiceActivity.this);
					break;
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * On success mServiceList becomes serviceInfos.result, which may be null; on any exception the
	 * initial empty list stays.
	 */
	private void getConfig() {
		try {
			String configInfos = FilesUtil.readFiles(this,
					C.filet.file_service_content);
			serviceInfos = JsonUtil.jsonToBean(configInfos,
					ServiceInfos.class);
			mServiceList = serviceInfos.result;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
