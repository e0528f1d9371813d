// Stand-in for the Easemob chat SDK (the chat server cannot be had), written for this app.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;
import com.syviro.ivg.utils.AndroidSetting;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The chat server's group registry, in memory. Groups are made by the school backend (temporary
 * chats and class groups); the first time a group id is touched (EMChatManager.getConversation or
 * getGroupFromServer) its name and owner are asked of the backend stand-in at the app's address
 * setting (API chatGroup). An id the backend doesn't know is registered for the signed-in user
 * ("sy"+id, as signed in) as owner, with the id as name until renamed; while nobody is signed in it
 * is not registered (getGroupFromServer then fails). Renaming fails while the connection is lost.
 */
public class EMGroupManager {
	private static EMGroupManager instance;

	private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();

	private EMGroupManager() {
	}

	public static synchronized EMGroupManager getInstance() {
		if (instance == null) {
			instance = new EMGroupManager();
		}
		return instance;
	}

	/** Everything is in memory already. */
	public void loadAllGroups() {
	}

	/** the known group; an unknown id as the backend made it, else for the signed-in user; null if impossible */
	synchronized EMGroup touchGroup(String groupId) {
		if (groupId == null || groupId.length() == 0) {
			return null;
		}
		EMGroup group = groups.get(groupId);
		if (group == null) {
			group = fromBackend(groupId);
			String user = EMChatManager.getInstance().getCurrentUser();
			if (group == null && user != null) {
				group = new EMGroup(user, groupId);
			}
			if (group == null) {
				return null;
			}
			groups.put(groupId, group);
		}
		return group;
	}

	/** the group as the backend made it, null if it doesn't know the id or can't be reached */
	private static EMGroup fromBackend(String groupId) {
		try {
			URL url = new URL(AndroidSetting.getRemoteApiUrl("chatGroup") + "?groupid=" + URLEncoder.encode(groupId, "UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(5000);
			Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			JSONObject data = new JSONObject(in.next()).optJSONObject("data");
			in.close();
			return data == null ? null : new EMGroup(data.getString("owner"), data.getString("groupname"));
		} catch (Exception e) {
			return null;
		}
	}

	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		EMGroup group = touchGroup(groupId);
		if (group == null) {
			throw new EaseMobException("group not found: " + groupId);
		}
		return group;
	}

	/** Only the owner may rename, and only while connected; an empty name is refused. */
	public void changeGroupName(String groupId, String name) throws EaseMobException {
		if (!EMChatManager.getInstance().isConnected()) {
			throw new EaseMobException("not connected to the chat server");
		}
		EMGroup group = getGroupFromServer(groupId);
		if (name == null || name.length() == 0) {
			throw new EaseMobException("empty group name");
		}
		if (!group.getOwner().equals(EMChatManager.getInstance().getCurrentUser())) {
			throw new EaseMobException("only the owner can change the group name");
		}
		group.setGroupName(name);
	}
}
