/*
 * Collects a service time, an address and a written request for a washing order, then posts them
 * to the add_order2 endpoint and opens the order details page on success. The product id and goods
 * text come from the launching intent's extras, while the address, timestamp, total price and
 * token are read from Global. Row texts live in the infos array, which the list adapter shows; a
 * row still holding its placeholder text has not been chosen yet. onResume copies a newly chosen
 * address into row 1, and onClick validates all three inputs before requestCommit sends them.
 */
package com.brivevel.housekeeping.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevel.housekeeping.BaseActivity;
import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.adapter.CommonAdapter;
import com.brivevel.housekeeping.model.HttpDatas;
import com.brivevel.housekeeping.model.VerifyInfo;
import com.brivevel.housekeeping.net.HttpAsyncTask;
import com.brivevel.housekeeping.net.NetUtils;
import com.brivevel.housekeeping.util.Api;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.HouseKeepApplication;
import com.brivevel.housekeeping.util.JsonUtil;
import com.brivevel.housekeeping.util.Utils;
import com.brivevel.housekeeping.widget.ListViewForScrollView;

public class OrderWashActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Row labels double as placeholders: onClick compares each row with these exact strings, so
	 * changing them here means changing those checks too.
	 */
	String[] infos = { "选择服务时间", "选择服务地址和电话" };
	int[] imaginfos = { R.drawable.icon_infotime, R.drawable.icon_infomap };
	Button btn;// 提交订单
	EditText edit;// 编辑框
	VerifyInfo commitInfos;
	
	ListViewForScrollView listview;// 自定义的ListViewForScrollView 防止嵌套滑动冲突
	CommonAdapter commonAdapter;// adapter
	private ImageView mBackIv;
	private TextView mTitleTv;

	String product_id;
	String buyMsg;
	
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderwash);
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The flag is cleared after use, so each address selection is applied once; if the flag is
		// set but no address exists, the flag is still cleared and row 1 keeps its text.
		if (Global.isChange) {
			if (Global.selectedAddress != null) {
				String address = Global.selectedAddress;
				System.out.println("Location=" + address);
				infos[1] = address;
				commonAdapter.setInfos(infos);
				commonAdapter.color = 1;
				commonAdapter.notifyDataSetChanged();
			}
			Global.isChange = false;
		}
	}

	private void initView() {
		btn = (Button) findViewById(R.id.orderwash_commitbtn);
		listview = (ListViewForScrollView) findViewById(R.id.orderwash_listview);
		edit = (EditText) findViewById(R.id.orderwash_write_edit);
		// titlebar的控件的初始化
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mTitleTv.setText("洗衣洗鞋");
		
		Intent i=getIntent();
		// The launching intent must carry extras; without them getExtras() returns null and this
		// line throws.
		buyMsg=i.getExtras().getString("buyMsg");
		product_id = i.getExtras().getString("product_id");
		System.out.println("product_id==" + product_id);

		commonAdapter = new CommonAdapter(OrderWashActivity.this,
				0);// 初始化adapter
		commonAdapter.setInfos(infos);// 设置数据源
		commonAdapter.setImags(imaginfos);// 设置图片
		listview.setAdapter(commonAdapter);// 绑定listview

		btn.setOnClickListener(this);
		mBackIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.orderwash_commitbtn:
			String write = edit.getText().toString();
			// The time row is read through the adapter and the address row from infos; the order
			// is sent only when neither row still shows its placeholder and the request text is
			// not empty.
			if (commonAdapter.getItem(0).equals("选择服务时间")) {
				Toast.makeText(getApplicationContext(), "请选择服务时间",
						Toast.LENGTH_SHORT).show();
			} else if (infos[1].equals("选择服务地址和电话")) {
				Toast.makeText(getApplicationContext(), "请选择服务地址和电话",
						Toast.LENGTH_SHORT).show();
			} else if (Utils.isEmpty(write)) {
				Toast.makeText(getApplicationContext(), "请填写您的服务要求",
						Toast.LENGTH_SHORT).show();
			} else {
				requestCommit(product_id, infos[1], write,
						String.valueOf(Global.totalprice));
			}

			break;
		}
	}

	/**
	 * 提交订单
	 */
	private void requestCommit(String product_id, String service_addr,
			String service_demand, String all_price) {
		String url = Api.domain + "add_order2";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("product_id", product_id);
		httpDatas.putParam("service_time", Global.timeStamp);
		httpDatas.putParam("service_addr", service_addr);
		httpDatas.putParam("service_demand", service_demand);
		httpDatas.putParam("all_price", all_price);
		httpDatas.putParam("token", Global.token);
		httpDatas.putParam("goods", buyMsg);
		
		NetUtils.sendRequest(httpDatas, OrderWashActivity.this,
				new HttpAsyncTask.TaskCallBack() {
					@Override
					public void beforeTask() {
						// A new dialog is created only when none is showing, so a second submit
						// while the first is pending does not stack dialogs.
						if (progressDialog == null
								|| !progressDialog.isShowing()) {
							progressDialog = new ProgressDialog(
									OrderWashActivity.this);
							progressDialog.setMessage("请稍后...");
							progressDialog.show();
						}
					}

					@Override
					public int excueHttpResponse(String data) {
						commitInfos = JsonUtil.jsonToBean(data,
								VerifyInfo.class);
						String retcode = commitInfos.status;
						// A success status maps to 2000, the code afterTask treats as success; any
						// other status is parsed as an integer and passed to showResultToast.
						return (Api.SUCCESS.equals(retcode)) ? 2000 : Integer
								.parseInt(retcode);
					}

					@Override
					public void afterTask(int retCode) {
						progressDialog.dismiss();
						switch (retCode) {
						case 2000:
							Toast.makeText(getApplicationContext(), "提交订单成功！",
									Toast.LENGTH_SHORT).show();
							Intent i = new Intent();
							i.setClass(OrderWashActivity.this,
									OrderDetailsActivity.class);
							// The server's order id travels as the id extra, and finish() removes
							// this form from the back stack.
							i.putExtra("id",commitInfos.order_id);
							startActivity(i);
							finish();
							break;
						default:
							HouseKeepApplication.showResultToast(retCode,
									OrderWashActivity.this);
							break;
						}
					}
				});
	}
}
