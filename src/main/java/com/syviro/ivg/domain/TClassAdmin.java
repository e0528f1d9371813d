/*
 * Declares the column fields of a TClassAdmin table row, from int id and status to user name,
 * mobile, salt, password and creation time, with no accessors.
 */
package com.syviro.ivg.domain;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "TClassAdmin")
public class TClassAdmin {

	private int fid;
	private String fusername;
	private String fname;
	private String favatar;
	private String fmobile;
	private int fstatus;
	private String fip;
	private String fsalt;
	private String fpassword;
	private String fcreated;

}
