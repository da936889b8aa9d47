/*
 * Shows the profile tab: a header with login state, balance and hongbao count, and a five-entry
 * function list. onResume redraws the header from Global.member each time the tab returns, so a
 * login finished in LoginActivity shows without rebuilding the view. Taps on balance, hongbao and
 * every list entry first check Global.token and, when it is null, offer to open LoginActivity
 * through a confirm dialog. The last entry deletes four cache files and resets Global.IS_CACHE and
 * Global.IS_FRIST, so HomeFragment fetches the service list again the next time it builds its
 * view.
 */
package com.brivevel.housekeeping.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevel.housekeeping.MainActivity;
import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.activity.BalanceActivity;
import com.brivevel.housekeeping.activity.HongBaoActivity;
import com.brivevel.housekeeping.activity.LocationActivity;
import com.brivevel.housekeeping.activity.LoginActivity;
import com.brivevel.housekeeping.activity.NoticeCenterActivity;
import com.brivevel.housekeeping.activity.RechargeActivity;
import com.brivevel.housekeeping.activity.SetActivity;
import com.brivevel.housekeeping.activity.ShareActivity;
import com.brivevel.housekeeping.adapter.CommonAdapter;
import com.brivevel.housekeeping.dialog.ConfirmDialog;
import com.brivevel.housekeeping.util.C;
import com.brivevel.housekeeping.util.FilesUtil;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.widget.ListViewForScrollView;

public class MineFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	ImageView mBackIv, mNoticeIv;
	TextView mTitleTv, mMsgTv;
	FrameLayout mNoticeFl;
	RelativeLayout mTitleRl;
	LinearLayout mHongbaoLl, mBalanceLl;
	ImageView mHeadPicIv;
	TextView mLoginStatusTv, mMyMoneyTv, mMyHongBaoTv;
	ListViewForScrollView mListView;
	CommonAdapter functionAdapter;
	ProgressDialog progressDialog;
	/**
	 * imags and titles are parallel: the same index gives one list row, and that index is the
	 * position handled in onItemClick.
	 */
	int imags[]={R.drawable.icon_recharge,R.drawable.icon_location,R.drawable.icon_share,R.drawable.icon_set,R.drawable.icon_clean_config};
	String titles[]={"充值","服务地址","分享","设置","清除缓存"};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_mine, null);
		initView(view);
		return view;
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		if(Global.member != null){
			mHeadPicIv.setBackgroundResource(R.drawable.icon_head_login);
			mLoginStatusTv.setText(Global.member.mobile);
			mLoginStatusTv.setTextColor(this.getResources().getColor(R.color.black));
			mMyMoneyTv.setText(Global.member.money + "元");
			mMyMoneyTv.setTextColor(this.getResources().getColor(R.color.text_orange));
			mMyHongBaoTv.setText(Global.member.hongbao +"个");
			mMyHongBaoTv.setTextColor(this.getResources().getColor(R.color.text_red));
			// A message value of "0" hides the badge; any other value is shown as its text.
			if (Global.member.message.equals("0")) {
				mMsgTv.setVisibility(View.GONE);
			}else {
				mMsgTv.setVisibility(View.VISIBLE);
				mMsgTv.setText(Global.member.message);
			}
			// When logged in, the back arrow gives way to the notice icon; logged out it is the
			// reverse.
			mBackIv.setVisibility(View.GONE);
			mNoticeFl.setVisibility(View.VISIBLE);
		}else{
			mHeadPicIv.setBackgroundResource(R.drawable.icon_head_unlogin);
			mLoginStatusTv.setText("立即登录");
			mLoginStatusTv.setTextColor(this.getResources().getColor(R.color.text_gray));
			// Placeholder figures stand in while nobody is logged in.
			mMyMoneyTv.setText("00.00元");
			mMyMoneyTv.setTextColor(this.getResources().getColor(R.color.text_gray));
			mMyHongBaoTv.setText("0个");
			mMyHongBaoTv.setTextColor(this.getResources().getColor(R.color.text_gray));
			mBackIv.setVisibility(View.VISIBLE);
			mNoticeFl.setVisibility(View.GONE);
		}
	}

	private void initView(View view) {
		mBackIv = (ImageView)view.findViewById(R.id.title_back);
		mTitleTv = (TextView)view.findViewById(R.id.title_name);
		mMsgTv = (TextView)view.findViewById(R.id.title_msg);
		mNoticeIv = (ImageView)view.findViewById(R.id.title_notice);
		mNoticeFl = (FrameLayout)view.findViewById(R.id.title_notice_fl);
		mHongbaoLl = (LinearLayout)view.findViewById(R.id.mine_hongbao);
		mBalanceLl = (LinearLayout)view.findViewById(R.id.mine_mybalance);
		mListView = (ListViewForScrollView)view.findViewById(R.id.mine_listview);
		
		mHeadPicIv = (ImageView)view.findViewById(R.id.mine_head_pic);
		mLoginStatusTv = (TextView)view.findViewById(R.id.mine_login_status);
		mMyMoneyTv = (TextView)view.findViewById(R.id.mine_mymoney);
		mMyHongBaoTv = (TextView)view.findViewById(R.id.mine_myhongbao);
		mTitleRl = (RelativeLayout)view.findViewById(R.id.mine_title);
		
		mTitleTv.setText("我的");

		// The view starts in the logged-out state; onResume, which runs after creation, replaces
		// it when a member exists.
		mBackIv.setVisibility(View.VISIBLE);
		mNoticeFl.setVisibility(View.GONE);
		mHeadPicIv.setBackgroundResource(R.drawable.icon_head_unlogin);
		// The adapter receives the titles and icons set just below; their order decides which row
		// maps to which case in onItemClick.
		functionAdapter = new CommonAdapter(getActivity(), 2);
		functionAdapter.setInfos(titles);
		functionAdapter.setImags(imags);
		mListView.setAdapter(functionAdapter);
		
		mBackIv.setOnClickListener(this);
		mTitleRl.setOnClickListener(this);
		mNoticeIv.setOnClickListener(this);
		mHongbaoLl.setOnClickListener(this);
		mBalanceLl.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}
	/**
	 * Confirms before leaving for login; cancel just closes the dialog.
	 */
	private void isLogin() {
		new ConfirmDialog(getActivity())
		.setCaption("提   醒")
		.setMessage("您要进行登录操作吗?")
		.setNegativeButton("取消", null)
		.setPositiveButton("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getLogin();
			}
		}).show();
	}
	private void getLogin() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back reopens MainActivity as a new start instead of finishing this screen.
		case R.id.title_back:
			Intent intent = new Intent();
			intent.setClass(getActivity(), MainActivity.class);
			startActivity(intent);
			break;

		case R.id.title_notice:
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), NoticeCenterActivity.class);
			startActivity(intent1);
			break;
		// The title row goes to login directly without the dialog, and does nothing once a token
		// exists.
		case R.id.mine_title:
			if (Global.token == null) {
				Intent intent2 = new Intent();
				intent2.setClass(getActivity(), LoginActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.mine_mybalance:
			if(Global.token == null  ){
				isLogin();
			}else{
				Intent intent3 = new Intent();
				intent3.setClass(getActivity(), BalanceActivity.class);
				startActivity(intent3);
			}
			break;
		case R.id.mine_hongbao:
			if(Global.token == null  ){
				isLogin();
			}else{
				Intent intent4 = new Intent();
				intent4.setClass(getActivity(), HongBaoActivity.class);
				startActivity(intent4);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Positions 0 to 3 open their screen only with a token; position 4 clears the cache.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			//充值
			if(Global.token == null  ){
				isLogin();
			}else{
				Intent intent = new Intent();
				intent.setClass(getActivity(), RechargeActivity.class);
				startActivity(intent);
			}
			break;
		case 1:
			//服务地址
			if(Global.token == null  ){
				isLogin();
			}else{
				Intent intent1 = new Intent();
				intent1.setClass(getActivity(), LocationActivity.class);
				startActivity(intent1);
			}
			break;
		case 2:
			//分享
			if(Global.token == null  ){
				isLogin();
			}else{
				Intent intent2 = new Intent();
				intent2.setClass(getActivity(), ShareActivity.class);
				startActivity(intent2);
			}
			break;
		case 3:
			//设置
			if(Global.token == null  ){
				isLogin();
			}else{
				Intent intent3 = new Intent();
				intent3.setClass(getActivity(), SetActivity.class);
				startActivity(intent3);
			}
			break;
		case 4:
			//清除缓存
			if(Global.token == null  ){
				isLogin();
			}else{
				// Only file_app_config decides whether a cache exists: if it is missing but the
				// other files exist, nothing is deleted and the already-empty toast is shown.
				boolean myFile=FilesUtil.isFileExist(getActivity(), C.filet.file_app_config);
				if(myFile){
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
					FilesUtil.deleteFile(getActivity(), C.filet.file_app_config);
					FilesUtil.deleteFile(getActivity(), C.filet.file_service_product);
					FilesUtil.deleteFile(getActivity(), C.filet.file_service_content);
					FilesUtil.deleteFile(getActivity(), C.filet.file_wash_goods);
					// These flags make the next HomeFragment view fetch the service list, since
					// its first branch tests IS_FRIST.
					Global.IS_CACHE=false;
					Global.IS_FRIST=true;
					// Deletion is already done synchronously; this thread only keeps the dialog up
					// for 2000 ms, and Dialog.dismiss may be called from any thread.
					new Thread(){
						
						@Override
						public void run() {
							try {
								sleep(2000);
								progressDialog.dismiss();;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
					System.out.println("111111111");
					// The toast appears at once, while the dialog is still showing.
					Toast.makeText(getActivity(), "清除缓存成功", Toast.LENGTH_SHORT).show();;
				}else{
					System.out.println("22222222");
					Toast.makeText(getActivity(), "缓存已经清空了！！", Toast.LENGTH_SHORT).show();;
				}
				
			}
			break;
		}
	}
}
