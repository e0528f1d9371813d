/*
 * Holds the school text field and two buttons of the activity_register_two layout, looked up once
 * in initialize. Each is tagged with this holder so a handler given only the View can reach the
 * holder through getTag.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;

public class ActivityRegisterTwoViewHolder extends GeneralUIViewHolder {
	public EditText et_school;

	public Button btn_sousuo;

	public Button btn_next;

	public int getLayoutId() {
		return R.layout.activity_register_two;
	}

	public void initialize(Context context, View convertView) {
		// The lookups read the inherited convertView, not the parameter, so the super call must
		// come first.
		super.initialize(context, convertView);
		et_school = (EditText) this.convertView.findViewById(R.id.et_school);
		btn_sousuo = (Button) this.convertView.findViewById(R.id.btn_sousuo);
		btn_next = (Button) this.convertView.findViewById(R.id.btn_next);

		et_school.setTag(this);
		btn_sousuo.setTag(this);
		btn_next.setTag(this);
	}

	public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
		super.renderDataWrapper(dataWrapper);
	}
}
