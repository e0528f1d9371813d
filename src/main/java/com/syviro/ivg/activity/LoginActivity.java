/*
 * Login screen whose layout and views are bound by xUtils annotations when `ViewUtils.inject` runs
 * in onCreate. After binding it starts an update check and prefills the phone number from a
 * "mobile" extra. It then routes every click through one switch: opening the reset, register and
 * tourist screens, hiding the keyboard when the background is tapped, or checking both fields
 * before handing them to the user service to log in.
 */
package com.syviro.ivg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syviro.ivg.R;
import com.syviro.ivg.service.CheckUpdateService;
import com.syviro.ivg.service.TUserService;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.VerifyUtils;
import com.syviro.ivg.views.listviewfilter.ClearEditText;

/**
 * The layout is set by ViewUtils.inject rather than setContentView, so nothing may touch views
 * before inject runs.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.et_phone)
	private ClearEditText phoneEditText;// 手机号

	@ViewInject(R.id.et_pwd)
	private ClearEditText pwdEditText;// 密码

	@ViewInject(R.id.tv_forget_pwd)
	private TextView resetPwdTextView;// 重置密码

	@ViewInject(R.id.btn_login)
	private Button loginButton;// 登陆

	@ViewInject(R.id.btn_register)
	private Button registerButton;// 注册

	@ViewInject(R.id.btn_tourist_logina)
	private Button btn_tourist_logina;

	@ViewInject(R.id.rl_all)
	private RelativeLayout rl_all;

	private InputMethodManager inputMethodManager;
	private TUserService userService;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZgnApplication.addActivity(this);
		// Must come before the field calls below; until it runs every @ViewInject field is null.
		ViewUtils.inject(this);
		phoneEditText.setFocusDrawableLeft(R.drawable.ic_edit_phone_focused);
		pwdEditText.setFocusDrawableLeft(R.drawable.ic_edit_lock_focused);
		new CheckUpdateService(this).checkUpdate();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		intent = getIntent();
		String mobile = intent.getStringExtra("mobile");
		// String concatenation logs "null " when the extra is absent rather than throwing.
		Log.i("LoginActivity",mobile+" ");
		if (mobile != null) {
			phoneEditText.setText(mobile);
		}
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		resetPwdTextView.setOnClickListener(this);
		btn_tourist_logina.setOnClickListener(this);
		rl_all.setOnClickListener(this);
		userService = new TUserService(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.rl_all:
			hideSoftKeyboard();
			break;
		case R.id.btn_tourist_logina:
			Intent touristIntent = new Intent();
			touristIntent.setClass(this, RegisterSearchschoolActivity.class);
			// The tourist path goes to the school-search screen with isTourist set to true instead
			// of logging in.
			touristIntent.putExtra("isTourist", true);
			startActivity(touristIntent);
			break;
		case R.id.tv_forget_pwd:
			startActivity(new Intent(this, ResetPwdActivity.class));
			break;
		case R.id.btn_register:
			Intent intent = new Intent(this, RegisterOneActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_login:
			String phone = phoneEditText.getText().toString();
			String pwd = pwdEditText.getText().toString();
			// Phone is checked first, so with both fields empty only the phone prompt appears;
			// that toast is short while the password one is long.
			if (VerifyUtils.isNullOrEmpty(phone)) {
				Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
			} else if (VerifyUtils.isNullOrEmpty(pwd)) {
				Toast.makeText(this, "请输入密码！", Toast.LENGTH_LONG).show();
			} else {
				// The service handles the request and whatever follows; it is the same instance
				// whose dialog is torn down in onDestroy.
				userService.loginServer(phone, pwd);
			}
			break;
		}
	}

	/**
	 * 如果软件盘打开,收起软件盘
	 */
	void hideSoftKeyboard() {
		// Skips the call when the window's soft-input mode is already SOFT_INPUT_STATE_HIDDEN;
		// otherwise the token of the window holding the password field is used to close the
		// keyboard.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			LogUtils.i("getAttributes");
			inputMethodManager.hideSoftInputFromWindow(pwdEditText
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tied to the activity's lifetime so the service's dialog goes away with the screen.
		userService.destroyDialog();
	}

}
