/*
 * Runs the app's main screen: a left sliding menu wrapped around a fragment stack that starts with
 * MainFragment, plus session checks, contact syncing and chat connection handling. onCreate either
 * finishes, when the chat login or saved state shows the session is gone, or runs its setup chain
 * in order: update check, chat listener, fragment manager, sliding menu, left menu views, splash
 * expiry sync, contact loading and a name receiver. The left menu lists other accounts sharing the
 * user's mobile, and picking one switches user, reloads contacts and broadcasts Account_Changed.
 * Removal or conflict errors from the chat connection log the user out and show a dialog leading
 * to LoginActivity.
 */
package com.syviro.ivg.activity;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.util.EMLog;
import com.easemob.util.NetUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.syviro.ivg.Constant;
import com.syviro.ivg.R;
import com.syviro.ivg.adapter.MySimpleAdapter;
import com.syviro.ivg.domain.Classes;
import com.syviro.ivg.domain.Contactor;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.fragment.CampusflashFragment;
import com.syviro.ivg.fragment.ContactFragment;
import com.syviro.ivg.fragment.MainFragment;
import com.syviro.ivg.manager.BaseFragmentActivity;
import com.syviro.ivg.manager.UIFragmentManager;
import com.syviro.ivg.model.ZGNHXSDKHelper;
import com.syviro.ivg.service.CheckUpdateService;
import com.syviro.ivg.service.ContactService;
import com.syviro.ivg.service.RemoteApi;
import com.syviro.ivg.service.TUserService;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.HttpClientService;
import com.syviro.ivg.utils.IvgBitmapHelper;
import com.syviro.ivg.utils.IvgDateUtils;
import com.syviro.ivg.utils.IvgViewUtils;
import com.syviro.ivg.utils.JavaUtils;
import com.syviro.ivg.utils.SharePreferenceUtil;
import com.syviro.ivg.views.MaskedImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SysNavigationActivity extends BaseFragmentActivity implements View.OnClickListener{
	/**
	 * Set only on the setup branch of onCreate and never cleared in this class, so getInstence
	 * returns null until that branch has run.
	 */
	public static SysNavigationActivity mainFragmentActivity = null;
	private static String TAG = "Main";
	public static String Account_Changed = "ACCOUNT_CHANGED";
	/**
	 * Sent either bare, after a full contact fetch, or with isShowReq appended, as in
	 * "CONTACT_TEFRESHED" + true giving "CONTACT_TEFRESHEDtrue", so a receiver matches only the
	 * exact string it registers for.
	 */
	public static String Contact_Refreshed = "CONTACT_TEFRESHED";


	// 侧滑
	public SlidingMenu menu;

	private RelativeLayout left_rl_home;
	private RelativeLayout left_ll_shoucan;//收藏

	private MaskedImage left_iv_my_touxiang;
	private TextView left_tv_my_name;
	private TextView other_account;
	private ListView accountListView;
	public MySimpleAdapter<TUser> adapter;

	private BitmapUtils mBitmapUtils;

	private HttpClientService hcs;
	private TUserService tcs;
	private ContactService cs;
	public List<TUser> accounts;
	/**
	 * Becomes true only after the conflict dialog has been shown; it is public so that other
	 * classes can read it.
	 */
	public boolean isConflict = false;
	/**
	 * Becomes true only after the account-removed dialog is shown, and is exposed through
	 * getCurrentAccountRemoved.
	 */
	private boolean isCurrentAccountRemoved = false;
	private AlertDialog.Builder accountRemovedBuilder;
	private AlertDialog.Builder conflictBuilder;
	private boolean isAccountRemovedDialogShow;
	private boolean isConflictDialogShow;
	
	private KeyguardManager keyguardManager;

	/**
	 * 全局变量
	 */
	public static boolean isShowReq = true;

	private int screenHeight;

	/**
	 * Request code for SettingActivity, matched in onActivityResult.
	 */
	private static final int REQUEST_SETTING = 0;

	/**
	 * 拿到当前实例
	 * @return
	 */
	public static SysNavigationActivity getInstence() {
		return mainFragmentActivity;
	}
	
	/**
	 * 获取当前登录用户是否被删除的标志
	 */
	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		/** 判断环信登录的状态（游客不登录环信） */
		if (!ZGNHXSDKHelper.getInstance().isLogined() && (loginUser == null || loginUser.getRole() != Constant.ROLE_VISITOR)) {
			finish();
		} else if (savedInstanceState != null
				&& savedInstanceState.getBoolean("account_removed",
						false)) {
			// A saved "account_removed" flag means the state is being restored after the account
			// was removed, so the user is logged out and sent to LoginActivity.
			new TUserService(SysNavigationActivity.this).loginOut();
			finish();
			startActivity(new Intent(SysNavigationActivity.this,
					LoginActivity.class));
		} else if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
			finish();
			startActivity(new Intent(SysNavigationActivity.this,
					LoginActivity.class));
		} else {
			// Setup branch; every later step relies on mainFragmentActivity and the services
			// created here.
			new CheckUpdateService(this).checkUpdate();
			mainFragmentActivity = this;
			mBitmapUtils = IvgBitmapHelper.getBitmapUtils(this);

			keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			hcs = new HttpClientService(this);
			cs = new ContactService(this);
			SharePreferenceUtil.init(this);

			// Tells the chat SDK to load 5 messages per conversation.
			EMChatManager.getInstance().getChatOptions().setNumberOfMessagesLoaded(5);
			initHx();
			// 初始化Fragment管理者
			initFragmentManager();
			// 初始化侧滑
			initSlidingMenu();
			// 初始化左侧布局文件
			initLeftView();
			
			//同步用户的splash页面地址
			initSplashUrl();
			
			// Must follow initLeftView, which creates tcs and reads loginUser, both used by
			// loadContactData.
			loadContactData();
			// The receiver is registered only on this branch, which is why onDestroy guards the
			// unregister call.
			registerNameReceiver();

			ZgnApplication.addActivity(SysNavigationActivity.this);
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Screen height in pixels from the default display.
			screenHeight = dm.heightPixels;
		}
	}

	/**
	 * Sends exactly one refresh broadcast per path, except when requestContacts fails: then
	 * nothing is sent and isShowReq stays true. The guardian role checks the local cache by user and
	 * student id, the teacher role by user id only; any other role counts as not loaded and is
	 * fetched.
	 */
	private void loadContactData() {
		LogUtils.i("进入加载通讯录方法 111111111");
		isShowReq = true;
		// With no user, the session is logged out and "CONTACT_TEFRESHEDtrue" is still broadcast,
		// because isShowReq was just reset to true.
		if(loginUser == null) {
			LogUtils.i("进入加载通讯录方法 22222222");
			tcs.loginOut();
			Intent intent = new Intent();
			intent.setAction(Contact_Refreshed + isShowReq);
			sendBroadcast(intent);
			isShowReq = false;
		} else {
			boolean isLoaded = false;
			if(Constant.ROLE_GUARD == loginUser.getRole()) {
				isLoaded =cs.isContactorLoadById(loginUser.getUserId(),loginUser.getStudentId());
			} else if(Constant.ROLE_TEACHER == loginUser.getRole()) {
				isLoaded =cs.isContactorLoadById(loginUser.getUserId());
			}
			LogUtils.i("是否已经登录:" + isLoaded + ",是否过期 :" + !checkContactExpired());
			// When the cache is loaded and not expired, only the API_LISTUPDATE check is made for
			// this user_id; otherwise the full contact list is requested.
			if(isLoaded && !checkContactExpired()) {
				Map<String,Object> param = new HashMap<String, Object>();
				param.put("user_id", loginUser.getUserId());
				hcs.requestGet(
						AndroidSetting.getRemoteApiUrl(RemoteApi.API_LISTUPDATE), 
						param,
						new HttpClientService.OnHttpResponseListener() {
							@Override
							public void onResponseSuccess(Map<String, Object> data) {
								LogUtils.i("data = " + data);
								// The "update" value is cast to Integer. A value of 1 refetches
								// the contacts and 0 sends the suffixed broadcast; any other value
								// sends nothing and leaves isShowReq true.
								int update = (Integer)data.get("update");
								if(update ==1) {
									cs.requestContacts(loginUser, 
											new ContactService.OnResponseListener() {
										@Override
										public void onResponseSuccess(
												List<Contactor> contacts,
												List<Classes> classe) {
											Intent intent = new Intent();
											// After a full fetch the action carries no suffix,
											// unlike the cache-only paths.
											intent.setAction(Contact_Refreshed);
											sendBroadcast(intent);
											isShowReq = false;
										}
										
										@Override
										public void onResponseFailure(HttpException error, String msg) {
											
										}
									});	
								} else if(update ==0) {
									Intent intent = new Intent();
									intent.setAction(Contact_Refreshed + isShowReq);
									sendBroadcast(intent);
									isShowReq = false;
								}
							}
							
							@Override
							public void onResponseFailure(HttpException error,
									String msg) {
								// A failed update check is handled like update == 0: the suffixed
								// broadcast goes out and no fetch is made.
								Intent intent = new Intent();
								intent.setAction(Contact_Refreshed + isShowReq);
								sendBroadcast(intent);
								isShowReq = false;
							}
						}
						);	
				
			} else {
				cs.requestContacts(loginUser, new ContactService.OnResponseListener() {
					@Override
					public void onResponseSuccess(
							List<Contactor> contacts, List<Classes> classe) {
						Intent intent = new Intent();
						intent.setAction(Contact_Refreshed);
						sendBroadcast(intent);
						isShowReq = false;
					}
					
					@Override
					public void onResponseFailure(HttpException error, String msg) {
						
					}
				});
			}
			
		}
		
	}

	/**
	 * 通讯录缓存是否已过期
	 */
	private boolean checkContactExpired() {
		// Expired when no update time is stored (0 or less) or when the minute offset exceeds
		// expireTime; for example, expireTime 60 with an offset of 90 is expired, while an offset
		// of exactly 60 is not.
		int expireTime = SharePreferenceUtil.getInstance().getExpiredtime();
		Long lastUpdateTime = SharePreferenceUtil.getInstance().getLastUpdateTime();
		Long currentTime = System.currentTimeMillis();
		int offectMinutes = IvgDateUtils.getOffectMinutes(currentTime, lastUpdateTime);
		LogUtils.i("expireTime = " + expireTime + ",lastUpdateTime = " + lastUpdateTime + ",currentTime = " + currentTime + ",offectMinutes = " + offectMinutes);
		return lastUpdateTime <= 0L || expireTime < offectMinutes;
	}

	/**
	 * 初始化环信
	 */
	private void initHx() {
		/** 注册网络监听 */
		EMChatManager.getInstance().addConnectionListener(new MyConnectionListener());
		
		// Marks the app as initialized with the chat SDK; the connection listener is added first,
		// just above.
		EMChat.getInstance().setAppInited();

	}
	
	/**
	 * 设置用户名字
	 * @param name
	 */
	public void setUserName(String name) {
		left_tv_my_name.setText(name);
	}
	private void initSplashUrl() {
		// On success the returned expires_in is stored as the expiry and the current time as the
		// update time; on failure the stored values stay unchanged.
		hcs.requestGet(
				AndroidSetting.getRemoteApiUrl(RemoteApi.API_splash),
				new HttpClientService.OnHttpResponseListener() {
					@Override
					public void onResponseSuccess(Map<String, Object> data) {
						Integer expiretime = JavaUtils.toInt(data.get("expires_in"), false);
						SharePreferenceUtil.getInstance().getSplashUrl();	
						SharePreferenceUtil.getInstance().setExpiredTime(expiretime);
						SharePreferenceUtil.getInstance().setUpdateTime(System.currentTimeMillis());
					}
					
					@Override
					public void onResponseFailure(HttpException error,
							String msg) {
						
					}
				}
				);	
	}

	/**
	 * 初始化FragmentManager
	 */
	private void initFragmentManager() {
		// fragmentManager is the inherited field; UIFragmentManager must get it before
		// MainFragment is pushed onto its stack.
		fragmentManager = getSupportFragmentManager();
		UIFragmentManager.getInstance().registerFragment(fragmentManager);
		UIFragmentManager.getInstance().addFragmentToStack(MainFragment.class,
				0);
	}

	/**
	 * 初始化侧滑
	 */
	private void initSlidingMenu() {

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		// 屏幕宽度
		int width = outMetrics.widthPixels;
		// 屏幕高度
		int height = outMetrics.heightPixels;

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// 屏幕的宽
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// 创建侧滑对象
		menu = new SlidingMenu(this);
		// 设置侧滑手势响应范围
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// 阴影宽度
		menu.setShadowWidth(screenWidth);

		// 设置滑动拖拽的效果（设置为0.35的淡入淡出）
		menu.setFadeDegree(0.35f);

		// attachToActivity wraps the activity's content view, so this has to run after
		// setContentView in onCreate.
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// 设置菜单滑动方向左右
		menu.setMode(SlidingMenu.LEFT);

		menu.setMenu(R.layout.layout_left_menu);
		// The menu takes three quarters of the screen width; for example, a width of 1080 gives
		// 810 pixels.
		menu.setBehindWidth(screenWidth * 3 / 4);

		menu.setBackgroundResource(R.color.menu_left_bg);

		// behind左侧向左移动
		menu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {

			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The menu behind grows from 0.75 when closed to 1.0 when fully open (percentOpen
				// 0.5 gives 0.875), pivoting left of the canvas at x = -width/0.8.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, -canvas.getWidth() / 0.8f,
						canvas.getHeight() / 1.28f);
			}
		});
		// above shrink（就是缩小效果）
		menu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The content above shrinks from 1.0 to 0.75 as the menu opens, pivoting on the
				// left edge at half height.
				float scale = (float) (1 - percentOpen * 0.25);
				canvas.scale(scale, scale, 0, canvas.getHeight() / 2f);
			}
		});
	}

	/**
	 * 初始化侧滑左侧菜单布局
	 */

	private void initLeftView() {
		menu.getMenu();

		// Starts empty; showOtherAccount replaces it with the accounts found by mobile.
		accounts = new ArrayList<TUser>();
		// 获取当前登陆对象
		tcs = new TUserService(this);
		// loginUser is read from the stored login here, and later code in this class reads this
		// value.
		loginUser = tcs.getCurrentLoginUser();
		mBitmapUtils = IvgBitmapHelper.getBitmapUtils(this);
		// 获取id
		left_iv_my_touxiang = (MaskedImage) findViewById(R.id.iv_touxiang1);
		left_tv_my_name = (TextView) findViewById(R.id.tv_title);// 左侧我的名字
		other_account = (TextView) findViewById(R.id.other_account);
		accountListView = (ListView) findViewById(R.id.lv_other_account);
		left_ll_shoucan = (RelativeLayout) findViewById(R.id.left_ll_shoucan);
		RelativeLayout left_ll_about = (RelativeLayout) findViewById(R.id.left_ll_about);//关于我们
		RelativeLayout left_ll_shezhi = (RelativeLayout) findViewById(R.id.left_ll_shezhi);//设置
		left_rl_home = (RelativeLayout) findViewById(R.id.ll_homepage);//主页

		// Needs the views above to be bound, because it writes the name, avatar and account list
		// into them.
		setViewDate();

		// 监听
		left_iv_my_touxiang.setOnClickListener(this);
		left_ll_shoucan.setOnClickListener(this);
		left_ll_about.setOnClickListener(this);
		left_ll_shezhi.setOnClickListener(this);
		left_rl_home.setOnClickListener(this);
	}
	/**
	 * 注册一个广播
	 * 切换身份应该实时更新姓名，这个广播将会监听切换身份动作
	 */
	private void registerNameReceiver() {
		// Fires when ChooseIdentityActivity broadcasts RESETNAME after an identity switch.
		IntentFilter filter = new IntentFilter(ChooseIdentityActivity.RESETNAME);
		registerReceiver(nameReceiver, filter);
	}
	
	/**
	 * 响应切换角色的广播
	 */
	private BroadcastReceiver nameReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
	        // getUserInfo runs first so that showMyName labels from the current loginUser.
	        getUserInfo();
	        showMyName();
		}
	};
	private void showMyName() {
		// Guardian shows "userName的relationShip" and teacher shows the name alone. Visitor shows
		// "schoolName的relationShip", unlike setViewDate, which shows "schoolName的游客". Any other
		// role uses the guardian format.
		if (loginUser.getRole() == Constant.ROLE_GUARD) // 学生
		{
			left_tv_my_name
					.setText(loginUser.getUserName() + "的"
							+ loginUser.getRelationShip());
		} else if (loginUser.getRole() == Constant.ROLE_TEACHER) // 老师
		{
			left_tv_my_name.setText(loginUser.getUserName());
		} else if (loginUser.getRole() == Constant.ROLE_VISITOR) // 游客
		{
			left_tv_my_name.setText(loginUser.getSchoolName() + "的"
					+ loginUser.getRelationShip());
		} else {
			left_tv_my_name
					.setText(loginUser.getUserName() + "的"
							+ loginUser.getRelationShip());
		}
	}
	private void showOtherAccount() {
		// Replaces accounts with the other accounts sharing the login user's mobile; when that is
		// null or empty, the "other account" label is hidden and the adapter is not touched.
		accounts = tcs.findOtherAccountsByMobile(loginUser.getMobile());
		if (accounts != null && accounts.size() > 0) {
			refAccountAdapter(true);
			other_account.setVisibility(View.VISIBLE);
		} else {
			other_account.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置侧滑界面用户信息
	 */
	private void setViewDate() {
		// Does nothing when no user is logged in; the avatar is loaded into the image by
		// BitmapUtils.
		if (loginUser != null) {
			showOtherAccount();
			mBitmapUtils.display(left_iv_my_touxiang, loginUser.getAvatar());
			if (loginUser.getRole() == Constant.ROLE_GUARD) // 学生
			{
				left_tv_my_name
						.setText(loginUser.getUserName() + "的"
								+ loginUser.getRelationShip());
			} else if (loginUser.getRole() == Constant.ROLE_TEACHER) // 老师
			{
				left_tv_my_name.setText(loginUser.getUserName());
			} else if (loginUser.getRole() == Constant.ROLE_VISITOR) // 游客
			{
				left_tv_my_name.setText(loginUser.getSchoolName() + "的"
						+ "游客");
			} else {
				left_tv_my_name
						.setText(loginUser.getUserName() + "的"
								+ loginUser.getRelationShip());
			}
		}
	}

	/**
	 * 刷新账户Adapter并绑定监听
	 * @param isClear
	 */
	private void refAccountAdapter(boolean isClear) {
		// The first call creates the adapter over accounts, mapping "userName" to tv_namel, and
		// sets the click listener; later calls hand the new list to refData.
		if (adapter == null) {
			adapter = new MySimpleAdapter<TUser>(this,
					accounts, R.layout.row_account_home,
					new String[] { "userName" }, new int[] { R.id.tv_namel },
					mBitmapUtils);
			accountListView.setAdapter(adapter);
			accountListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							LogUtils.i("ContactFragment.is_ok = " + ContactFragment.is_ok +",CampusflashFragment.is_ok1 = "+CampusflashFragment.is_ok1);
							// Switching is allowed only while both fragment flags are true; they
							// are cleared right after, so another switch is refused with a toast
							// until they become true again.
							if(ContactFragment.is_ok&&CampusflashFragment.is_ok1) {
								if(accounts == null || accounts.size() == 0) { return ;}
								// Order: persist the switch, replace loginUser, refresh rows,
								// reset the application's login info, redraw the menu (which
								// re-queries other accounts for the new user), reload contacts,
								// then broadcast Account_Changed.
								tcs.switchUser(accounts.get(position));
								loginUser = accounts.get(position);
								loginUser.setShow(false);
								adapter.notifyDataSetChanged();
								ZgnApplication application =(ZgnApplication)SysNavigationActivity.getInstence().getApplication();
								application.resetLoginInfo();
								setViewDate();
								loadContactData();
								Intent intent = new Intent();
								intent.setAction(Account_Changed);
								sendBroadcast(intent);
								ContactFragment.is_ok = false;
								CampusflashFragment.is_ok1 = false;
							} else {
								Toast.makeText(SysNavigationActivity.this, "正在加载数据，请稍后再试", 1000).show();
							}
							
						}
					});
		} else {
			adapter.refData(accounts, isClear);
		}
		// Recomputes the list height from its rows after each change through IvgViewUtils.
		IvgViewUtils.setListViewHeightBasedOnChildren(accountListView);
	}

	/**
	 * 拿到当前布局的fragmentmanager
	 * 
	 * @return
	 */
	public FragmentManager getManager() {

		return fragmentManager;
	}

	/**
	 * 获取侧滑
	 * 
	 * @return
	 */
	public SlidingMenu getSlidingMenu() {
		return menu;
	}

	/**
	 * 设置触摸模式(全屏)
	 */
	public void setFullTouch() {
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_homepage:
			// Toggles the sliding menu, then asks the current fragment to show its home page.
			setMenu();
			UIFragmentManager.getInstance().getFragment().setCurrentPageHome();
			break;

		case R.id.left_ll_shoucan:
			startActivity(new Intent(SysNavigationActivity.this,
					SaveMessageActivity.class));
			break;

		case R.id.left_ll_about:
			startActivity(new Intent(SysNavigationActivity.this, AboutusActivity.class));
			break;

		case R.id.left_ll_shezhi:
			Intent intent = new Intent();
			intent.setClass(SysNavigationActivity.this, SettingActivity.class);
			// Started for a result so that onActivityResult can redraw the name and avatar when
			// settings return RESULT_OK.
			startActivityForResult(intent, REQUEST_SETTING);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Settings results are handled here without calling super; every other request code goes
		// to super.
		if(requestCode == REQUEST_SETTING) {
			if(resultCode == RESULT_OK){
				getUserInfo();
				setViewDate();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}

		private long exitTime = 0;

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean handled=true;
			
			//打开侧滑
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				// The menu key toggles the sliding menu through the static instance.
				getInstence().setMenu();
			} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			} else {
				// A back ACTION_DOWN reaching this method is consumed with no action; first
				// presses never get here, because dispatchKeyEvent takes them.
				handled = super.onKeyDown(keyCode, event);
			}
			
			return handled;

		}

		/**
		 * 切换侧滑菜单的显示状态
		 */
		public void setMenu()
		{
			// If the menu is showing, animates back to the content; otherwise calls
			// showSecondaryMenu, also animated.
			if (menu.isMenuShowing()) {
				menu.showContent(true);
			} else {
				menu.showSecondaryMenu(true);
			}

		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			// Only the first back press (repeat count 0) runs AndroidSetting.exitApp and is
			// consumed; repeats of a held key go through super.
			if( event.getKeyCode() == KeyEvent.KEYCODE_BACK && 
		        event.getAction() == KeyEvent.ACTION_DOWN &&
		        event.getRepeatCount() == 0) {
		      
				AndroidSetting.exitApp(this);
		      
		    } else {
		      return super.dispatchKeyEvent(event);
		    }
		    
		    return true;
		}
		public void showAccountRemovedDialog() {
			// Logout happens before the isFinishing check, so the session is cleared even when no
			// dialog can be shown.
			isAccountRemovedDialogShow = true;
			ZgnApplication.getInstance().logout(null);
			tcs.loginOut();
			String title = getResources().getString(R.string.Remove_the_notification);
			if (!SysNavigationActivity.this.isFinishing())
			{
				try {
					// The builder is reused if one remains and is nulled in the OK handler;
					// because the dialog cannot be cancelled, OK is the only way out, and it opens
					// LoginActivity and exits the app.
					if (accountRemovedBuilder == null)
						accountRemovedBuilder = new android.app.AlertDialog.Builder(SysNavigationActivity.this);
					accountRemovedBuilder.setTitle(title);
					accountRemovedBuilder.setMessage(R.string.em_user_remove);
					accountRemovedBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							accountRemovedBuilder = null;
							startActivity(new Intent(SysNavigationActivity.this, LoginActivity.class));
							ZgnApplication.exit();
						}
					});
					accountRemovedBuilder.setCancelable(false);
					accountRemovedBuilder.create().show();
					// Set only after show succeeds; if building or showing throws, the error is
					// logged and the flag stays false.
					isCurrentAccountRemoved = true;
				} catch (Exception e) {
					EMLog.e(TAG, "---------color userRemovedBuilder error" + e.getMessage());
				}

			}

		}

		/**
		 * 显示帐号在别处登录dialog
		 */
		public void showConflictDialog() {
			isConflictDialogShow = true;
			// Same flow as the removed dialog, except that tcs logs out before the application
			// does and isConflict is the flag set on success.
			tcs.loginOut();
			ZgnApplication.getInstance().logout(null);
			String title = getResources().getString(R.string.Logoff_notification);
				if (!SysNavigationActivity.this.isFinishing()) {
					try {
						if (conflictBuilder == null)
							conflictBuilder = new android.app.AlertDialog.Builder(SysNavigationActivity.this);
						conflictBuilder.setTitle(title);
						conflictBuilder.setMessage(R.string.connect_conflict);
						conflictBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								conflictBuilder = null;
								startActivity(new Intent(SysNavigationActivity.this, LoginActivity.class));
								ZgnApplication.exit();
							}
						});
						conflictBuilder.setCancelable(false);
						conflictBuilder.create().show();
						isConflict = true;
					} catch (Exception e) {
						EMLog.e(TAG, "---------color conflictBuilder error" + e.getMessage());
					}

				}

		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			try {
				// registerNameReceiver runs only on the last onCreate branch, and unregistering a
				// receiver that was never registered throws IllegalArgumentException, hence the catch.
				unregisterReceiver(nameReceiver);
			} catch (Exception e) {
			}

		}
		
		/**
		 * Registered in initHx; each callback posts to the UI thread, because showing dialogs
		 * touches views.
		 */
		private class MyConnectionListener implements EMConnectionListener {

			@Override
			public void onConnected() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onDisconnected(final int error) {
				getResources().getString(R.string.Less_than_chat_server_connection);
				getResources().getString(R.string.the_current_network);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// USER_REMOVED leads to the account-removed dialog and CONNECTION_CONFLICT to
						// the conflict dialog; other codes show nothing.
						if (error == EMError.USER_REMOVED) {
							// 显示帐号已经被移除
							showAccountRemovedDialog();
						} else if (error == EMError.CONNECTION_CONFLICT) {
							// 显示帐号在其他设备登录
							showConflictDialog();
						} else {
							if (NetUtils.hasNetwork(SysNavigationActivity.this)){
							}
						}
					}
				});
			}
		}

}
