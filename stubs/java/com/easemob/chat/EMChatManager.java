// Stand-in for the Easemob chat SDK (the chat server cannot be had), written for this app.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process chat manager: sign-in, conversations and messages, all in memory for the life of the
 * process.
 * <ul>
 * <li>login(user, pwd, cb) succeeds on a worker thread for a non-empty user and password; the
 * user stays signed in (getCurrentUser) until logout(), across activities.</li>
 * <li>Conversations belong to the signed-in user: one store per user name, and one for "" while
 * nobody is signed in. getConversation creates or returns, never null.</li>
 * <li>sendMessage stores the message in its conversation at once (SUCCESS) and calls back on the
 * calling thread; while disconnected (notifyDisconnected) it fails with FAIL instead.</li>
 * <li>receiveMessage(message) is how a message arrives (tests): it is stored unread and every
 * EMMessageListener is told, on the calling thread.</li>
 * </ul>
 */
public class EMChatManager {
	private static EMChatManager instance;

	private final EMChatOptions chatOptions = new EMChatOptions();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<EMMessageListener>();
	private final Map<String, Hashtable<String, EMConversation>> stores = new HashMap<String, Hashtable<String, EMConversation>>();
	private volatile String currentUser;
	/**
	 * Starts true in this stub, so sending works before any login; the Easemob SDK is not
	 * connected until login.
	 */
	private volatile boolean connected = true;

	private EMChatManager() {
	}

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	// ---------------- sign-in ----------------

	/**
	 * Signs in on a worker thread: non-empty user and password succeed (then the connection
	 * listeners hear onConnected), anything else ends in onError. The callback may be null.
	 */
	public void login(final String user, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// In this stub any non-empty user and password pass; the Easemob SDK checks them
				// with its server.
				if (user != null && user.length() > 0 && password != null && password.length() > 0) {
					currentUser = user;
					if (callback != null) {
						callback.onSuccess();
					}
					notifyConnected();
				} else if (callback != null) {
					callback.onError(EMError.INVALID_USER_OR_PASSWORD, "invalid user name or password");
				}
			}
		}, "EMChatManager-login").start();
	}

	/** Signs out at once; the signed-out user's conversations stay in memory for a later login. */
	public void logout() {
		// Here logout leaves connected and the listeners as they were; the Easemob SDK also closes
		// its server connection.
		currentUser = null;
	}

	/** the signed-in user's name, null when nobody is signed in */
	public String getCurrentUser() {
		return currentUser;
	}

	// ---------------- connection ----------------

	public void addConnectionListener(EMConnectionListener listener) {
		if (listener != null && !connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	/** false from notifyDisconnected until the next login */
	public boolean isConnected() {
		return connected;
	}

	/** Reports the connection as up to every connection listener, on the calling thread. */
	private void notifyConnected() {
		connected = true;
		for (EMConnectionListener listener : connectionListeners) {
			listener.onConnected();
		}
	}

	/**
	 * Reports a lost connection (e.g. EMError.USER_REMOVED, EMError.CONNECTION_CONFLICT) to every
	 * connection listener, on the calling thread. Sending fails until the next login.
	 */
	public void notifyDisconnected(int error) {
		connected = false;
		for (EMConnectionListener listener : connectionListeners) {
			listener.onDisconnected(error);
		}
	}

	// ---------------- conversations ----------------

	private Hashtable<String, EMConversation> store() {
		String user = currentUser;
		String key = user == null ? "" : user;
		Hashtable<String, EMConversation> store = stores.get(key);
		if (store == null) {
			store = new Hashtable<String, EMConversation>();
			stores.put(key, store);
		}
		return store;
	}

	private synchronized EMConversation conversation(String id, boolean group) {
		if (id == null) {
			id = "";
		}
		Hashtable<String, EMConversation> store = store();
		EMConversation conversation = store.get(id);
		if (conversation == null) {
			conversation = new EMConversation(id, group);
			store.put(id, conversation);
		}
		return conversation;
	}

	/** Everything is in memory already. */
	public void loadAllConversations() {
	}

	/**
	 * The group conversation with this id, created when new (never null). A group id the chat
	 * server has not heard of is registered then, owned by the signed-in user (EMGroupManager).
	 */
	public EMConversation getConversation(String id) {
		EMConversation conversation = conversation(id, true);
		EMGroupManager.getInstance().touchGroup(id);
		return conversation;
	}

	/** a copy of the signed-in user's conversations by id */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<String, EMConversation>(store());
	}

	public synchronized boolean deleteConversation(String id, boolean isGroup) {
		return id != null && store().remove(id) != null;
	}

	public synchronized void resetAllUnreadMsgCount() {
		for (EMConversation conversation : store().values()) {
			conversation.resetUnreadMsgCount();
		}
	}

	/** unread messages over all the signed-in user's conversations */
	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : store().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	// ---------------- messages ----------------

	/**
	 * Sends at once: the message (from the signed-in user) goes into the conversation of its
	 * receiver with status SUCCESS and the callback (may be null) hears onSuccess on this thread.
	 * Without a receiver, or while disconnected, the status is FAIL and the callback hears onError.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		message.direct = EMMessage.Direct.SEND;
		if (message.getFrom() == null) {
			message.setFrom(currentUser);
		}
		String id = message.getTo();
		if (id == null || id.length() == 0) {
			message.status = EMMessage.Status.FAIL;
			if (callback != null) {
				callback.onError(EMError.NO_RECEIVER, "no receiver");
			}
			return;
		}
		conversation(id, message.getChatType() == EMMessage.ChatType.GroupChat).addMessage(message);
		if (!connected) {
			message.status = EMMessage.Status.FAIL;
			if (callback != null) {
				callback.onError(EMError.NOT_CONNECTED, "not connected");
			}
			return;
		}
		// Success is set at once, on the caller's thread, in this stub; the Easemob SDK sends
		// through its server and reports the result later.
		message.status = EMMessage.Status.SUCCESS;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/**
	 * A message arrives for the signed-in user: it is stored unread in its conversation (the
	 * group id of setReceipt for a group chat, else its sender) and every message listener hears
	 * onMessageReceived on the calling thread.
	 */
	public void receiveMessage(EMMessage message) {
		message.direct = EMMessage.Direct.RECEIVE;
		message.status = EMMessage.Status.SUCCESS;
		message.setUnread(true);
		boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
		String id = message.conversationId();
		if (group) {
			getConversation(id).addMessage(message);
		} else {
			conversation(id, false).addMessage(message);
		}
		for (EMMessageListener listener : messageListeners) {
			listener.onMessageReceived(message);
		}
	}

	public void addMessageListener(EMMessageListener listener) {
		if (listener != null && !messageListeners.contains(listener)) {
			messageListeners.add(listener);
		}
	}

	public void removeMessageListener(EMMessageListener listener) {
		messageListeners.remove(listener);
	}
}
