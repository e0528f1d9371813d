/*
 * Lists the given TUser rows, one inflated row each, with a name line, a second line and an
 * avatar. getView picks the two texts by role: teachers show their name and title, visitors the
 * school name and a fixed visitor label, and all others the name and relationship. A Holder stored
 * as the row's tag keeps the three views, so recycled rows skip findViewById. refData swaps in a
 * new list and redraws.
 */
package com.syviro.ivg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.syviro.ivg.Constant;
import com.syviro.ivg.R;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.utils.IvgBitmapHelper;

import java.util.List;

/**
 * The accounts of one mobile number on the settings screen. A guardian row shows the student's
 * name and the relationship, a teacher row the teacher's name and title; each with its avatar.
 */
public class MyAccountAdapter extends BaseAdapter {
	/**
	 * This is the caller's list itself, not a copy, so the caller's later changes show after
	 * notifyDataSetChanged.
	 */
	private List<TUser> list;
	private int layoutId;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	public MyAccountAdapter(Context context, List<TUser> list, int layoutId) {
		this.list = list;
		this.layoutId = layoutId;
		this.inflater = LayoutInflater.from(context);
		this.bitmapUtils = IvgBitmapHelper.getBitmapUtils(context);
	}

	public void refData(List<TUser> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.relation = (TextView) convertView.findViewById(R.id.relationship);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		TUser user = list.get(position);
		String name;
		String relation;
		if (user.getRole() == Constant.ROLE_TEACHER) {
			name = user.getUserName();
			relation = user.getTeacherTitle();
		} else if (user.getRole() == Constant.ROLE_VISITOR) {
			name = user.getSchoolName();
			relation = "游客";
		} else {// 监护人：学生名 + 关系
			name = user.getUserName();
			relation = user.getRelationShip();
		}
		// Null becomes "" so a recycled row never keeps the previous user's text.
		holder.name.setText(name == null ? "" : name);
		holder.relation.setText(relation == null ? "" : relation);
		String avatar = user.getAvatar();
		// The literal string "null" counts as no avatar, the same as null or "".
		if (avatar != null && avatar.length() > 0 && !"null".equals(avatar)) {
			bitmapUtils.display(holder.avatar, avatar);
		} else {
			// The default is set even when there is no avatar, so a reused row drops the last
			// user's picture.
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
		return convertView;
	}

	class Holder {
		TextView name;
		TextView relation;
		ImageView avatar;
	}
}
