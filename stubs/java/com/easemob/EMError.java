// Stand-in for the Easemob chat SDK (the chat server cannot be had), written for this app.
package com.easemob;

/**
 * Error codes of this stand-in. USER_REMOVED and CONNECTION_CONFLICT are the codes the app's
 * connection listener tells apart; the others are this stand-in's own.
 */
public class EMError {
	/** the account was removed */
	public static final int USER_REMOVED = -1023;
	/** the same account signed in on another device */
	public static final int CONNECTION_CONFLICT = -1014;
	/** login with an empty user name or password */
	public static final int INVALID_USER_OR_PASSWORD = -1;
	/** a message was sent while disconnected */
	public static final int NOT_CONNECTED = -2;
	/** a message was sent without a receiver */
	public static final int NO_RECEIVER = -3;
}
