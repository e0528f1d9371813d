/*
 * Settings screen that shows the login mobile and lists the non-child accounts registered under
 * that mobile. It also offers logout, adding another child and password reset. refAccountItem
 * builds the list, and it runs again after any RESULT_OK from a screen started with
 * REQUEST_DETAIL. A broadcast on ChooseIdentityActivity.RESETNAME reloads user info and the list;
 * its receiver is registered in onCreate and unregistered in onDestroy. ViewUtils.inject binds the
 * annotated views and click handlers.
 */
package com.syviro.ivg.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syviro.ivg.R;
import com.syviro.ivg.adapter.MyAccountAdapter;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.service.TUserService;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.IvgBitmapHelper;
import com.syviro.ivg.utils.IvgViewUtils;

import java.util.List;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
	public static final int OPTION_OTHER_CHILD = 2;
	private static final int REQUEST_DETAIL = 0;
	private MyAccountAdapter adapter;
	@ViewInject(R.id.lv_accounts)
	private ListView accountListView;
	@ViewInject(R.id.tv_mobile)
	private TextView mobileTextView;
	/**
	 * 返回按钮
	 */
	@ViewInject(R.id.iv_title_back)
	private ImageView ivBack;
	/**
	 * 标题
	 */
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	private TUserService tcs;
	private List<TUser> accounts;
	private BitmapUtils mBitmapUtils;
	/**
	 * Set once any child screen returns RESULT_OK, so finish passes RESULT_OK back to this
	 * screen's caller.
	 */
	private boolean ismodify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZgnApplication.addActivity(this);// 添加到ZgnApplication的list到方便以后退出整个应用程序时调用
		// Must run before initView, which uses the injected views.
		ViewUtils.inject(this);

		registerIdentityReceiver();

		initView();

	}

	private void initView() {
		ivBack.setVisibility(View.VISIBLE);
		tvTitle.setText("设置");

		// Without a logged-in user, the service, the adapter and the account list are not set up.
		if (loginUser != null) {
			mobileTextView.setText(loginUser.getMobile());
			tcs = new TUserService(this);
			mBitmapUtils = IvgBitmapHelper.getBitmapUtils(this);
			refAccountItem();

		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getUserInfo();
			reloadAccounts();
		}
	};

	private void registerIdentityReceiver() {
		IntentFilter intentFilter = new IntentFilter(ChooseIdentityActivity.RESETNAME);
		registerReceiver(receiver, intentFilter);
	}

	private void reloadAccounts() {
		accounts.clear();// 清空账户列表
		accounts = tcs.findAllAccountsByMobile(loginUser.getMobile());// 重新查询账户列表
		// Walks backwards so that removing an item does not shift items not yet checked.
		for (int i = accounts.size() - 1; i >= 0; i--) {
			if (accounts.get(i).getRole() == 3) {// 同 refAccountItem，不显示孩子类型用户
				accounts.remove(i);
			}
		}
		adapter.refData(accounts);
	}

	private void refAccountItem() {
		accounts = tcs.findAllAccountsByMobile(loginUser.getMobile());
		// Stepping i back after a removal rechecks the item that moved into that index. For roles
		// [3, 3, 1], both leading entries are removed, leaving [1].
		for (int i = 0; i < accounts.size(); i++) {
			if (accounts.get(i).getRole() == 3) {// 选择账户界面不显示孩子类型用户
				accounts.remove(i);
				i--;
			}
		}
		if (accounts != null ) {
			// A new adapter is built on each call, then the list height is set to fit all rows.
			adapter = new MyAccountAdapter(SettingActivity.this, accounts,
					R.layout.row_account_item);
			accountListView.setAdapter(adapter);
			IvgViewUtils.setListViewHeightBasedOnChildren(accountListView);

			accountListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent();
							intent.setClass(SettingActivity.this,
									ChildDetailsActivity.class);
							intent.putExtra("user",
									accounts.get(position));
							startActivityForResult(intent, REQUEST_DETAIL);
						}
					});
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 退出登陆的点击事件
	 * 
	 */
	@OnClick(R.id.btn_ll_logout)
	public void btnLeftLlLogoutClick(View view) {
		// Fallbacks so logout still runs when the screen opened without a user; the mobile is then
		// read from an empty TUser.
		if (loginUser == null) {
			loginUser = new TUser();
		}
		if (tcs == null) {
			tcs = new TUserService(this);
		}
		// Logs out through the service, then calls ZgnApplication.exit before starting
		// LoginActivity with the mobile under "mobile".
		tcs.loginOut();
		ZgnApplication.exit();
		final Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("mobile", loginUser.getMobile());
		startActivity(intent);
	}

	@OnClick(R.id.rl_other_kid)
	public void btnRlOtherKidClick(View view) {
		Intent intent = new Intent();
		intent.setClass(this, RegisterThreeActivity.class);
		intent.putExtra("phone", loginUser.getMobile());
		// Uses REQUEST_DETAIL so a successful registration also refreshes the account list.
		intent.putExtra("option", OPTION_OTHER_CHILD);
		startActivityForResult(intent, REQUEST_DETAIL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_DETAIL:
			if (resultCode == RESULT_OK) {
				ismodify = true;
				LogUtils.i("onActivityResult");
				refAccountItem();
			}
			break;
		}
	}

	@OnClick(R.id.iv_title_back)
	public void btnIvTtitleBackClick(View view) {
		finish();
	}

	@Override
	public void finish() {
		if (ismodify) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	/**
	 * 重设密码
	 * 
	 * @param view
	 */
	@OnClick(R.id.rl_reset_pw)
	public void reSetPwClick(View view) {
		startActivity(new Intent(this, UpdatePasswordActivity.class));
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
