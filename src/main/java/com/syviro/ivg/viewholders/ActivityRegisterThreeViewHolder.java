/*
 * Binds the eleven views of the activity_register_three layout to public fields so a screen can
 * read and change them directly. getLayoutId names the layout, and initialize looks up each widget
 * by id in the view it is given. Every widget is then tagged with this holder, so code that
 * receives only a View, such as a click handler, can get back to the holder and its other fields
 * through getTag. renderDataWrapper adds nothing to the base class.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;

public class ActivityRegisterThreeViewHolder extends GeneralUIViewHolder {
	public GridView grid_view;

	public EditText et_xuehao;

	public Button btn_sousuo;

	public LinearLayout linearlayout_info;

	public TextView tv_name;

	public TextView tv_sex;

	public TextView tv_class;

	public Button btn_ok;

	public TextView tv_suibgg;

	public RelativeLayout rl_select;

	public TextView tv_school;

	public int getLayoutId() {
		return R.layout.activity_register_three;
	}

	public void initialize(Context context, View convertView) {
		// The lookups below go through the inherited field this.convertView, not the parameter, so
		// they depend on this call having run first.
		super.initialize(context, convertView);
		grid_view = (GridView) this.convertView.findViewById(R.id.grid_view);
		et_xuehao = (EditText) this.convertView.findViewById(R.id.et_xuehao);
		btn_sousuo = (Button) this.convertView.findViewById(R.id.btn_sousuo);
		linearlayout_info = (LinearLayout) this.convertView.findViewById(R.id.linearlayout_info);
		tv_name = (TextView) this.convertView.findViewById(R.id.tv_name);
		tv_sex = (TextView) this.convertView.findViewById(R.id.tv_sex);
		tv_class = (TextView) this.convertView.findViewById(R.id.tv_class);
		btn_ok = (Button) this.convertView.findViewById(R.id.btn_ok);
		tv_suibgg = (TextView) this.convertView.findViewById(R.id.tv_suibgg);
		rl_select = (RelativeLayout) this.convertView.findViewById(R.id.rl_select);
		tv_school = (TextView) this.convertView.findViewById(R.id.tv_school);

		// Tagging starts only after every lookup, so an id missing from the layout leaves a null
		// field and surfaces here as a NullPointerException.
		grid_view.setTag(this);
		et_xuehao.setTag(this);
		btn_sousuo.setTag(this);
		linearlayout_info.setTag(this);
		tv_name.setTag(this);
		tv_sex.setTag(this);
		tv_class.setTag(this);
		btn_ok.setTag(this);
		tv_suibgg.setTag(this);
		rl_select.setTag(this);
		tv_school.setTag(this);
	}

	public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
		super.renderDataWrapper(dataWrapper);
	}
}
