/*
 * Holds a name, an int head value and a checked flag, each with a getter and setter, with no
 * database mapping.
 */
package com.syviro.ivg.domain;

public class Folk {

	private String name;
	// 是否选中
	private boolean checked;
	/**
	 * head defaults to 0 until setHead is called.
	 */
	private int head;

	public String getName() {
		return name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getHead() {
		return head;
	}

	public void setHead(int head) {
		this.head = head;
	}

}
