/*
 * Shows every service in five category grids, each headed by a picture and a title. Category
 * headers come from get_product_cate, cached in file_service_product and drawn by
 * getProductConfig; services come from get_product, cached in file_service_content and split by
 * getConfig. On the first run both are fetched; later the service cache is read directly, and
 * categories are fetched or read from the cache depending on Global.IS_CACHE. getConfig turns the
 * flat service list into five consecutive index ranges held in size1 to size5 and posts a message
 * whose handler builds one adapter per range. An item click adds its grid's range start back to
 * get the full-list index that is sent to ServiceActivity.
 */
package com.brivevel.housekeeping.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevel.housekeeping.BaseActivity;
import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.adapter.ServiceAdapter;
import com.brivevel.housekeeping.model.HttpDatas;
import com.brivevel.housekeeping.model.Service;
import com.brivevel.housekeeping.model.ServiceInfos;
import com.brivevel.housekeeping.net.HttpAsyncTask;
import com.brivevel.housekeeping.net.NetUtils;
import com.brivevel.housekeeping.util.Api;
import com.brivevel.housekeeping.util.C;
import com.brivevel.housekeeping.util.FilesUtil;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.HouseKeepApplication;
import com.brivevel.housekeeping.util.JsonUtil;
import com.brivevel.housekeeping.util.Utils;
import com.brivevel.housekeeping.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * function:全部服务界面
 * 
 * 
 */
public class MoreServiceActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Parsed service reply read from the service cache by getConfig.
	 */
	private ServiceInfos serviceInfos;
	private ServiceAdapter mCleanAdapter, mXihuAdapter, mJiajuAdapter,
			mJiadianAdapter, mWeixiuAdapter;
	private ImageView mBackIv;// 返回
	private TextView mTitleTv;// 标题
	private GridViewForScrollView mCleanGv,// 家政保洁
			mXihuGv, // 洗护服务
			mJiajuGv, // 居家服务
			mJiadianGv, // 家电服务
			mWeixiuGv; // 水电维修

	private ImageView mCleanIv, // 家政保洁_图片
			mXihuIv, // 洗护服务_图片
			mJiajuIv, // 居家服务_图片
			mJiadianIv, // 家电服务_图片
			mWeixiuIv; // 水电维修_图片
	private TextView mCleanTv, // 家政保洁_title
			mXihuTv, // 洗护服务_title
			mJiajuTv, // 居家服务_title
			mJiadianTv, // 家电服务_title
			mWeixiuTv; // 水电维修_title
	/**
	 * Slice built by getServiceInfos; it is replaced on each call, so each grid's adapter receives
	 * its own list.
	 */
	List<Service> mList;
	/**
	 * Full service list, with each category's items expected to follow one another; the grids and
	 * goService index into it.
	 */
	List<Service> mServiceList = new ArrayList<Service>();
	List<Service> mProductList = new ArrayList<Service>();
	ProgressDialog progressDialog;
	/**
	 * Range ends in mServiceList for the five grids: each grid shows indexes from the previous end
	 * up to its own end, exclusive. Set by getConfig.
	 */
	int size1 = 0;
	int size2 = 0;
	int size3 = 0;
	int size4 = 0;
	int size5 = 0;
	/**
	 * Parsed categories; the first five name and picture the five sections in order.
	 */
	private ServiceInfos productInfos;

	/**
	 * Created on the main thread, so handleMessage runs there and may set adapters on views;
	 * getConfig posts what 1 once the range ends are final.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				System.out.println("mHandler!!!!!!!!111111111");
				// Slices are taken in grid order: [0,size1), [size1,size2), [size2,size3),
				// [size3,size4), [size4,size5).
				getServiceInfos(0, size1);
				mCleanAdapter = new ServiceAdapter(MoreServiceActivity.this,
						mList);
				mCleanGv.setAdapter(mCleanAdapter);

				getServiceInfos(size1, size2);
				mXihuAdapter = new ServiceAdapter(MoreServiceActivity.this,
						mList);
				mXihuGv.setAdapter(mXihuAdapter);

				getServiceInfos(size2, size3);
				mJiajuAdapter = new ServiceAdapter(MoreServiceActivity.this,
						mList);
				mJiajuGv.setAdapter(mJiajuAdapter);

				getServiceInfos(size3, size4);
				mJiadianAdapter = new ServiceAdapter(MoreServiceActivity.this,
						mList);
				mJiadianGv.setAdapter(mJiadianAdapter);

				getServiceInfos(size4, size5);
				mWeixiuAdapter = new ServiceAdapter(MoreServiceActivity.this,
						mList);
				mWeixiuGv.setAdapter(mWeixiuAdapter);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_moreservice);
		initView();
	}

	private void initView() {
		mCleanGv = (GridViewForScrollView) findViewById(R.id.moreservice_clean_gridview);
		mXihuGv = (GridViewForScrollView) findViewById(R.id.moreservice_xihu_gridview);
		mJiajuGv = (GridViewForScrollView) findViewById(R.id.moreservice_jiaju_gridview);
		mJiadianGv = (GridViewForScrollView) findViewById(R.id.moreservice_jiadian_gridview);
		mWeixiuGv = (GridViewForScrollView) findViewById(R.id.moreservice_weixiu_gridview);

		mCleanIv = (ImageView) findViewById(R.id.moreservice_clean_pic);
		mXihuIv = (ImageView) findViewById(R.id.moreservice_xihu_pic);
		mJiajuIv = (ImageView) findViewById(R.id.moreservice_jiadian_pic);
		mJiadianIv = (ImageView) findViewById(R.id.moreservice_jiaju_pic);
		mWeixiuIv = (ImageView) findViewById(R.id.moreservice_weixiu_pic);

		mCleanTv = (TextView) findViewById(R.id.moreservice_clean_txt);
		mXihuTv = (TextView) findViewById(R.id.moreservice_xihu_txt);
		mJiajuTv = (TextView) findViewById(R.id.moreservice_jiadian_txt);
		mJiadianTv = (TextView) findViewById(R.id.moreservice_jiaju_txt);
		mWeixiuTv = (TextView) findViewById(R.id.moreservice_weixiu_txt);

		
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mTitleTv.setText("全部服务");

		mBackIv.setOnClickListener(this);
		// The first run fetches both categories and services; otherwise the services come from the
		// cache, and the categories are fetched only when Global.IS_CACHE is set and are read from
		// the cache otherwise.
		if (Global.IS_FRIST) {
			requestProductCate();
			requestService();
			System.out.println("11111111111111");
		} else {
			getConfig();
			if (Global.IS_CACHE) {
				requestProductCate();
				System.out.println("2222222222");
			} else {
				System.out.println("33333333333");
				getProductConfig();
			}

		}

		mCleanGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				goService(0, position);

			}
		});
		mXihuGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The first washing item opens the booking screen rather than a service page.
				if (position == 0) {
					// 预约洗护服务
					Intent intent = new Intent();
					intent.setClass(MoreServiceActivity.this,
							WashActivity.class);
					startActivity(intent);
				} else {
					goService(size1, position);
				}

			}
		});
		mJiajuGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				goService(size2, position);
			}
		});
		mJiadianGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				goService(size3, position);
			}
		});
		mWeixiuGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				goService(size4, position);
			}
		});

	}

	/**
	 * Turns a grid position into an index in the full list by adding the grid's range start: with
	 * size2 = 3, position 1 in mJiajuGv gives 4.
	 */
	private void goService(int size, int position) {
		Intent intent = new Intent();
		intent.setClass(MoreServiceActivity.this, ServiceActivity.class);
		intent.putExtra("postion", size + position);
		startActivity(intent);
	}

	private void requestProductCate() {
		String url = Api.domain + "get_product_cate";
		HttpDatas mData = new HttpDatas(url, true);
		mData.putParam("key", Api.key);

		NetUtils.sendRequest(mData, this, new HttpAsyncTask.TaskCallBack() {
			@Override
			public void beforeTask() {
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = new ProgressDialog(MoreServiceActivity.this);
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
				}

			}

			@Override
			public int excueHttpResponse(String result) {

				// The dialog is closed as soon as the reply arrives, before parsing.
				progressDialog.dismiss();

				ServiceInfos infos = JsonUtil.jsonToBean(result,
						ServiceInfos.class);
				// A reply that does not parse or reports failure is not stored, so the categories
				// cached before stay.
				if (infos == null || !Api.SUCCESS.equals(infos.status)) {
					return infos == null ? 160 : Integer.parseInt(infos.status);
				}
				try {
					FilesUtil.writeFiles(MoreServiceActivity.this,
							C.filet.file_service_product, result, Context.MODE_PRIVATE);

					FilesUtil.readFiles(MoreServiceActivity.this,
							C.filet.file_service_product);
				} catch (Exception e) {

					e.printStackTrace();
				}
				// Returns 2000 after a successful reply even if the write failed; afterTask then
				// redraws the headers from the cache.
				return 2000;
			}

			@Override
			public void afterTask(int code) {
				// Only a success reads the cache again; any other code shows a toast and leaves
				// the headers as they were.
				if (code == 2000) {
					getProductConfig();
				} else {
					HouseKeepApplication.showResultToast(code,
							MoreServiceActivity.this);
				}
			}
		});
	}

	private void requestService() {
		String url = Api.domain + "get_product";
		HttpDatas mData = new HttpDatas(url, true);
		mData.putParam("key", Api.key);

		NetUtils.sendRequest(mData, this, new HttpAsyncTask.TaskCallBack() {
			@Override
			public void beforeTask() {
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = new ProgressDialog(MoreServiceActivity.this);
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
				}

			}

			@Override
			public int excueHttpResponse(String result) {

				progressDialog.dismiss();
				ServiceInfos infos = JsonUtil.jsonToBean(result,
						ServiceInfos.class);
				try {
					// Only a reply that parses and reports success replaces the stored services.
					if (infos != null && Api.SUCCESS.equals(infos.status)) {
						FilesUtil.writeFiles(MoreServiceActivity.this,
								C.filet.file_service_content, result, Context.MODE_PRIVATE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returns 2000 for every reply, so afterTask always rebuilds the grids from
				// whatever the service cache holds.
				return 2000;
			}

			@Override
			public void afterTask(int code) {
				getConfig();
			}
		});
	}

	private void getServiceInfos(int start, int end) {
		// A start equal to end gives an empty list; an end past the list size throws.
		mList = new ArrayList<Service>();
		for (int i = start; i < end; i++) {
			mList.add(mServiceList.get(i));
		}
	}

	private void getProductConfig() {
		// A missing cache file triggers a fetch instead, and a successful fetch calls this method
		// again.
		if (FilesUtil
				.isFileExist(MoreServiceActivity.this, C.filet.file_service_product)) {
			try {
				String configInfos = FilesUtil.readFiles(
						MoreServiceActivity.this, C.filet.file_service_product);

				productInfos = JsonUtil.jsonToBean(configInfos,
						ServiceInfos.class);
				// A cache that will not parse triggers a new fetch, whose afterTask calls this
				// method again only once it has stored a reply that parses.
				if (productInfos == null) {
					requestProductCate();
				} else {
					// Needs at least five categories: indexes 0 to 4 fill the five headers in
					// order, and a shorter list throws at the first missing index, so the catch
					// leaves the remaining headers unset.
					mProductList = productInfos.result;
					Utils.displayImage(
							Api.pic + mProductList.get(0).ico, mCleanIv);
					mCleanTv.setText(mProductList.get(0).name);

					Utils.displayImage(Api.pic + mProductList.get(1).ico,
							mXihuIv);
					mXihuTv.setText(mProductList.get(1).name);

					Utils.displayImage(Api.pic + mProductList.get(2).ico,
							mJiajuIv);
					mJiajuTv.setText(mProductList.get(2).name);

					Utils.displayImage(Api.pic + mProductList.get(3).ico,
							mJiadianIv);
					mJiadianTv.setText(mProductList.get(3).name);

					Utils.displayImage(Api.pic + mProductList.get(4).ico,
							mWeixiuIv);
					mWeixiuTv.setText(mProductList.get(4).name);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			requestProductCate();
		}
	}

	private void getConfig() {
		System.out.println("getConfig()===1111111111111111111");
		try {

			// A missing file, a reply that does not parse or a non-numeric cate_id throws into the
			// catch before the message is posted, so the grids stay empty.
			String configInfos = FilesUtil.readFiles(MoreServiceActivity.this,
					C.filet.file_service_content);

			serviceInfos = JsonUtil.jsonToBean(configInfos,
					ServiceInfos.class);
			mServiceList = serviceInfos.result;
			// For cate_id values 1,1,2,3,3,5: after both 1s every bound is 2; the 2 makes size2 to
			// size5 equal 3; the two 3s make size3 to size5 equal 5; the 5 makes size5 6. The
			// grids then get [0,2), [2,3), [3,5), the empty [5,5) and [5,6).
			for (int i = 0; i < mServiceList.size(); i++) {
				if (Integer.parseInt(mServiceList.get(i).cate_id) == 1) {
					// Each cate 1 item resets size1 to its index plus one, and each item pulls all
					// later bounds forward with its own. A category with no items leaves its bound
					// equal to the previous one, giving an empty grid.
					size1 = i + 1;

					size2 = size3 = size4 = size5 = size1;
				}
				if (Integer.parseInt(mServiceList.get(i).cate_id) == 2) {
					size2++;

					size3 = size4 = size5 = size2;
				}
				if (Integer.parseInt(mServiceList.get(i).cate_id) == 3) {
					size3++;
					size4 = size5 = size3;
				}
				if (Integer.parseInt(mServiceList.get(i).cate_id) == 4) {
					size4++;

					size5 = size4;
				}
				if (Integer.parseInt(mServiceList.get(i).cate_id) == 5) {
					// Category 5 is the last range, so only its own bound moves.
					size5++;
				}

			}
			// The grids are filled by mHandler only after every range end is final.
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:// 返回
			finish();
			break;
		}

	}
}
