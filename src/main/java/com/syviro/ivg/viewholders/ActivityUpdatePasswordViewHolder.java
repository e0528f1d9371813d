/*
 * Binds the three password fields and the button of the update_password layout and tags each with
 * this holder. Unlike the other holders it does not override renderDataWrapper, so that call goes
 * straight to the base class.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIViewHolder;

public class ActivityUpdatePasswordViewHolder extends GeneralUIViewHolder {
	public EditText up_OldEditText;

	public EditText up_NewEditText;

	public EditText up_ReEditText;

	public Button up_Button;

	public int getLayoutId() {
		return R.layout.update_password;
	}

	public void initialize(Context context, View convertView) {
		// The lookups read the inherited convertView, so super.initialize has to run before them.
		super.initialize(context, convertView);
		up_OldEditText = (EditText) this.convertView.findViewById(R.id.up_OldEditText);
		up_NewEditText = (EditText) this.convertView.findViewById(R.id.up_NewEditText);
		up_ReEditText = (EditText) this.convertView.findViewById(R.id.up_ReEditText);
		up_Button = (Button) this.convertView.findViewById(R.id.up_Button);

		up_OldEditText.setTag(this);
		up_NewEditText.setTag(this);
		up_ReEditText.setTag(this);
		up_Button.setTag(this);
	}
}
