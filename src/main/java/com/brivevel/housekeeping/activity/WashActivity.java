/*
 * Lists laundry categories on the left and each category's goods on the right, tracks the cart
 * count and price, and builds an order string. initView chooses between downloading the category
 * list and reading the cached file. requestGoods stores a successful reply in private storage and
 * then calls getGoodsConfig, which parses the file and binds both adapters. Cart state is shared
 * through Global (number, totalprice, list) and reset when the screen is left. Ordering and
 * viewing the cart require Global.token, and without it the user is offered a login prompt.
 */
package com.brivevel.housekeeping.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.brivevel.housekeeping.adapter.WashDetailsAdapter;
import com.brivevel.housekeeping.adapter.WashTypeAdapter;
import com.brivevel.housekeeping.dialog.ConfirmDialog;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 衣物洗涤
 * 
 */
public class WashActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ListView mTypeListView;
	private ListView mDetailsListView;
	private ImageView mShopcarIv;
	private TextView mCarmsgTv;
	private TextView mTotalpriceTv;
	private Button mOrderBtn;
	
	private WashDetailsAdapter detailsAdapter;
	private WashTypeAdapter typeAdapter;
	private ImageView mBackIv;
	private TextView mTitleTv;
	private ProgressDialog progressDialog;
	
	/**
	 * Parsed form of the cached file; its result field is the category list, and each category
	 * holds its goods.
	 */
	private ServiceInfos productInfos;
	
	private List<Service> mGoodsList = new ArrayList<Service>();
	
	private List<Service> mCateList = new ArrayList<Service>();
	/**
	 * Rebuilt on every order click from the goods whose number is nonzero.
	 */
	private List<Service> mIdList = new ArrayList<Service>();
	
	
	/**
	 * Taken from the first category on load and passed to both the order screen and the cart
	 * screen.
	 */
	private String product_id;//产品编号
	/**
	 * Set only by the washTips callback, so it stays 0 until the details adapter reports a change.
	 */
	int totalPrice;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wash);
		
		initView();
	}

	
	private void initView(){
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mTypeListView = (ListView) findViewById(R.id.wash_type_listview);
		mDetailsListView = (ListView) findViewById(R.id.wash_details_listview);
		mShopcarIv = (ImageView) findViewById(R.id.wash_shopcar);
		mCarmsgTv = (TextView) findViewById(R.id.shopcar_msg);
		mTotalpriceTv = (TextView) findViewById(R.id.wash_totalprice);
		mOrderBtn = (Button) findViewById(R.id.wash_orderbtn);
		
		mTitleTv.setText("洗衣洗鞋");
		// The badge and the total start from the values held in Global, not from this activity's
		// fields.
		mCarmsgTv.setText(Global.number+"");
		mTotalpriceTv.setText("¥"+Global.totalprice);
		
		mBackIv.setOnClickListener(this);
		mShopcarIv.setOnClickListener(this);
		mOrderBtn.setOnClickListener(this);
				
		
		// The network is used on first entry or when Global.IS_CACHE asks for a refresh. Otherwise
		// the cache is tried, and getGoodsConfig falls back to the network if the file is missing.
		if(Global.IS_FRIST){
			//第一次进入到这个界面，获得完整数据
			requestGoods();//下载数据
		}else{
			if(Global.IS_CACHE){
				System.out.println("IS_CACHE=="+Global.IS_CACHE);
				//需要刷新，下载完整数据
				requestGoods();//下载数据
			}else{
				getGoodsConfig();//获取缓存数据
			}
		}
		
	}
	
	
	/**
	 * 获得数据
	 */
	private void getGoodsConfig(){
		if(FilesUtil.isFileExist(this, C.filet.file_wash_goods)){
			//从文件中获取配置数据
			try {
				String configInfos = FilesUtil.readFiles(this, C.filet.file_wash_goods);
				productInfos = JsonUtil.jsonToBean(configInfos,ServiceInfos.class);
				System.out.println("productInfos==="+productInfos);
				
				// A failed parse falls back to the network. requestGoods calls this method again
				// only after it has stored a reply that parses, so the two do not call each other
				// forever.
				if(productInfos==null){
					//无法解析
					//如果没有获取到配置数据，那么重新走网络 获取数据
					requestGoods();
				}else{
					// Global.list holds the same Service objects as mGoodsList, so the order click
					// later reads the same goods the details list shows.
					mGoodsList = productInfos.result;
					
					//取第一项的product_id
					product_id = mGoodsList.get(0).product_id;
					
					System.out.println("product_id=="+product_id);
					//保存到全局list
					Global.list = mGoodsList;
					
					
					typeAdapter = new WashTypeAdapter(this, mGoodsList);
					mTypeListView.setAdapter(typeAdapter);
					// The adapter reports the cart count and the total price, and the badge, the
					// total label and totalPrice all follow it.
					detailsAdapter = new WashDetailsAdapter(WashActivity.this, new WashDetailsAdapter.OnWashListener() {
						@Override
						public void washTips(int number, int price) {
							mCarmsgTv.setText(number+"");
							totalPrice = price;
							mTotalpriceTv.setText("¥"+price);
						}
					});
					detailsAdapter.setmDetailsList(mGoodsList.get(0).goods);
					detailsAdapter.setTypePosition(0);
					mDetailsListView.setAdapter(detailsAdapter);
					mTypeListView.setOnItemClickListener(this);
				}
			} catch (Exception e) {
				// A read or parse error is only printed, which leaves both lists without adapters.
				e.printStackTrace();
			}
		}else{
			//如果没有获取到配置数据，那么重新走网络 获取数据
			requestGoods();
		}
	}
	 
	/**
	 * 网络加载数据
	 */
	private void requestGoods(){
		String url = Api.domain+"get_goods_cate";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		NetUtils.sendRequest(httpDatas, this,new HttpAsyncTask.TaskCallBack() {
					@Override
					public void beforeTask() {
						// A new dialog is created only when none is showing, so repeated requests
						// do not stack dialogs.
						if (progressDialog == null|| progressDialog.isShowing() == false) {
							progressDialog = new ProgressDialog(
									WashActivity.this);
							progressDialog.setMessage("请稍后...");
							progressDialog.show();
						}
					}
					@Override
					public int excueHttpResponse(String response) {
						// 从网络获取到数据之后，进行本地写入请求到的数据
						progressDialog.dismiss();
						// The reply is parsed before anything is written, so only a reply whose
						// status equals Api.SUCCESS replaces the cache. An unparseable reply
						// returns 160 and a failed one returns its status as an int; afterTask
						// passes either code to showResultToast.
						ServiceInfos infos = JsonUtil.jsonToBean(response, ServiceInfos.class);
						if (infos == null || !Api.SUCCESS.equals(infos.status)) {
							// 无法解析或失败的数据不写入本地，保留原有缓存
							return infos == null ? 160 : Integer.parseInt(infos.status);
						}
						// A write or read error is only printed, and 2000 is still returned, so
						// getGoodsConfig then reads whatever file exists.
						try {
							// 从服务端得到数据写入本地
							FilesUtil.writeFiles(WashActivity.this,C.filet.file_wash_goods,response, Context.MODE_PRIVATE);
							// 写完后直接将其读取出来
							FilesUtil.readFiles(WashActivity.this,C.filet.file_wash_goods);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return 2000;
					}
					@Override
					public void afterTask(int code) {
						//执行完网络请求之后，获得数据
						if (code == 2000) {
							// Reading back from the file follows the same path as the cached case,
							// so data from the network and data from the cache bind the views the
							// same way.
							getGoodsConfig();
						} else {
							HouseKeepApplication.showResultToast(code, WashActivity.this);
						}
					}
				});
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving clears the Global cart counters so the next visit starts at zero; the title back
		// icon does the same.
		Global.number = 0;
		Global.totalprice = 0;
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			Global.number = 0;
			Global.totalprice = 0;
			
			finish();
			break;
		case R.id.wash_orderbtn:
			//点击下单
			if(Global.token == null){
				// The prompt's positive button opens LoginActivity; the order is not resumed after
				// login.
				isLogin();
			}else{
				//创建新的list存储下单数据
				mIdList.clear();
				//根据number是否为0判断是否需要加入到list中
				for (int i = 0; i < Global.list.size(); i++) {
					for (int j = 0; j < Global.list.get(i).goods.size(); j++) {
						if(Global.list.get(i).goods.get(j).number!=0){
							mIdList.add(Global.list.get(i).goods.get(j));
						}
					}
				}
				// With no good selected, the click does nothing.
				if(mIdList.isEmpty()){
					break;
				}
				// Format is goods_id_number joined by "|". For example, goods 12 with number 2 and
				// goods 15 with number 1 give "12_2|15_1": the loop writes every entry but the
				// last with a trailing "|", and the line after the loop appends the last one
				// without it.
				String buyMsg="";
				//遍历mIdList
				for (int i = 0; i < mIdList.size()-1; i++) {
					buyMsg+=mIdList.get(i).goods_id+"_"+mIdList.get(i).number+"|";
				}
				buyMsg+=mIdList.get(mIdList.size()-1).goods_id+"_"+mIdList.get(mIdList.size()-1).number;
				System.out.println("buyMsg111111111=="+buyMsg);
				Intent i = new Intent();
				i.setClass(getApplicationContext(), OrderWashActivity.class);
				i.putExtra("buyMsg", buyMsg);
				i.putExtra("product_id", product_id);
				startActivity(i);
				
			}
			
			
			break;
		case R.id.wash_shopcar:
			if(Global.token == null){
				isLogin();
			}else{
				// An empty cart ignores the click.
				if(Global.number==0){
					//没有下单无法查看
				}else{
					Intent intent = new Intent();
					intent.setClass(this, WashBottomActivity.class);
					// The cart screen receives the badge text as msg and totalPrice as a string.
					intent.putExtra("msg", mCarmsgTv.getText().toString());
					intent.putExtra("totalPrice", totalPrice+"");
					intent.putExtra("product_id", product_id);
					
					
					startActivity(intent);
					
				}
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 提示是否登录
	 */
	private void isLogin(){
		new ConfirmDialog(this).setCaption("提   醒").setMessage("您要进行登录操作吗?")
		.setNegativeButton("取消", null)
		.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击登录，跳到登录界面
				getLogin();
			}
		}).show();
	}
	
	/**
	 * 登录操作
	 */
	private void getLogin(){
		Intent i = new Intent(this, LoginActivity.class);
		startActivity(i);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Work happens only when a different category is tapped: the details switch to that
		// category's goods, both adapters learn the new index, and both lists refresh. Tapping the
		// current category does nothing.
		if(typeAdapter.curPosition!=position){
			detailsAdapter.setmDetailsList(mGoodsList.get(position).goods);
			detailsAdapter.setTypePosition(position);
			typeAdapter.curPosition = position;
			typeAdapter.notifyDataSetChanged();
			detailsAdapter.notifyDataSetChanged();
		}
	}
	
}
