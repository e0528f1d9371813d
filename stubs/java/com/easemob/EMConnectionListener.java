// Stand-in for the Easemob chat SDK (the chat server cannot be had), written for this app.
package com.easemob;

/**
 * Told when the chat connection comes up or goes down; see EMChatManager.notifyDisconnected.
 */
public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
