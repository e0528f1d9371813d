/*
 * Binds the search field, school label, school list, a button and the parent layout of the
 * activity_search_school layout to fields. Each view is tagged with this holder, so a callback
 * given one View can reach the others through getTag.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;
import com.syviro.ivg.views.listviewfilter.ClearEditText;

public class ActivitySearchSchoolViewHolder extends GeneralUIViewHolder {
	public ClearEditText etSeach;

	public TextView tvSchool;

	public ListView lvSchool;

	public Button btnCertain;
	
	public LinearLayout llParent;

	public int getLayoutId() {
		return R.layout.activity_search_school;
	}

	public void initialize(Context context, View convertView) {
		super.initialize(context, convertView);
		// The search field is the app's ClearEditText, so the layout must declare that class under
		// et_search_content or the cast fails with ClassCastException.
		etSeach = (ClearEditText) this.convertView.findViewById(R.id.et_search_content);
		tvSchool = (TextView) this.convertView.findViewById(R.id.tv_school);
		lvSchool = (ListView) this.convertView.findViewById(R.id.lv_school_info);
		btnCertain = (Button) this.convertView.findViewById(R.id.btn_certain_select);
		llParent = (LinearLayout) this.convertView.findViewById(R.id.ll_parent);

		// All five views carry the same holder, so getTag on any of them returns this object.
		etSeach.setTag(this);
		tvSchool.setTag(this);
		lvSchool.setTag(this);
		btnCertain.setTag(this);
		llParent.setTag(this);
	}

	public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
		super.renderDataWrapper(dataWrapper);
	}
}
