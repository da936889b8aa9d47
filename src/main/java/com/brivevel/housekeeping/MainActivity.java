/*
 * Hosts the three-tab main screen: a NoSlideViewPager fed by MainPagerAdapter, with three bottom
 * tabs whose icon and text colour follow the selected page. On creation it sets Global.IS_FRIST
 * from whether the app config file exists, starts the config request, picks the start page from
 * Global.isChange, and loads any saved login into Global.member and Global.token. The config
 * callback writes the server reply to the file only on a first run, and compares the stored and
 * fresh cache_time to set Global.IS_CACHE. The order tab opens LoginActivity instead when no token
 * is held.
 */
package com.brivevel.housekeeping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivevel.housekeeping.activity.LoginActivity;
import com.brivevel.housekeeping.adapter.MainPagerAdapter;
import com.brivevel.housekeeping.model.ConfigInfos;
import com.brivevel.housekeeping.model.HttpDatas;
import com.brivevel.housekeeping.model.LoginInfo;
import com.brivevel.housekeeping.net.HttpAsyncTask;
import com.brivevel.housekeeping.net.NetUtils;
import com.brivevel.housekeeping.util.Api;
import com.brivevel.housekeeping.util.C;
import com.brivevel.housekeeping.util.FilesUtil;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.HouseKeepApplication;
import com.brivevel.housekeeping.util.JsonUtil;
import com.brivevel.housekeeping.widget.NoSlideViewPager;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	public NoSlideViewPager viewPager;
	String config;
	private MainPagerAdapter adapter;
	private LinearLayout home_page, order_page, mine_page;
	private ImageView mHomeIv, mOrderIv, mMineIv;
	private TextView mHomeTv, mOrderTv, mMineTv;
	/**
	 * Index of the current tab: 0 home, 1 order, 2 mine. onCreate sets it to 1 when
	 * Global.isChange is true, and onClick updates it.
	 */
	private int CUR = 0;
	private ConfigInfos configInfos;
	private ConfigInfos cacheInfos;
	LoginInfo loginInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		home_page = (LinearLayout) findViewById(R.id.home_page);
		order_page = (LinearLayout) findViewById(R.id.order_page);
		mine_page = (LinearLayout) findViewById(R.id.mine_page);
		mHomeIv = (ImageView) findViewById(R.id.img_home);
		mOrderIv = (ImageView) findViewById(R.id.img_order);
		mMineIv = (ImageView) findViewById(R.id.img_mine);
		mHomeTv = (TextView) findViewById(R.id.txt_home);
		mOrderTv = (TextView) findViewById(R.id.txt_order);
		mMineTv = (TextView) findViewById(R.id.txt_mine);
		home_page.setOnClickListener(this);
		order_page.setOnClickListener(this);
		mine_page.setOnClickListener(this);

		// IS_FRIST is set before requestConfig because the request's callback reads it to decide
		// whether to write the reply to the config file.
		boolean configExists = FilesUtil.isFileExist(this, C.filet.file_app_config);
		System.out.println("configExists====" + configExists);
		if (configExists == false) {
			Global.IS_FRIST = true;
			System.out.println("Global.IS_FRIST a1 =" + Global.IS_FRIST);
		} else {
			Global.IS_FRIST = false;
			System.out.println("Global.IS_FRIST a2 =" + Global.IS_FRIST);
		}
		requestConfig();
		viewPager = (NoSlideViewPager) findViewById(R.id.viewPager);
		adapter = new MainPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// A limit of 2 on each side keeps all three pages alive, so switching tabs does not
		// rebuild them.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int num) {
				show(num);
			}
		});
		// show is called directly because selecting page 0, which is already current, fires no
		// page change and so would not highlight the tab.
		if (Global.isChange == true) {
			CUR = 1;
			viewPager.setCurrentItem(CUR);
			show(CUR);
		} else {
			viewPager.setCurrentItem(CUR);
			show(CUR);
		}
		// Runs after the pager is set up; if the login file is missing or fails to parse,
		// Global.member and Global.token keep their prior values.
		loginConfig();
	}

	private void loginConfig() {
		boolean loginExists = FilesUtil.isFileExist(this, C.filet.file_app_login);
		if (loginExists == true) {
			try {
				String loginConfig = FilesUtil.readFiles(this,
						C.filet.file_app_login);
				loginInfo = JsonUtil.jsonToBean(loginConfig,
						LoginInfo.class);
				Global.member = loginInfo.result;
				Global.token = loginInfo.token;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A tab gets its pressed icon and theme colour only when its index equals position; e.g.
	 * position 1 highlights order and resets home and mine to the default look.
	 */
	private void show(int position) {
		mHomeIv.setImageResource(position == 0 ? R.drawable.icon_home_press
				: R.drawable.icon_home);
		mHomeTv.setTextColor(getResources().getColor(
				position == 0 ? R.color.theme_color : R.color.text_default));
		mOrderIv.setImageResource(position == 1 ? R.drawable.icon_order_press
				: R.drawable.icon_order);
		mOrderTv.setTextColor(getResources().getColor(
				position == 1 ? R.color.theme_color : R.color.text_default));
		mMineIv.setImageResource(position == 2 ? R.drawable.icon_mine_press
				: R.drawable.icon_mine);
		mMineTv.setTextColor(getResources().getColor(
				position == 2 ? R.color.theme_color : R.color.text_default));
	}

	private void requestConfig() {
		String url = Api.domain + "get_app_config";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		NetUtils.sendRequest(httpDatas, MainActivity.this,
				new HttpAsyncTask.TaskCallBack() {
					public void beforeTask() {
					}
					// Parses the reply into configInfos. On a first run it writes the reply to the
					// config file and reads it back; otherwise it reads the copy stored earlier.
					// Returns 2000 when status equals Api.SUCCESS, else the status parsed as an
					// int.
					public int excueHttpResponse(String res) {
						configInfos = JsonUtil.jsonToBean(res, ConfigInfos.class);
						if(Global.IS_FRIST == true){
							try {
								FilesUtil.writeFiles(getApplicationContext(), C.filet.file_app_config,
										res, Context.MODE_PRIVATE);
								config = FilesUtil.readFiles(getApplicationContext(), C.filet.file_app_config);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else {
							try {
								config=FilesUtil.readFiles(getApplicationContext(), C.filet.file_app_config);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						String status = configInfos.status;
						return Api.SUCCESS.equals(status) ? 2000 : Integer.parseInt(status);
					}
					public void afterTask(int taskStatus) {
						switch (taskStatus) {
						case 2000:
							try {
								cacheInfos = JsonUtil.jsonToBean(config, ConfigInfos.class);
								// The server's reply, not the stored copy, which keeps the values of
								// the start that stored it.
								Global.config = configInfos.result;
								// On a first run the stored copy is this same reply, so cache_time
								// matches and IS_CACHE becomes false. On later runs IS_CACHE is
								// true whenever the server's cache_time differs from the stored
								// one.
								if(cacheInfos.result.cache_time.equals(configInfos.result.cache_time))
									Global.IS_CACHE = false;
								else Global.IS_CACHE = true;
									
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						default:
							HouseKeepApplication.showResultToast(taskStatus,MainActivity.this);
							break;
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_page:
			CUR = 0;
			viewPager.setCurrentItem(0);
			break;
		case R.id.order_page:
			CUR = 1;
			System.out.println("Global.token ="+Global.token);
			// With no token the pager stays on its previous page while LoginActivity opens, though
			// CUR is already set to 1.
			if (Global.token == null) {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			} else {
				viewPager.setCurrentItem(1);
			}
			break;
		case R.id.mine_page:
			CUR = 2;
			viewPager.setCurrentItem(2);
			break;
		}
	}
}
