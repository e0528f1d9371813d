/*
 * Runs a repeating task on a thread of its own. start() creates a thread on this object and starts
 * it once onStart() agrees. run() then calls onRun with a pass count starting at 1, keeps any
 * exception thrown and sleeps sleepInterval milliseconds between passes. The loop repeats only
 * while both the enable flag and continueRunning are true, so with continueRunning false it makes
 * one pass and ends. stop() interrupts the thread only when onStop() returns true. Subclasses
 * override onRun, onStart and onStop; otherwise onRun runs the Runnable set through setRunnable.
 */
package com.syviro.ivg.service.threading;

import java.io.IOException;
import java.util.Date;

/**
 * 后台服务的基类
 *
 */
public class BackgroundService implements IBackgroundService, Runnable {
	
	public static Exception ERROR_NOT_CONNECT = new Exception("没有连接");
	public static Exception ERROR_NOT_AUTH = new Exception("没有验证登录");
		
	private String serviceId;
	private String serviceName;
	private Date startTime;
	private Date stopTime;
	private Thread thread;
	/**
	 * Milliseconds between passes; zero or a negative value means the next pass starts at once.
	 */
	private int sleepInterval;
	/**
	 * Volatile because start, stop and close write it on the caller's thread while the worker
	 * reads it in the loop condition.
	 */
	private volatile boolean isEnableRunning = false;
	/**
	 * Holds the latest exception from onRun; each new failure overwrites it and a successful pass
	 * leaves it as it was.
	 */
	private Exception exception;
	private Runnable innerRunnable;
	private int executeTimes=0;
	/**
	 * Defaults to false, which limits each start() to a single pass.
	 */
	private volatile boolean continueRunning;
	
	public BackgroundService() {
		
	}
	
	public void initialize(String id, String name){
		serviceId = id;
		serviceName = name;
	}
	
	/**
	 * Rejected while the worker thread is alive, because the loop may be reading innerRunnable.
	 */
	public void setRunnable(Runnable innerRunnable) throws UnsupportedOperationException{
		if(isRunning()){
			throw new UnsupportedOperationException("You should call me before start");
		}
		this.innerRunnable = innerRunnable;
	}
	
	public int getSleepInterval() {
		return sleepInterval;
	}

	public void setSleepInterval(int sleepInterval) {
		this.sleepInterval = sleepInterval;
	}

	@Override
	public String getServiceId() {
		return serviceId;
	}

	@Override
	public String getServiceName() {
		return serviceName;
	}

	@Override
	public boolean isRunning() {
		// A thread that has finished counts as not running, so start() may create a new thread.
		return thread != null && thread.isAlive();
	}

	@Override
	public Date getStartTime() {
		return this.startTime;
	}

	@Override
	public Date getStopTime() {
		return this.stopTime;
	}

	@Override
	public boolean start(){
		// Returns false when a thread is already alive or onStart() declines; a declined thread is
		// created but never started.
		boolean started = false;
		if(!isRunning()){
			thread = new Thread(this);
			if(onStart() && thread != null){
				this.isEnableRunning = true;
				thread.start();
				this.startTime = new Date();
				started = true;
			}
		}
		return started;
	}
	
	public Exception getException(){
		return this.exception;
	}
	
	protected boolean onStart(){
		return true;
	}
	
	@Override
	public void run() {
		executeTimes=0;
		do{
			try{
				executeTimes++;
				this.onRun(executeTimes);
			}catch(Exception error){
				exception = error;
			}
			// Thread.interrupted() also clears the flag, so an interrupt from stop() ends the loop
			// here after the current pass.
			if(Thread.interrupted()){
				break;
			}
			int interval = getSleepInterval();
			if(interval > 0){
				try {
					Thread.sleep(interval);
				} catch (Exception e) {
					// An interrupt that arrives during the sleep throws here and ends the loop the
					// same way.
					break;
				}
			}
		}while(this.isEnableRunning && this.isContinueRunning());
		this.stopTime = new Date();
	}
	
	protected void onRun(int times) throws Exception{	
		if(innerRunnable != null){
			innerRunnable.run();
		}
	}
	
	@Override
	public boolean stop() throws Exception{
		boolean stopped = false;
		if(isRunning()){
			if(this.onStop()){
				this.isEnableRunning = false;
				if(this.thread != null){
					thread.interrupt();
					this.stopTime = new Date();
					stopped = true;
				}
			}
		}
		return stopped;
	}
	
	/**
	 * Returning false makes stop() a no-op that returns false unless a subclass overrides this.
	 */
	protected boolean onStop() throws Exception{
		return false;
	}
	
	@Override
	public void close() throws IOException {
		// The flag is cleared first, so the loop ends after its current pass even when stop()
		// declines. A thread still in its pass is kept, so start() starts no second one beside it.
		this.isEnableRunning = false;
		// Exceptions from stop() are ignored so that close() always goes on to release the thread
		// reference.
		try{
			this.stop();
		}catch(Exception error){
			
		}
		if(!isRunning()){
			thread = null;
		}
	}

	public int getExecuteTimes() {
		return executeTimes;
	}

	public void setContinueRunning(boolean continueRunning) {
		this.continueRunning = continueRunning;
	}

	public boolean isContinueRunning() {
		return continueRunning;
	}
}
