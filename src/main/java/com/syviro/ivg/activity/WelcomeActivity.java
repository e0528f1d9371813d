/*
 * Shows a full-screen image, fades it in over three seconds, and picks the next screen when the
 * fade ends. The image is the logged-in user's school picture when one is set, otherwise the
 * bundled welcome drawable. If the app version has changed, the new version is recorded and
 * SplashActivity opens. Otherwise, with no logged-in user the local database is cleared and
 * LoginActivity opens, and a logged-in user is routed by nextIntentByHxLogin. The activity
 * finishes right after starting the next one, so it does not stay on the back stack.
 */
package com.syviro.ivg.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.syviro.ivg.R;
import com.syviro.ivg.model.ZGNHXSDKHelper;
import com.syviro.ivg.service.TUserService;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.CommonUtils;
import com.syviro.ivg.utils.IvgBitmapHelper;
import com.syviro.ivg.utils.IvgDbHelper;
import com.syviro.ivg.utils.SharePreferenceUtil;

/**
 * 欢迎页面(从这里跳到主页面)
 * 
 */
public class WelcomeActivity extends BaseActivity {
	private ImageView imageView;
	private BitmapUtils bitmapUtils;
	private TUserService tUserService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.openActivityDurationTrack(false);
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		setContentView(imageView, layoutParams);
		bitmapUtils = IvgBitmapHelper.getBitmapUtils(this);
		// init is called before getInstance(), which the animation callback also uses later.
		SharePreferenceUtil.init(this);
		SharePreferenceUtil pref = SharePreferenceUtil.getInstance();
		pref.getSplashUrl();
		// Both a null picture string and an empty one fall back to the bundled drawable.
		if (loginUser != null && loginUser.getSchool_pic()!=null
				&&!loginUser.getSchool_pic().equals("")) {
			bitmapUtils.display(imageView, loginUser.getSchool_pic());
		} else {
			imageView.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.welcome));
		}
		tUserService = new TUserService(this);
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The device identifier is stored in a static field on AndroidSetting rather than in this
        // activity.
        AndroidSetting.identify = tm.getDeviceId();
        
		Animation animation = new AlphaAnimation(0, 1);
		animation.setDuration(3000);
		// setFillAfter keeps the image at full opacity after the 3000 ms fade, while the next
		// activity is starting.
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent();
				String versionCode = CommonUtils.getAppVersion(WelcomeActivity.this);
				String oldVersion = SharePreferenceUtil.getInstance().getVersion();
					// Any difference from the stored version shows SplashActivity. For example,
					// stored "1.0" and current "1.1" writes "1.1" and opens the splash, so the
					// next launch with "1.1" skips it.
					if(!versionCode.equals(oldVersion)){
						SharePreferenceUtil.getInstance().setVersion(versionCode);
						intent.setClass(WelcomeActivity.this, SplashActivity.class);
					}else{
						if (loginUser == null) {
							IvgDbHelper.clearDB(WelcomeActivity.this);
							intent.setClass(WelcomeActivity.this,
									LoginActivity.class);
						} else {
							//获取环信IM服务器的登陆状态
							intent = nextIntentByHxLogin();
						}
					}
				
				startActivity(intent);
				finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		imageView.setAnimation(animation);

	}
	
	/**
	 * Chooses the screen for a user who is logged in locally. If the IM SDK helper reports a
	 * login, it goes to SysNavigationActivity and sets the push alias to the user id as text.
	 * Otherwise it logs the local user out, clears the database and goes to LoginActivity, so a
	 * local session without an IM login is not kept.
	 */
	private Intent nextIntentByHxLogin(){
		Intent intent = new Intent();
		
		boolean isLogined = ZGNHXSDKHelper.getInstance().isLogined();
		if(isLogined){
			intent.setClass(this,
					SysNavigationActivity.class);
			JPushInterface.setAlias(WelcomeActivity.this, loginUser.getUserId()+"", null);	
		}else{
			if(loginUser!=null){
				tUserService.loginOut();
			}
			
			IvgDbHelper.clearDB(WelcomeActivity.this);
			intent.setClass(this,
					LoginActivity.class);
		}
		return intent;
	}

	/**
	 * Looks up a drawable by name in this app's own package and decodes it; getIdentifier returns
	 * 0 when no drawable matches the name.
	 */
	public Bitmap getRes(String name) {
		ApplicationInfo appInfo = this.getApplicationInfo();
		// density folders share the "drawable" resource type
		int resID = getResources().getIdentifier(name, "drawable",
				appInfo.packageName);
		return BitmapFactory.decodeResource(this.getResources(), resID);

	}

}
