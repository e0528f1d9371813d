/*
 * Shows a list of TUser entries, one image_phone row each, with the relationship text in tv_name
 * and the mobile number in tv_phone. Each inflated row carries a Holder in its tag, so recycled
 * rows skip the findViewById lookups.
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
import com.syviro.ivg.domain.TUser;

import java.util.List;

public class ChildDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<TUser> list;

	public ChildDetailAdapter(Context context, List<TUser> list) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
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
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.image_phone, null);
			holder.upTextview = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.bottomTextview = (TextView) convertView
					.findViewById(R.id.tv_phone);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Log.d("Adapter中 1", list.get(position).getRelationShip());
		Log.d("Adapter中 2", String.valueOf(holder.upTextview == null));
		// Both texts are set on every call, for new and recycled rows alike, so a reused row never
		// keeps another user's data.
		holder.upTextview.setText(list.get(position).getRelationShip());
		holder.bottomTextview.setText(list.get(position).getMobile());
		return convertView;
	}

	class Holder {
		ImageView imageview;
		TextView upTextview;
		TextView bottomTextview;
	}
}
