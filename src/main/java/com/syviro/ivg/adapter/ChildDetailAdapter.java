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

/**
 * Each row shows a TUser's relationship and mobile number.
 */
public class ChildDetailAdapter extends BaseAdapter {
	private LayoutInflater layout;
	private Context context;
	private List<TUser> list;

	public ChildDetailAdapter(Context context, List<TUser> list) {
		super();
		this.context = context;
		this.layout = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		Holder holder = null;
		if (arg1 == null) {
			holder = new Holder();
			// The image_phone layout must contain tv_name and tv_phone. Otherwise the holder
			// fields stay null.
			arg1 = layout.inflate(R.layout.image_phone, null);
			holder.upTextview = (TextView) arg1
					.findViewById(R.id.tv_name);
			holder.bottomTextview = (TextView) arg1
					.findViewById(R.id.tv_phone);
			arg1.setTag(holder);
		} else {
			holder = (Holder) arg1.getTag();
		}

		// getRelationShip() must not be null here, since Log.d rejects a null message.
		Log.d("Adapter中 1", list.get(arg0).getRelationShip());
		Log.d("Adapter中 2", String.valueOf(holder.upTextview == null));
		holder.upTextview.setText(list.get(arg0).getRelationShip());
		holder.bottomTextview.setText(list.get(arg0).getMobile());
		return arg1;
	}

	class Holder {
		ImageView imageview;
		TextView upTextview;
		TextView bottomTextview;
	}
}
