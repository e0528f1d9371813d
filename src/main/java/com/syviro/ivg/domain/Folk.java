package com.syviro.ivg.domain;

public class Folk {

	private String name;
	/**
	 * The accessors isTrue/setTrue follow JavaBeans naming, so bean tools see this property as
	 * "true", not "isTrue".
	 */
	private boolean isTrue;
	private int head;

	public String getName() {
		return name;
	}

	public boolean isTrue() {
		return isTrue;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTrue(boolean isTrue) {
		this.isTrue = isTrue;
	}

	public int getHead() {
		return head;
	}

	public void setHead(int head) {
		this.head = head;
	}

}
