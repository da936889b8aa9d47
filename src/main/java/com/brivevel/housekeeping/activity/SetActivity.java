/*
 * Shows the settings screen: a two-row list built by CommonAdapter from setInfos, a back arrow and
 * a logout button. Tapping a row opens the phone-change or pay-password screen. Both the back
 * arrow and logout finish the activity. Logout first clears the session held in Global and deletes
 * the saved login file.
 */
package com.brivevel.housekeeping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevel.housekeeping.BaseActivity;
import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.adapter.CommonAdapter;
import com.brivevel.housekeeping.util.C;
import com.brivevel.housekeeping.util.FilesUtil;
import com.brivevel.housekeeping.util.Global;

/**
 * 设置：修改绑定手机、设置支付密码、退出登录
 */
public class SetActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Row order matters: onItemClick sends position 0 to ChangeMobileActivity and any other
	 * position to PayPasswordActivity.
	 */
	private String[] setInfos = {"修改绑定手机", "设置支付密码"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		ImageView mBackIv = (ImageView) findViewById(R.id.title_back);
		TextView mTitleTv = (TextView) findViewById(R.id.title_name);
		ListView mListView = (ListView) findViewById(R.id.set_listview);
		Button mExitBtn = (Button) findViewById(R.id.set_exitlogin);
		mTitleTv.setText("设置");
		CommonAdapter adapter = new CommonAdapter(this, 1);
		adapter.setInfos(setInfos);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		mBackIv.setOnClickListener(this);
		mExitBtn.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// With two rows, position 1 is the only other case, so it opens PayPasswordActivity.
		intent.setClass(this, position == 0 ? ChangeMobileActivity.class : PayPasswordActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Only the logout button clears state; the back arrow skips this block and goes straight
		// to finish.
		if (v.getId() == R.id.set_exitlogin) {
			// 退出登录：清除登录信息和保存的登录文件，下次启动不再恢复
			Global.token = null;
			Global.member = null;
			FilesUtil.deleteFile(this, C.filet.file_app_login);
		}
		// Reached by both listeners registered in onCreate, so either click closes the screen.
		finish();
	}
}
