/*
 * Holds one shared Gson with a custom field naming strategy. jsonToBean uses it to turn response
 * text into model objects, or null when parsing fails.
 */
package com.brivevel.housekeeping.util;

import com.brivevel.housekeeping.model.Alipay;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.lang.reflect.Field;

/**
 * json解析工具类（Gson）
 */
public class JsonUtil {

	private static final Gson gson = new GsonBuilder().setFieldNamingStrategy(
			new FieldNamingStrategy() {

				@Override
				public String translateName(Field f) {
					// 服务器返回的字段名package是java关键字，Alipay中用wxpackage保存
					if (f.getDeclaringClass() == Alipay.class
							&& "wxpackage".equals(f.getName()))
						return "package";
					return f.getName();
				}
			}).create();

	/**
	 * json转成对象，无法解析时返回null
	 */
	public static <T> T jsonToBean(String json, Class<T> cls) {
		try {
			// Gson also returns null for null or empty input, so callers cannot tell that case
			// from a parse failure.
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
