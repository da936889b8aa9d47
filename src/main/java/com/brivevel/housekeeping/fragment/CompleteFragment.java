/*
 * Lists the user's orders page by page from the "order_list" endpoint with pull-to-refresh, and
 * reloads from page 1 each time the fragment resumes while Global.token is set. Before that,
 * getConfig reads a stored service list from a local file. That list is handed to the adapter
 * alongside the orders on every successful load. requestOrder sends each page request, and its
 * callback maps the response status to a code. afterTask updates orderList and the pager mode, and
 * fills in the empty view's picture, texts and button when no orders come back.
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

import java.util.ArrayList;
import java.util.List;

public class CompleteFragment extends Fragment implements View.OnClickListener {
	LinearLayout nomsgLl;
	PullToRefreshListView listview;
	OrderAdapter orderAdapter;
	OrderInfos orderInfos;
	List<Order> orderList = new ArrayList<Order>();
	/**
	 * Starts empty and keeps that value if getConfig fails.
	 */
	List<Service> mServiceList = new ArrayList<Service>();
	int pageNum = 1;
	int resultCount;
	boolean isFirst = false;
	ServiceInfos serviceInfos;
	ProgressDialog progressDialog;
	private ImageView mNOMsgPicIv;
	private TextView mNoMsgTxtTv;
	private TextView mNoMsgTipsTv;
	private Button mCmmitBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_complete, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mNOMsgPicIv = (ImageView) view.findViewById(R.id.nomsg_pic);
		mNoMsgTxtTv = (TextView) view.findViewById(R.id.nomsg_txt);
		mNoMsgTipsTv = (TextView) view.findViewById(R.id.nomsg_tips);
		nomsgLl = (LinearLayout) view.findViewById(R.id.nomsg);
		mCmmitBtn = (Button) view.findViewById(R.id.nomsg_commitbtn);
		// Runs before any request, so mServiceList is ready when the first page reaches the
		// adapter.
		getConfig();
		listview = (PullToRefreshListView) view.findViewById(R.id.complete_listview);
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
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pageNum = 1;
				// The labels are set on every pull, so the indicator shows refresh wording going
				// down and load-more wording going up.
				refreshView.setPullLabel("下拉刷新");
				refreshView.setRefreshingLabel("正在载入...");
				refreshView.setReleaseLabel("放开刷新");
				listview.setMode(PullToRefreshBase.Mode.BOTH);
				requestOrder(pageNum, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Incremented before the request; a failed load-more steps it back, so the next
				// pull-up asks for the same page again.
				pageNum++;
				refreshView.setPullLabel("上拉加载");
				refreshView.setRefreshingLabel("正在载入...");
				refreshView.setReleaseLabel("放开加载");
				requestOrder(pageNum, false);
			}
		});
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// initView makes no request of its own, so this is where the first page is loaded. Without
		// a token nothing is fetched and the list stays empty.
		if(Global.token!=null){
			// Reloads from page 1 as a refresh, as a pull-down does, so the list starts again
			// from the first page.
			pageNum = 1;
			listview.setMode(PullToRefreshBase.Mode.BOTH);
			requestOrder(pageNum, true);
		}
	}

	/**
	 * The pageNum parameter hides the field of the same name, so the callbacks below must write
	 * CompleteFragment.this.pageNum to step the field back.
	 */
	private void requestOrder(int pageNum, final boolean isRefresh) {
		String url = Api.domain + "order_list";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("token", Global.token);
		httpDatas.putParam("status", "1");
		httpDatas.putParam("limit", pageNum+"");

		NetUtils.sendRequest(httpDatas, getActivity(), new HttpAsyncTask.TaskCallBack() {

			@Override
			public void beforeTask() {
				// Only creates a dialog when none is showing, so overlapping requests do not stack
				// dialogs; afterTask dismisses the current one.
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
				}
			}

			@Override
			public int excueHttpResponse(String response) {
				orderInfos = JsonUtil.jsonToBean(response,
						OrderInfos.class);
				String retcode = orderInfos.status;
				if (Api.SUCCESS.equals(retcode)) {
					return 2000;
				} else if (Api.Failure.equals(retcode)) {
					return 3000;
				} else {
					// Statuses other than success and failure become the code directly, so they
					// must parse as integers.
					return Integer.parseInt(retcode);
					}
			}

			@Override
			public void afterTask(int code) {
				progressDialog.dismiss();
				switch (code) {
				case 2000:
					resultCount = orderInfos.result.size();
					isFirst = true;
					// Hides an empty view left by an earlier empty result, so a later successful
					// load shows the list again.
					nomsgLl.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					if (isRefresh) {
						orderList.clear();
					}
					// Example with 10 rows per page: a load-more of page 2 that returns 4 orders
					// leaves orderList with 14 entries and switches the list to pull-down only.
					for (int i = 0; i < resultCount; i++) {
						orderList.add(orderInfos.result.get(i));
					}
					// less than a full page of 10: nothing more to load
					if(resultCount != 10)listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					orderAdapter.setOrderList(orderList);
					orderAdapter.setmServiceList(mServiceList);
					orderAdapter.notifyDataSetChanged();
					listview.onRefreshComplete();
					break;
				// The empty view appears if no page has loaded yet or a refresh finds no orders; a
				// failed load-more leaves the current list in place.
				case 3000:
					if (!isFirst || isRefresh) {
						nomsgLl.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
						mCmmitBtn.setText("去逛逛");
						mCmmitBtn.setVisibility(View.VISIBLE);
						mNOMsgPicIv.setBackgroundResource(R.drawable.none_order);
						mNoMsgTxtTv.setText("居然还没有新订单");
						mNoMsgTipsTv.setText("好家政，就找我！");
						mNoMsgTipsTv.setTextSize(14);
					}
					if (!isRefresh) CompleteFragment.this.pageNum--;
					listview.onRefreshComplete();
					break;

				default:
					// Other codes end the spinner without any message. A failed load-more still
					// rolls pageNum back so the same page is requested next time.
					if (!isRefresh) CompleteFragment.this.pageNum--;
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
	
	/**
	 * Reads the stored service config and parses it. Any exception is printed, and mServiceList
	 * keeps whatever value it already had.
	 */
	private void getConfig(){
		try {
			String configInfos = FilesUtil.readFiles(getActivity(), C.filet.file_service_content);
			serviceInfos =JsonUtil.jsonToBean(configInfos, ServiceInfos.class);
			mServiceList = serviceInfos.result;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
