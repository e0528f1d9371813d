// Stand-in for the Easemob chat SDK (the chat server cannot be had), written for this app.
package com.easemob.chat;

/**
 * A chat group as the stand-in's group registry holds it (see EMGroupManager).
 */
public class EMGroup {
	private final String owner;
	private volatile String groupName;

	EMGroup(String owner, String groupName) {
		this.owner = owner;
		this.groupName = groupName;
	}

	/** the owner's chat user name ("sy"+user id) */
	public String getOwner() {
		return owner;
	}

	public String getGroupName() {
		return groupName;
	}

	void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
