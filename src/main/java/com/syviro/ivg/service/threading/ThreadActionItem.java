/*
 * Carries one posted action through two phases. runAction runs on a worker thread: it waits
 * delaySeconds, then stores the result of doAction. run is posted to a Handler and passes this
 * item to onHandle, which can read the result or the exception. An exception from either phase is
 * stored instead of thrown, and a later one replaces an earlier one.
 */
package com.syviro.ivg.service.threading;

public class ThreadActionItem implements Runnable {

	private IHandleThreadAction action;
	private Object threadActionResult;
	private Integer id;
	private boolean runAsInQueue;
	private Exception exception;
	private int delaySeconds;
	
	public ThreadActionItem(IHandleThreadAction action, Integer id , boolean runAsInQueue , int delaySeconds){
		this.action = action;
		this.id = id;
		this.runAsInQueue = runAsInQueue;
		this.delaySeconds = delaySeconds;
	}
	
	public void onException(Exception exception) {
		this.exception = exception;
	}
	
	public void onSuccess(Object threadActionResult) {
		this.threadActionResult = threadActionResult;
	}
	
	public IHandleThreadAction getAction() {
		return action;
	}
	public Integer getId() {
		return id;
	}

	public boolean isRunAsInQueue() {
		return runAsInQueue;
	}
	
	public int getDelaySeconds(){
		return this.delaySeconds;
	}

	public Exception getException() {
		return exception;
	}

	public Object getThreadActionResult() {
		return threadActionResult;
	}
	
	public void runAction(){
		try {
			if (action != null) {
				//多少秒后再运行
				if(delaySeconds>0){
					// Seconds become milliseconds, so 5 waits 5000 ms. An interrupt during this
					// wait is stored as the exception and doAction is skipped.
					Thread.sleep(delaySeconds*1000);
				}
				threadActionResult = action.doAction();
			}
		} catch (Exception error) {
			this.exception = error;
		}
	}
	
	@Override
	public void run() {
		try {
			if (action != null) {
				action.onHandle(this);
			}
		} catch (Exception error) {
			this.exception = error;
		}
	}

}
