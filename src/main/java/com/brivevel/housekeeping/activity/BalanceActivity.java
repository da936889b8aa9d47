/*
 * Shows the member's balance from Global.member.money and a pull-to-refresh list of money_log
 * entries, loaded page by page. Pulling down resets pageNum to 1 and replaces the list; pulling up
 * requests the next page and appends it. A reply of exactly 10 entries leaves pull-up enabled,
 * while any other count switches the list to pull-down only until the next pull-down restores both
 * directions. A 3000 reply before any successful load replaces the list with the empty view.
 */
package com.brivevel.housekeeping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivevel.housekeeping.BaseActivity;
import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.adapter.BalanceAdapter;
import com.brivevel.housekeeping.model.Balance;
import com.brivevel.housekeeping.model.BalanceInfo;
import com.brivevel.housekeeping.model.HttpDatas;
import com.brivevel.housekeeping.net.HttpAsyncTask;
import com.brivevel.housekeeping.net.NetUtils;
import com.brivevel.housekeeping.util.Api;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.HouseKeepApplication;
import com.brivevel.housekeeping.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class BalanceActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBackIv;
	private TextView mTitleTv, mBalanceTv;
	private Button mBalanceBtn;
	private TextView mEmptyTv;
	private PullToRefreshListView mListView;
	BalanceAdapter balanceAdapter;
	BalanceInfo balanceInfo;
	/**
	 * Number of entries in the most recent successful page.
	 */
	int size;
	List<Balance> list = new ArrayList<Balance>();
	/**
	 * Page index sent as "limit"; it starts at 1 and resets to 1 on each pull-down.
	 */
	int pageNum = 1;
	/**
	 * Turns true after the first successful load, so a later 3000 reply leaves the list visible
	 * instead of showing the empty view.
	 */
	boolean isFirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		initView();
	}

	private void initView() {
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mBalanceTv = (TextView) findViewById(R.id.balance_balance);
		mBalanceBtn = (Button) findViewById(R.id.balance_balancebtn);
		mListView = (PullToRefreshListView) findViewById(R.id.balance_listview);
		mEmptyTv = (TextView) findViewById(R.id.empty);
		mEmptyTv.setVisibility(View.GONE);

		mTitleTv.setText("我的余额");
		mBackIv.setOnClickListener(this);
		mBalanceBtn.setOnClickListener(this);
		balanceAdapter = new BalanceAdapter(this);
		mListView.setAdapter(balanceAdapter);
		mBalanceTv.setText(Global.member.money + "");
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						String label = DateUtils.formatDateTime(
								BalanceActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 更新显示的label
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						pageNum = 1;

						refreshView.setPullLabel("下拉刷新");
						refreshView.setRefreshingLabel("正在载入...");
						refreshView.setReleaseLabel("放开刷新");
						// Restores pull-up, which an earlier short page may have turned off.
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
						requestBalance(pageNum, true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase refreshView) {
						// Incremented before the request; a failed request rolls it back.
						pageNum++;
						refreshView.setPullLabel("上拉加载");
						refreshView.setRefreshingLabel("正在载入...");
						refreshView.setReleaseLabel("放开加载");
						requestBalance(pageNum, false);
					}
				});
		// The first load counts as a refresh of page 1, so the list starts empty before the rows
		// are added.
		requestBalance(pageNum, true);
	}

	private void requestBalance(int number, final boolean isRefresh) {
		String url = Api.domain + "money_log";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("token", Global.token);
		httpDatas.putParam("limit", number + "");
		NetUtils.sendRequest(httpDatas, BalanceActivity.this,
				new HttpAsyncTask.TaskCallBack() {
					public void beforeTask() {
					}
					public int excueHttpResponse(String res) {
						balanceInfo = JsonUtil.jsonToBean(res,
								BalanceInfo.class);
						String status = balanceInfo.status;
						return Api.SUCCESS.equals(status) ? 2000 :
							Api.Failure.equals(status) ? 3000 :Integer.parseInt(status);

					}
					public void afterTask(int taskStatus) {
						switch (taskStatus) {
						case 2000:
							isFirst = true;
							size = balanceInfo.result.size();
							// Clearing before appending makes a refresh replace the old rows
							// rather than duplicate them.
							if (isRefresh)
								list.clear();
							for (int i = 0; i < size; i++) {
								list.add(balanceInfo.result.get(i));
							}
							// Any count other than 10 disables pull-up; e.g. page 3 returning 4
							// rows leaves only pull-down available.
							if (size != 10) {
								mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							balanceAdapter.setList(list);
							balanceAdapter.notifyDataSetChanged();
							// Each branch calls onRefreshComplete so the pull indicator stops
							// whatever the outcome.
							mListView.onRefreshComplete();
							break;
						case 3000:
							if (!isFirst) {
								mEmptyTv.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							}
							// E.g. a failed pull-up for page 3 sets pageNum back to 2, so the next
							// pull-up asks for page 3 again. A refresh uses page 1 and needs no
							// change.
							if (!isRefresh) pageNum--;
							mListView.onRefreshComplete();
							break;
						default:
							HouseKeepApplication.showResultToast(taskStatus,BalanceActivity.this);
							if (!isRefresh) pageNum--;
							mListView.onRefreshComplete();
							break;
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.balance_balancebtn:
			Intent intent = new Intent(this, RechargeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

}
