/*
 * Binds the ten views of the chatting_item_msg_text_right layout to fields and tags each with this
 * holder, so a listener on any one view can reach the rest through getTag. It holds the same
 * fields as the left-hand holder plus linerlayout2. The ids are looked up in a different order,
 * which does not matter because each lookup is independent.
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

public class ChattingItemMsgTextRightViewHolder extends GeneralUIViewHolder {
	public TextView tv_sendtime;

	public LinearLayout linerlayout;

	public ImageView iv_tishi;

	public TextView tv_chatcontent;

	public BuddleImageView iv_photo;

	public TextView tv_time;

	public ImageView iv_yuyin;

	public LinearLayout linerlayout2;

	public ImageView iv_userhead;

	public TextView tv_username;

	public int getLayoutId() {
		return R.layout.chatting_item_msg_text_right;
	}

	public void initialize(Context context, View convertView) {
		// The lookups below read the inherited convertView, so this call must come first.
		super.initialize(context, convertView);
		tv_sendtime = (TextView) this.convertView.findViewById(R.id.tv_sendtime);
		linerlayout = (LinearLayout) this.convertView.findViewById(R.id.linerlayout);
		iv_tishi = (ImageView) this.convertView.findViewById(R.id.iv_tishi);
		tv_chatcontent = (TextView) this.convertView.findViewById(R.id.tv_chatcontent);
		iv_photo = (BuddleImageView) this.convertView.findViewById(R.id.iv_photo);
		tv_time = (TextView) this.convertView.findViewById(R.id.tv_time);
		iv_yuyin = (ImageView) this.convertView.findViewById(R.id.iv_yuyin);
		// linerlayout2 has no field in the left-hand holder, so code shared between both item
		// kinds cannot read it without knowing which holder it has.
		linerlayout2 = (LinearLayout) this.convertView.findViewById(R.id.linerlayout2);
		iv_userhead = (ImageView) this.convertView.findViewById(R.id.iv_userhead);
		tv_username = (TextView) this.convertView.findViewById(R.id.tv_username);

		tv_sendtime.setTag(this);
		linerlayout.setTag(this);
		iv_tishi.setTag(this);
		tv_chatcontent.setTag(this);
		iv_photo.setTag(this);
		tv_time.setTag(this);
		iv_yuyin.setTag(this);
		linerlayout2.setTag(this);
		iv_userhead.setTag(this);
		tv_username.setTag(this);
	}

	public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
		super.renderDataWrapper(dataWrapper);
	}
}
