/*
 * Shared server constants: result status strings, a fallback error code, base URLs for API and
 * image requests, and the request key.
 */
package com.brivevel.housekeeping.util;

//接口类
public class Api {
	public static String SUCCESS = "1";         //操作成功
	public static String Failure = "2";		    //操作失败
	public static String Failure1 = "0";		//名称为0时操作失败
	/**
	 * 9999 is the code showResultToast maps to the ERROR_INFO message.
	 */
	public static int ERROR = 9999;				//意外操作
	//网关地址
	public static String domain = "http://api.housekeeping.example/api/index/";
	//图片地址
	public static String pic = "http://api.housekeeping.example/attachs/";
	public static String pic_detail = "http://api.housekeeping.example";
	//秘钥
	public static String key = "YOUR_API_KEY";
}
