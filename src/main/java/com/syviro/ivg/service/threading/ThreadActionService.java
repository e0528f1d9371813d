/*
 * Runs posted actions either in order on the service's own background thread or in parallel on a
 * thread pool. Each finished item is then posted to a Handler, so its onHandle runs on that
 * Handler's thread. getInstance returns null until setInstance has run, and
 * initialize(Application) must run before any post because it creates the Handler that both paths
 * use. Queued items are drained by onRun; because continueRunning is false, each start() makes one
 * pass that empties the queue and ends.
 */
package com.syviro.ivg.service.threading;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadActionService extends BackgroundService implements Handler.Callback {

	private static ThreadActionService instance;
	
	private ThreadPoolExecutor executor=null;

	private Queue<ThreadActionItem> threadActionItemQueue;
	
	private Handler handler;
	
	private Application application;
	
	/**
	 * Item ids start at 1 and are incremented under the instance lock.
	 */
	private int seed = 0;
	
	public ThreadActionService(){
		this.threadActionItemQueue = new LinkedBlockingQueue<ThreadActionItem>();
		//初始化线程池
		executor=new ThreadPoolExecutor(3,5,10,TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>());
		this.setContinueRunning(false);
	}
	
	public static ThreadActionService getInstance(){
		return instance;
	}
	
	/**
	 * A non-null service replaces the current instance; otherwise the existing one is kept or a
	 * new one is created. initialize always runs again, which replaces the Handler.
	 */
	public static void setInstance(ThreadActionService service , Application application){
		if(service != null){
			instance = service;
		}
		if(instance == null){
			instance = new ThreadActionService();
		}
		instance.initialize(application);
	}

	public void initialize(Application application){
		this.application = application;
		// new Handler(this) binds to the Looper of the calling thread, so that thread must have
		// one.
		this.handler = new Handler(this);
	}
	
	/**
	 * 提交一个任务，在线程中执行
	 * @param action
	 * @param runAsInQueue
	 * @param delaySeconds
	 */
	public void postThreadAction(final IHandleThreadAction action,boolean runAsInQueue , int delaySeconds){
		if(action != null){
			synchronized(this){
				seed++;
				final ThreadActionItem item = new ThreadActionItem(action, seed , runAsInQueue ,delaySeconds);
				if(runAsInQueue){
					synchronized (threadActionItemQueue) {
						threadActionItemQueue.add(item);
					}
					// Begins a drain pass on the background thread when no worker thread is alive.
					this.start();
				}else{
					executor.execute(new Runnable() { 
						@Override
						public void run() {
							if(item != null){
								item.runAction();
								handler.post(item);
							}
						}
					
					});
				}
			}
		}
	}

	/**
	 * Polls until the queue is empty, running items in the order they were added and posting each
	 * one after its action finishes.
	 */
	@Override
	protected void onRun(int count) throws Exception {
		ThreadActionItem item = null;
		do{
			synchronized(threadActionItemQueue){
				item = threadActionItemQueue.poll();
			}
			if(item != null){
				item.runAction();
				handler.post(item);
			}
		}while(item != null);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves messages unhandled; posted Runnables run directly and never reach
		// this method.
		return false;
	}
	
}
