/*
 * Shows a paged, pull-to-refresh list of messages from the server's "message" endpoint, and opens
 * a related screen when a message is tapped. initView wires up the list and at once requests page
 * 1. A pull-down resets to page 1 and replaces the list, while a pull-up asks for the next page
 * and appends it. The list requests and the mark-as-read request go through NetUtils.sendRequest
 * with a callback: beforeTask shows a shared progress dialog, excueHttpResponse parses the JSON
 * into a model and maps its status to a code, and afterTask updates the views by that code.
 * pageNum, isFirst and noteList keep their state across these callbacks.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.activity.HongBaoActivity;
import com.brivevel.housekeeping.activity.OrderDetailsActivity;
import com.brivevel.housekeeping.adapter.BrowseAdapter;
import com.brivevel.housekeeping.model.HttpDatas;
import com.brivevel.housekeeping.model.Note;
import com.brivevel.housekeeping.model.NoteInfo;
import com.brivevel.housekeeping.model.NoteReadInfo;
import com.brivevel.housekeeping.net.HttpAsyncTask;
import com.brivevel.housekeeping.net.NetUtils;
import com.brivevel.housekeeping.util.Api;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.HouseKeepApplication;
import com.brivevel.housekeeping.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class NotBrowseFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ProgressDialog progressDialog;
	PullToRefreshListView listview;
	BrowseAdapter mNotBrowseAdapter;
	NoteInfo browseInfo;
	NoteReadInfo readInfo;

	/**
	 * Backing data for the adapter: a refresh clears it before adding, a load-more appends to it,
	 * and onItemClick indexes into it by list position.
	 */
	List<Note> noteList = new ArrayList<Note>();
	/**
	 * Number of items in the last successful page, compared with 10 to decide whether another page
	 * may exist.
	 */
	int resultSize;
	LinearLayout nomsgLl;
	/**
	 * One-based page index, sent to the server as the "limit" parameter.
	 */
	int pageNum = 1;
	/**
	 * Set to true by the first successful load and never reset in this class; the 3000 branch
	 * reads it.
	 */
	boolean isFirst = false;
	private ImageView mNOMsgPicIv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notbrowse, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		nomsgLl = (LinearLayout) view.findViewById(R.id.nomsg);
		listview = (PullToRefreshListView) view
				.findViewById(R.id.nobrowse_listview);
		mNOMsgPicIv = (ImageView) view.findViewById(R.id.nomsg_pic);
		mNOMsgPicIv.setBackgroundResource(R.drawable.none_msg);
		// The empty-message view starts hidden, and only a 3000 response makes it visible.
		nomsgLl.setVisibility(View.GONE);
		mNotBrowseAdapter = new BrowseAdapter(getActivity());
		listview.setAdapter(mNotBrowseAdapter);
		listview.setOnItemClickListener(this);

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				// Stamps the pull-down header with the current date and time in abbreviated form.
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
				requestNotice(pageNum, true);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page counter advances before the request is sent, and it is stepped back
				// when the request fails, so the next pull-up asks for the same page again.
				pageNum++;
				refreshView.setPullLabel("上拉加载");// 刚上拉时，显示的提示
				refreshView.setRefreshingLabel("正在载入...");// 刷新时
				refreshView.setReleaseLabel("放开加载");// 上拉达到一定距离时，显示的提示

				requestNotice(pageNum, false);

			}
		});
		// The first page is requested as a refresh as soon as the view is built, so noteList is
		// cleared and then filled.
		requestNotice(pageNum,true);
	}
  //请求消息列表
	private void requestNotice(int pager, final boolean isRefresh) {
		String url = Api.domain + "message";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("token", Global.token);
		httpDatas.putParam("arg", "1");
		// The page number goes out as a decimal string, so page 3 sends limit=3; "arg" is always
		// "1".
		httpDatas.putParam("limit", pager + "");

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
						browseInfo = JsonUtil.jsonToBean(result,
								NoteInfo.class);
						String retcode = browseInfo.status;
						/**
						 * 解析返回码问题
						 */
						// The server status is mapped to 2000 for success and 3000 for failure,
						// and any other status is parsed as a number and passed on unchanged; a
						// non-numeric status throws NumberFormatException here.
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
							// Once any page has loaded, only a refresh that finds nothing swaps
							// the list for the empty-message view.
							isFirst = true;
							resultSize = browseInfo.result.size();
							if (isRefresh) {
								noteList.clear();
							}
							for (int i = 0; i < resultSize; i++) {
								noteList.add(browseInfo.result.get(i));

							}
							// Treats 10 as the full page size: a page of 10 leaves both modes on,
							// while a page of 7 (or 0) switches to pull-down only, so no further
							// pull-up is possible until a pull-down sets BOTH again.
							if ((resultSize != 10)) {
								listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							// The adapter is handed the same list object every time and then told
							// to redraw.
							mNotBrowseAdapter.setNoteList(noteList);
							mNotBrowseAdapter.notifyDataSetChanged();
							// onRefreshComplete is called in every branch, so the refresh header
							// closes whatever the result.
							listview.onRefreshComplete();

							break;

						case 3000:
							// The empty-message view is shown when no page has succeeded yet or a
							// refresh finds no messages, so an empty first response hides the list.
							if (!isFirst || isRefresh) {
								nomsgLl.setVisibility(View.VISIBLE);
								listview.setVisibility(View.GONE);
							}
							if (!isRefresh) pageNum--;
							listview.onRefreshComplete();
							break;

						default:
							// Any code other than 2000 or 3000 is shown as a toast by
							// HouseKeepApplication before the page is rolled back for a load-more.
							HouseKeepApplication.showResultToast(code, getActivity());
							if (!isRefresh) pageNum--;
							listview.onRefreshComplete();
							break;
						}

					}
				});
	}
  //点击消息：标记已读并跳转
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The read request goes out before navigation, and its result does not change which screen
		// opens.
		requestReadMsg(position);
		// Type "1" opens HongBaoActivity with no extras. Otherwise a non-empty type_id opens
		// OrderDetailsActivity with that id as extra "id". A message with neither opens nothing.
		if(noteList.get(position).type.equals("1")){
			Intent intent = new Intent();
			intent.setClass(getActivity(), HongBaoActivity.class);
			startActivity(intent);
		}else if(noteList.get(position).type_id!=null&&!noteList.get(position).type_id.equals("")){
			Intent intent = new Intent();
			intent.setClass(getActivity(), OrderDetailsActivity.class);
			intent.putExtra("id", noteList.get(position).type_id);
			startActivity(intent);
		}
	}

	private void requestReadMsg(final int position) {
		String url = Api.domain + "message_detail";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		// The tapped message is identified by its message_id, so position must be a valid index
		// into noteList.
		httpDatas.putParam("message_id", noteList.get(position).message_id);
		httpDatas.putParam("token", Global.token);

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
					public int excueHttpResponse(String result) {
						readInfo = JsonUtil.jsonToBean(result,
								NoteReadInfo.class);
						String retcode = readInfo.status;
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
						// Success and 3000 do nothing beyond closing the dialog; only other codes
						// show a toast.
						switch (code) {
						case 2000:

							break;

						case 3000:

							break;

						default:
							HouseKeepApplication.showResultToast(code, getActivity());
							break;
						}

					}
				});
	}

}
