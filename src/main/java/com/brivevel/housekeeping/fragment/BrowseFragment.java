/*
 * Shows a paged, pull-to-refresh list of notes from the "message" endpoint, and loads page 1 as
 * soon as the view is built. Pull-down resets to page 1 and replaces the list, while pull-up asks
 * for the next page and appends it. requestNotice sends each request, and its callback turns the
 * response status into a code. afterTask then uses that code to update noteList, the adapter, the
 * pager mode and the empty view. pageNum, noteList, browseInfo and isFirst are shared between the
 * refresh listener and those callbacks.
 */
package com.brivevel.housekeeping.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.adapter.BrowseAdapter;
import com.brivevel.housekeeping.model.HttpDatas;
import com.brivevel.housekeeping.model.Note;
import com.brivevel.housekeeping.model.NoteInfo;
import com.brivevel.housekeeping.net.HttpAsyncTask;
import com.brivevel.housekeeping.net.NetUtils;
import com.brivevel.housekeeping.util.Api;
import com.brivevel.housekeeping.util.Global;
import com.brivevel.housekeeping.util.HouseKeepApplication;
import com.brivevel.housekeeping.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class BrowseFragment extends Fragment {
	LinearLayout nomsgLl;
	PullToRefreshListView listview;
	BrowseAdapter browseAdapter;
	/**
	 * Last parsed response; excueHttpResponse writes it and afterTask reads it for the same
	 * request.
	 */
	NoteInfo browseInfo;
	List<Note> noteList = new ArrayList<Note>();
	/**
	 * Page to request next, starting at 1; a refresh resets it and a load-more raises it.
	 */
	int pageNum = 1;
	int resultCount;
	/**
	 * Set once any page succeeds; after that only a refresh that finds nothing swaps the list for
	 * the empty view.
	 */
	boolean isFirst = false;

	private ImageView mNOMsgPicIv;
	private ProgressDialog progressDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_browse, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		nomsgLl = (LinearLayout) view.findViewById(R.id.nomsg);
		listview = (PullToRefreshListView) view.findViewById(R.id.browse_listview);
		mNOMsgPicIv = (ImageView) view.findViewById(R.id.nomsg_pic);
		mNOMsgPicIv.setBackgroundResource(R.drawable.none_msg);
		nomsgLl.setVisibility(View.GONE);
		browseAdapter = new BrowseAdapter(getActivity());
		listview.setAdapter(browseAdapter);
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
				// Turns pull-up back on, since an earlier short page may have switched it off and
				// the reload starts again from page 1.
				listview.setMode(PullToRefreshBase.Mode.BOTH);
				requestNotice(pageNum, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Incremented before the request; a failed load-more steps it back, so the next
				// pull-up asks for the same page again.
				pageNum++;
				requestNotice(pageNum, false);
			}
		});
		requestNotice(pageNum, true);
	}

	/**
	 * Sends pager as the "limit" parameter. isRefresh decides whether a success replaces or
	 * extends noteList, and whether a failure rolls pageNum back.
	 */
	private void requestNotice(int pager, final boolean isRefresh) {
		String url = Api.domain + "message";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("token", Global.token);
		httpDatas.putParam("arg", "0");
		httpDatas.putParam("limit", pager+"");

		NetUtils.sendRequest(httpDatas, getActivity(), new HttpAsyncTask.TaskCallBack() {

			@Override
			public void beforeTask() {
				// A new dialog is made only when none is showing, so back-to-back requests share
				// one; afterTask dismisses whichever is current.
				if(progressDialog==null||!progressDialog.isShowing()){
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
				}
			}

			@Override
			public int excueHttpResponse(String response) {
				browseInfo = JsonUtil.jsonToBean(
						response, NoteInfo.class);
				// Success maps to 2000 and failure to 3000. Any other status is passed on as its
				// own number, so it has to be numeric text or Integer.parseInt throws.
				String retcode = browseInfo.status;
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
					isFirst = true;
					// Example with 10 rows per page and 23 notes: page 3 returns 3 rows, so 3 are
					// appended and pull-up is switched off below. With exactly 20 notes, page 3
					// comes back empty, or as a failure that steps pageNum back to 2.
					resultCount = browseInfo.result.size();
					if (isRefresh) {
						noteList.clear();
					}
					for (int i = 0; i < resultCount; i++) {
						noteList.add(browseInfo.result.get(i));
					}
					// less than a full page of 10: nothing more to load
					if(resultCount != 10)listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					browseAdapter.setNoteList(noteList);
					browseAdapter.notifyDataSetChanged();
					listview.onRefreshComplete();
					break;
				case 3000:
					if (!isFirst || isRefresh) {
						nomsgLl.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					}
					if (!isRefresh) pageNum--;
					listview.onRefreshComplete();
					break;

				default:
					// Any other code is reported with a toast, and the list keeps what it already
					// shows.
					HouseKeepApplication.showResultToast(code,
							getActivity());
					if (!isRefresh) pageNum--;
					listview.onRefreshComplete();
					break;
				}
			}

			
		});
	}
}
