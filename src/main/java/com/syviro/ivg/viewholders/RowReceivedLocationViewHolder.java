/*
 * Binds the timestamp, user image, location row, location text and user id label of the
 * row_received_location layout to fields. Each is tagged with this holder, so code given any one
 * of these views can recover the holder through getTag.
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

public class RowReceivedLocationViewHolder extends GeneralUIViewHolder {
	public TextView timestamp;

	public ImageView iv_userhead;

	public LinearLayout row_rec_location;

	public TextView tv_location;

	public TextView tv_userid;

	public int getLayoutId() {
		return R.layout.row_received_location;
	}

	public void initialize(Context context, View convertView) {
		super.initialize(context, convertView);
		timestamp = (TextView) this.convertView.findViewById(R.id.timestamp);
		iv_userhead = (ImageView) this.convertView.findViewById(R.id.iv_userhead);
		// row_rec_location is the only layout container bound here. Like the text views, it
		// receives this holder as its tag.
		row_rec_location = (LinearLayout) this.convertView.findViewById(R.id.row_rec_location);
		tv_location = (TextView) this.convertView.findViewById(R.id.tv_location);
		tv_userid = (TextView) this.convertView.findViewById(R.id.tv_userid);

		timestamp.setTag(this);
		iv_userhead.setTag(this);
		row_rec_location.setTag(this);
		tv_location.setTag(this);
		tv_userid.setTag(this);
	}

	public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
		super.renderDataWrapper(dataWrapper);
	}
}
