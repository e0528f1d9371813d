package com.syviro.ivg.sys;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Base of the viewholders: a holder names its layout, then initialize binds it to a view and
 * subclasses look their fields up under convertView.
 */
public abstract class GeneralUIViewHolder {

	public View convertView;// 根视图
	public Object tag;// 调用方附带的数据

	public abstract int getLayoutId();

	/**
	 * A null convertView means the holder belongs to the activity itself, after
	 * setContentView(getLayoutId()); the activity's content view is used then.
	 */
	public void initialize(Context hoster, View convertView) {
		if (convertView == null) {
			convertView = ((Activity) hoster).findViewById(android.R.id.content);
		}
		this.convertView = convertView;
	}

	public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
	}
}
