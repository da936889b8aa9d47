/*
 * Shows the signed-in user's saved service addresses from the get_addr endpoint and lets the user
 * pick one or go add a new one. requstLocation runs on creation, and again on resume when
 * Global.ADDRESS_REFRESH is set; each run replaces the list and its adapter with the parsed
 * response. A row tap writes the chosen address, contact and phone into Global.selectedAddress and
 * closes the page, but only while Global.isChange is true, so the caller reads the choice from
 * that shared field.
 */
package com.brivevel.housekeeping.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevel.housekeeping.BaseActivity;
import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.adapter.AddressAdapter;
import com.brivevel.housekeeping.model.HttpDatas;
import com.brivevel.housekeeping.model.Location;
import com.brivevel.housekeeping.model.LocationInfo;
import com.brivevel.housekeeping.net.HttpAsyncTask;
import com.brivevel.housekeeping.net.NetUtils;
import com.brivevel.housekeeping.util.Api;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.HouseKeepApplication;
import com.brivevel.housekeeping.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址页面
 */

public class LocationActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	
	private ImageView mBackIv;
	private TextView mTitleTv;
	private LinearLayout mLocationLl;
	private AddressAdapter addressAdapter;
	private ListView mListView;
	ProgressDialog progressDialog;
	LocationInfo locationInfo;
	/**
	 * Rows behind the ListView; onItemClick indexes into this by position, so it must be the same
	 * list that was handed to the adapter.
	 */
	List<Location> list = new ArrayList<Location>();
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		initView();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the request, so setting it once causes one reload; the first
		// load comes from initView, not from here.
		if(Global.ADDRESS_REFRESH){
			Global.ADDRESS_REFRESH=false;
			requstLocation();
		}
	}
	
	private void initView() {
		mLocationLl=(LinearLayout)findViewById(R.id.title_location);
		mBackIv=(ImageView)findViewById(R.id.title_back);
		mTitleTv=(TextView)findViewById(R.id.title_name);
		mListView = (ListView)findViewById(R.id.location_listview);
		requstLocation();
		
		mLocationLl.setVisibility(View.VISIBLE);
		mTitleTv.setText("服务地址");
		mBackIv.setOnClickListener(this);
		mLocationLl.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		
		
	}
	
	private void requstLocation(){
		String url = Api.domain + "get_addr";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("token", Global.token);

		NetUtils.sendRequest(httpDatas, this, new HttpAsyncTask.TaskCallBack() {
			@Override
			public void beforeTask() {
				// A new dialog is created only when none exists or the previous one is hidden, so
				// overlapping requests do not stack dialogs.
				if (progressDialog == null
						|| (progressDialog != null && !progressDialog
								.isShowing())) {
					progressDialog = new ProgressDialog(LocationActivity.this);
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
				}
			}

			@Override
			public int excueHttpResponse(String result) {
				locationInfo = JsonUtil.jsonToBean(result,
						LocationInfo.class);
				String retcode = locationInfo.status;
				if (Api.SUCCESS.equals(retcode)) {	
					return 2000;
				} else if(Api.Failure1.equals(retcode)) {
					
					return 3000;
				}else {
					return Integer.parseInt(retcode);
				}
			}

			@Override
			public void afterTask(int tag) {
				progressDialog.dismiss();
				switch (tag) {
					case 2000:
						// The field is replaced, not appended to, so taps after a reload index
						// into the new rows.
						list = locationInfo.result;
						AddressAdapter addressAdapter = new AddressAdapter(LocationActivity.this, list);
						mListView.setAdapter(addressAdapter);
						break;
					case 3000:
						Toast.makeText(LocationActivity.this, "暂无地址，快去添加地址吧！！！", Toast.LENGTH_SHORT).show();
						break;
					default:
						HouseKeepApplication
							.showResultToast(tag, LocationActivity.this);
						break;
				}
			}

		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back://返回
			finish();
			break;
		case R.id.title_location:
			// No result is awaited; on return the list reloads only if Global.ADDRESS_REFRESH was
			// set in the meantime.
			Intent intent = new Intent();		
			intent.setClass(this.getApplicationContext(), AddAddressActivity.class); // 到地址添加页面
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// 选中地址时，拼接地址、联系人和电话后返回
			if(Global.isChange){  
				// The stored text has the form addr(contact,mobile), built from the tapped row.
				Global.selectedAddress = list.get(position).addr+"("
					+list.get(position).contact+","+list.get(position).mobile+")";
				finish();
			}
		}
	
}
