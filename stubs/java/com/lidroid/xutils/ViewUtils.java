// Stand-in for xUtils 2 (not served by any registry), written for this app from its callers.
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Fills the @ViewInject fields and wires the @OnClick methods (each taking the clicked View) that
 * the handler's own class declares; for an Activity it first sets the @ContentView layout.
 */
public class ViewUtils {
	private static final String TAG = "xUtils";

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		injectObject(activity, new ActivityFinder(activity));
	}

	/**
	 * Of the library's handler forms, only this View one exists; xUtils 2 also injects a handler
	 * from an Activity.
	 */
	public static void inject(Object handler, View root) {
		injectObject(handler, new ViewFinder(root));
	}

	private static void injectObject(final Object handler, Finder finder) {
		Class<?> c = handler.getClass();
		for (Field field : c.getDeclaredFields()) {
			ViewInject vi = field.getAnnotation(ViewInject.class);
			if (vi == null) {
				continue;
			}
			View view = finder.find(vi.value());
			if (view == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(handler, view);
			} catch (IllegalAccessException e) {
				Log.e(TAG, "inject field " + field.getName(), e);
			} catch (IllegalArgumentException e) {
				// the view's type does not fit the field
				Log.e(TAG, "inject field " + field.getName(), e);
			}
		}
		// Only @OnClick is wired here, while xUtils 2 also handles event annotations such as
		// @OnLongClick and @OnItemClick.
		for (final Method method : c.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick == null) {
				continue;
			}
			method.setAccessible(true);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					invoke(handler, method, v);
				}
			};
			for (int id : onClick.value()) {
				View view = finder.find(id);
				if (view != null) {
					view.setOnClickListener(listener);
				}
			}
		}
	}

	private static void invoke(Object handler, Method method, View v) {
		try {
			method.invoke(handler, v);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
	}

	private interface Finder {
		View find(int id);
	}

	private static class ActivityFinder implements Finder {
		private final Activity activity;

		ActivityFinder(Activity activity) {
			this.activity = activity;
		}

		@Override
		public View find(int id) {
			return activity.findViewById(id);
		}
	}

	private static class ViewFinder implements Finder {
		private final View root;

		ViewFinder(View root) {
			this.root = root;
		}

		@Override
		public View find(int id) {
			return root.findViewById(id);
		}
	}
}
