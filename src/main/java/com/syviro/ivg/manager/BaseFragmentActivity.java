package com.syviro.ivg.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.service.TUserService;

/**
 * BaseActivity for screens that host fragments: the login user, the fragment manager and Umeng
 * session tracking.
 */
public class BaseFragmentActivity extends FragmentActivity {

	protected TUser loginUser;// 当前用户
	protected FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// before any setContentView, as in BaseActivity
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getUserInfo();
		fragmentManager = getSupportFragmentManager();
	}

	public void getUserInfo() {
		loginUser = new TUserService(this).getCurrentLoginUser();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 友盟统计
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 友盟统计
	}
}
