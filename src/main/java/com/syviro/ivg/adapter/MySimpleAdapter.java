/*
 * Binds each item's values into the text views of a row layout, using a Map lookup or reflection.
 * getView inflates the layout once per row and keeps the views found for the ids in to as a View[]
 * tag. It then pairs from[i] with to[i], and getValue resolves each key. refData either swaps the
 * list or extends it.
 */
package com.syviro.ivg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * A SimpleAdapter over Maps or beans. Each key of from is a Map key, or a bean property read
 * through its getter ("showMobile" -> getShowMobile()). The value goes as text to the TextView
 * with the matching id in to ("" for null).
 */
public class MySimpleAdapter<T> extends BaseAdapter {
	private List<T> list;
	private int resource;
	private String[] from;
	private int[] to;
	private LayoutInflater inflater;

	public MySimpleAdapter(Context context, List<T> list, int resource, String[] from, int[] to) {
		this.list = list;
		this.resource = resource;
		this.from = from;
		this.to = to;
		this.inflater = LayoutInflater.from(context);
	}

	// the rows bind text only, so bitmapUtils is not needed
	public MySimpleAdapter(Context context, List<T> list, int resource, String[] from, int[] to,
			BitmapUtils bitmapUtils) {
		this(context, list, resource, from, to);
	}

	/**
	 * With clear the rows become data; otherwise data is added to them.
	 */
	public void refData(List<T> data, boolean clear) {
		if (clear) {
			list = data;
		} else {
			// This appends to the current list object, which may still be the caller's own list
			// from the constructor.
			list.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View[] views;
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
			// Index i of views matches index i of to, so every id must exist in the layout and be
			// a TextView, or the cast below fails.
			views = new View[to.length];
			for (int i = 0; i < to.length; i++) {
				views[i] = convertView.findViewById(to[i]);
			}
			convertView.setTag(views);
		} else {
			views = (View[]) convertView.getTag();
		}

		T item = list.get(position);
		// The loop stops at the shorter of from and to; any extra ids keep their inflated text.
		for (int i = 0; i < views.length && i < from.length; i++) {
			Object value = getValue(item, from[i]);
			((TextView) views[i]).setText(value == null ? "" : String.valueOf(value));
		}
		return convertView;
	}

	/**
	 * The value of key in item: a Map entry or a getter's result; null when there is none.
	 */
	private static Object getValue(Object item, String key) {
		if (item instanceof Map) {
			return ((Map<?, ?>) item).get(key);
		}
		try {
			// For the key "showMobile" this looks up a public, no-argument getShowMobile(). "is"
			// getters are not tried, and an empty key throws inside the try and yields null.
			Method m = item.getClass().getMethod("get" + Character.toUpperCase(key.charAt(0)) + key.substring(1));
			return m.invoke(item);
		} catch (Exception e) {
			return null;
		}
	}
}
