// Stand-in for the Easemob chat SDK (the chat server cannot be had), written for this app.
package com.easemob.exceptions;

/**
 * Checked failure of a chat-server call.
 */
public class EaseMobException extends Exception {
	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
