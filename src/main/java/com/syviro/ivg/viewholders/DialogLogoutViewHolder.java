/*
 * Binds the five text views of the dialog_logout layout to fields: the title, the content, the ok
 * and cancel labels, and tv_bg. Each is tagged with this holder, so a click on any label can reach
 * the holder through getTag.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;

public class DialogLogoutViewHolder extends GeneralUIViewHolder {
	public TextView tv_dialog_title ;

	/**
	 * This one declaration makes two TextView fields. com_alert_ok is filled by findViewById in
	 * the same way as the rest.
	 */
	public TextView tv_dialog_content,com_alert_ok;
	public TextView tv_bg;
	public TextView  com_alert_cancel;



	public int getLayoutId() {
		return R.layout.dialog_logout;
	}

	/**
	 * The lookups read the inherited convertView, so the super call must precede them.
	 */
	public void initialize(Context hoster, View convertView) {
		super.initialize(hoster, convertView);
		tv_dialog_title = (TextView) this.convertView.findViewById(R.id.tv_dialog_title);
		tv_dialog_content = (TextView) this.convertView.findViewById(R.id.tv_dialog_content);
		com_alert_ok = (TextView) this.convertView.findViewById(R.id.com_alert_ok);
		tv_bg = (TextView) this.convertView.findViewById(R.id.tv_bg);
		com_alert_cancel = (TextView) this.convertView.findViewById(R.id.com_alert_cancel);

		tv_dialog_title.setTag(this);
		tv_dialog_content.setTag(this);
		com_alert_ok.setTag(this);
		tv_bg.setTag(this);
		com_alert_cancel.setTag(this);
	}

	public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
		super.renderDataWrapper(dataWrapper);
	}
}
