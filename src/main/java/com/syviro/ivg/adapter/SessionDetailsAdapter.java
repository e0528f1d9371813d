package com.syviro.ivg.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.LogUtils;
import com.syviro.ivg.R;
import com.syviro.ivg.db.GuardianDao;
import com.syviro.ivg.domain.TSessionMember;
import com.syviro.ivg.service.ContactService;

import java.util.ArrayList;
import java.util.List;

public class SessionDetailsAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private ContactService cs;
	private GuardianDao guardianDao;
	private List<TSessionMember> list = new ArrayList<TSessionMember>();

	private Context context;
	private String owner;
	private int temp;
	private boolean isOwner;

	public void setisOwner(boolean isOwner) {
		this.isOwner = isOwner;
	}
	
	public void setTemp(int temp) {
		this.temp = temp;
		this.notifyDataSetChanged();
	}

	public void setOwner(String owner) {
		this.owner =  owner;
	}

	public SessionDetailsAdapter(Context context, List<TSessionMember> list) {
		this.context = context;
		cs = new ContactService(context);
		guardianDao = new GuardianDao(context);
		this.list = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public String deleteContactor(int del_i){
       return list.get(del_i).getUserId();
	}
	
	@Override
	public int getCount() {
		if (temp == 2){
			return list.size();
		} else {
			return isOwner ? (list.size() + 2) : list.size();
		}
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.session_contactor, null);
			holder = new ViewHolder();
			holder.iv_sessioncontactor = (ImageView) convertView.findViewById(R.id.iv_sessioncontactor);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position < list.size()) {
			TSessionMember user = list.get(position);
			if(temp == 2 && !("sy" + user.getUserId()).equals(owner)) { 		
				holder.iv_delete.setVisibility(View.VISIBLE);
			} else {
				holder.iv_delete.setVisibility(View.GONE);
			}
			if(temp == 2 && ("sy"+user.getUserId()).equals(owner) && user.getStudentId() != 0) {
				holder.iv_delete.setVisibility(View.VISIBLE);
			}
			if (user.getAvatar() != null && !"".equals(user.getAvatar())) {
				LogUtils.i("user.getAvatar() = " + user.getAvatar());
				BitmapUtils bitmapUtils = new BitmapUtils(context);
				bitmapUtils.display(holder.iv_sessioncontactor, user.getAvatar());
			} else {
			    holder.iv_sessioncontactor.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar));
			}
			holder.tv_name.setText(user.getUsername());
		} else if (position == list.size()) {
			holder.iv_sessioncontactor.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.contact_add));
			holder.tv_name.setText("");
		} else if (position == list.size() + 1) {
			holder.iv_sessioncontactor.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.contact_delete));
			holder.tv_name.setText("");
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_sessioncontactor;
		ImageView iv_delete;
		TextView tv_name;
	}

}
