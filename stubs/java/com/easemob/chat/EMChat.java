// Stand-in for the Easemob chat SDK (the chat server cannot be had), written for this app.
package com.easemob.chat;

/**
 * SDK entry point; only remembers that the app has finished its start-up.
 */
public class EMChat {
	private static final EMChat instance = new EMChat();
	private volatile boolean appInited;

	public static EMChat getInstance() {
		return instance;
	}

	public void setAppInited() {
		appInited = true;
	}

	public boolean isAppInited() {
		return appInited;
	}
}
