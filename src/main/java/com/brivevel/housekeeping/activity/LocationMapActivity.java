/*
 * Lets the user pick an address from points of interest near the map centre or from a keyword
 * search, and passes the snippet back through Global.address with Global.IS_BACK_ADDRESS set.
 * Acting as the map's location source, it starts a high-accuracy client in activate; the first
 * good fix drops a centre pin, runs a 2000 m nearby search and stops locating. Later camera stops
 * rerun that search into listView1 via query1, while typing runs a city keyword search into
 * listView2 via query2. Results whose query is not the latest are ignored.
 */
package com.brivevel.housekeeping.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.brivevel.housekeeping.BaseActivity;
import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.adapter.PointAdapter;
import com.brivevel.housekeeping.util.Global;

import java.util.List;

/**
 * 去地图页面获取具体地址
 */
public class LocationMapActivity extends BaseActivity implements
		PoiSearch.OnPoiSearchListener, AMap.OnCameraChangeListener,
		AMapLocationListener, LocationSource, TextWatcher, View.OnClickListener,
		View.OnFocusChangeListener {
	private MapView mapView;
	private AMap aMap;
	private UiSettings mUiSettings;// 定义一个UiSettings对象
	/**
	 * Centre of the nearby search, set from the first location fix and from each finished camera
	 * move; doSearchQuery sends nothing while it is null.
	 */
	private LatLonPoint point;
	/**
	 * Listener the map hands in through activate; deactivate clears it, and onLocationChanged
	 * ignores fixes while it is null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private ListView listView1, listView2;
	private PointAdapter adapter1, adapter2;
	/**
	 * Latest result rows for each list; item taps index into these, so they must be the same lists
	 * the adapters were given.
	 */
	private List<PoiItem> poiItems1, poiItems2;
	private PoiSearch poiSearch;
	/**
	 * Most recent query of each kind; the search callbacks compare a result's query with these and
	 * drop answers to older searches.
	 */
	private PoiSearch.Query query1, query2;
	private PoiResult poiResult;
	private LinearLayout maplinear;
	private int currentPage = 0;
	private String deepType = "";
	private ProgressDialog progDialog = null;// 进度条
	private EditText search_view;
	private ImageView title_back, cancleView;
	private Intent intent;
	private TextView quxiao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locationmap);
		// 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		listView1 = (ListView) findViewById(R.id.listView1);
		listView2 = (ListView) findViewById(R.id.listView2);
		adapter1 = new PointAdapter(LocationMapActivity.this);
		listView1.setAdapter(adapter1);
		// adapter2 is not attached here; the search callback attaches it only when a keyword
		// search returns rows, and clearing the search detaches it.
		adapter2 = new PointAdapter(LocationMapActivity.this);
		title_back = (ImageView) findViewById(R.id.title_back);
		// Key presses that no view handles start a local search.
		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
		init();

	}

	private void init() {
		// The map and its UiSettings are fetched once and reused on later calls.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();// 实例化UiSettings类对象
		}
		// With this activity as location source and the location layer enabled below, the map
		// calls activate to start locating.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setOnCameraChangeListener(this); // 对amap添加移动地图事件监听器
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 是否可触发定位并显示定位层
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位类型

		progDialog = new ProgressDialog(this);

		search_view = (EditText) findViewById(R.id.search_view);
		maplinear = (LinearLayout) findViewById(R.id.maplinear);
		quxiao = (TextView) findViewById(R.id.quxiao);
		cancleView = (ImageView) findViewById(R.id.title_right_cancle);

		cancleView.setOnClickListener(LocationMapActivity.this);
		quxiao.setOnClickListener(LocationMapActivity.this);
		search_view.setOnFocusChangeListener(LocationMapActivity.this);
		search_view
				.addTextChangedListener(LocationMapActivity.this);
		title_back.setOnClickListener(LocationMapActivity.this);

		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// poiItems1 is the list adapter1 was given in onPoiSearched, so position matches a
				// row of the current result.
				PoiItem item = poiItems1.get(position);
				// Only the snippet text is passed back; the item's name and coordinates are
				// dropped.
				Global.address = item.getSnippet();
				Global.IS_BACK_ADDRESS = true;
				finish();
			}
		});

		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PoiItem item = poiItems2.get(position);
				Global.address = item.getSnippet();
				Global.IS_BACK_ADDRESS = true;
				finish();
			}
		});
		intent = getIntent();
		// A non-empty "ToB" extra pre-fills the search box; setText fires the text watcher, so a
		// keyword search starts at once. Focus then moves to the box, and onFocusChange hides the
		// map area.
		String result = intent.getStringExtra("ToB");
		if (result != null && !"".equals(result)) {
			search_view.setText(result);
			search_view.setFocusable(true);
			search_view.setFocusableInTouchMode(true);
			search_view.requestFocus();
			search_view.requestFocusFromTouch();
			// Hidden last because the focus change just above has shown it again.
			quxiao.setVisibility(View.GONE);
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus on the search box swaps the map area for the search UI; losing focus restores the
		// map and hides both buttons.
		if (hasFocus) {
			maplinear.setVisibility(View.GONE);
			quxiao.setVisibility(View.VISIBLE);
		} else {
			maplinear.setVisibility(View.VISIBLE);
			quxiao.setVisibility(View.GONE);
			cancleView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.quxiao:
			// Emptying the box fires afterTextChanged with blank text, which shows the keyword
			// toast instead of searching.
			search_view.setText("");
			quxiao.setVisibility(View.GONE);
			search_view.clearFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager.isActive()) {
				// 焦点已清除，用搜索框自身的窗口令牌收起键盘
				inputMethodManager.hideSoftInputFromWindow(search_view
						.getWindowToken(), 0);
			}
			break;
		case R.id.title_right_cancle:
			// Detaching the adapter empties listView2 while focus stays in the box.
			search_view.setText("");
			cancleView.setVisibility(View.GONE);
			quxiao.setVisibility(View.VISIBLE);
			listView2.setAdapter(null);
			break;
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, so each non-blank change sends one request; only the answer to
		// the newest query2 is shown.
		String newText = s.toString().trim();
		if ("".equals(newText)) {
			Toast.makeText(LocationMapActivity.this, "请输入搜索关键字",
					Toast.LENGTH_SHORT).show();
		} else {
			doSearchQuery2(newText);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// The clear button replaces the cancel link whenever the text is about to change.
		quxiao.setVisibility(View.GONE);
		cancleView.setVisibility(View.VISIBLE);

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView.onPause() ，暂停地图的绘制
		mapView.onPause();
		// deactivate destroys the location client and nulls it, so a later activate builds a fresh
		// one.
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState
		// (outState)，保存地图当前的状态
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
		mapView.onDestroy();
		// After onPause has run deactivate the client is already null, so this runs only if it
		// still exists.
		if (mlocationClient != null) {
			mlocationClient.onDestroy();

		}
	}

	private void addMarkersToMap() {

		Marker marker = aMap.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.mayposition)).draggable(true));
		WindowManager wm = this.getWindowManager();
		// Example: a 1080 x 1920 display puts the pin at pixel (540, 468), since (1920 - 48) / 4
		// is 468 in integer division. The marker is placed by screen pixels rather than by map
		// coordinates.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		marker.setPositionByPixels(width / 2, (height - 48) / 4);
	}

	/**
	 * 地图移动过程中的回调
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	/**
	 * 地图移动结束后，搜索新中心点周边的POI
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Each finished pan or zoom moves the nearby search to the new camera target, replacing
		// point and query1.
		point = new LatLonPoint(cameraPosition.target.latitude,
				cameraPosition.target.longitude);
		doSearchQuery();
	}

	protected void doSearchQuery() {
		aMap.setOnMapClickListener(null);// 进行poi搜索时清除掉地图点击事件
		// Each new centre starts again from the first page of at most 10 rows.
		currentPage = 0;
		query1 = new PoiSearch.Query("", deepType, "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query1.setPageSize(10);// 设置每页最多返回多少条poiitem
		query1.setPageNum(currentPage);// 设置查第一页
		query1.setLimitDiscount(false);
		query1.setLimitGroupbuy(false);
		// With no centre yet, the query is built but no request is sent.
		if (point != null) {
			poiSearch = new PoiSearch(this, query1);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(point, 2000, true));// 设置搜索区域为以point为圆心，其周围2000米范围
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	/**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		// Non-zero codes only raise toasts: 27 uses the network-error string, 32 the key-error
		// string, and any other code is appended to the generic error string.
		if (rcode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// A late reply to an earlier query1 fails this check, so it cannot overwrite the
				// list for the current centre.
				if (result.getQuery().equals(query1)) {// 是否是同一条
					poiResult = result;
					poiItems1 = poiResult.getPois();// 取得poiitem数据
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
					// The "no result" toast appears only when there are neither POIs nor suggested
					// cities.
					// The list shows this result even when it is empty, so a tap never reads a row
					// the result no longer has.
					adapter1.setItem(poiItems1);
					// A toast is shown only when there are neither POIs nor suggested cities.
					adapter1.notifyDataSetChanged();
					if ((poiItems1 == null || poiItems1.size() == 0)
							&& (suggestionCities == null || suggestionCities.size() <= 0)) {
						Toast.makeText(LocationMapActivity.this,
								R.string.no_result, Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(LocationMapActivity.this, R.string.no_result,
						Toast.LENGTH_SHORT).show();
			}
		} else if (rcode == 27) {
			Toast.makeText(LocationMapActivity.this, R.string.error_network,
					Toast.LENGTH_SHORT).show();
		} else if (rcode == 32) {
			Toast.makeText(LocationMapActivity.this, R.string.error_key,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(LocationMapActivity.this,
					getString(R.string.error_other) + rcode,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes that arrive after deactivate are ignored because mListener is then null.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				// Earlier markers are cleared first, so repeated fixes leave a single pin.
				aMap.clear();
				addMarkersToMap();
				point = new LatLonPoint(amapLocation.getLatitude(),
						amapLocation.getLongitude());
				doSearchQuery();
				// Locating stops after the first good fix; from then on, searches follow camera
				// moves only.
				mlocationClient.stopLocation();
				aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
			} else {
				// Failed fixes are only logged; the client keeps running, and the next fix is
				// handled the same way.
				String errText = "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// A client is created once per activation; deactivate nulls it, so the next activate
		// creates a new one.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();

		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Also called from onPause, so locating stops whenever the page is paused.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	protected void doSearchQuery2(String keyWord) {
		currentPage = 0;
		// Unlike the nearby query, this keyword search has no radius bound and is limited to the
		// fixed city in the third argument.
		query2 = new PoiSearch.Query(keyWord, "", "合肥市");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
		query2.setPageSize(10);// 设置每页最多返回多少条poiitem
		query2.setPageNum(currentPage);// 设置查第一页
		// Each keystroke creates its own PoiSearch and listener, so several requests can be
		// pending; the query2 comparison keeps only the newest.
		PoiSearch poiSearch2 = new PoiSearch(this, query2);
		poiSearch2.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

			@Override
			public void onPoiSearched(PoiResult result, int rcode) {
				if (rcode == 0) {
					if (result != null && result.getQuery() != null) {// 搜索poi的结果
						if (result.getQuery().equals(query2)) {// 是否是同一条
							poiResult = result;
							poiItems2 = poiResult.getPois();// 取得poiitem数据
							List<SuggestionCity> suggestionCities = poiResult
									.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
							adapter2.setItem(poiItems2);
							adapter2.notifyDataSetChanged();
							// adapter2 is attached only when rows came back, and the toast appears
							// only when there are neither rows nor suggested cities.
							if (poiItems2 != null && poiItems2.size() > 0) {
								listView2.setVisibility(View.VISIBLE);
								listView2.setAdapter(adapter2);
							} else if (suggestionCities == null
									|| suggestionCities.size() <= 0) {
								Toast.makeText(LocationMapActivity.this,
										R.string.no_result, Toast.LENGTH_SHORT)
										.show();
							}
						}
					} else {
						Toast.makeText(LocationMapActivity.this,
								R.string.no_result, Toast.LENGTH_SHORT).show();
					}
				} else if (rcode == 27) {
					Toast.makeText(LocationMapActivity.this,
							R.string.error_network, Toast.LENGTH_SHORT).show();
				} else if (rcode == 32) {
					Toast.makeText(LocationMapActivity.this, R.string.error_key,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							LocationMapActivity.this,
							getString(R.string.error_other) + rcode,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		poiSearch2.searchPOIAsyn();
	}

	/**
	 * 返回键：搜索框有焦点时收起键盘并清空搜索，否则关闭页面
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event is printed to standard output before it is handled.
		System.out.println("4--------------------" + event.getKeyCode()
				+ "---------------------" + event.getAction());
		// Only the press of Back is consumed here; the release goes to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (search_view.hasFocus()) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), 0);
				}
				cancleView.setVisibility(View.GONE);
				search_view.setText("");
				search_view.clearFocus();
				// Clearing the text fires the blank-keyword toast, and detaching the adapter
				// empties listView2.
				listView2.setAdapter(null);
			} else {
				finish();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
