/*
 * Lists schools by name, one attention_school_item row each. Every row shows a delete icon except
 * the one whose school id matches the schoolId given to the constructor. Rows are recycled through
 * a ViewHolder stored as the view's tag.
 */
package com.syviro.ivg.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviro.ivg.R;
import com.syviro.ivg.domain.School;

import java.util.List;

public class AttentionSchoolAdapter extends BaseAdapter {

	private List<School> list;
	private Context context;
	private LayoutInflater inflater;
	private String schoolId;

	/**
	 * list and schoolId must both be non-null: the list size is logged here, and schoolId.equals
	 * is called for each row.
	 */
	public AttentionSchoolAdapter(List<School> list, Context context,
			String schoolId) {
		super();
		this.list = list;
		this.context = context;
		this.schoolId = schoolId;
		this.inflater = LayoutInflater.from(context);
		Log.i("AttentionSchoolAdapter", "list.size() = " + list.size());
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
		School item = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.attention_school_item, null);
			holder = new ViewHolder();
			holder.tv_schoolitem = (TextView) convertView
					.findViewById(R.id.tv_schoolitem);
			holder.iv_schooldelete = (ImageView) convertView
					.findViewById(R.id.iv_schooldelete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_schoolitem.setText(item.getSchoolName());
		// The item id is turned into a string before comparing. For example, schoolId "12" and an
		// item id of 12 give "12", so that row hides its delete icon, while id 7 gives "7" and the
		// icon shows. Visibility is set in both branches because a recycled row keeps its last
		// state.
		if (schoolId.equals(item.getSchoolId() + "")) {
			holder.iv_schooldelete.setVisibility(View.GONE);
		} else {
			holder.iv_schooldelete.setVisibility(View.VISIBLE);
		}
		return convertView;

	}

	class ViewHolder {

		TextView tv_schoolitem;
		ImageView iv_schooldelete;

	}

}
