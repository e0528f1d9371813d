// Stand-in for the Easemob chat SDK (the chat server cannot be had), written for this app.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat server's group registry, in memory. Groups are created on the school backend, which
 * this stand-in never hears of; so a group id it doesn't know yet is registered the first time the
 * signed-in user touches it (EMChatManager.getConversation or getGroupFromServer), with that user
 * ("sy"+id, as signed in) as owner and the id as name until renamed. While nobody is signed in an
 * unknown id is not registered (getGroupFromServer then fails).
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

	/** the known group, registering an unknown id for the signed-in user; null if impossible */
	synchronized EMGroup touchGroup(String groupId) {
		if (groupId == null || groupId.length() == 0) {
			return null;
		}
		EMGroup group = groups.get(groupId);
		if (group == null) {
			String user = EMChatManager.getInstance().getCurrentUser();
			if (user == null) {
				return null;
			}
			group = new EMGroup(user, groupId);
			groups.put(groupId, group);
		}
		return group;
	}

	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		EMGroup group = touchGroup(groupId);
		if (group == null) {
			throw new EaseMobException("group not found: " + groupId);
		}
		return group;
	}

	/** Only the owner may rename; an empty name is refused. */
	public void changeGroupName(String groupId, String name) throws EaseMobException {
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
