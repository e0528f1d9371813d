/*
 * Binds message records held as maps to row_message rows. The "f_thumb" image is shown through
 * xUtils BitmapUtils, and the "f_title" and "f_content" values as text. The adapter keeps its own
 * list, filled by copying entries in the constructor and in the refData overloads, so later
 * changes to the caller's list do not reach it. Rows are recycled through a ViewHolder whose
 * fields are injected by annotation.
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syviro.ivg.R;
import com.syviro.ivg.utils.IvgBitmapHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseAdapter {
	private static final String TAG = "MessageAdapter";
	/**
	 * The list is created once and afterwards only grown or cleared, so every row is drawn from
	 * this copy.
	 */
	private List<Map<String, Object>> mData = new ArrayList<>();
	private LayoutInflater mInflater;
	private BitmapUtils mBitmapUtils;

	public MessageAdapter(Context context, List<Map<String, Object>> mData) {
		try {
			// With a null context nothing is set up and the list stays empty. Any exception during
			// setup is printed, and the adapter keeps whatever state it had reached.
			if (context != null) {
				this.mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				this.mBitmapUtils = IvgBitmapHelper.getBitmapUtils(context);
				this.mData.addAll(mData);
			}

		} catch (Exception e) {
			e.printStackTrace();
			
		}

	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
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
	 * Appends without clearing; a null argument is ignored and triggers no refresh.
	 */
	public void refData(List<Map<String, Object>> data) {
		if (data != null) {
			this.mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Clearing happens even when data is null, and the view is notified either way.
	 */
	public void refData(List<Map<String, Object>> data, boolean isClear) {
		if (isClear) {
			this.mData.clear();
		}
		if (data != null) {
			this.mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> data = mData.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_message, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each value is joined to "", so a missing key shows the text "null" rather than throwing.
		// For example, a map without "f_title" sets the title to "null".
		mBitmapUtils.display(viewHolder.icon, "" + data.get("f_thumb"));
		viewHolder.title.setText("" + data.get("f_title"));
		viewHolder.content.setText("" + data.get("f_content"));

		return convertView;
	}

	static class ViewHolder {

		@ViewInject(R.id.icon)
		private ImageView icon;

		@ViewInject(R.id.tv_title)
		private TextView title;

		@ViewInject(R.id.tv_content)
		private TextView content;

	}
}
