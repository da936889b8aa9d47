/*
 * Lists the unused red packets (the request sends used=0) for the token held in Global, in a
 * pull-to-refresh list that loads one page per request. initView binds the views, hooks pull-down
 * to reload from page 1 and pull-up to fetch the next page, then starts the first load.
 * requestHongBaoInfos sends the request through NetUtils. Its callback shows a progress dialog,
 * parses the response into hongbaoInfo and maps the status to 2000, 3000 or a numeric code;
 * afterTask then fills the adapter, or shows the empty view or a toast. The empty view's button
 * opens ExChangeActivity.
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

/**
 * 我的红包----未使用
 */
public class UsableFragment extends Fragment implements View.OnClickListener{
    
    LinearLayout nomsgLl;
    PullToRefreshListView listview;
    HongBaoAdapter usableAdapter;
    HongBaoInfo hongbaoInfo;
    /**
     * Packets from every page loaded so far; cleared only when a refresh succeeds, and handed to
     * the adapter after each successful page.
     */
    List<HongBao> hongbaoList = new ArrayList<HongBao>();
    int count;
    private ProgressDialog progressDialog;
    
    /**
     * One-based page counter shared by both pull directions; the request method's parameter of the
     * same name shadows it.
     */
    int pageNum = 1; 
    /**
     * Stays false until the first successful page, and then stays true.
     */
    boolean isFirst = false;
    private ImageView mNOMsgPicIv;
    private TextView mNoMsgTxtTv;
    private TextView mNoMsgTipsTv;
    private Button mCmmitBtn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_usable, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		nomsgLl = (LinearLayout) view.findViewById(R.id.nomsg);
		listview = (PullToRefreshListView) view.findViewById(R.id.usable_listview);
		mNOMsgPicIv = (ImageView) view.findViewById(R.id.nomsg_pic);
		mNoMsgTxtTv = (TextView) view.findViewById(R.id.nomsg_txt);
		mNoMsgTipsTv = (TextView) view.findViewById(R.id.nomsg_tips);
		mCmmitBtn = (Button) view.findViewById(R.id.nomsg_commitbtn);
		mCmmitBtn.setOnClickListener(this);
		
		// Hidden until a 3000 response shows it in place of the list.
		nomsgLl.setVisibility(View.GONE);
		
		usableAdapter = new HongBaoAdapter(getActivity());
		listview.setAdapter(usableAdapter);

		
		// OnRefreshListener2 gives pull-down and pull-up separate callbacks, so each can set its
		// own labels and page number.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pageNum = 1;

				refreshView.setPullLabel("下拉刷新");
				refreshView.setRefreshingLabel("正在载入...");
				refreshView.setReleaseLabel("放开刷新");
				// Re-enables pull-up, which a short last page may have turned off by switching to
				// PULL_FROM_START.
				listview.setMode(PullToRefreshBase.Mode.BOTH);
				requestHongBaoInfos(pageNum, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page number advances before the request and is stepped back if the request
				// fails, so the next pull-up asks for the same page again.
				pageNum++;
				refreshView.setPullLabel("上拉加载");
				refreshView.setRefreshingLabel("正在载入...");
				refreshView.setReleaseLabel("放开加载");

				requestHongBaoInfos(pageNum, false);
			}
		});
		// The first load counts as a refresh, so a 3000 result shows the empty view.
		requestHongBaoInfos(pageNum, true);
	}

	/**
	 * The pageNum parameter hides the field, so the callback uses UsableFragment.this.pageNum to
	 * step the field back.
	 */
	private void requestHongBaoInfos(int pageNum, final boolean isRefresh) {
        
		String url = Api.domain + "hongbao";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("token",Global.token);
		httpDatas.putParam("used", "0");
        // The page number travels under the limit parameter.
        httpDatas.putParam("limit", pageNum+"");
		
        NetUtils.sendRequest(httpDatas, getActivity(), new HttpAsyncTask.TaskCallBack() {
            
            @Override
            public void beforeTask() {
                // A new dialog is made only when none is showing, so a request started while one
                // is visible reuses it.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("请稍后...");
                    progressDialog.show();
                }
                
            }
            
            @Override
            public int excueHttpResponse(String content) {
                // Kept in a field because afterTask reads result from it.
                hongbaoInfo = JsonUtil.jsonToBean(content, HongBaoInfo.class);
                String retcode = hongbaoInfo.status;
                if(Api.SUCCESS.equals(retcode)){
                    return 2000;
                }else if(Api.Failure.equals(retcode)){
                    return 3000;
                }else{
                    // Any other status must be numeric; for example "4001" becomes code 4001 and
                    // reaches the toast branch, while a non-numeric status makes parseInt throw
                    // NumberFormatException.
                    return Integer.parseInt(retcode);
                }
                
            }
            
            @Override
            public void afterTask(int code) {
                progressDialog.dismiss();
                switch (code) {
                case 2000:
                	count = hongbaoInfo.result.size();
                    // Once any page has loaded, only a refresh that finds nothing switches to the
                    // empty view.
                    isFirst = true;
                    if (isRefresh) {
                        // On refresh the old list is dropped, so page 1 replaces it instead of
                        // being appended.
                        hongbaoList.clear();
                    }
                    for (int i=0;i<count;i++) {
                        hongbaoList.add(hongbaoInfo.result.get(i));
                    }
                    
                    // A page with fewer than 10 items is the last one
                    if(count != 10) {
                        // For example a page of 7 items, or of 11, leaves only pull-down enabled
                        // until the next refresh restores BOTH.
                        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    usableAdapter.setHongbaoList(hongbaoList);
                    usableAdapter.notifyDataSetChanged();
                    // Every branch calls this so the pull indicator stops spinning.
                    listview.onRefreshComplete();
                    break;
                case 3000:
                    // The empty view replaces the list when nothing has loaded yet or a refresh
                    // finds none; after a failed load-more the loaded packets stay visible.
                    if (!isFirst || isRefresh) {
                    	nomsgLl.setVisibility(View.VISIBLE);
                    	listview.setVisibility(View.GONE);
                    	mCmmitBtn.setText("兑换红包");
                    	mCmmitBtn.setVisibility(View.VISIBLE);
                    	mNOMsgPicIv.setBackgroundResource(R.drawable.none_redbag);
                    	mNoMsgTxtTv.setText("暂无红包");
                    	mNoMsgTipsTv.setText("红包空了，快去找土豪做朋友吧！");
                    }
                    // For example, a pull-up that asked for page 3 and got 3000 sets the counter
                    // back to 2.
                    if (!isRefresh) UsableFragment.this.pageNum--;
                    listview.onRefreshComplete();
                    break;
                default:
                    // Any code other than 2000 and 3000 is shown as a toast, and the list stays as
                    // it was.
                    HouseKeepApplication.showResultToast(code, getActivity());
                    if (!isRefresh) UsableFragment.this.pageNum--;
                    listview.onRefreshComplete();
                    break;
                }
                
            }
        });
        
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// Only the empty view's button is registered with this listener.
		case R.id.nomsg_commitbtn:
			Intent intent = new Intent();
			intent.setClass(getActivity(), ExChangeActivity.class);
			startActivity(intent);
			break;
		}
	}

}
