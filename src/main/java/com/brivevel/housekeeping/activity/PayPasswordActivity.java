/*
 * Lets the user change their password by proving control of a phone number with an SMS code.
 * Tapping the verification button shows a confirmation dialog; on confirm, sendVerifyCode checks
 * the number, starts the button countdown and calls sendsms, whose successful reply stores the
 * server's code in result. Submitting checks every field locally, including that the typed code
 * equals result, then posts token, code, new password and number to modifypwd and closes on
 * success. Only the password request shows a progress dialog; the SMS request runs without one.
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
 * 支付密码设置，修改
 * 
 */
public class PayPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mBackIv;
	private TextView mTitleTv;
	private EditText mPhoneNumEt, mVerifyNumberEt, mPasswordEt,
			mPasswordAgainEt;
	private Button mVerificationBtn, mCommitBtn;
	private String mPhoneNumber, mVerification, mPassword, mPasswordAgain;
	private int captcha;// 验证码(随机五位数)
	VerifyInfo verifyInfo;
	VerifyInfo passwordInfo;
	private ProgressDialog progressDialog;
	private TimeCount time;
	/**
	 * Stays null until a sendsms call succeeds, so any code typed before then fails the comparison
	 * in onClick; each later success replaces it.
	 */
	String result;// 服务器发来的验证码，收到之前没有

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_password);
		initView();
	}

	private void initView() {
		// titlebar控件的初始化
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);

		mPhoneNumEt = (EditText) findViewById(R.id.pay_phone_number);
		mVerifyNumberEt = (EditText) findViewById(R.id.pay_verifynumber);
		mPasswordEt = (EditText) findViewById(R.id.pay_password);
		mPasswordAgainEt = (EditText) findViewById(R.id.pay_password_again);
		mVerificationBtn = (Button) findViewById(R.id.pay_verificationbtn);
		mCommitBtn = (Button) findViewById(R.id.pay_commit_msg);

		mTitleTv.setText("修改密码");

		// One countdown object is built here and restarted by every send, including retries from
		// the failure dialog.
		time = new TimeCount(10000, 1000, mVerificationBtn);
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
		// 发送验证码
		case R.id.pay_verificationbtn:
			// No request is made directly: only a positive answer from this dialog leads to
			// sendVerifyCode.
			SuccessTipsDialog successTipsDialog = new SuccessTipsDialog(
					PayPasswordActivity.this, R.style.CommonDialog,
					new SuccessTipsDialog.OnSuccessDialogListener() {

						@Override
						public void successTips(boolean isSuccess) {
							if (isSuccess) {// 正确，则执行发送验证码并计时
								sendVerifyCode();// 发送验证码
							}
						}
					});
			successTipsDialog.show();
			break;
		case R.id.pay_commit_msg: // 校验输入 --> 改变按钮颜色 --> 传数据到后端
			mPhoneNumber = mPhoneNumEt.getText().toString().trim();
			mVerification = mVerifyNumberEt.getText().toString().trim();
			mPassword = mPasswordEt.getText().toString().trim();
			mPasswordAgain = mPasswordAgainEt.getText().toString().trim();
			// Checks run in order and stop at the first failure, showing one toast; e.g. a valid
			// phone with code 12345 while result is still null fails at the code check, because
			// equals(null) is false.
			if (Utils.isEmpty(mPhoneNumber)) {
				Toast.makeText(this, "手机号为空!", Toast.LENGTH_SHORT).show();
			} else if (!Utils.isMobileNumber(mPhoneNumber)) {
				Toast.makeText(this, "手机号长度为11位!", Toast.LENGTH_SHORT).show();
			} else if (Utils.isEmpty(mVerification)) {
				Toast.makeText(this, "验证码为空!", Toast.LENGTH_SHORT).show();
			} else if (!mVerification.equals(result)) {
				Toast.makeText(this, "验证码错误!", Toast.LENGTH_SHORT).show();
			} else if (Utils.isEmpty(mPassword)) {
				Toast.makeText(this, "新密码为空!", Toast.LENGTH_SHORT).show();
			} else if (Utils.isEmpty(mPasswordAgain)) {
				Toast.makeText(this, "重复新密码为空!", Toast.LENGTH_SHORT).show();
			} else if (!mPassword.equals(mPasswordAgain)) {
				Toast.makeText(this, "2次输入的密码不同!", Toast.LENGTH_SHORT).show();
			} else {
				// The button background changes before the request, so it stays changed even if
				// the server rejects the change.
				mCommitBtn.setBackgroundResource(R.drawable.bg_loginbtn);
				requestChangePass(Global.token, mVerification, mPassword,
						mPhoneNumber);
			}
			break;
		}

	}

	/**
	 * 修改密码
	 */
	private void requestChangePass(String token, String verify_code,
			String password_new, String mobile) {
		String url = Api.domain + "modifypwd";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("token", token);
		httpDatas.putParam("yzm", verify_code);
		httpDatas.putParam("password", password_new);
		httpDatas.putParam("mobile", mobile);

		NetUtils.sendRequest(httpDatas, PayPasswordActivity.this,
				new HttpAsyncTask.TaskCallBack() {

					@Override
					public void beforeTask() {
						// Reuses a showing dialog so repeated submits do not stack dialogs;
						// afterTask dismisses whichever one is current.
						if (progressDialog == null
								|| !progressDialog.isShowing()) {
							progressDialog = new ProgressDialog(
									PayPasswordActivity.this);
							progressDialog.setMessage("请稍后...");
							progressDialog.show();
						}
					}

					@Override
					public int excueHttpResponse(String data) {
						passwordInfo = JsonUtil.jsonToBean(data,
								VerifyInfo.class);
						String retcode = passwordInfo.status;
						// A success status becomes 2000; any other status must be numeric text,
						// since it goes through Integer.parseInt and is then shown by
						// showResultToast.
						return (Api.SUCCESS.equals(retcode)) ? 2000 : Integer
								.parseInt(retcode);
					}

					@Override
					public void afterTask(int retCode) {
						progressDialog.dismiss();
						switch (retCode) {
						case 2000:
							Toast.makeText(getApplicationContext(), "密码修改成功!",
									Toast.LENGTH_SHORT).show();
							finish();
							break;
						default:
							HouseKeepApplication.showResultToast(retCode,
									PayPasswordActivity.this);
							break;
						}
					}
				});
	}

	/**
	 * 发送验证码流程
	 */
	private void sendVerifyCode() {
		mPhoneNumber = mPhoneNumEt.getText().toString().trim();
		captcha = new Random().nextInt(89999) + 10000;
		System.out.println(Utils.isMobileNumber(mPhoneNumber) + "");
		// The countdown and the SMS request start only for a non-empty number that passes
		// Utils.isMobileNumber.
		if (mPhoneNumber.equals("")) {
			Toast.makeText(getApplicationContext(), "手机号为空!",
					Toast.LENGTH_SHORT).show();
		} else {
			if (!Utils.isMobileNumber(mPhoneNumber)) {
				Toast.makeText(getApplicationContext(), "手机号长度为11位!",
						Toast.LENGTH_SHORT).show();
			} else {
				// The countdown starts before the request is sent, so it runs whether or not the
				// SMS call succeeds.
				time.start();
				sendSMS(mPhoneNumber);
			}
		}
	}

	/**
	 * 服务器发送验证码
	 */
	private void sendSMS(String mobile) {
		String url = Api.domain + "sendsms";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("phone", mobile);
		NetUtils.sendRequest(httpDatas, PayPasswordActivity.this,
				new HttpAsyncTask.TaskCallBack() {
					@Override
					public void beforeTask() {
						// Cleared before each send so that, in afterTask, a non-null verifyInfo
						// means this request's reply was parsed; only then is the retry dialog
						// shown.
						verifyInfo = null;
					}

					@Override
					public int excueHttpResponse(String data) {
						verifyInfo = JsonUtil.jsonToBean(data, VerifyInfo.class);
						String retcode = verifyInfo.status;

						if (!Api.SUCCESS.equals(retcode)) {
							return Integer.parseInt(retcode);
						} else {
							return 2000;
						}
					}

					@Override
					public void afterTask(int retCode) {
						switch (retCode) {
						case 2000:
							// Only this branch sets result, which the submit check compares with
							// the typed code.
							result = verifyInfo.result;
							System.out.println("收到的验证码result");
							break;
						default:
							if (verifyInfo != null) {// 服务器返回失败：提示重新获取验证码
								FailureTipDialog failureTipsDialog = new FailureTipDialog(
										PayPasswordActivity.this,
										R.style.CommonDialog,
										new FailureTipDialog.OnFailureDialogListener() {

											@Override
											public void failureTips(
													boolean isFailure) {
												// Retrying goes back through sendVerifyCode, which
												// rereads and revalidates the phone field and
												// restarts the countdown.
												if (isFailure) {// 错误则执行重新获取验证码
													sendVerifyCode();// 重新发送验证码
												}
											}
										});
								failureTipsDialog.show();
							}
							// The result toast is shown for every failure, with or without the
							// retry dialog.
							HouseKeepApplication.showResultToast(retCode,
									PayPasswordActivity.this);
							break;
						}
					}
				});
	}
}
