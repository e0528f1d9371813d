/*
 * Binds the single ExpandGridView of the view_chat_gridview layout to a field and tags it with
 * this holder, so a listener on the grid can get back to it through getTag.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;
import com.syviro.ivg.views.ExpandGridView;

public class ViewChatGridviewViewHolder extends GeneralUIViewHolder {
	public ExpandGridView gridview;

	public int getLayoutId() {
		return R.layout.view_chat_gridview;
	}

	public void initialize(Context context, View convertView) {
		super.initialize(context, convertView);
		// ExpandGridView is the app's own grid class, so the layout must declare it under this id
		// or the cast throws ClassCastException.
		gridview = (ExpandGridView) this.convertView.findViewById(R.id.gridview);

		gridview.setTag(this);
	}

	public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
		super.renderDataWrapper(dataWrapper);
	}
}
