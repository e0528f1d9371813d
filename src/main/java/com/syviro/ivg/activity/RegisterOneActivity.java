/*
 * First registration step: the user enters a phone number, a verification code and a password. The
 * get-code button sends the number to the sendCode endpoint. On success it starts a countdown,
 * driven by handler and runnable, that ticks once a second and keeps the button disabled. The next
 * button checks the fields locally, then asks the verifyCode endpoint to check the code. On
 * success it passes phone and password to RegisterThreeActivity with request code 1, and when that
 * screen returns RESULT_OK this one finishes too.
 */
package com.syviro.ivg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.syviro.ivg.R;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.HttpClientService;
import com.syviro.ivg.utils.VerifyUtils;
import com.syviro.ivg.viewholders.ActivityRegisterOneViewHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterOneActivity extends BaseActivity implements
		View.OnClickListener {
	
	private ActivityRegisterOneViewHolder viewHolder;
	private Timer timer;
	private TimerTask timerTask;
	private HttpClientService hcs;
	private int second = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		ZgnApplication.addActivity(this);
		viewHolder = new ActivityRegisterOneViewHolder();
		setContentView(viewHolder.getLayoutId());
		viewHolder.initialize(this, null);
		initTitleView();
		tv_back.setVisibility(View.VISIBLE);
		iv_title_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		iv_title_back.setOnClickListener(this);
		tv_title.setText(getString(R.string.register_tip_title1));
    	viewHolder.btn_next.setOnClickListener(this); //注册第一步
    	viewHolder.btn_hq.setOnClickListener(this); //获取验证码
    	viewHolder.cb_agree.setOnClickListener(this);
    	viewHolder.tv_userpeimission.setOnClickListener(this);
    	// hcs must exist before any click can reach sendCode or verifyCode.
    	hcs = new HttpClientService(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_userpeimission:
			String url = AndroidSetting.getRemoteApiUrl("static/user_agreement.html");
			Intent userProvice = new Intent();
			userProvice.putExtra("from", 1);
			userProvice.putExtra("url", url);
			userProvice.setClass(this, NewsDetailActivity.class);
			startActivity(userProvice);
			break;
		case R.id.btn_next: //注册下一步
			String phones = viewHolder.et_phone.getText().toString();
			String yzm = viewHolder.et_yzm.getText().toString();
			String pwd = viewHolder.et_settpwd.getText().toString();
			// Checks run in this order and stop at the first failure, so each tap shows at most
			// one toast.
			if(VerifyUtils.isNullOrEmpty(phones)) {
				Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
				break;
			}
			if(!VerifyUtils.isPhone(phones)) {
				Toast.makeText(this, "请输入正确手机号！", Toast.LENGTH_SHORT).show();
				break;
			}
			if(VerifyUtils.isNullOrEmpty(yzm)) {
				Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
				break;
			}
			if(VerifyUtils.isNullOrEmpty(pwd)) {
				Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Together with the next check, this accepts a password of 6 to 16 characters
			// inclusive: 5 characters is too short, 16 passes, and 17 is too long.
			if(pwd.length() < 6) {
				Toast.makeText(this, "密码太短！", Toast.LENGTH_SHORT).show();
				break;
			}
			
			if(pwd.length() > 16) {
				Toast.makeText(this, "密码太长！", Toast.LENGTH_SHORT).show();
				break;
			}
			
			if (!viewHolder.cb_agree.isChecked()) {
				Toast.makeText(this, "请同意用户条款", Toast.LENGTH_SHORT).show();
				// Only this failure path hides the keyboard, using btn_next's window token.
				hideSoftKeyboard();
				break;
			}
			// Only phone and code go to the server here; the password is read again from its field
			// when the response arrives.
			verifyCode(phones, yzm); // 验证码由服务器核对
			break;
			
		case R.id.btn_hq: //获取验证码
			String phone = viewHolder.et_phone.getText().toString();
			if (VerifyUtils.isNullOrEmpty(phone)) {
				Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!VerifyUtils.isPhone(phone)) {
				Toast.makeText(this, "请输入正确手机号！", Toast.LENGTH_SHORT).show();
				break;
			}
			sendCode(phone);
		
			break;
		case R.id.checkbox:
			if(viewHolder.cb_agree.isChecked()) {
				Toast.makeText(this, "同意用户条款", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_title_back:
		case R.id.tv_title_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask = null;
		}
		// Drops any pending countdown tick, so runnable cannot update btn_hq after the activity is
		// destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	int countdown = 60;
	Handler handler=new Handler();
	// 验证码按钮倒计时，每秒执行一次
	Runnable runnable=new Runnable() {
	    
	    
	    @Override
	    public void run() {
	        // Each tick shows the current value and then decrements it. Starting from 60, the
	        // button reads "60秒失效", then 59 and so on down to 1, one per second. On the next tick
	        // countdown is 0, so the label resets and the button is enabled again.
	        if(countdown!=0)
	        {
	            viewHolder.btn_hq.setText(countdown--+"秒失效");
	            viewHolder.btn_hq.setEnabled(false);
	            // Reposting itself is what keeps the countdown going; the 0 branch does not
	            // repost, so it ends the loop.
	            handler.postDelayed(runnable, 1000);
	        }else
	        {
	            viewHolder.btn_hq.setText("发送验证码");
	            viewHolder.btn_hq.setEnabled(true);
	        }
	    }
	};
	
	private void sendCode(String phone) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", phone);
		param.put("type", "register");
		String url = AndroidSetting.getRemoteApiUrl("sendCode");
		hcs.requestGet(url, param, new HttpClientService.OnHttpResponseListener() {
			@Override
			public void onResponseSuccess(Map<String, Object> data) {
				viewHolder.btn_hq.setText(countdown+"");
				// Resetting to 60 lets a later request restart the full countdown. Calling run()
				// directly makes the first tick show at once instead of after one second.
				countdown = 60;
				runnable.run();
			}
			@Override
			public void onResponseFailure(HttpException error, String msg) {
			}
		});
	}
	
	private void verifyCode(String phone, String yzm) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", phone);
		param.put("code", yzm);
		String url = AndroidSetting.getRemoteApiUrl("verifyCode");
		hcs.requestPost(url, param, new HttpClientService.OnHttpResponseListener() {
			@Override
			public void onResponseSuccess(Map<String, Object> data) {
				Intent intent = new Intent(RegisterOneActivity.this, RegisterThreeActivity.class);
				// Phone and password are read from the fields at response time, not taken from
				// verifyCode's arguments.
				intent.putExtra("pwd", viewHolder.et_settpwd.getText().toString());
				intent.putExtra("phone", viewHolder.et_phone.getText().toString());
				Log.d("register", viewHolder.et_phone.getText().toString());
				startActivityForResult(intent, 1);
			}
			@Override
			public void onResponseFailure(HttpException error, String msg) {
			}
		});
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 1 is the RegisterThreeActivity launch; a successful result closes this step
		// as well.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	void hideSoftKeyboard() {
		// The keyboard is hidden only when the window's soft input mode is not already
		// SOFT_INPUT_STATE_HIDDEN.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)  {
		    InputMethodManager imm =  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(viewHolder.btn_next.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
