/*
 * Binds the activity_save_list layout's image view and pull-to-refresh list to fields. Both are
 * tagged with this holder so listeners can recover it from getTag.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;

public class ActivitySaveListViewHolder extends GeneralUIViewHolder {
	public ImageView bt_no_save;

	public PullToRefreshListView lv_save;

	public int getLayoutId() {
		return R.layout.activity_save_list;
	}

	public void initialize(Context context, View convertView) {
		super.initialize(context, convertView);
		bt_no_save = (ImageView) this.convertView.findViewById(R.id.bt_no_save);
		// The cast expects the view under lv_save to be a PullToRefreshListView from the
		// pull-to-refresh library; any other view type throws ClassCastException here.
		lv_save = (PullToRefreshListView) this.convertView.findViewById(R.id.lv_save);

		bt_no_save.setTag(this);
		lv_save.setTag(this);
	}

	public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
		super.renderDataWrapper(dataWrapper);
	}
}
