/*
 * Shows one service's full details from values passed in the launching Intent: the title, a header
 * image, the price with its unit and an HTML body in a WebView. onCreate reads the extras and
 * fills every view, and onClick closes the screen for both the back icon and the order button.
 */
package com.brivevel.housekeeping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevel.housekeeping.BaseActivity;
import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.util.Api;
import com.brivevel.housekeeping.util.Utils;

/**
 * 服务全部信息
 */
public class ServiceDetailActivity extends BaseActivity implements View.OnClickListener{

	WebView mDetailWv;
	Button mOrderBtn;
	String photo;
	String price;
	String detail;
	String name;
	String unit_name;
	private TextView mPriceTv;
	private ImageView titlePic;
	private TextView mTitleTv;
	private ImageView mBackIv;
	private TextView mUnitNameTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicedetails);
		
		//初始化控件
		mPriceTv = (TextView) findViewById(R.id.money);
		titlePic = (ImageView) findViewById(R.id.image1);
		mOrderBtn = (Button) findViewById(R.id.detail_order);
		mDetailWv = (WebView) findViewById(R.id.detail_webview);
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mUnitNameTv = (TextView) findViewById(R.id.unit_name);
	
		Intent intent = getIntent();
		// The launcher must put all five extras under these keys; detail is compared with name
		// below, so it must not be null.
		photo = intent.getExtras().getString("photo");
		price = intent.getExtras().getString("price");
		detail = intent.getExtras().getString("detail");
		name = intent.getExtras().getString("name");
		unit_name = intent.getExtras().getString("unit_name");//单位
		
		mTitleTv.setText(name+"-详情");
		
		// The image URL is the photo value appended to the Api.pic_detail prefix.
		Utils.displayImage(Api.pic_detail+photo, titlePic);
	
		mPriceTv.setText("¥"+price);
		mUnitNameTv.setText("/"+unit_name);
		//detail与名称相同时包装成网页
		if(detail.equals(name)){
			detail = "<!doctype html><html><head><meta charset=\"UTF-8\"></head><body>"+detail+"</body></html>";
		}
		System.out.println("detail=="+detail);
		//加载详情内容
		mDetailWv.loadDataWithBaseURL("", detail, "text/html", "UTF-8", "");

		mBackIv.setOnClickListener(this);
		mOrderBtn.setOnClickListener(this);
		
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both cases call finish(), so the order button returns to the previous screen just as the
		// back icon does.
		case R.id.title_back:
			finish();
			break;
		case R.id.detail_order:
			finish();
			break;

		default:
			break;
		}
	}

	
}
