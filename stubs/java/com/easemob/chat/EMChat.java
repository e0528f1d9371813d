// Stand-in for the Easemob chat SDK (the chat server cannot be had), written for this app.
package com.easemob.chat;

/**
 * SDK entry point.
 */
public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	/** The app has finished its start-up; nothing here waits for it. */
	public void setAppInited() {
	}
}
