/*
 * Caches strings in app-private internal files, with an empty file of the same name in the
 * external cache directory as an existence marker. writeFiles creates the marker, then overwrites
 * the data. readFiles fails unless the marker exists, then reads the whole data file. isFileExist
 * tests only the marker, and deleteFile removes both.
 */
package com.brivevel.housekeeping.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 缓存data中的两个文件method
 */
public class FilesUtil {

	/**
	 * 写入信息流
	 * @param context
	 * @param fileName
	 * @param str
	 * @param mode
	 * @throws Exception
	 */
	public static void writeFiles(Context context, String fileName,
			String str, int mode) throws Exception {

		// Opening in append mode and closing at once creates an empty marker if it is missing and
		// leaves an existing one untouched.
		FileOutputStream out = new FileOutputStream(
				context.getExternalCacheDir() + "/" + fileName, true);
		out.close();
		FileOutputStream fos = context.openFileOutput(fileName,
				Context.MODE_PRIVATE);
		fos.write(str.getBytes());
		fos.close();
	}

	/**
	 * 读取信息流
	 * @param context
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	public static String readFiles(Context context, String fileName)
			throws Exception {

		String result = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Throws FileNotFoundException when the marker is missing, so data without a marker cannot
		// be read.
		FileInputStream in = new FileInputStream(
				context.getExternalCacheDir() + "/" + fileName);
		in.close();
		FileInputStream fis = context.openFileInput(fileName);
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = fis.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		// Decodes with the platform default charset, the same one getBytes used when writing.
		result = baos.toString();
		fis.close();
		baos.close();
		return result;
	}

	/**
	 * 判断文件是否存在
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static boolean isFileExist(Context context, String fileName) {

		File f = new File(context.getExternalCacheDir() + "/" + fileName);
		return f.exists();
	}

	/**
	 * 删除文件
	 * @param context
	 * @param fileName
	 */
	public static void deleteFile(Context context, String fileName) {

		File f = new File(context.getExternalCacheDir() + "/" + fileName);
		if (f.exists() && f.isFile()) {
			f.delete();
		}
		context.deleteFile(fileName);
	}
}
