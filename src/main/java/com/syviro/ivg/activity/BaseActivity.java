/*
 * Common base for the app's activities. In onCreate it drops the window title, loads the logged-in
 * user into loginUser and gets the notification service. It reports pause and resume to Umeng
 * analytics. Subclasses call initTitleView after setting their layout to bind the shared title bar
 * widgets. Any id missing from a layout leaves its field null. It also offers toasts, a progress
 * dialog factory, a back(View) handler and a notification for incoming chat messages.
 */
package com.syviro.ivg.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;
import com.umeng.analytics.MobclickAgent;
import com.syviro.ivg.R;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.easemob.utils.CommonUtils;
import com.syviro.ivg.service.TUserService;

public class BaseActivity extends InstrumentedActivity {
	
	protected TextView tv_title, tv_back;//标题,返回
	protected TextView tv_right_other;//额外的右边按钮
	protected ImageView iv_title_back, iv_title_nav_back, iv_title_add;// 返回
	protected Button btn_title_back, btn_title_other;
	/**
	 * Filled by getUserInfo during onCreate, so subclasses can read it right after calling
	 * super.onCreate.
	 */
	protected TUser loginUser;// 当前用户
	
	/**
	 * Must run after setContentView, because findViewById searches the current content view.
	 */
	public void initTitleView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_back = (TextView) findViewById(R.id.tv_title_back);
		tv_right_other = (TextView) findViewById(R.id.tv_right_other);
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		iv_title_nav_back = (ImageView) findViewById(R.id.iv_title_nav_back);
		iv_title_add = (ImageView) findViewById(R.id.iv_title_add);
		btn_title_back = (Button) findViewById(R.id.btn_title_back);
		btn_title_other = (Button) findViewById(R.id.btn_title_other);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before content is added. Subclasses call
		// super.onCreate before setting their layout, so this runs in time.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getUserInfo();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void getUserInfo() {
		// Reads the current user from TUserService on each call, so calling it again refreshes
		// loginUser.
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
	
	public void showToast(String text) {
		// Appending "" turns a null text into the string "null" before it is shown.
		Toast.makeText(this, text + "", Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, getResources().getText(resId) + "", Toast.LENGTH_SHORT).show();
	}
	
	
	/** 消息提醒 **/
	protected NotificationManager notificationManager;
	/**
	 * One fixed id is shared by every message notification and by its PendingIntent request code,
	 * so a new notification replaces the previous one.
	 */
	private final static int notifiId = 11;
	protected void notifyNewMessage(EMMessage message) {
		//如果程序在前台，则进行通知
				if (EasyUtils.isAppRunningForeground(this)) {
					NotificationCompat.Builder builder = new NotificationCompat.Builder(
							this).setSmallIcon(getApplicationInfo().icon)
							.setWhen(System.currentTimeMillis())
							.setAutoCancel(true);

					// The ticker starts as the message digest from CommonUtils and is prefixed
					// with the sender below.
					String ticker = CommonUtils.getMessageDigest(message,
							this);
					String expression = getResources().getString(
							R.string.expression);
					if (message.getType() == EMMessage.Type.TXT) {
						// In text messages, each bracketed run of two or three characters, such as
						// "[ab]", is replaced by the R.string.expression text.
						ticker = ticker.replaceAll("\\[.{2,3}\\]",
								expression);
					}
					builder.setTicker(message.getFrom() + ": " + ticker);
					Intent intent = new Intent(this,
							SysNavigationActivity.class);

					// NEW_TASK is set because the intent is started from a notification rather
					// than from inside this activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// FLAG_ONE_SHOT lets the PendingIntent be used only once.
					PendingIntent pendingIntent = PendingIntent.getActivity(
							this, notifiId, intent,
							PendingIntent.FLAG_ONE_SHOT);
					builder.setContentIntent(pendingIntent);

					Notification notification = builder.getNotification();
					notificationManager.notify(
							notifiId, notification);

					notificationManager.cancel(notifiId);
				}

	
	}

	/**
	 * 获取一个加载框提示框
	 * 
	 * @param cont
	 *            传入想要获取框的activity
	 * @return 加载提示框
	 */
	public static ProgressDialog getDialog(Context cont) {
		// Returns null when given a null context, so callers need to check. The dialog can be
		// cancelled with back but not by touching outside it.
		if (cont != null ) {
			ProgressDialog proDialog = new ProgressDialog(cont);
			proDialog.setCancelable(true);
			proDialog.setCanceledOnTouchOutside(false);
			return proDialog;
		}
		return null;

	}
	
	/** 返回操作 **/
	public void back(View view){
		// Takes a View so it can serve as a click handler; it just closes the activity.
		finish();
	}
}
