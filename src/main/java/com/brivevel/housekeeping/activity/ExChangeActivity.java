/*
 * Redeems a red-packet exchange code for the current session. The button passes the trimmed code
 * and Global.token to requestExChange, which posts them to hongbao_exchange without a loading
 * dialog. The reply status maps to 2000 for success, 3000 for Api.Failure and otherwise its parsed
 * number, and afterTask picks the toast from that code.
 */
package com.brivevel.housekeeping.activity;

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
 * 兑换红包
 */

public class ExChangeActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleTv;
	private ImageView mBackIv;
	private Button mExChangeBtn;
	private EditText mInputCodeEt;
	VerifyInfo verifyInfo;
	private String mInputCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		initView();

	}

	private void initView() {

		// input
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mInputCodeEt = (EditText) findViewById(R.id.exchange_input_code);
		mExChangeBtn = (Button) findViewById(R.id.exchange_exchangebtn);
		mTitleTv.setText("兑换红包");

		// listener
		mBackIv.setOnClickListener(this);
		mExChangeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.title_back:
			finish();
			break;

		case R.id.exchange_exchangebtn:

			mInputCode = mInputCodeEt.getText().toString().trim();
			// Spaces are trimmed first, so a code of only spaces is reported as empty.
			if (Utils.isEmpty(mInputCode)) {
				Toast.makeText(this, "兑换码为空!", Toast.LENGTH_SHORT).show();
			} else {
				// send exchange request
				requestExChange(mInputCode, Global.token);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 兑换红包
	 */
	private void requestExChange(String key, String token) {
		String url = Api.domain + "hongbao_exchange";

		HttpDatas datas = new HttpDatas(url, true);
		datas.putParam("key", Api.key);
		// The app key and the typed exchange code travel as separate parameters, key and k.
		datas.putParam("k", key);
		datas.putParam("token", token);

		NetUtils.sendRequest(datas, this, new HttpAsyncTask.TaskCallBack() {

			@Override
			public void beforeTask() {
				// NO LOADING
			}

			@Override
			public int excueHttpResponse(String result) {

				verifyInfo = JsonUtil.jsonToBean(result, VerifyInfo.class);
				String status = verifyInfo.status;
				// Api.Failure gets its own code, 3000, so the used-code message can be told apart
				// from the statuses handled by showResultToast.
				if (Api.SUCCESS.equals(status)) {
					return 2000;
				} else if (Api.Failure.equals(status)) {
					return 3000;
				} else {
					return Integer.parseInt(status);
				}
			}

			@Override
			public void afterTask(int code) {
				switch (code) {

				case 2000:

					// Clearing the field on success means a second tap finds it empty and sends
					// nothing.
					mInputCodeEt.setText("");
					Toast.makeText(getApplicationContext(), "兑换成功!", Toast.LENGTH_SHORT).show();
					break;

				// This case arises only from the Api.Failure status, which this screen reports as
				// a code that has already been used.
				case 3000:
					Toast.makeText(getApplicationContext(), "兑换失败,该兑换码已经被使用了!", Toast.LENGTH_SHORT).show();
					break;

				default:
					HouseKeepApplication.showResultToast(code, ExChangeActivity.this);
					break;
				}

			}
		});

	}

}
