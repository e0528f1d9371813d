/*
 * Holds an image view, a text view and five linear layouts of the layout_left_menu layout as
 * public fields. Each is tagged with this holder so a click handler can reach it through getTag.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;

public class LayoutLeftMenuViewHolder extends GeneralUIViewHolder {
	public ImageView left_iv_my_touxiang;

	public TextView left_tv_my_name;

	public LinearLayout left_iv_my_zhanghu;

	public LinearLayout left_ll_shoucan;

	public LinearLayout left_ll_shengji;

	public LinearLayout left_ll_shezhi;

	public LinearLayout left_ll_qita;

	public int getLayoutId() {
		return R.layout.layout_left_menu;
	}

	public void initialize(Context hoster, View convertView) {
		super.initialize(hoster, convertView);

		// No findViewById call appears in this method, so every field must already be set when it
		// runs. A null field makes its setTag call throw NullPointerException.
		left_iv_my_touxiang.setTag(this);
		left_tv_my_name.setTag(this);
		left_ll_qita.setTag(this);
		left_iv_my_zhanghu.setTag(this);
		left_ll_shoucan.setTag(this);
		left_ll_shengji.setTag(this);
		left_ll_shezhi.setTag(this);
	}

	public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
		super.renderDataWrapper(dataWrapper);
	}
}
