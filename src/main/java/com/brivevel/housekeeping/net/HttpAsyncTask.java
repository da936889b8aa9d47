/*
 * Runs one HTTP request off the UI thread with Apache HttpClient and turns the outcome into an
 * integer code. onPreExecute can show a progress dialog the user may cancel, then calls
 * beforeTask. doInBackground sends a GET or POST. On status 200 it passes the body to
 * excueHttpResponse on the worker thread, and that method's return value becomes the task result.
 * onPostExecute hands the code to afterTask and closes the dialog. Session cookies are shared with
 * other tasks through HouseKeepApplication.cookieStore, and the failure codes 101, 102, 103, 160,
 * 400 and 500 are the ones showResultToast knows.
 */
package com.brivevel.housekeeping.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brivevel.housekeeping.R;
import com.brivevel.housekeeping.model.HttpDatas;
import com.brivevel.housekeeping.util.HouseKeepApplication;
import com.brivevel.housekeeping.util.LogUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpAsyncTask extends AsyncTask<HttpDatas, Void, Integer>{

	private TaskCallBack callback;
	private Context context;
	private String tag = "HttpAsyncTask";
	private String dialogStr;
	private ProgressDialog dialog;
	
	/**
	 * beforeTask runs on the UI thread before the request. excueHttpResponse runs on the
	 * background thread with a 200 body. afterTask runs on the UI thread with either that method's
	 * return value or a failure code.
	 */
	public interface TaskCallBack{
		void beforeTask();
		int excueHttpResponse(String str);
		void afterTask(int result);
	}
	
	
	public HttpAsyncTask(TaskCallBack callback, Context context) {
		super();
		this.callback = callback;
		this.context = context;
	}
	
	/**
	 * A non-empty dialogStr makes onPreExecute show a progress dialog with this text; null or ""
	 * shows none.
	 */
	public HttpAsyncTask(TaskCallBack callback, Context context, String dialogStr){
		this.callback = callback;
		this.context = context;
		this.dialogStr = dialogStr;
	}
	
	@Override
	protected Integer doInBackground(HttpDatas... params) {
		int excute;
		HttpDatas httpdatas;
		// Only params[0] is used and any further elements are ignored; a null varargs array yields
		// 103.
		if(params != null){
			httpdatas = params[0];
			DefaultHttpClient client = new DefaultHttpClient();
			HttpParams httParams = client.getParams();
			// Both the connect and the socket-read timeout are 20000 ms; a connect timeout
			// surfaces as ConnectTimeoutException and gives 101.
			HttpConnectionParams.setConnectionTimeout(httParams, 20000);
			HttpConnectionParams.setSoTimeout(httParams, 20000);
		
		    HttpProtocolParams.setContentCharset(httParams, "UTF-8");
		    // With Expect: 100-continue off, a POST body goes out at once instead of waiting for
		    // an interim reply.
		    HttpProtocolParams.setUseExpectContinue(httParams, false);
		    // Reusing the shared store sends cookies saved by earlier successful requests, such as
		    // a session cookie.
		    if(HouseKeepApplication.cookieStore != null)
		    	client.setCookieStore(HouseKeepApplication.cookieStore);
		    
		    try{
		    	
		    	HttpResponse respone;
		    	if(httpdatas.isPost())
		    		respone = doPost(httpdatas, client);
		    	else
		    		respone = doGet(httpdatas, client);
			
		    	int responecode = respone.getStatusLine().getStatusCode();
		    	if(responecode == 200){
		    		HttpEntity httpEntity = respone.getEntity();
		    		String result = EntityUtils.toString(httpEntity, "UTF-8");
		    		LogUtil.i(tag, result);
		    		// Cookies are saved back only after a 200. When no shared store existed yet,
		    		// the client's own store becomes the shared one.
		    		HouseKeepApplication.cookieStore = client.getCookieStore();
		    		excute = callback.excueHttpResponse(result);
		    	}else if(399 < responecode && responecode < 500){
		    		excute = 400;
		    	}else if(500 <= responecode && responecode < 600){
		    		excute =  500;
		    	}else{
		    		LogUtil.e(tag, String.valueOf(responecode));
		    		excute =  160;
		    	}
		    } catch (ConnectTimeoutException e1){
		    	e1.printStackTrace();
		    	excute = 101;
		    }catch (UnknownHostException e2){
		    	if(!NetUtils.isHasNet(context)){
		    		excute = 102;
		    	}else{
		    		e2.printStackTrace();
		    		excute = 160;
		    	}
		    }catch (IOException e3){
		    	e3.printStackTrace();
		    	excute = 160;
		    }finally{
		    	// Each task builds its own client, so shutting its connection manager down here,
		    	// on every path, frees that task's connections.
		    	client.getConnectionManager().shutdown();
		    }
		}else{
			excute = 103;
		}
		return excute;
	}

	@Override
	protected void onPreExecute() {
		if(dialogStr != null && !"".equals(dialogStr)){
			dialog = new ProgressDialog(context){

				// Back-key cancellation also cancels the task with interruption, so AsyncTask
				// calls onCancelled instead of onPostExecute and afterTask is not run.
				@Override
				public void cancel() {
					if(!isCancelled())
						HttpAsyncTask.this.cancel(true);
					Toast.makeText(context, context.getString(R.string.cancelrequest), Toast.LENGTH_SHORT).show();
					super.cancel();
				}
				
			};
			dialog.setMessage(dialogStr);
			// Touches outside do not cancel, so only the back key reaches the cancel override.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		callback.beforeTask();
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Integer result) {
		// afterTask runs before the dialog is dismissed, so a dialog shown during the task stays
		// up while the callback runs.
		callback.afterTask(result);
		if(dialog != null)
			dialog.dismiss();
		super.onPostExecute(result);
	}
	
	/**
	 * Appends the parameters as a query string: "?" before the first pair, "&" before each later
	 * one, values URL-encoded as UTF-8, names left as given. For example, url plus [(a,"x
	 * y"),(b,1)] becomes url + "?a=x+y&b=1". A null value is sent as "null".
	 */
	private HttpResponse doGet(HttpDatas httpdatas, DefaultHttpClient client) throws ClientProtocolException ,IOException 
	{
		LogUtil.i(tag, "get method");
		List<BasicNameValuePair> list = httpdatas.getParamList();
		String url = httpdatas.getUrl();
		if(list != null && list.size() > 0){
			StringBuffer sb = new StringBuffer("?");
			BasicNameValuePair form = list.get(0);
			String str = form.getName() + "=" + URLEncoder.encode(String.valueOf(form.getValue()), "UTF-8");
		    sb.append(str);
		    if(list.size() > 1){
		    	for(int i = 1; i < list.size(); ++i)
		    	{
		    		form = list.get(i);
		    		sb.append("&" + form.getName() + "=" + URLEncoder.encode(String.valueOf(form.getValue()), "UTF-8"));
		    	}
		    }
		    url += sb.toString();
		    
		}
		LogUtil.i(tag, url);
		HttpGet get = new HttpGet(url);
		return client.execute(get);
	}
	
	/**
	 * With a null or empty parameter list the request is sent as a GET, even when isPost is true.
	 */
	private HttpResponse doPost(HttpDatas httpdatas, DefaultHttpClient client) throws ClientProtocolException ,IOException 
	{
		String url = httpdatas.getUrl();
		System.out.println("测试url="+url);
		List<BasicNameValuePair> list = httpdatas.getParamList();
		if(list == null || list.size() == 0)
			return doGet(httpdatas, client);
		LogUtil.i(tag, "post method");
	    // This unencoded string only feeds the log line; the substring drops the trailing "&".
	    StringBuffer sb = new StringBuffer("?");
		for(int i = 0;i < list.size();++i)
		{
			BasicNameValuePair form = list.get(i);
			sb.append(form.getName() + "=" + 
		       form.getValue() + "&");
		}
        String str = sb.toString();
        LogUtil.i(tag, url + str.substring(0, str.length() - 1));
		HttpPost post = new HttpPost(url);
		// The real body is the parameter list form-encoded as UTF-8.
		HttpEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
		post.setEntity(entity);
		return client.execute(post);
	}

}
