package com.syviro.ivg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A SimpleAdapter over Maps or beans. Each key of from is a Map key, or a bean property read
 * through its getter ("showMobile" -> getShowMobile(), or isShowMobile() for booleans). The value
 * goes to the view with the matching id in to: a TextView gets String.valueOf(value) ("" for
 * null); an ImageView gets a resource id (Integer) or, with a BitmapUtils, an image URL.
 */
public class MySimpleAdapter<T> extends BaseAdapter {
	private List<T> list;
	private int resource;
	private String[] from;
	private int[] to;
	private BitmapUtils bitmapUtils;
	private LayoutInflater inflater;

	public MySimpleAdapter(Context context, List<T> list, int resource, String[] from, int[] to) {
		this(context, list, resource, from, to, null);
	}

	public MySimpleAdapter(Context context, List<T> list, int resource, String[] from, int[] to,
			BitmapUtils bitmapUtils) {
		this.list = list;
		this.resource = resource;
		this.from = from;
		this.to = to;
		this.bitmapUtils = bitmapUtils;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * With clear the rows become data; otherwise data is appended to the rows shown.
	 */
	public void refData(List<T> data, boolean clear) {
		if (clear || list == null) {
			list = data;
		} else if (data != null && data != list) {
			List<T> merged = new ArrayList<T>(list);
			merged.addAll(data);
			list = merged;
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
			views = new View[to.length];
			for (int i = 0; i < to.length; i++) {
				views[i] = convertView.findViewById(to[i]);
			}
			convertView.setTag(views);
		} else {
			views = (View[]) convertView.getTag();
		}

		T item = list.get(position);
		for (int i = 0; i < views.length && i < from.length; i++) {
			if (views[i] != null) {
				bindView(views[i], getValue(item, from[i]));
			}
		}
		return convertView;
	}

	private void bindView(View view, Object value) {
		if (view instanceof TextView) {
			((TextView) view).setText(value == null ? "" : String.valueOf(value));
		} else if (view instanceof ImageView) {
			ImageView iv = (ImageView) view;
			if (value instanceof Integer) {
				iv.setImageResource((Integer) value);
			} else if (bitmapUtils != null && value != null && String.valueOf(value).length() > 0) {
				bitmapUtils.display(iv, String.valueOf(value));
			}
		}
	}

	/**
	 * The value of key in item: a Map entry, a getter's result, or else a field of that name. Null
	 * when none is found.
	 */
	private static Object getValue(Object item, String key) {
		if (item == null || key == null || key.length() == 0) {
			return null;
		}
		if (item instanceof Map) {
			return ((Map<?, ?>) item).get(key);
		}
		String name = Character.toUpperCase(key.charAt(0)) + key.substring(1);
		Class<?> cls = item.getClass();
		for (String getter : new String[] { "get" + name, "is" + name }) {
			try {
				Method m = cls.getMethod(getter);
				return m.invoke(item);
			} catch (NoSuchMethodException e) {
				// try the next form
			} catch (Exception e) {
				return null;
			}
		}
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(key);
				f.setAccessible(true);
				return f.get(item);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
}
