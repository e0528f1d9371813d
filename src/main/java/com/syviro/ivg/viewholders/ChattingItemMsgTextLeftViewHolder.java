/*
 * Binds the nine views of the chatting_item_msg_text_left layout to fields and tags each with this
 * holder. Code that gets only one of these child views, for example in a click listener, can call
 * getTag to reach the holder and, through it, the other views of the same item.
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
import com.syviro.ivg.views.BuddleImageView;

public class ChattingItemMsgTextLeftViewHolder extends GeneralUIViewHolder {
	public TextView tv_sendtime;

	public LinearLayout linerlayout;

	public ImageView iv_userhead;

	public TextView tv_username;

	public TextView tv_chatcontent;

	public BuddleImageView iv_photo;

	public TextView tv_time;

	public ImageView iv_yuyin;

	public ImageView iv_tishi;

	public int getLayoutId() {
		return R.layout.chatting_item_msg_text_left;
	}

	public void initialize(Context context, View convertView) {
		super.initialize(context, convertView);
		tv_sendtime = (TextView) this.convertView.findViewById(R.id.tv_sendtime);
		linerlayout = (LinearLayout) this.convertView.findViewById(R.id.linerlayout);
		iv_userhead = (ImageView) this.convertView.findViewById(R.id.iv_userhead);
		tv_username = (TextView) this.convertView.findViewById(R.id.tv_username);
		tv_chatcontent = (TextView) this.convertView.findViewById(R.id.tv_chatcontent);
		// iv_photo is cast to the app's BuddleImageView, so the layout must use that class for
		// this id.
		iv_photo = (BuddleImageView) this.convertView.findViewById(R.id.iv_photo);
		tv_time = (TextView) this.convertView.findViewById(R.id.tv_time);
		iv_yuyin = (ImageView) this.convertView.findViewById(R.id.iv_yuyin);
		iv_tishi = (ImageView) this.convertView.findViewById(R.id.iv_tishi);

		// All nine views carry the same holder, so getTag on any of them returns this object
		// rather than a per-view value.
		tv_sendtime.setTag(this);
		linerlayout.setTag(this);
		iv_userhead.setTag(this);
		tv_username.setTag(this);
		tv_chatcontent.setTag(this);
		iv_photo.setTag(this);
		tv_time.setTag(this);
		iv_yuyin.setTag(this);
		iv_tishi.setTag(this);
	}

	public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
		super.renderDataWrapper(dataWrapper);
	}
}
