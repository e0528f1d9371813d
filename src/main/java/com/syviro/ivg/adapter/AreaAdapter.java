/*
 * Binds a list of Area items to rows built from a layout resource chosen by the caller, showing
 * each area's name in the view injected as tv_name. The list is held by reference and changed in
 * place by refData and updateListView, which both notify the view afterwards. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.syviro.ivg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syviro.ivg.R;
import com.syviro.ivg.domain.Area;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
	private List<Area> mData;
	private LayoutInflater mInflater;
	private Context mContext;
	private int resource;
	public List<Area> getmData() {
		return mData;
	}

	

	public AreaAdapter(Context mContext,
			List<Area> mData, int resource) {
		this.mData = mData;
		this.mInflater = LayoutInflater.from(mContext);
		this.mContext=mContext;
		this.resource=resource;
	
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller has to notify.
	 */
	public void setmData(List<Area> mData) {
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Appends to the held list; a null argument is ignored and sends no notification.
	 */
	public void refData(List<Area> data){
		if (data != null) {
			this.mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * With isClear true the rows are replaced, otherwise appended. list must be non-null because
	 * addAll is called on it.
	 */
	public void updateListView(List<Area> list, boolean isClear){
		if(isClear){
			this.mData.clear();
	     }
		this.mData.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		Area area = mData.get(position);
		if (convertView == null) {
			convertView =mInflater.inflate(resource, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (area != null) {
			holder.tvArea.setText(area.getF_name());
		}
		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.tv_name)
		TextView tvArea;
	}

}
