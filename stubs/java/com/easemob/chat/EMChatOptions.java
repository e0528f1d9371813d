// Stand-in for the Easemob chat SDK (the chat server cannot be had), written for this app.
package com.easemob.chat;

/**
 * Chat options; the stand-in keeps every message in memory, so the value is only stored.
 */
public class EMChatOptions {
	private int numberOfMessagesLoaded = 20;

	public void setNumberOfMessagesLoaded(int number) {
		numberOfMessagesLoaded = number;
	}

	public int getNumberOfMessagesLoaded() {
		return numberOfMessagesLoaded;
	}
}
