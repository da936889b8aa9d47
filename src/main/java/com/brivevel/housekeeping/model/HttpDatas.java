/*
 * Describes one request for NetUtils.sendRequest: the target URL, a POST flag, and name-value
 * parameters kept in the order they were added.
 */
package com.brivevel.housekeeping.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 一次网络请求的数据：地址、请求方式和参数（按加入顺序）
 */
public class HttpDatas {

	private String url;
	private boolean isPost;
	private List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();

	public HttpDatas(String url, boolean isPost) {
		super();
		this.url = url;
		this.isPost = isPost;
	}

	/**
	 * Names are not merged, so putting "token" twice keeps both pairs, in insertion order.
	 */
	public void putParam(String name, String value) {
		paramList.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Returns the live list itself, so changes made by the caller affect this request.
	 */
	public List<BasicNameValuePair> getParamList() {
		return paramList;
	}

	public String getUrl() {
		return url;
	}

	public boolean isPost() {
		return isPost;
	}
}
