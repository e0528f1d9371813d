/*
 * Binds the icon and the title and content labels of the row_message layout to fields and tags all
 * three with this holder, so a listener on any of them can reach it through getTag.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;

public class RowMessageViewHolder extends GeneralUIViewHolder {
	public ImageView icon;

	public TextView tv_title;

	public TextView tv_content;

	public int getLayoutId() {
		return R.layout.row_message;
	}

	public void initialize(Context context, View convertView) {
		super.initialize(context, convertView);
		// Each cast must match the view class declared for the id in row_message, or it throws
		// ClassCastException.
		icon = (ImageView) this.convertView.findViewById(R.id.icon);

		tv_title = (TextView) this.convertView.findViewById(R.id.tv_title);
		tv_content = (TextView) this.convertView.findViewById(R.id.tv_content);

		icon.setTag(this);

		tv_title.setTag(this);
		tv_content.setTag(this);
	}

	public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
		super.renderDataWrapper(dataWrapper);
	}
}
