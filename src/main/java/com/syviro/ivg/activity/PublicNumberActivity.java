/*
 * Inflates the public-account layout and looks up its search field, list view and letter side bar.
 * No data, adapter or listeners are attached in this class.
 */
package com.syviro.ivg.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.syviro.ivg.R;
import com.syviro.ivg.utils.pinyin.SideBar;
import com.syviro.ivg.views.listviewfilter.ClearEditText;

public class PublicNumberActivity extends BaseActivity {
	private ClearEditText ce_edittext;
	private ListView lv_publicnumber;
	private SideBar sidebar_public;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publicnumber);
		initView();
	}
	/**
	 * The casts assume the layout declares these exact view types; a mismatch throws
	 * ClassCastException at startup.
	 */
	private void initView() {
		ce_edittext = (ClearEditText) findViewById(R.id.ce_edittext);
		lv_publicnumber = (ListView) findViewById(R.id.lv_publicnumber);
		sidebar_public = (SideBar) findViewById(R.id.sidebar_public);
	}

}
