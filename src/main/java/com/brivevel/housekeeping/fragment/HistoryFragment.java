/*
 * Pages through HongBao records from the "hongbao" endpoint, with "used" sent as "1", in a
 * pull-to-refresh list that loads page 1 when the view is built. Pull-down reloads from page 1 and
 * replaces hongbaoList, while pull-up requests the next page and appends it. The callback in
 * requestHongBaoInfos turns the response status into a code. afterTask then updates the list, the
 * pager mode and an empty view whose button opens ExChangeActivity through onClick. pageNum,
 * hongbaoList, hongbaoInfo and isFirst are shared between the listener and the callbacks.
 */
package com.brivevel.housekeeping.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.brivevel.housekeeping.activity.ExChangeActivity;
import com.brivevel.housekeeping.adapter.HongBaoAdapter;
import com.brivevel.housekeeping.model.HongBao;
import com.brivevel.housekeeping.model.HongBaoInfo;
import com.brivevel.housekeeping.model.HttpDatas;
import com.brivevel.housekeeping.net.HttpAsyncTask;
import com.brivevel.housekeeping.net.NetUtils;
import com.brivevel.housekeeping.util.Api;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.HouseKeepApplication;
import com.brivevel.housekeeping.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment implements View.OnClickListener {
	LinearLayout nomsgLl;
	PullToRefreshListView listview;
	HongBaoAdapter historyAdapter;
	/**
	 * Holds the response parsed by excueHttpResponse for afterTask to read.
	 */
	HongBaoInfo hongbaoInfo;
	List<HongBao> hongbaoList = new ArrayList<HongBao>();
	int pageNum = 1;
	int resultCount;
	boolean isFirst = false;

	private ImageView mNOMsgPicIv;
	private TextView mNoMsgTxtTv;
	private TextView mNoMsgTipsTv;
	private ProgressDialog progressDialog;
	private Button mCmmitBtn;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_history, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		nomsgLl = (LinearLayout) view.findViewById(R.id.nomsg);
		listview = (PullToRefreshListView) view.findViewById(R.id.history_listview);
		mNOMsgPicIv = (ImageView) view.findViewById(R.id.nomsg_pic);
		mNoMsgTxtTv = (TextView) view.findViewById(R.id.nomsg_txt);
		mNoMsgTipsTv = (TextView) view.findViewById(R.id.nomsg_tips);
		mCmmitBtn = (Button) view.findViewById(R.id.nomsg_commitbtn);
		// The button is wired here, but it is only made visible once a nothing-found result fills
		// in the empty view.
		mCmmitBtn.setOnClickListener(this);
		nomsgLl.setVisibility(View.GONE);
		historyAdapter = new HongBaoAdapter(getActivity());
		listview.setAdapter(historyAdapter);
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
				refreshView.setPullLabel("下拉刷新");
				refreshView.setRefreshingLabel("正在载入...");
				refreshView.setReleaseLabel("放开刷新");
				// Pull-up may have been switched off by a short page, so both directions are
				// turned back on because the reload starts from page 1.
				listview.setMode(PullToRefreshBase.Mode.BOTH);
				requestHongBaoInfos(pageNum, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Incremented before the request; a failed load-more steps it back, so the next
				// pull-up asks for the same page again.
				pageNum++;
				// The pull-up wording replaces the refresh wording a pull-down may have set on the
				// same view.
				refreshView.setPullLabel("上拉加载");
				refreshView.setRefreshingLabel("正在载入...");
				refreshView.setReleaseLabel("放开加载");
				requestHongBaoInfos(pageNum, false);
			}
		});
		// The initial load is made as a refresh, so the list starts from page 1 with nothing to
		// append to.
		requestHongBaoInfos(pageNum, true);

	}

	/**
	 * The pageNum parameter hides the field, so rollbacks in afterTask go through
	 * HistoryFragment.this.pageNum.
	 */
	private void requestHongBaoInfos(int pageNum, final boolean isRefresh) {
		String url = Api.domain + "hongbao";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("token", Global.token);
		httpDatas.putParam("used", "1");
		httpDatas.putParam("limit", pageNum+"");

		NetUtils.sendRequest(httpDatas, getActivity(), new HttpAsyncTask.TaskCallBack() {

			@Override
			public void beforeTask() {
				// A dialog is created only when none is showing, so consecutive requests reuse one
				// and afterTask dismisses it.
				if(progressDialog==null||!progressDialog.isShowing()){
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
				}
			}

			@Override
			public int excueHttpResponse(String response) {
				hongbaoInfo = JsonUtil.jsonToBean(
						response, HongBaoInfo.class);
				String retcode = hongbaoInfo.status;
				if (Api.SUCCESS.equals(retcode)) {
					return 2000;
				} else if (Api.Failure.equals(retcode)) {
					return 3000;
				} else {
					// Any status that is neither success nor failure is used as the code itself,
					// so it has to be numeric text.
					return Integer.parseInt(retcode);
				} 
			}

			@Override
			public void afterTask(int code) {
				progressDialog.dismiss();
				switch (code) {
				case 2000:
					// Example with 10 rows per page: page 1 returns 10 and page 2 returns 6, so
					// after the second call hongbaoList holds 16 entries and pull-up is switched
					// off.
					resultCount = hongbaoInfo.result.size();
					isFirst = true;
					if (isRefresh) {
						hongbaoList.clear();
					}
					for (int i = 0; i < resultCount; i++) {
						hongbaoList.add(hongbaoInfo.result.get(i));
					}
					// less than a full page of 10: nothing more to load
					if(resultCount != 10)listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					historyAdapter.setHongbaoList(hongbaoList);
					historyAdapter.notifyDataSetChanged();
					listview.onRefreshComplete();
					break;
				// The empty view replaces the list before the first success or when a refresh
				// finds none; a failed load-more keeps the rows already shown.
				case 3000:
					if (!isFirst || isRefresh) {
						nomsgLl.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
						mCmmitBtn.setText("兑换红包");
						mCmmitBtn.setVisibility(View.VISIBLE);
						mNOMsgPicIv.setBackgroundResource(R.drawable.none_redbag);
						mNoMsgTxtTv.setText("暂无红包");
						mNoMsgTipsTv.setText("红包空了，快去找土豪做朋友吧！");
					}
					if (!isRefresh) HistoryFragment.this.pageNum--;
					listview.onRefreshComplete();
					break;

				default:
					// Unrecognised codes go to a toast. The rollback below applies only to
					// load-more, since a refresh already starts from page 1.
					HouseKeepApplication.showResultToast(code,
							getActivity());
					if (!isRefresh) HistoryFragment.this.pageNum--;
					listview.onRefreshComplete();
					break;
				}
			}

			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The empty-view button is the only id handled here, and it starts ExChangeActivity.
		case R.id.nomsg_commitbtn:
			Intent intent=new Intent();
			intent.setClass(getActivity(), ExChangeActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
