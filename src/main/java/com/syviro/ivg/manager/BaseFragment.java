package com.syviro.ivg.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviro.ivg.R;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.service.TUserService;

/**
 * Base of the tab fragments, like BaseActivity: the login user and the title-bar fields.
 */
public class BaseFragment extends Fragment {

	protected View layout_view;// onCreateView inflated the layout into this
	protected TextView tv_title;// 标题
	protected ImageView iv_title_nav_back;// 打开侧滑菜单
	protected TUser loginUser;// 当前用户

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loaded before onCreateView, so subclasses can read it there
		getUserInfo();
	}

	public void getUserInfo() {
		loginUser = new TUserService(getActivity()).getCurrentLoginUser();
	}

	/**
	 * Call after layout_view is set; an id missing from the layout leaves its field null.
	 */
	public void initTitleView() {
		tv_title = (TextView) layout_view.findViewById(R.id.tv_title);
		iv_title_nav_back = (ImageView) layout_view.findViewById(R.id.iv_title_nav_back);
	}
}
