/*
 * Builds the home tab: a banner pager started from four bundled images, a grid of eight service
 * tiles picked from a cached service list, and shortcuts for cleaning, washing and calling
 * support. When the view is created, initAD starts the banner, then the tiles come from the
 * network through requestService or from the cache file through getConfig, chosen by
 * Global.IS_FRIST and Global.IS_CACHE. requestService stores a good reply and calls getConfig,
 * which fills mList and posts message 1 so mHandler binds the grid. Tile taps map grid slots back
 * to service indices in the same order getConfig picks them.
 */
package com.brivevel.housekeeping.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.activity.MoreServiceActivity;
import com.brivevel.housekeeping.activity.ServiceActivity;
import com.brivevel.housekeeping.activity.WashActivity;
import com.brivevel.housekeeping.adapter.BannerAdapter;
import com.brivevel.housekeeping.adapter.HomeAdapter;
import com.brivevel.housekeeping.dialog.ConfirmDialog;
import com.brivevel.housekeeping.model.AD;
import com.brivevel.housekeeping.model.ADBean;
import com.brivevel.housekeeping.model.ADInfos;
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
import com.brivevel.housekeeping.widget.GridViewForScrollView;
import com.brivevel.housekeeping.widget.TuTu;
import com.brivevel.housekeeping.widget.ViewPagerForViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	ViewPagerForViewPager pager;// 轮播
	LinearLayout pointGroup;
	private ScrollView mScrollView;
	private LinearLayout mCleanLl, mWashLl;
	private ImageView mTopPhoneIv;
	private TextView mAddressTv;
	private ImageView mArrowIv;
	private GridViewForScrollView functionGridView;
	ArrayList<ImageView> list;
	BannerAdapter bannerAdapter;
	HomeAdapter homeAdapter;
	private ServiceInfos serviceInfos;
	private TuTu tu;
	/**
	 * Server advert list that requestAD reads banner thumbnails from.
	 */
	private List<AD> ad = new ArrayList<AD>();
	protected int lastPosition;
	private boolean isLoop = true;
	/**
	 * Beans for the current banner, rebuilt before each new TuTu: four local images in initAD,
	 * three remote thumbnails in requestAD.
	 */
	List<ADBean> listADbeans;
	ADInfos adInfos;
	/**
	 * The eight tiles shown in the grid, in slot order; getConfig clears and refills it before
	 * each bind.
	 */
	List<Service> mList = new ArrayList<Service>();
	/**
	 * Full cached service list; its indices are what onItemClick sends to ServiceActivity as
	 * postion.
	 */
	List<Service> mServiceList = new ArrayList<Service>();
	/**
	 * Shared by both requests: one started while the dialog is already showing reuses it, and
	 * whichever afterTask runs first dismisses it.
	 */
	ProgressDialog progressDialog;
	/**
	 * A Handler built without a Looper is bound to the thread that creates the fragment, so the
	 * grid is bound there even when getConfig is reached from a response callback.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Message 0 reloads the tiles from the cache file.
			case 0:
				getConfig();
				break;
			case 1:
				// A new adapter is made on every bind, so it always reflects the current mList.
				homeAdapter = new HomeAdapter(getActivity(), mList);
				functionGridView.setAdapter(homeAdapter);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent the root is not attached to the container, and its layout_ attributes
		// are not applied.
		View view = inflater.inflate(R.layout.fragment_home, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mCleanLl = (LinearLayout) view.findViewById(R.id.home_clean);
		mWashLl = (LinearLayout) view.findViewById(R.id.home_wash);
		mTopPhoneIv = (ImageView) view.findViewById(R.id.home_top_phone);
		functionGridView = (GridViewForScrollView)view.findViewById(R.id.home_gridview);
		pager = (ViewPagerForViewPager) view.findViewById(R.id.home_viewpager);
		pointGroup = (LinearLayout) view.findViewById(R.id.home_point_group);
		mScrollView = (ScrollView) view.findViewById(R.id.home_scrollview);
		mScrollView.smoothScrollTo(0, 20);
        // The banner starts from bundled images before any data, so it shows even when no request
        // succeeds.
        initAD();
		// First launch or a set IS_CACHE flag fetches from the network; otherwise the cache is
		// read, and getConfig itself falls back to a request when the file is missing.
		if (Global.IS_FRIST) {
			requestService();
			System.out.println("111111111");
		} else {
			if (Global.IS_CACHE) {
				requestService();
			} else {
				getConfig();
			}
		}

		mTopPhoneIv.setOnClickListener(this);
		mCleanLl.setOnClickListener(this);
		mWashLl.setOnClickListener(this);
		functionGridView.setOnItemClickListener(this);
	}

	/**
	 * Fetches adverts with the API key and swaps the local banner for the first three remote
	 * thumbnails.
	 */
	private void requestAD() {
		String url = Api.domain + "adv";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		NetUtils.sendRequest(httpDatas, getActivity(),
				new HttpAsyncTask.TaskCallBack() {

					@Override
					public void beforeTask() {
						if (progressDialog == null
								|| !progressDialog.isShowing()) {
							progressDialog = new ProgressDialog(getActivity());
							progressDialog.setMessage("请稍后...");
							progressDialog.show();
						}

					}

					@Override
					public int excueHttpResponse(String response) {
						adInfos = JsonUtil.jsonToBean(
								response, ADInfos.class);
						// A success status becomes 2000; any other status string is parsed as the
						// result code shown by the toast.
						String retcode = adInfos.status;
						return Api.SUCCESS.equals(retcode) ? 2000
								: Integer.parseInt(retcode);
					}

					@Override
					public void afterTask(int code) {
						progressDialog.dismiss();
						switch (code) {
						case 2000:
							ad = adInfos.result;
							listADbeans=new ArrayList<ADBean>();
							// The reply must hold at least three adverts, or ad.get throws inside
							// afterTask.
							for (int i = 0; i < 3; i++) {
								ADBean bean = new ADBean();
								bean.setId(String.valueOf(i));
								bean.setImgUrl(ad.get(i).thumb);
								listADbeans.add(bean);
							}
							// The current TuTu stops its timed paging before a new one replaces
							// it, since onDestroy only reaches the latest instance.
							tu.destroyView();
							tu=new TuTu(pager, pointGroup, getActivity(), listADbeans);
							tu.startViewPager(3000);
							break;

						default:
							HouseKeepApplication.showResultToast(code,
									getActivity());
							break;
						}
					}
				});
	}

	/**
	 * 设置广告
	 */

	 int[] banners = {
			R.drawable.a,
			R.drawable.b,
			R.drawable.c,
			R.drawable.d,
	 };
	/**
	 * Fills the banner from the bundled drawables and starts timed paging every 3000 ms.
	 */
	private void initAD() {
		
		listADbeans=new ArrayList<ADBean>();
		// The bound 4 matches the four drawables in banners; a larger bound would index past the
		// array.
		for (int i = 0; i < 4; i++) {
			ADBean bean = new ADBean();
			bean.setId(String.valueOf(i));
			bean.setImgPath(banners[i]);
			listADbeans.add(bean);
		}
		// A banner from an earlier view stops its timed paging before it is replaced.
		if(tu != null){
			tu.destroyView();
		}
		tu=new TuTu(pager, pointGroup, getActivity(), listADbeans);
		tu.startViewPager(3000);
	}
	
	@Override
	public void onDestroy() {
		// tu is null only when no view was ever created, since initView always runs initAD.
		if(tu != null){
			tu.destroyView();
		}
		
		super.onDestroy();
	}

	/**
	 * Reads the cached service JSON and picks eight entries by fixed index. Both the existence
	 * check and the read use C.filet.file_service_content.
	 */
	private void getConfig() {
		// Checking first means a missing cache leads to a network fetch rather than a read
		// failure.
		boolean myFile = FilesUtil.isFileExist(getActivity(),
				C.filet.file_service_content);
		if (myFile) {
			try {
				String configInfos = FilesUtil.readFiles(getActivity(),
						C.filet.file_service_content);
				serviceInfos = JsonUtil.jsonToBean(configInfos,
						ServiceInfos.class);
				// A cache file that does not parse is fetched again rather than shown.
				if(serviceInfos==null){
					//重新下载网络数据
					requestService();
				}else{
					// The cached list must hold at least 14 entries (the highest index is 13).
					// Otherwise get throws and the catch below leaves the grid unbound. The order
					// here must match the postion values in onItemClick: grid slot 0 maps to
					// service 13, slot 1 to 2, and so on. Earlier picks are cleared first, so a
					// second call does not repeat the tiles.
					mServiceList = serviceInfos.result;
					mList.clear();
					mList.add(mServiceList.get(13));
					mList.add(mServiceList.get(2));
					mList.add(mServiceList.get(7));
					mList.add(mServiceList.get(6));
					mList.add(mServiceList.get(1));
					mList.add(mServiceList.get(8));
					mList.add(mServiceList.get(11));
					mList.add(mServiceList.get(12));
					// Binding is routed through mHandler instead of touching the grid here.
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
				
			} catch (Exception e) {
				// Any failure, including a short list, is only printed, and the grid keeps its
				// earlier adapter.
				e.printStackTrace();
			}
		} else {
			requestService();
		}
	}

	/**
	 * Fetches the full service list, writes a reply that parses and reports success to the cache
	 * file, then rebuilds the grid from that file. Such a reply reports 2000, even if the write
	 * fails; any other shows its result toast.
	 */
	private void requestService() {
		// Posts the API key to get_product; the reply JSON is what getConfig later parses from the
		// cache file.
		String url = Api.domain + "get_product";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);

		NetUtils.sendRequest(httpDatas, getActivity(),
				new HttpAsyncTask.TaskCallBack() {

					@Override
					public void beforeTask() {
						if (progressDialog == null
								|| !progressDialog.isShowing()) {
							progressDialog = new ProgressDialog(getActivity());
							progressDialog.setMessage("请稍后...");
							progressDialog.show();
						}

					}

					@Override
					public int excueHttpResponse(String response) {
							ServiceInfos infos = JsonUtil.jsonToBean(response,
									ServiceInfos.class);
							// A reply that does not parse or reports failure is not stored and
							// not read back, so getConfig does not ask for it again.
							if (infos == null || !Api.SUCCESS.equals(infos.status)) {
								// Code 160 stands for an unparsable reply; a parsed failure
								// returns its own status as a number.
								return infos == null ? 160 : Integer.parseInt(infos.status);
							}
							try {
								FilesUtil.writeFiles(getActivity(),
										C.filet.file_service_content, response,
										Context.MODE_PRIVATE);
								FilesUtil.readFiles(getActivity(),
										C.filet.file_service_content);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Reads back the file just written; if the write failed and no older
							// file exists, getConfig starts another request.
							getConfig();
							return 2000;
					}

					@Override
					public void afterTask(int code) {
						// Dismissed here, on the UI thread, so a failed request closes it too.
						progressDialog.dismiss();
						// Success stays silent, because the grid is updated through getConfig.
						if (code != 2000) {
							HouseKeepApplication.showResultToast(code, getActivity());
						}
					}
				});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.home_top_phone:
			contactUs();
			break;
		case R.id.home_clean:
			Intent intent = new Intent();
			intent.setClass(getActivity(), ServiceActivity.class);
			// Service index 0 is not among the eight grid picks, so this shortcut is its only
			// entry point here.
			intent.putExtra("postion", 0);
			startActivity(intent);
			break;

		case R.id.home_wash:
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), WashActivity.class);
			startActivity(intent2);
			break;

		default:
			break;
		}

	}

	/**
	 * Asks for confirmation before calling the support number from Global.config.
	 */
	private void contactUs() {
		new ConfirmDialog(getActivity())
				.setCaption(
						"您确定要拨打客服电话："
								+ Global.config.phone
								+ "?")
				.setNegativeButton("取    消", null)
				.setPositiveButton("确    认", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String number=String.valueOf(Global.config.phone);
						// ACTION_CALL dials at once instead of opening the dialer, which needs the
						// CALL_PHONE permission.
						Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+number));
						startActivity(intent);
					}
				})
				.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Slots 0 to 7 send the indices getConfig picked in the same order; for example slot 2
		// sends 7, the third entry added to mList.
		switch (position) {
		case 0:
			Intent intent = new Intent();
			intent.setClass(getActivity(), ServiceActivity.class);
			intent.putExtra("postion", 13);
			startActivity(intent);
			break;
		case 1:
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), ServiceActivity.class);
			intent1.putExtra("postion", 2);
			startActivity(intent1);
			break;
		case 2:
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), ServiceActivity.class);
			intent2.putExtra("postion", 7);
			startActivity(intent2);
			break;
		case 3:
			Intent intent3 = new Intent();
			intent3.setClass(getActivity(), ServiceActivity.class);
			intent3.putExtra("postion", 6);
			startActivity(intent3);
			break;
		case 4:
			Intent intent4 = new Intent();
			intent4.setClass(getActivity(), ServiceActivity.class);
			intent4.putExtra("postion", 1);
			startActivity(intent4);
			break;
		case 5:
			Intent intent5 = new Intent();
			intent5.setClass(getActivity(), ServiceActivity.class);
			intent5.putExtra("postion", 8);
			startActivity(intent5);
			break;
		case 6:
			Intent intent6 = new Intent();
			intent6.setClass(getActivity(), ServiceActivity.class);
			intent6.putExtra("postion", 11);
			startActivity(intent6);
			break;
		case 7:
			Intent intent7 = new Intent();
			intent7.setClass(getActivity(), ServiceActivity.class);
			intent7.putExtra("postion", 12);
			startActivity(intent7);
			break;
		case 8:
			// Slot 8 opens the full service list instead of one service; other positions do
			// nothing.
			Intent intent8 = new Intent();
			intent8.setClass(getActivity(), MoreServiceActivity.class);
			startActivity(intent8);
			break;
		}
	}
}
