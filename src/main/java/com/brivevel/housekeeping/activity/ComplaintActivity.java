/*
 * Submits a complaint for the order_id and aunt_id that the launching intent supplies. Tapping the
 * complain button reads the title and content fields and, when both are non-empty, requestComplain
 * posts them with the session token to complaint_handle behind a progress dialog. The reply's
 * status becomes 2000 on success or its parsed number otherwise, and afterTask either confirms
 * with a toast or passes the code to HouseKeepApplication.showResultToast.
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
import com.brivevel.housekeeping.model.VerifyInfo;
import com.brivevel.housekeeping.net.HttpAsyncTask;
import com.brivevel.housekeeping.net.NetUtils;
import com.brivevel.housekeeping.util.Api;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.HouseKeepApplication;
import com.brivevel.housekeeping.util.JsonUtil;
import com.brivevel.housekeeping.util.Utils;

/**
 * 投诉
 */

public class ComplaintActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleTv;
	private ImageView mBackIv;
	EditText mTitleEt, mComplainEt;
	Button mComplainBtn;
	String title, content;
	/**
	 * Read once in initView and sent unchanged with every complaint from this screen.
	 */
	String order_id, aunt_id;
	VerifyInfo complaintInfo;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint);
		initView();

	}

	private void initView() {

		// set up view
		mTitleEt = (EditText) findViewById(R.id.complain_title);
		mComplainEt = (EditText) findViewById(R.id.complain_edit);
		mComplainBtn = (Button) findViewById(R.id.complain_complainbtn);
		mComplainBtn.setOnClickListener(this);

		// set title value
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mTitleTv.setText("投诉");

		// set listener
		mBackIv.setOnClickListener(this);

		// get data from intent
		Intent intent = getIntent();
		// getExtras() is dereferenced directly, so this screen must be started with an intent that
		// carries extras; a missing key just yields null.
		order_id = intent.getExtras().getString("order_id");
		aunt_id = intent.getExtras().getString("aunt_id");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_back:
			finish();
			break;

		case R.id.complain_complainbtn:

			// Unlike the other forms, these fields are not trimmed, so the text is checked and
			// sent as typed.
			title = mTitleEt.getText().toString();
			content = mComplainEt.getText().toString();

			if (Utils.isEmpty(title)) {
				Toast.makeText(this, "标题为空!", Toast.LENGTH_SHORT).show();
			} else if (Utils.isEmpty(content)) {
				Toast.makeText(this, "内容为空!", Toast.LENGTH_SHORT).show();
			} else {
				requestComplain();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 提交投诉
	 */
	private void requestComplain() {
		String url = Api.domain + "complaint_handle";

		HttpDatas datas = new HttpDatas(url, true);
		datas.putParam("key", Api.key);
		datas.putParam("order_id", order_id);
		datas.putParam("aunt_id", aunt_id);
		datas.putParam("title", title);
		datas.putParam("content", content);
		datas.putParam("token", Global.token);

		NetUtils.sendRequest(datas, this, new HttpAsyncTask.TaskCallBack() {

			@Override
			public void beforeTask() {
				// A new dialog is made only when none is showing, so repeated taps during a
				// request reuse the visible one.
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = new ProgressDialog(ComplaintActivity.this);
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
				}

			}

			@Override
			public int excueHttpResponse(String result) {

				complaintInfo = JsonUtil.jsonToBean(result, VerifyInfo.class);
				String status = complaintInfo.status;
				if (Api.SUCCESS.equals(status)) {
					return 2000;
				} else {
					// Any status other than Api.SUCCESS is parsed as a number and handed to
					// afterTask's default branch.
					return Integer.parseInt(status);
				}
			}

			@Override
			public void afterTask(int code) {
				// Dismisses the dialog that beforeTask put up for this request.
				progressDialog.dismiss();
				switch (code) {

				case 2000:
					// The screen stays open after success with both fields still filled.
					Toast.makeText(getApplicationContext(), "投诉成功!", Toast.LENGTH_SHORT).show();
					break;

				default:
					HouseKeepApplication.showResultToast(code, ComplaintActivity.this);
					break;
				}

			}
		});

	}

}
