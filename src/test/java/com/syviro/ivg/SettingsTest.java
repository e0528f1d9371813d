/*
 * Covers the settings screen and what it opens. This includes the list of the user's accounts, a
 * child's details with the other relatives following the child, a change of relationship title
 * that is broadcast and saved, a child or teacher avatar picked from the gallery or camera,
 * cropped and uploaded, following another student, a password change and a log-out. Child results
 * are replayed by hand with receiveResult. The shared helpers at the end play the crop screen,
 * write a real JPEG and check that the server serves the uploaded file.
 */
package com.syviro.ivg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syviro.ivg.activity.ChildDetailsActivity;
import com.syviro.ivg.activity.ChooseIdentityActivity;
import com.syviro.ivg.activity.LoginActivity;
import com.syviro.ivg.activity.RegisterThreeActivity;
import com.syviro.ivg.activity.SelectPicActivity;
import com.syviro.ivg.activity.SettingActivity;
import com.syviro.ivg.activity.SysNavigationActivity;
import com.syviro.ivg.db.GuardianDao;
import com.syviro.ivg.model.ZGNHXSDKHelper;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.service.TUserService;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.SharePreferenceUtil;
import com.syviro.ivg.views.MyDialog;

/** The settings screen: my accounts, an account's details, relationship title. */
public class SettingsTest extends AppTestBase {

	@Test
	public void listAccountsOpenOneAndChangeRelationship() {
		login("13900000011", "123456");
		SettingActivity setting = start(SettingActivity.class);
		assertEquals("13900000011", text(setting, R.id.tv_mobile));
		AdapterView<?> accounts = (AdapterView<?>) setting.findViewById(R.id.lv_accounts);
		// This guardian has two accounts, one per followed child.
		assertEquals(2, accounts.getAdapter().getCount());
		tapItem(accounts, 0);
		Activity details = follow(setting);
		assertTrue(details instanceof ChildDetailsActivity);
		assertEquals("张小明", text(details, R.id.tv_title));
		assertEquals("三年级2班", text(details, R.id.childClass));
		assertEquals("妈妈", text(details, R.id.relationship));
		assertEquals("还有以下1人也关注了小孩", text(details, R.id.tv_concern_num));
		AdapterView<?> others = (AdapterView<?>) details.findViewById(R.id.gridview);
		View other = others.getAdapter().getView(0, null, others);
		assertEquals("爸爸", ((TextView) other.findViewById(R.id.tv_name)).getText().toString());
		// The other relative's phone shows only its first three and last four digits, with "****"
		// between.
		assertEquals("139****0012", ((TextView) other.findViewById(R.id.tv_phone)).getText().toString());

		click(details, R.id.rl_relation);
		// peek leaves the intent queued, so follow can still start it, and the same intent is
		// later used to replay the result.
		Intent request = shadowOf(details).peekNextStartedActivity();
		Activity choose = follow(details);
		assertTrue(choose instanceof ChooseIdentityActivity);
		click(choose, R.id.ch_Button);
		assertEquals("请选择称谓", ShadowToast.getTextOfLatestToast());
		AdapterView<?> titles = (AdapterView<?>) choose.findViewById(R.id.ch_GridView);
		// Cell 6 opens the free-text row; picking another title hides it again.
		tapItem(titles, 6); // 其他 opens the free-text row
		assertEquals(View.VISIBLE, choose.findViewById(R.id.rl_othr).getVisibility());
		tapItem(titles, 3); // 奶奶
		assertEquals(View.GONE, choose.findViewById(R.id.rl_othr).getVisibility());
		click(choose, R.id.ch_Button);
		waitFor(choose::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		List<Intent> sent = shadowOf(ZgnApplication.getInstance()).getBroadcastIntents();
		// The last broadcast the app sent is RESETNAME, which the settings screen listens to.
		assertEquals(ChooseIdentityActivity.RESETNAME, sent.get(sent.size() - 1).getAction());
		shadowOf(details).receiveResult(request, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		assertEquals("奶奶", text(details, R.id.relationship));
		// The new title is saved on the stored account, not only shown.
		TUser saved = new TUserService(details).findUserByStudentId(11, 1001);
		assertEquals("奶奶", saved.getRelationShip());
		// The settings list reloaded on the broadcast, so a freshly built row shows the new title.
		View row = accounts.getAdapter().getView(0, null, accounts); // the settings list reloaded on RESETNAME
		assertEquals("奶奶", ((TextView) row.findViewById(R.id.relationship)).getText().toString());
	}

	@Test
	public void guardianPicksChildAvatarFromGallery() throws Exception {
		login("13900000012", "123456");
		Activity details = openAccount(0);
		click(details, R.id.rl_user_avatar);
		MyDialog warning = (MyDialog) ShadowDialog.getLatestDialog();
		assertEquals("你修改小孩头像后，其他亲属显示的小孩头像也会随之修改。", warning.getDiaMessage().getText().toString());
		warning.getDiaPos().performClick();
		idle();
		Intent request = shadowOf(details).peekNextStartedActivity();
		SelectPicActivity select = (SelectPicActivity) follow(details);

		click(select, R.id.select_pic_btn_pick_photo);
		Intent pick = shadowOf(select).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, null);
		// A gallery result with no data is reported with a toast, and nothing is uploaded.
		assertEquals("选择图片文件出错", ShadowToast.getTextOfLatestToast());
		File photo = writeJpeg(new File(select.getCacheDir(), "gallery.jpg"));
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertFalse(shadowOf(select).peekNextStartedActivity().hasExtra("output")); // the crop leaves the photo as it is
		uploadCropped(select, photo);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		TUser saved = new TUserService(select).findUserByStudentId(12, 1001);
		// The uploaded child avatar is named with "s", the student id and a number, under
		// /IVY/upload.
		assertTrue(saved.getAvatar(), saved.getAvatar().matches("http://.*/IVY/upload/s1001_\\d+\\.jpg"));
		assertJpegServed(saved.getAvatar());

		shadowOf(details).receiveResult(request, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		ImageView shown = (ImageView) details.findViewById(R.id.iv_touxiang);
		// The screen shows the 100-pixel-wide bitmap the crop returned.
		assertEquals(100, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		details.finish();
		// Once an avatar has changed, closing the details screen returns RESULT_OK to the settings
		// screen.
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		uploadFails(request, photo);
	}

	@Test
	public void teacherTakesAvatarPhoto() throws Exception {
		login("13800000002", "123456");
		Activity details = openAccount(0);
		assertEquals("天河实验小学", text(details, R.id.childClass));
		click(details, R.id.rl_user_avatar);
		Intent request = shadowOf(details).getNextStartedActivity();
		ActivityController<SelectPicActivity> c = Robolectric.buildActivity(SelectPicActivity.class, request).setup();
		SelectPicActivity select = c.get();

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(select, R.id.select_pic_btn_take_photo);
		// Taking a photo needs mounted external storage; otherwise only a toast is shown.
		assertEquals("SD卡无效或未插入", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(select, R.id.select_pic_btn_take_photo);
		Intent capture = shadowOf(select).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File photo = writeJpeg(new File(output.getPath())); // the camera writes where it was told
		// The rebuilt picker must still find the photo at the output it gave the camera, since the
		// capture result carries no data.
		select = c.recreate().get(); // the system let the screen go meanwhile
		shadowOf(select).receiveResult(capture, Activity.RESULT_OK, null);
		uploadCropped(select, photo);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		TUser saved = new TUserService(select).findUserByUserId(2);
		// A teacher's avatar is named with "u" and the user id.
		assertTrue(saved.getAvatar(), saved.getAvatar().matches("http://.*/IVY/upload/u2_\\d+\\.jpg"));
		assertJpegServed(saved.getAvatar());
		uploadFails(request, photo);
	}

	/** An upload that can't reach the server ends the picker without a result. */
	static void uploadFails(Intent request, File photo) throws Exception {
		// Copying the request leaves the caller's intent untouched.
		SelectPicActivity select = start(SelectPicActivity.class, new Intent(request));
		click(select, R.id.select_pic_btn_pick_photo);
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		stopServer();
		try {
			uploadCropped(select, photo);
		} finally {
			// The server is restarted in finally, so it runs again even if the upload helper
			// throws.
			startServer();
		}
		// Without the server the upload fails, and the picker finishes with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
	}

	@Test
	public void followAnotherChildThenLogInAgain() {
		login("13900000013", "123456");
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.rl_other_kid);
		Activity follow = follow(setting);
		assertTrue(follow instanceof RegisterThreeActivity);
		assertEquals("关注", text(follow, R.id.btn_ok));
		click(follow, R.id.btn_ok);
		assertEquals("请选择您的身份", ShadowToast.getTextOfLatestToast());
		tapItem((AdapterView<?>) follow.findViewById(R.id.grid_view), 3); // 奶奶
		click(follow, R.id.btn_ok);
		assertEquals("请搜索学生", ShadowToast.getTextOfLatestToast());
		click(follow, R.id.btn_sousuo);
		assertEquals("请输入学号", ShadowToast.getTextOfLatestToast());
		searchStudent(follow, "20169999");
		waitForToast("未找到该学生");
		searchStudent(follow, "20160002"); // already followed
		waitFor(() -> "李小红".equals(student(follow, R.id.tv_name)));
		click(follow, R.id.btn_ok);
		// A student this account already follows is refused with a toast, and no success dialog
		// appears.
		waitForToast("您已关注过该学生");
		assertFalse(ShadowDialog.getLatestDialog() instanceof MyDialog);

		searchStudent(follow, "20160005");
		waitFor(() -> "刘小伟".equals(student(follow, R.id.tv_name)));
		assertEquals("四年级1班", student(follow, R.id.tv_class));
		click(follow, R.id.btn_ok);
		// The success dialog appears asynchronously; its certain button signs the user out to
		// login.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
		MyDialog done = (MyDialog) ShadowDialog.getLatestDialog();
		assertEquals("关注成功,您需要重新登录以获得数据更新!", done.getDiaMessage().getText().toString());
		done.getDiaCertain().performClick();
		idle();
		assertLoggedOutTo(follow, "13900000013");

		login("13900000013", "123456");
		List<TUser> mine = new TUserService(ZgnApplication.getInstance()).findAllAccountsByMobile("13900000013");
		// After logging in again the mobile has two accounts, the new one carrying the chosen
		// title.
		assertEquals(2, mine.size());
		assertEquals("奶奶", new TUserService(ZgnApplication.getInstance()).findUserByStudentId(13, 1005).getRelationShip());
	}

	@Test
	public void changePasswordThenLogInWithIt() throws Exception {
		login("13900000014", "123456");
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.rl_reset_pw);
		Activity update = follow(setting);
		assertEquals("修改密码", text(update, R.id.tv_title));
		// Each row holds old, new and confirm passwords and the toast expected; these checks are
		// local, so the toast can be read at once.
		String[][] cases = { { "", "", "", "请输入原密码" }, { "123456", "", "", "请输入新密码" },
				{ "123456", "12345", "12345", "密码太短，不少于6位！" }, { "123456", "654321", "654320", "新密码和确认密码不一致" } };
		for (String[] c : cases) {
			typePasswords(update, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		typePasswords(update, "111111", "654321", "654321");
		// A wrong old password is refused by the server, and the screen stays open.
		waitForToast("原密码错误");
		assertFalse(update.isFinishing());
		typePasswords(update, "123456", "654321", "654321");
		waitForToast("密码修改成功");
		assertEquals("POST /IVY/resetPassword", lastRequest("resetPassword")); // passwords not in the URL
		// A successful change signs the user out to the login screen with the mobile filled in.
		assertLoggedOutTo(update, "13900000014");

		assertTrue(login("13900000014", "654321") instanceof SysNavigationActivity);
	}

	@Test
	public void logOut() {
		login("13800000003", "123456");
		assertTrue(ZGNHXSDKHelper.getInstance().isLogined());
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.btn_ll_logout);
		// Logging out resets the area version to "0", clears the current user and deletes that
		// student's stored guardians.
		assertEquals("0", SharePreferenceUtil.getInstance().getAreaVersion());
		assertLoggedOutTo(setting, "13800000003");
		assertNull(new TUserService(setting).getCurrentLoginUser());
		assertTrue(new GuardianDao(setting).findAllGuardByStuId(1004).isEmpty());
	}

	/** The screen closed, chat signed out and the login screen asked for with the mobile filled in. */
	static void assertLoggedOutTo(Activity from, String mobile) {
		// Logging out finishes the screen, ends the chat session and starts LoginActivity with the
		// phone prefilled.
		assertTrue(from.isFinishing());
		assertFalse(ZGNHXSDKHelper.getInstance().isLogined());
		Activity login = follow(from);
		assertTrue(login instanceof LoginActivity);
		assertEquals(mobile, text(login, R.id.et_phone));
	}

	/** A field of the student found (the identity grid's cells have a tv_name too). */
	static String student(Activity a, int id) {
		return ((TextView) a.findViewById(R.id.linearlayout_info).findViewById(id)).getText().toString();
	}

	static void searchStudent(Activity a, String number) {
		// Types the number and taps search; the result arrives asynchronously, so callers wait for
		// the card or the toast.
		type(a, R.id.et_xuehao, number);
		click(a, R.id.btn_sousuo);
	}

	static void typePasswords(Activity a, String old, String pw, String again) {
		// All three fields are overwritten each time, so an empty string clears a field left over
		// from the previous case.
		type(a, R.id.up_OldEditText, old);
		type(a, R.id.up_NewEditText, pw);
		type(a, R.id.up_ReEditText, again);
		click(a, R.id.up_Button);
	}

	/** Opens the given row of my accounts on the settings screen. */
	static Activity openAccount(int position) {
		SettingActivity setting = start(SettingActivity.class);
		tapItem((AdapterView<?>) setting.findViewById(R.id.lv_accounts), position);
		return follow(setting);
	}

	/** Plays the crop screen: it gets the picture's file and returns the 100x100 bitmap; then waits for the upload. */
	static void uploadCropped(SelectPicActivity select, File photo) {
		Intent crop = shadowOf(select).getNextStartedActivity();
		// The crop request must point at the picture's own file URI.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(photo), crop.getData());
		Bitmap picture = BitmapFactory.decodeFile(photo.getPath());
		assertNotNull(picture);
		// The 160x120 picture is scaled to 100x100 without keeping its aspect ratio and returned
		// in the "data" extra, as a crop would return it.
		Intent cropped = new Intent().putExtra("data", Bitmap.createScaledBitmap(picture, 100, 100, true));
		shadowOf(select).receiveResult(crop, Activity.RESULT_OK, cropped);
		// The upload runs after the crop result, so the picker's finish is polled.
		waitFor(select::isFinishing);
	}

	static File writeJpeg(File file) throws Exception {
		// The parent folder is created first, so that a camera output path in a new folder can be
		// written.
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(java.awt.Color.ORANGE);
		g.fillRect(0, 0, 160, 120);
		// ImageIO.write returns false when no writer exists for the format, which would leave the
		// file unwritten.
		assertTrue(ImageIO.write(image, "jpg", file));
		return file;
	}

	static void assertJpegServed(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			byte[] b = in.readAllBytes();
			// A JPEG begins with the bytes FF D8; masking with 0xFF turns the signed byte into its
			// unsigned value for the comparison.
			assertEquals(0xFF, b[0] & 0xFF);
			assertEquals(0xD8, b[1] & 0xFF);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void tapItem(AdapterView<?> list, int position) {
		// The row's view is built through the adapter and passed to the click; idle() then runs
		// whatever the click posted.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}
}
