// Stand-in for the Easemob chat SDK (the chat server cannot be had), written for this app.
package com.easemob.chat;

/**
 * Chat options.
 */
public class EMChatOptions {
	/** The stand-in keeps every message in memory, so there is nothing to limit. */
	public void setNumberOfMessagesLoaded(int number) {
	}
}
