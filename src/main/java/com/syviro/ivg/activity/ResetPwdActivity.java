/*
 * Password reset screen: the user asks for a verification code for a phone number, then submits
 * phone, code and new password to the renewPassword API. xUtils ViewUtils.inject fills the
 * @ViewInject fields and binds the @OnClick methods, so the views exist before initView runs. A
 * successful code request starts a countdown driven by handler and runnable that keeps the code
 * button disabled until countdown reaches zero, and onDestroy removes the pending callback.
 */
package com.syviro.ivg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syviro.ivg.R;
import com.syviro.ivg.service.RemoteApi;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.HttpClientService;
import com.syviro.ivg.utils.VerifyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewUtils.inject applies this layout, so onCreate makes no setContentView call.
 */
@ContentView(R.layout.activity_forget_pwd)
public class ResetPwdActivity extends BaseActivity {

	@ViewInject(R.id.et_settpwd)
	private EditText resetpwdEditText;
	@ViewInject(R.id.et_yzm)
	private EditText codeEditText;
	@ViewInject(R.id.et_phone)
	private EditText phonEditText;
	@ViewInject(R.id.btn_hq)
	private Button getCodeButton;
	@ViewInject(R.id.btn_submit)
	private Button submitButton;
	private HttpClientService hcs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initTitleView();
		initView();

	}

	private void initView() {
		iv_title_back.setVisibility(View.VISIBLE);
		tv_back.setText(getString(R.string.back));
		tv_back.setVisibility(View.VISIBLE);
		tv_title.setText(getString(R.string.forget_pwd));
		hcs = new HttpClientService(this);
	}

	@OnClick({ R.id.iv_title_back, R.id.tv_title_back })
	public void btnBackClick(View v) {
		finish();
	}

	@OnClick(R.id.btn_hq)
	public void btnBtnHqClick(View v) {
		// An empty phone and one rejected by VerifyUtils.isPhone each stop with a toast before any
		// request is sent.
		String phone = phonEditText.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号");
			return;
		}
		if (!VerifyUtils.isPhone(phone)) {
			showToast("请输入正确的手机号");
			return;
		}
		getverifyCode(phone);
	}

	private void getverifyCode(String phone) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", phone);
		param.put("type", "reset");
		String requestUrl = AndroidSetting
				.getRemoteApiUrl(RemoteApi.API_sendCode);
		hcs.requestGet(requestUrl, param, new HttpClientService.OnHttpResponseListener() {

			@Override
			public void onResponseSuccess(Map<String, Object> data) {
				getCodeButton.setText(countdown + "");
				// countdown is reset to 60 and runnable is called directly, so the first tick
				// happens at once and later ones every second.
				countdown = 60;
				runnable.run();
			}

			@Override
			public void onResponseFailure(HttpException error, String msg) {

			}
		});
	}

	/**
	 * Seconds left on the code button, shared by the success callback and runnable.
	 */
	int countdown = 60;
	Handler handler = new Handler();

	Runnable runnable = new Runnable() {
		public void run() {
			// Each tick shows the current value, decrements it and reschedules itself one second
			// later; starting from 60 the labels run 60 down to 1, then at zero the button text is
			// restored and it is enabled again.
			if (countdown != 0) {
				getCodeButton.setText((countdown--) + "秒失效");
				getCodeButton.setEnabled(false);
				handler.postDelayed(runnable, 1000);
			} else {
				getCodeButton.setText("发送验证码");
				getCodeButton.setEnabled(true);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removing the callback keeps a pending tick from touching the button after the activity
		// is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@OnClick(R.id.btn_submit)
	public void btnBtnSubmitClick(View v) {
		String mobileNumber = phonEditText.getText().toString();
		if (TextUtils.isEmpty(mobileNumber)) {
			showToast("请输入手机号");
			return;
		}
		if (!VerifyUtils.isPhone(mobileNumber)) {
			showToast("请输入正确的手机号");
			return;
		}
		String code = codeEditText.getText().toString();
		if (TextUtils.isEmpty(code)) {
			showToast("请输入验证码");
			return;
		}

		// Only the password is trimmed, and it must keep at least six characters afterwards; for
		// example "12345 " becomes length 5 and is rejected.
		String password = resetpwdEditText.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			showToast("请输入新密码");
			return;
		}
		if (password.length() < 6) {
			showToast("密码太短！");
			return;
		}

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", mobileNumber);
		param.put("code", code);
		param.put("password", password);

		requestResetPws(param);
	}

	private void requestResetPws(Map<String, Object> param) {
		String requestUrl = AndroidSetting
				.getRemoteApiUrl(RemoteApi.API_renewPassword);
		hcs.requestPost(requestUrl, param, new HttpClientService.OnHttpResponseListener() {

			@Override
			public void onResponseSuccess(Map<String, Object> data) {
				String result = "" + data.get("result");
				// Success is recognised only when result reads "1"; any other result leaves the
				// screen open without a message.
				if ("1".equals(result)) {
					showToast("密码更改成功，请登录");
					ResetPwdActivity.this.finish();
				}

			}

			@Override
			public void onResponseFailure(HttpException error, String msg) {
				// Failures are only logged; the user sees no message.
				Log.i("重置密码界面", "error = " + error + ",msg = " + msg);

			}
		});

	}

}
