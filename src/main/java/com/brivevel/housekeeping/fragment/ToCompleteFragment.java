/*
 * Lists the user's orders, requested with status "0", in a paged pull-to-refresh list, and shows
 * an empty-order view when the server reports none. getConfig first loads a stored service list
 * from a local file, and that list is handed to the adapter with each page of orders. initView
 * fetches nothing: onResume starts the first load, a pull-down reloads from page 1 and a pull-up
 * appends the next page. Each request runs through NetUtils.sendRequest, whose callback shows a
 * shared progress dialog, turns the JSON status into a code, and then updates the list, the pull
 * mode and the page counter by that code.
 */
package com.brivevel.housekeeping.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.adapter.OrderAdapter;
import com.brivevel.housekeeping.model.HttpDatas;
import com.brivevel.housekeeping.model.Order;
import com.brivevel.housekeeping.model.OrderInfos;
import com.brivevel.housekeeping.model.Service;
import com.brivevel.housekeeping.model.ServiceInfos;
import com.brivevel.housekeeping.net.HttpAsyncTask;
import com.brivevel.housekeeping.net.NetUtils;
import com.brivevel.housekeeping.util.Api;
import com.brivevel.housekeeping.util.C;
import com.brivevel.housekeeping.util.FilesUtil;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.JsonUtil;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ToCompleteFragment extends Fragment implements View.OnClickListener {
	PullToRefreshListView listview;
	OrderAdapter orderAdapter;
	OrderInfos orderInfos;
	ServiceInfos serviceInfos;
	private TextView mNoMsgTxtTv;
	private TextView mNoMsgTipsTv;
	/**
	 * Backing data for the adapter: cleared on a refresh, appended to on a load-more.
	 */
	List<Order> orderList = new ArrayList<Order>();
	/**
	 * Starts as an empty list and is replaced by getConfig when the stored file parses; it stays
	 * empty if reading fails before the assignment.
	 */
	List<Service> mServiceList = new ArrayList<Service>();
	int resultSize;
	LinearLayout nomsgLl;
	int pageNum = 1;
	boolean isFirst = false;
	private ImageView mNOMsgPicIv;
	private Button mCmmitBtn;
	ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tocomplete, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mNOMsgPicIv = (ImageView) view.findViewById(R.id.nomsg_pic);
		mNoMsgTxtTv = (TextView) view.findViewById(R.id.nomsg_txt);
		mNoMsgTipsTv = (TextView) view.findViewById(R.id.nomsg_tips);
		nomsgLl = (LinearLayout) view.findViewById(R.id.nomsg);
		mCmmitBtn = (Button) view.findViewById(R.id.nomsg_commitbtn);
		// The service list is read before the adapter exists, so it is ready when the first
		// response arrives.
		getConfig();
		listview = (PullToRefreshListView) view
				.findViewById(R.id.tocomplete_listview);
		mCmmitBtn.setOnClickListener(this);
		nomsgLl.setVisibility(View.GONE);
		orderAdapter = new OrderAdapter(getActivity());
		listview.setAdapter(orderAdapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 更新显示的 label
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pageNum = 1;
				refreshView.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
				refreshView.setRefreshingLabel("正在载入...");// 刷新时
				refreshView.setReleaseLabel("放开刷新");// 下拉达到一定距离时，显示的提示
				// Restores both pull directions, which turns pull-up back on after a short page
				// has limited the list to pull-down only.
				listview.setMode(PullToRefreshBase.Mode.BOTH);
				requestOrder(pageNum, true);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page advances before the request is sent; the 3000 and default branches step
				// it back if the request fails.
				pageNum++;
				refreshView.setPullLabel("上拉加载");// 刚上拉时，显示的提示
				refreshView.setRefreshingLabel("正在载入...");// 刷新时
				refreshView.setReleaseLabel("放开加载");// 上拉达到一定距离时，显示的提示
				requestOrder(pageNum, false);

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
    //请求订单
    if(Global.token!=null){
    	// The list reloads on every resume, but only when a login token exists; like a pull-down
    	// it starts again from page 1 and clears the list as a refresh.
    	pageNum = 1;
    	listview.setMode(PullToRefreshBase.Mode.BOTH);
    	requestOrder(pageNum, true);
    }
	}
	
	/**
	 * The parameter pageNum hides the field of the same name, so the callback writes
	 * ToCompleteFragment.this.pageNum to change the field.
	 */
	private void requestOrder(int pageNum,final boolean isRefresh) {
		String url = Api.domain + "order_list";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("token", Global.token);
		// Status is always "0", and the page number goes in "limit" as a decimal string, e.g. page
		// 2 sends "2".
		httpDatas.putParam("status", "0");
		httpDatas.putParam("limit", pageNum+"");

		NetUtils.sendRequest(httpDatas, getActivity(),
				new HttpAsyncTask.TaskCallBack() {

					@Override
					public void beforeTask() {
						// A new dialog is made only when none is showing, so overlapping requests
						// share one dialog, and afterTask dismisses whichever dialog the field
						// holds at that time.
						if (progressDialog == null
								|| !progressDialog.isShowing()) {
							progressDialog = new ProgressDialog(getActivity());
							progressDialog.setMessage("请稍后...");
							progressDialog.show();
						}
					}

					@Override
					public int excueHttpResponse(String result) {
						orderInfos = JsonUtil.jsonToBean(result,
								OrderInfos.class);
						String retcode = orderInfos.status;
						/**
						 * 解析返回码问题
						 */
						if (Api.SUCCESS.equals(retcode)) {
							return 2000;
						} else if (Api.Failure.equals(retcode)) {
							return 3000;
						} else {
							return Integer.parseInt(retcode);
						}
					}

					@Override
					public void afterTask(int code) {
						progressDialog.dismiss();
						switch (code) {
						case 2000:
							resultSize = orderInfos.result.size();
							isFirst = true;
							// Success always brings the list back and hides the empty view, so a
							// list hidden by an earlier 3000 reappears once orders arrive.
							nomsgLl.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
							if (isRefresh) {
								orderList.clear();
							}
							for (int i = 0; i < resultSize; i++) {
								orderList.add(orderInfos.result.get(i));
							}

							// Treats 10 as the full page size: a page of 10 keeps both modes,
							// while a page of 4 switches to pull-down only, which stops further
							// pull-ups.
							if ((resultSize != 10)) {
								listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							orderAdapter.setOrderList(orderList);
							// The same service list goes to the adapter with every page update.
							orderAdapter.setmServiceList(mServiceList);
							orderAdapter.notifyDataSetChanged();
							listview.onRefreshComplete();
							break;

						case 3000:
							// The empty-order view, with its button and texts, is configured when
							// nothing has loaded yet or a refresh finds no orders.
							if (!isFirst || isRefresh) {
								nomsgLl.setVisibility(View.VISIBLE);
								listview.setVisibility(View.GONE);
								mCmmitBtn.setText("去逛逛");
								mCmmitBtn.setVisibility(View.VISIBLE);
								mNOMsgPicIv
										.setBackgroundResource(R.drawable.none_order);
								mNoMsgTxtTv.setText("居然还没有新订单");
								mNoMsgTipsTv.setText("好家政，就找我！");
								mNoMsgTipsTv.setTextSize(14);
							}
							// A failed load-more steps the page back, so the next pull-up asks
							// for the same page again.
							if (!isRefresh) ToCompleteFragment.this.pageNum--;
							listview.onRefreshComplete();
							break;

						default:
							// Other codes show no message; they only roll back the page for a
							// load-more and close the refresh header.
							if (!isRefresh) ToCompleteFragment.this.pageNum--;
							listview.onRefreshComplete();
							break;
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	private void getConfig() {
		try {
			// Reads the file named by C.filet.file_service_content; any exception, including a
			// parse failure, is caught and printed, so no exception leaves this method.
			String configInfos = FilesUtil.readFiles(getActivity(), C.filet.file_service_content);
			serviceInfos = JsonUtil.jsonToBean(configInfos, ServiceInfos.class);
			mServiceList = serviceInfos.result;
			// Logs how many services were loaded.
			Log.e("mServiceList==", "mServiceList=="+mServiceList.size());
		} catch (Exception e) {			
			e.printStackTrace();
		}
		
		
	}
}
