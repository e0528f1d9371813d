/*
 * Holds one row of the t_area table for the xUtils database layer: its own id, the ids of its
 * parent and of that parent's parent, and a name. The header string is kept beside these values
 * but is left out of toString.
 */
package com.syviro.ivg.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name="t_area")
public class Area {
	/**
	 * f_id is the primary key column for xUtils lookups and saves.
	 */
	@Id
	private int f_id;
	private int f_parent_id;
	/**
	 * f_parent_parent_id stores the grandparent id directly, so code can read two levels up
	 * without loading the parent row.
	 */
	private int f_parent_parent_id;
	
	private String f_name;
	
	/**
	 * header is not part of toString below.
	 */
	private String header;
	public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
	public int getF_id() {
		return f_id;
	}
	public void setF_id(int f_id) {
		this.f_id = f_id;
	}
	public int getF_parent_id() {
		return f_parent_id;
	}
	public void setF_parent_id(int f_parent_id) {
		this.f_parent_id = f_parent_id;
	}
	
	public int getF_parent_parent_id() {
		return f_parent_parent_id;
	}
	public void setF_parent_parent_id(int f_parent_parent_id) {
		this.f_parent_parent_id = f_parent_parent_id;
	}
	public String getF_name() {
		return f_name;
	}
	public void setF_name(String f_name) {
		this.f_name = f_name;
	}
	@Override
	public String toString() {
		return "Area [f_id=" + f_id + ", f_parent_id=" + f_parent_id
				+ ", f_parent_parent_id=" + f_parent_parent_id + ", f_name="
				+ f_name + "]";
	}
}
