/*
 * Lets a user sign in with a phone number and a code sent by SMS. The code button first shows a
 * confirmation dialog; on confirmation sendVerifyCode checks the phone, starts the button's
 * countdown and posts to the sendsms endpoint, whose reply can restyle the login button or, on
 * failure, offer a retry down the same path. The login button checks both fields and posts to the
 * login endpoint. Each request's callbacks parse the reply into a field, map its status to a code
 * and let afterTask act on that code, so the field carries the parsed reply between the two
 * callbacks.
 */
package com.brivevel.housekeeping.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.brivevel.housekeeping.model.LoginInfo;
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

import java.util.Random;

/**
 * function:登录页面
 * 
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText mPhoneNumberEt, // 手机号
			mVerifyNumberEt; // 验证码
	private Button mVerificationBtn, // 获取验证码
			mLoginBtn; // 登录
	private ImageView mBackIv;
	private TextView mTitleTv;
	private String mPhoneNumber;// 保存手机号
	private String mVerification;// 保存验证码
	/**
	 * Countdown tied to the code button, built once in initView with 60000 and 1000;
	 * sendVerifyCode starts it each time a send passes the phone checks.
	 */
	private TimeCount time;
	private ProgressDialog progressDialog;
	private int captcha;
	/**
	 * Replaced by the result text of a successful send-code reply.
	 */
	String result = "验证码";
	/**
	 * Parsed login reply, stored by excueHttpResponse so that afterTask can read the member and
	 * token from it.
	 */
	LoginInfo loginInfo;
	VerifyInfo verifyInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		mPhoneNumberEt = (EditText) findViewById(R.id.login_phonenumber);
		mVerifyNumberEt = (EditText) findViewById(R.id.login_verifynumber);
		mVerificationBtn = (Button) findViewById(R.id.login_verificationbtn);
		mLoginBtn = (Button) findViewById(R.id.login_loginbtn);
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mTitleTv.setText("登录");
		time = new TimeCount(60000, 1000, mVerificationBtn);
		mBackIv.setOnClickListener(this);
		mVerificationBtn.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		case R.id.login_loginbtn:
			mPhoneNumber = mPhoneNumberEt.getText().toString().trim();
			mVerification = mVerifyNumberEt.getText().toString().trim();

			// Checks run in order and stop at the first failure, so only one toast shows; the
			// request is sent only when all three pass.
			if (mPhoneNumber.equals("")) {
				Toast.makeText(this, "手机号为空!", Toast.LENGTH_SHORT).show();
			} else if (!Utils.isMobileNumber(mPhoneNumber)) {
				Toast.makeText(this, "手机号长度为11位!", Toast.LENGTH_SHORT).show();
			} else if (mVerification.equals("")) {
				Toast.makeText(this, "验证码为空!", Toast.LENGTH_SHORT).show();
			} else {
				requestLogin(mPhoneNumber, mVerification);
			}
			break;
		case R.id.login_verificationbtn:// 发送验证码

			// 发送验证码时确认框
			SuccessTipsDialog successTipsDialog = new SuccessTipsDialog(this, R.style.CommonDialog,
					new SuccessTipsDialog.OnSuccessDialogListener() {

						@Override
						public void successTips(boolean isSuccess) {
							// The send runs only when the dialog reports confirmation; the phone
							// checks happen afterwards, inside sendVerifyCode.
							if (isSuccess) {

								sendVerifyCode();
							}

						}
					});

			successTipsDialog.show();

			break;

		}
	}

	private void requestLogin(String phoneNumber, String verifyCode) {
		String url = Api.domain + "login";
		HttpDatas mData = new HttpDatas(url, true);
		mData.putParam("key", Api.key);
		mData.putParam("phone", phoneNumber);
		mData.putParam("yzm", verifyCode);

		NetUtils.sendRequest(mData, this, new HttpAsyncTask.TaskCallBack() {
			@Override
			public void beforeTask() {
				// A new dialog is made only when none is showing, so a second request does not
				// stack another one; afterTask dismisses it.
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = new ProgressDialog(LoginActivity.this);
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
				}
			}

			@Override
			public int excueHttpResponse(String result) {

				loginInfo = JsonUtil.jsonToBean(result,
						LoginInfo.class);
				String retcode = loginInfo.status;
				// 更新本地緩存
				try {
					// Each parsed reply is written to the login file whatever its status; a failed
					// write is only printed and does not change the returned code.
					FilesUtil.writeFiles(getApplicationContext(),
							C.filet.file_app_login, result, Context.MODE_PRIVATE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Maps the status to the codes afterTask switches on: success gives 2000, "3"
				// gives 3000, "113" gives 4000, and any other status such as "7" is parsed and
				// passed on as 7 to the default toast; a non-numeric status makes parseInt throw.
				return Api.SUCCESS.equals(retcode) ? 2000
						: "3".equals(retcode) ? 3000
								: ("113".equals(retcode) ? 4000 : Integer
										.parseInt(retcode));
			}

			@Override
			public void afterTask(int code) {
				progressDialog.dismiss();
				switch (code) {
				case 2000:// 验证成功
					// The member and token are published to Global before the screen closes.
					Global.member = loginInfo.result;
					Global.token = loginInfo.token;
					Toast.makeText(getApplicationContext(), "登录成功!",
							Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 3000:// 验证码错误
					Toast.makeText(getApplicationContext(), "验证码错误!",
							Toast.LENGTH_SHORT).show();
					break;
				case 4000:// 用户已锁定
					Toast.makeText(getApplicationContext(), "很抱歉,该用户已锁定不能登录!",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					HouseKeepApplication.showResultToast(code,
							LoginActivity.this);
					break;
				}
			}
		});
	}

	private void sendSMS(String phoneNum) {
		String url = Api.domain + "sendsms";
		HttpDatas mData = new HttpDatas(url, true);
		mData.putParam("key", Api.key);
		mData.putParam("phone", phoneNum);

		NetUtils.sendRequest(mData, this, new HttpAsyncTask.TaskCallBack() {
			@Override
			public void beforeTask() {
			}

			@Override
			public int excueHttpResponse(String result) {
				verifyInfo = JsonUtil.jsonToBean(result,
						VerifyInfo.class);
				String retcode = verifyInfo.status;
				// Success gives 2000 and Api.Failure gives 3000; any other status is parsed to its
				// number for the default toast.
				return Api.SUCCESS.equals(retcode) ? 2000
						: Api.Failure.equals(retcode) ? 3000 : Integer
								.parseInt(retcode);
			}

			@Override
			public void afterTask(int code) {
				switch (code) {
				case 2000:// 验证成功

					// Replaces the default text held in result and restyles the login button once
					// a code has been sent.
					result = verifyInfo.result;
					mLoginBtn.setBackgroundResource(R.drawable.bg_loginbtn);

					break;
				case 3000:// 验证码错误

					// The failure dialog's confirm callback calls sendVerifyCode again, which
					// restarts the countdown and sends again.
					FailureTipDialog failureTipsDialog = new FailureTipDialog(
							LoginActivity.this, R.style.CommonDialog,
							new FailureTipDialog.OnFailureDialogListener() {

								@Override
								public void failureTips(boolean isFailure) {
									if (isFailure) {

										sendVerifyCode();
									}

								}
							});

					failureTipsDialog.show();

					break;

				default:
					HouseKeepApplication.showResultToast(code,
							LoginActivity.this);
					break;
				}
			}
		});

	}

	/**
	 * 发送验证码
	 */
	private void sendVerifyCode() {
		mPhoneNumber = mPhoneNumberEt.getText().toString().trim();
		Random random = new Random();
		// nextInt(89999) yields 0 to 89998, so captcha falls between 10000 and 99998; it is drawn
		// before the phone checks, so it changes even when the send is refused.
		captcha = random.nextInt(89999) + 10000;
		if (mPhoneNumber.equals("")) {
			Toast.makeText(getApplicationContext(), "手机号为空!",
					Toast.LENGTH_SHORT).show();
		} else if (!Utils.isMobileNumber(mPhoneNumber)) {
			Toast.makeText(getApplicationContext(), "手机号长度为11位!",
					Toast.LENGTH_SHORT).show();
		} else {
			// The countdown starts before the request goes out, so it runs whether or not the send
			// succeeds.
			time.start();
			sendSMS(mPhoneNumber);

		}

	}

}
