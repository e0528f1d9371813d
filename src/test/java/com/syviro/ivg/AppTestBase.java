package com.syviro.ivg;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.syviro.ivg.activity.ChatActivity;
import com.syviro.ivg.db.DbOpenHelper;
import com.syviro.ivg.fragment.ContactFragment;
import com.syviro.ivg.service.EMGroupService;
import com.syviro.ivg.service.TUserService;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.activity.LoginActivity;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.SharePreferenceUtil;

/** Starts the backend stand-in on the app's port and drives screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static HttpServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		try {
			server = (HttpServer) Class.forName("SchoolServer").getMethod("start", int.class).invoke(null, 8090);
		} catch (InvocationTargetException e) {
			if (!(e.getCause() instanceof BindException)) {
				throw e;
			}
			server = null; // the stand-in started from README is already serving
		}
	}

	/** The stand-in's last request line of the API ("POST /IVY/login"), as an access log keeps it. */
	protected static String lastRequest(String api) throws Exception {
		return (String) Class.forName("SchoolServer").getMethod("lastRequest", String.class).invoke(null, api);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (server != null) {
			server.stop(0);
		}
	}

	@Before
	public void resetProcessState() throws Exception {
		// app singletons outlive a test's Application in this JVM: drop them as a new process would
		setStatic(SharePreferenceUtil.class, "mPreferenceUtils", null);
		SharePreferenceUtil.init(ZgnApplication.getInstance());
		setStatic(TUserService.class, "loginUser", null);
		Field helper = DbOpenHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		if (helper.get(null) != null) {
			((DbOpenHelper) helper.get(null)).closeDB();
		}
		setStatic(AndroidSetting.class, "exitTime", 0L);
		ContactFragment.is_ok = false;
		ChatActivity.isMyQuit = false;
		// the chat stand-in's conversations, groups and listeners: a new chat server per test
		setStatic(EMChatManager.class, "instance", null);
		setStatic(EMGroupManager.class, "instance", null);
		setStatic(EMGroupService.class, "groupService", null);
	}

	@After
	public void finishActivities() {
		ZgnApplication.exit();
		idle();
	}

	protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		intent.setClass(ZgnApplication.getInstance(), type);
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		idle();
		return c.get();
	}

	/** Starts the activity the given one asked for, as the system would. */
	protected static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("no activity started from " + from);
		}
		return startResolved(next);
	}

	@SuppressWarnings("unchecked")
	protected static Activity startResolved(Intent next) {
		try {
			if (next.getComponent() == null) {
				next.setComponent(next.resolveActivity(ZgnApplication.getInstance().getPackageManager()));
			}
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return start(type, next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (answers come from worker threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the activity has asked for another one and returns that intent. */
	protected static Intent waitForStart(Activity from) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		idle();
	}

	/** Logs in through the login screen and returns the main screen it opens. */
	protected static Activity login(String mobile, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_phone, mobile);
		type(login, R.id.et_pwd, password);
		click(login, R.id.btn_login);
		Intent next = waitForStart(login);
		return startResolved(next);
	}
}
