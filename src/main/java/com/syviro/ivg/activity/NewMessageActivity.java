/*
 * Shows a single full-window image that appears over the lock screen and switches the display on,
 * and closes when the image is tapped. When the running instance receives a new intent, it briefly
 * wakes the screen if the screen is off.
 */
package com.syviro.ivg.activity;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lidroid.xutils.util.LogUtils;
import com.syviro.ivg.R;

/**
 * requestDismissKeyguard needs API 26; the SDK check inside the click handler keeps older devices
 * from reaching it.
 */
@SuppressLint("NewApi")
public class NewMessageActivity extends BaseActivity {
	
	private Intent intent;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the content view so the window is shown above the keyguard and turns the
		// display on as soon as it appears.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		final ImageView iv = new ImageView(this);
		intent = getIntent();
		iv.setImageDrawable(getResources().getDrawable(R.drawable.newmessage));
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(iv);

		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 LogUtils.i("进入点击事件");
				 // Tapping the image asks the system to dismiss the keyguard (a secure one first asks
				 // the user to authenticate) and closes the screen once it is gone; before API 26 it
				 // only closes the screen.
				 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					finish();
					return;
				 }
				 KeyguardManager mKeyguardManager = (KeyguardManager)
				 getSystemService(Context.KEYGUARD_SERVICE);
				 // Both outcomes finish, so the screen closes whether the keyguard goes away or
				 // dismissal fails.
				 mKeyguardManager.requestDismissKeyguard(NewMessageActivity.this, new KeyguardManager.KeyguardDismissCallback() {
					@Override
					public void onDismissSucceeded() {
						finish();
					}

					@Override
					public void onDismissError() {
						finish();
					}
				 });
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		intent = getIntent();
		invalidateOptionsMenu();

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Wakes the device only when the screen is off.
		if (!pm.isScreenOn()) {
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
			// ACQUIRE_CAUSES_WAKEUP switches the screen on at acquire; releasing immediately means
			// the lock does not keep it lit afterwards.
			wl.acquire();
			wl.release();
		}
	}
}
