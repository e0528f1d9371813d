/*
 * Binds the search input, result list, two relative layouts and the two selection labels of the
 * activity_search layout to fields. It then tags every one with this holder so listeners on any of
 * them can recover it with getTag.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;

public class ActivitySearchViewHolder extends GeneralUIViewHolder {
	public EditText et_content;

	public ListView lv_info;

	public RelativeLayout rl_county;

	public RelativeLayout rl_school;

	public TextView tv_selected_county;

	public TextView tv_selected_school;

	public int getLayoutId() {
		return R.layout.activity_search;
	}

	/**
	 * The context parameter is named hoster here but is passed to the base class unchanged, as in
	 * the other holders.
	 */
	public void initialize(Context hoster, View convertView) {
		super.initialize(hoster, convertView);
		et_content = (EditText) this.convertView.findViewById(R.id.et_content);
		lv_info = (ListView) this.convertView.findViewById(R.id.lv_info);
		rl_county = (RelativeLayout) this.convertView.findViewById(R.id.rl_county);
		rl_school = (RelativeLayout) this.convertView.findViewById(R.id.rl_school);
		// The field names put "selected" before the noun, while the ids put it last:
		// tv_county_selected and tv_school_selected.
		tv_selected_county = (TextView) this.convertView.findViewById(R.id.tv_county_selected);
		tv_selected_school = (TextView) this.convertView.findViewById(R.id.tv_school_selected);

		et_content.setTag(this);
		lv_info.setTag(this);
		rl_county.setTag(this);
		rl_school.setTag(this);
		tv_selected_county.setTag(this);
		tv_selected_school.setTag(this);
	}

	public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
		super.renderDataWrapper(dataWrapper);
	}
}
