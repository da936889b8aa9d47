/*
 * Form screen for adding a service address. The phone field is prefilled from
 * Global.member.mobile, and tapping the map field opens LocationMapActivity. onResume copies
 * Global.address into the map field when Global.IS_BACK_ADDRESS is set, then clears the flag. On
 * submit, the five fields are checked in order and the rest is posted to add_addr with the token.
 * The reply status maps to 2000 on success, 3000 on failure, or otherwise to its own integer
 * value.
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
import com.brivevel.housekeeping.model.HttpDatas;
import com.brivevel.housekeeping.model.LocationInfo;
import com.brivevel.housekeeping.net.HttpAsyncTask;
import com.brivevel.housekeeping.net.NetUtils;
import com.brivevel.housekeeping.util.Api;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.HouseKeepApplication;
import com.brivevel.housekeeping.util.JsonUtil;
import com.brivevel.housekeeping.util.Utils;

public class AddAddressActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mMapEt, mRenEt, mPhoneEt, mAreaEt, mFloorEt;
	private ImageView mBackIv, mMapPicIv, mRenPicIv, mPhonePicIv, mAreaPicIv,
			mFloorPicIv;
	private TextView mTitleTv;
	private String map, ren, phone, area, floor;
	Button btn;
	LocationInfo locationInfo;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		initView();
	}

	private void initView() {
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mMapPicIv = (ImageView) findViewById(R.id.add_pic_map);
		mRenPicIv = (ImageView) findViewById(R.id.add_pic_ren);
		mPhonePicIv = (ImageView) findViewById(R.id.add_pic_phone);
		mAreaPicIv = (ImageView) findViewById(R.id.add_pic_area);
		mFloorPicIv = (ImageView) findViewById(R.id.add_pic_floor);

		mMapEt = (EditText) findViewById(R.id.add_edit_map);
		mRenEt = (EditText) findViewById(R.id.add_edit_ren);
		mPhoneEt = (EditText) findViewById(R.id.add_edit_phone);
		mAreaEt = (EditText) findViewById(R.id.add_edit_area);
		mFloorEt = (EditText) findViewById(R.id.add_edit_floor);
		btn = (Button) findViewById(R.id.address_addbtn);
		// Global.member must already hold a loaded login when this screen opens, since its mobile
		// is read here.
		mPhoneEt.setText(Global.member.mobile);
		mMapEt.setClickable(true);
		mTitleTv.setText("添加服务地址");
		mBackIv.setOnClickListener(this);
		mMapEt.setOnClickListener(this);
		btn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Global.IS_BACK_ADDRESS==true){
			mMapEt.setText(Global.address);
			// Clearing the flag makes a picked address apply on one resume only; later resumes
			// leave the field as it is.
			Global.IS_BACK_ADDRESS=false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.add_edit_map:
			Intent i = new Intent();
			i.setClass(getApplicationContext(), LocationMapActivity.class);
			startActivity(i);
			break;
		case R.id.address_addbtn:
			map = mMapEt.getText().toString();
			ren = mRenEt.getText().toString();
			phone = mPhoneEt.getText().toString();
			area = mAreaEt.getText().toString();
			floor = mFloorEt.getText().toString();
			// Emptiness is judged by Utils.isEmpty, and checking stops at the first empty field;
			// e.g. with both the map and contact fields empty, only the map toast shows.
			if (Utils.isEmpty(map)) {
				Toast.makeText(getApplicationContext(), "地图选点为空!",
						Toast.LENGTH_SHORT).show();
			} else if (Utils.isEmpty(ren)) {
				Toast.makeText(getApplicationContext(), "联系人为空!",
						Toast.LENGTH_SHORT).show();
			} else if (Utils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(), "手机号为空!",
						Toast.LENGTH_SHORT).show();
			} else if (Utils.isEmpty(area)) {
				Toast.makeText(getApplicationContext(), "小区名为空!",
						Toast.LENGTH_SHORT).show();
			} else if (Utils.isEmpty(floor)) {
				Toast.makeText(getApplicationContext(), "详细地址为空!",
						Toast.LENGTH_SHORT).show();
			} else {
				String url = Api.domain + "add_addr";
				HttpDatas httpDatas = new HttpDatas(url, true);
				httpDatas.putParam("key", Api.key);
				httpDatas.putParam("contact", ren);
				httpDatas.putParam("mobile", phone);
				// road and community are sent as the literal text "null".
				httpDatas.putParam("road", "null");
				// Joins the map point, community name and detail with no separator; e.g. "X", "Y"
				// and "3-201" become "XY3-201".
				httpDatas.putParam("addr", map + area + floor);
				httpDatas.putParam("community", "null");
				httpDatas.putParam("token", Global.token);
				NetUtils.sendRequest(httpDatas, AddAddressActivity.this,
						new HttpAsyncTask.TaskCallBack() {
							public void beforeTask() {
								// A new dialog is made only when none is showing, so a repeat
								// submit while one is visible does not stack a second dialog.
								if (progressDialog == null
										|| !progressDialog.isShowing()) {
									progressDialog = new ProgressDialog(AddAddressActivity.this);
									progressDialog.setMessage("请稍后...");
									progressDialog.show();
								}
							}
							public int excueHttpResponse(String res) {
								
								locationInfo = JsonUtil.jsonToBean(res, LocationInfo.class);
								String status = locationInfo.status;
								return Api.SUCCESS.equals(status) ? 2000 :
									Api.Failure.equals(status) ? 3000 :Integer.parseInt(status);
							}
							public void afterTask(int taskStatus) {
								// Dismissed before the branch so that every outcome closes the
								// dialog.
								progressDialog.dismiss();
								switch (taskStatus) {
								case 2000:
									Toast.makeText(getApplicationContext(),
											"添加地址成功!", Toast.LENGTH_SHORT)
											.show();
									// Closes the form only after the server confirms the address
									// was added; the address list reloads on return.
									Global.ADDRESS_REFRESH = true;
									finish();
									break;
								case 3000:
									Toast.makeText(getApplicationContext(),
											"添加地址失败，请重新添加!", Toast.LENGTH_SHORT)
											.show();	
									break;
								default:
									HouseKeepApplication.showResultToast(taskStatus,AddAddressActivity.this);
									break;
								}
							}
						});
			}
			break;
		default:
			break;
		}
	}
}
