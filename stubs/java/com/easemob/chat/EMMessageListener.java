// Stand-in for the Easemob chat SDK (the chat server cannot be had), written for this app.
package com.easemob.chat;

/**
 * Told of every message that arrives (EMChatManager.receiveMessage), on the thread that delivers
 * it; listeners that touch views post to the UI thread themselves.
 */
public interface EMMessageListener {
	void onMessageReceived(EMMessage message);
}
