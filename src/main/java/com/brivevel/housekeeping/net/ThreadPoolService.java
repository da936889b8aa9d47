/*
 * Runs CustomRunnable jobs on one shared thread pool and hands results back through a static
 * Handler. execute calls beforTask on the caller's thread, then submits the job. A message with
 * MESSAGE_POST_RESULT and the job as obj makes the handler call afterTask with getResult().
 * CusRunnable exposes that code and handler to jobs.
 */
package com.brivevel.housekeeping.net;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolService {

	public ThreadPoolService() {
		super();
	}

	/**
	 * A SynchronousQueue holds nothing, so each job starts on an idle or new thread, up to 100
	 * threads; threads above 5 end after 30 s idle.
	 */
	private static final ThreadPoolExecutor executor =  new ThreadPoolExecutor(5, 100, 30, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
	
	private static final int MESSAGE_POST_RESULT = 1;
	
	private static final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case MESSAGE_POST_RESULT:
					CustomRunnable cr = (CustomRunnable) msg.obj;
					if(cr != null){
						cr.afterTask(cr.getResult());
					}
				break;
			}
		}
		
	};

    public static void execute(CustomRunnable mr){
		mr.beforTask();
    	executor.execute(mr);
    }
    
	public interface CusRunnable extends Runnable{
		public static int RESULT = MESSAGE_POST_RESULT;
		public static Handler mhandler = handler;
		
	}

}
