/*
 * Lets the user change the bound phone number in two server round trips. Confirming the tip dialog
 * from the verification button runs sendVerifyCode, which checks the typed number, starts the
 * resend countdown and posts the number to the sendsms endpoint; a successful reply stores the
 * server's code in result. The commit button then checks every input, compares the typed code with
 * result, and posts the token, code and new number to modifymobile, closing the screen on success.
 * Both requests turn the reply's status into 2000 for success or the parsed status number
 * otherwise, and any code but 2000 goes to HouseKeepApplication.showResultToast.
 */
package com.brivevel.housekeeping.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevel.housekeeping.BaseActivity;
import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.dialog.FailureTipDialog;
import com.brivevel.housekeeping.dialog.SuccessTipsDialog;
import com.brivevel.housekeeping.model.HttpDatas;
import com.brivevel.housekeeping.model.VerifyInfo;
import com.brivevel.housekeeping.net.HttpAsyncTask;
import com.brivevel.housekeeping.net.NetUtils;
import com.brivevel.housekeeping.util.Api;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.HouseKeepApplication;
import com.brivevel.housekeeping.util.JsonUtil;
import com.brivevel.housekeeping.util.Utils;

import java.util.Random;

/**
 * 修改手机
 */

public class ChangeMobileActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleTv;
	private ImageView mBackIv;
	private Button mVerificationBtn, mCommitBtn;
	private EditText mPhoneNumEt, mVerifyNumberEt, mNewPhoneEt;
	private int captcha;
	private String mPhoneNumber, mVerification, mNewPhone;
	String result;// 服务器发来的验证码，收到之前没有
	private TimeCount time;
	private ProgressDialog progressDialog;
	/**
	 * Parsed reply of the latest sendsms request; beforeTask resets it to null so afterTask can
	 * tell whether this request's reply was parsed.
	 */
	VerifyInfo verifyInfo;
	/**
	 * Parsed reply of the latest modifymobile request.
	 */
	VerifyInfo changePhoneInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_mobile);
		initView();

	}

	private void initView() {

		// input info
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mPhoneNumEt = (EditText) findViewById(R.id.change_mobile_phone_number);
		mVerifyNumberEt = (EditText) findViewById(R.id.change_mobile_verifynumber);
		mNewPhoneEt = (EditText) findViewById(R.id.change_mobile_password);
		mVerificationBtn = (Button) findViewById(R.id.change_mobile_verificationbtn);
		mCommitBtn = (Button) findViewById(R.id.change_mobile_commit_msg);

		// set 绑定手机页面title
		mTitleTv.setText("修改绑定手机");
		// Built once with 10000, 1000 and the verification button; every valid send request calls
		// start() on this same instance.
		time = new TimeCount(10000, 1000, mVerificationBtn);

		// set listener
		mBackIv.setOnClickListener(this);
		mVerificationBtn.setOnClickListener(this);
		mCommitBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.title_back:
			finish();
			break;

		case R.id.change_mobile_verificationbtn:

			// show 短信信息提示
			SuccessTipsDialog successTipsDialog = new SuccessTipsDialog(ChangeMobileActivity.this, R.style.CommonDialog,
					new SuccessTipsDialog.OnSuccessDialogListener() {

						@Override
						public void successTips(boolean isTips) {
							// The SMS is requested only when the tip dialog reports true; any
							// other answer sends nothing.
							if (isTips) {
								sendVerifyCode();
							}

						}
					});
			successTipsDialog.show();

			break;

		case R.id.change_mobile_commit_msg:

			mPhoneNumber = mPhoneNumEt.getText().toString().trim();
			mVerification = mVerifyNumberEt.getText().toString().trim();
			mNewPhone = mNewPhoneEt.getText().toString().trim();

			// The checks run in order and stop at the first failure, so one tap shows at most one
			// toast.
			if (Utils.isEmpty(mPhoneNumber)) {
				Toast.makeText(this, "手机号为空!", Toast.LENGTH_SHORT).show();
			} else if (!Utils.isMobileNumber(mPhoneNumber)) {
				Toast.makeText(this, "手机号长度为11位!", Toast.LENGTH_SHORT).show();
			} else if (Utils.isEmpty(mVerification)) {
				Toast.makeText(this, "验证码为空!", Toast.LENGTH_SHORT).show();
			} else if (!mVerification.equals(result)) {
				Toast.makeText(this, "验证码错误!", Toast.LENGTH_SHORT).show();
			} else if (Utils.isEmpty(mNewPhone)) {
				Toast.makeText(this, "新手机号为空!", Toast.LENGTH_SHORT).show();
			} else {
				// judge the submit button's UI display
				mCommitBtn.setBackgroundResource(R.drawable.bg_loginbtn);
				// send changePhone httprequest
				requestChangePhone(Global.token, mVerification, mNewPhone);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 修改绑定手机
	 */
	private void requestChangePhone(String token, String verifyCode, String mobile) {
		String url = Api.domain + "modifymobile";

		HttpDatas datas = new HttpDatas(url, true);
		datas.putParam("key", Api.key);
		datas.putParam("token", token);
		datas.putParam("yzm", verifyCode);
		datas.putParam("mobile", mobile);

		NetUtils.sendRequest(datas, this, new HttpAsyncTask.TaskCallBack() {

			@Override
			public void beforeTask() {
				// A new dialog is made only when none is showing, so a request fired while the
				// dialog is up reuses the visible one.
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = new ProgressDialog(ChangeMobileActivity.this);
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
				}

			}

			@Override
			public int excueHttpResponse(String result) {

				changePhoneInfo = JsonUtil.jsonToBean(result, VerifyInfo.class);
				String status = changePhoneInfo.status;
				// Success becomes 2000 so afterTask can tell it apart from the numeric failure
				// statuses, which are parsed and passed through unchanged.
				if (Api.SUCCESS.equals(status)) {
					return 2000;
				} else {
					return Integer.parseInt(status);
				}
			}

			@Override
			public void afterTask(int code) {
				// Dismisses the dialog that beforeTask put up for this request.
				progressDialog.dismiss();
				switch (code) {

				case 2000:
					Toast.makeText(getApplicationContext(), "绑定手机修改成功!", Toast.LENGTH_SHORT).show();
					// Only success closes the screen; on failure the form stays filled for another
					// try.
					finish();
					break;

				default:
					HouseKeepApplication.showResultToast(code, ChangeMobileActivity.this);
					break;
				}

			}
		});

	}

	/**
	 * 发送验证码
	 */
	private void sendVerifyCode() {
		mPhoneNumber = mPhoneNumEt.getText().toString().trim();
		// nextInt(89999) yields 0 to 89998, so the value lies between 10000 and 99998 and is
		// redrawn on every call.
		captcha = (new Random().nextInt(89999)) + 10000;

		System.out.println(Utils.isMobileNumber(mPhoneNumber) + "");

		// The number is already trimmed, so input of only spaces counts as empty here.
		if (mPhoneNumber.equals("")) {
			Toast.makeText(getApplicationContext(), "手机号为空!", Toast.LENGTH_SHORT).show();
		} else if (!Utils.isMobileNumber(mPhoneNumber)) {
			Toast.makeText(getApplicationContext(), "手机号长度为11位!", Toast.LENGTH_SHORT).show();
		} else {
			// start the resend countdown
			time.start();
			// send httprequest
			sendSMS(mPhoneNumber);
		}
	}

	/**
	 * 验证码
	 */
	private void sendSMS(String phone) {
		String url = Api.domain + "sendsms";

		HttpDatas datas = new HttpDatas(url, true);
		datas.putParam("key", Api.key);
		datas.putParam("phone", phone);

		NetUtils.sendRequest(datas, this, new HttpAsyncTask.TaskCallBack() {

			// No loading dialog is shown for this request.
			@Override
			public void beforeTask() {
				// NO LOADING
				verifyInfo = null;
			}

			@Override
			public int excueHttpResponse(String result) {

				verifyInfo = JsonUtil.jsonToBean(result, VerifyInfo.class);
				String status = verifyInfo.status;
				if (Api.SUCCESS.equals(status)) {
					return 2000;
				} else {
					return Integer.parseInt(status);
				}
			}

			@Override
			public void afterTask(int code) {
				switch (code) {

				case 2000:
					// Stores the server's code so the commit check can compare the typed code
					// against it.
					result = verifyInfo.result;
					break;

				default:
					// the server answered with a failure status: offer to send again
					if (verifyInfo != null) {
						FailureTipDialog failureTipsDialog = new FailureTipDialog(ChangeMobileActivity.this, R.style.CommonDialog,
								new FailureTipDialog.OnFailureDialogListener() {

									@Override
									public void failureTips(boolean isTips) {
										if (isTips) {
											// A retry runs the whole sendVerifyCode path again, so
											// the number is re-read and re-checked and the
											// countdown restarts.
											sendVerifyCode();
										}

									}
								});
						failureTipsDialog.show();
					}
					// The status toast appears whether or not the retry dialog was shown.
					HouseKeepApplication.showResultToast(code, ChangeMobileActivity.this);
					break;
				}

			}
		});

	}

}
