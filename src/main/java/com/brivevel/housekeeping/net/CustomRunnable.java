/*
 * Splits a job between doTask, run on the pool thread, and afterTask, run from the handler
 * message. doTask's return value is stored in result in between.
 */
package com.brivevel.housekeeping.net;

import android.os.Message;

/**
 * 交给ThreadPoolService执行的任务：beforTask在调用线程执行，doTask在线程池中执行，
 * afterTask(getResult())经ThreadPoolService的handler回到主线程执行
 */
public abstract class CustomRunnable implements ThreadPoolService.CusRunnable {

	private Object result;

	public abstract void beforTask();

	/**
	 * 在线程池中执行的工作，返回值交给afterTask
	 */
	public abstract Object doTask();

	public abstract void afterTask(Object result);

	public Object getResult() {
		return result;
	}

	@Override
	public void run() {
		// result has to be assigned before the message is sent, because afterTask reads it through
		// getResult after delivery.
		result = doTask();
		Message msg = mhandler.obtainMessage(RESULT, this);
		mhandler.sendMessage(msg);
	}
}
