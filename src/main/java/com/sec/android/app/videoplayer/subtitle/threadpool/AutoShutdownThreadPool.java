/*
 * Runs tasks on a ThreadPoolExecutor that counts unfinished tasks and shuts itself down when that
 * count drops to zero. execute raises the shared AtomicInteger before handing a task on, and
 * afterExecute lowers it on the worker thread. The task that brings the count below one calls the
 * OnAllTaskDoneListener, unless the pool is already stopping, and then calls shutdown. After that,
 * further execute calls are rejected and only logged.
 */
package com.sec.android.app.videoplayer.subtitle.threadpool;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AutoShutdownThreadPool extends ThreadPoolExecutor{
	private final static String TAG = AutoShutdownThreadPool.class.getSimpleName();
	private final AtomicInteger runningTaskCount = new AtomicInteger(0);
	private OnAllTaskDoneListener mOnAllTaskDoneListener;
	
	public AutoShutdownThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, new PriorityConfigurableThreadFactory(Thread.MAX_PRIORITY));
	}
	
	@Override
	public void execute(Runnable command) {
		// Counting before super.execute means a task that finishes at once cannot lower the count
		// before it was raised.
		runningTaskCount.incrementAndGet();
		try{
			super.execute(command);
		} catch(RejectedExecutionException e){
			Log.d(TAG, "shutdown?? e:" + e.toString());
		}
	}
	
	
	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		
		if(runningTaskCount.decrementAndGet() < 1){
			if(!this.isTerminated() && !this.isTerminating()){
				if(mOnAllTaskDoneListener != null){
					mOnAllTaskDoneListener.done();
				}
			} else{
				Log.d(TAG, "Thread Pool is terminated or terminating before calling shutdown by myself. so don't call listener");
			}
		
			this.shutdown();
		}
	}

	@Override
	public void terminated() {
		if(runningTaskCount != null){
			runningTaskCount.set(0);
		}
	}
	
	public interface OnAllTaskDoneListener{
		void done();
	}
	
	public void setAllTaskDoneListener(OnAllTaskDoneListener l){
		mOnAllTaskDoneListener = l;
	}
	

}
