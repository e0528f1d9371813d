package com.syviro.ivg.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.syviro.ivg.R;
import com.syviro.ivg.fragment.MainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of full-screen fragments shown in activity_main's layout_frame. The main
 * screen's MainFragment is the base of the stack (index 0).
 */
public class UIFragmentManager {

	private static UIFragmentManager instance;

	private FragmentManager fragmentManager;
	private List<Fragment> fragmentStack = new ArrayList<Fragment>();

	private UIFragmentManager() {
	}

	public static synchronized UIFragmentManager getInstance() {
		if (instance == null) {
			instance = new UIFragmentManager();
		}
		return instance;
	}

	/**
	 * Called by the hosting activity's onCreate; the stack of an earlier activity is dropped.
	 */
	public void registerFragment(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
		fragmentStack.clear();
	}

	/**
	 * Puts a new fragment of the class at position index of the stack, removing the ones at and
	 * above it and hiding the one below. A fragment the manager restored after a recreation is
	 * reused.
	 */
	public void addFragmentToStack(Class<? extends Fragment> fragmentClass, int index) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		while (fragmentStack.size() > index) {
			ft.remove(fragmentStack.remove(fragmentStack.size() - 1));
		}
		if (index > 0) {
			ft.hide(fragmentStack.get(index - 1));
		}
		String tag = fragmentClass.getName() + "#" + index;
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			try {
				fragment = fragmentClass.newInstance();
			} catch (Exception e) {
				throw new RuntimeException("cannot create " + fragmentClass.getName(), e);
			}
			ft.add(R.id.layout_frame, fragment, tag);
		} else {
			ft.show(fragment);
		}
		fragmentStack.add(fragment);
		ft.commit();
	}

	/**
	 * 主页面的MainFragment（栈底）
	 */
	public MainFragment getFragment() {
		if (!fragmentStack.isEmpty() && fragmentStack.get(0) instanceof MainFragment) {
			return (MainFragment) fragmentStack.get(0);
		}
		return MainFragment.getInstance();
	}
}
