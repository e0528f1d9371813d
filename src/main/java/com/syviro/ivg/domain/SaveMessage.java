/*
 * One saved chat message as the list shows it: sender name and avatar, the time, and either text
 * or a picture, chosen by type.
 */
package com.syviro.ivg.domain;

/**
 * 收藏列表的一条消息。
 */
public class SaveMessage {
	// store_id
	private String id;
	/**
	 * Kept as text, as received; nothing here parses it.
	 */
	private String time;
	private String name;
	private String avatar;
	// 1 文字, 2 图片
	private int type;
	private String text;
	/**
	 * The picture address, used for type 2 rows.
	 */
	private String pic;
	/**
	 * checked and editable start false, the Java default, and change only through their setters.
	 */
	private boolean checked;
	private boolean editable;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}

	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isEditable() {
		return editable;
	}
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
}
