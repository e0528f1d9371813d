/*
 * Robolectric tests of the group chat screen, each starting from a login and driving ChatActivity
 * through the helpers of ChatTestSupport. Arriving messages are handed to the chat manager through
 * receive or receiveMessage, and the list adapter is then read back row by row to check what the
 * screen shows. idle lets queued main-thread work run before an assertion. The tests cover sender
 * names and the title of a class group, sending and blank input, pictures opened large and saved
 * to external storage, and messages for other groups or sends made while disconnected.
 */
package com.syviro.ivg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.syviro.ivg.activity.ChatActivity;
import com.syviro.ivg.activity.SaveImage;
import com.syviro.ivg.activity.SessionDetailsActivity;
import com.syviro.ivg.easemob.ui.ShowBigImage;
import com.syviro.ivg.service.ContactService;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.AndroidSetting;

public class ChatTest extends ChatTestSupport {

	@Test
	public void teacherChatsInClassGroup() {
		Activity main = login("13800000001", "123456");
		// Waits until the contact sync has stored the contact that findContactorById looks up with
		// 1003 and 1, since the names asserted below come from synced contacts.
		waitFor(() -> new ContactService(main).findContactorById(1003, 1) != null);// the contact sync
		// a mother of children in two classes is named by the child in this group's class
		receive("sy11", "142000002", "我是张小亮的妈妈");
		ListView other = (ListView) openChat("142000002", true).findViewById(R.id.list);
		assertEquals("张小亮的妈妈", text(row(other, 0), R.id.tv_username));
		receive("sy11", "142000001", "老师好");
		ChatActivity chat = openChat("142000001", true);
		assertEquals("三年级2班", text(chat, R.id.tv_title));
		ListView list = (ListView) chat.findViewById(R.id.list);
		// Only the one message sent to this group is listed, not the earlier one for the other
		// group.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("老师好", text(row(list, 0), R.id.tv_chatcontent));
		// The sender id is the same as in the other group, yet the name follows this group's
		// child, so the name shown depends on the group as well as on the sender.
		assertEquals("张小明的妈妈", text(row(list, 0), R.id.tv_username));

		// Input made only of spaces is not sent, so the count stays at 1.
		type(chat, R.id.et_sendmessage, "   ");
		click(chat, R.id.btn_send);
		assertEquals(1, list.getAdapter().getCount());
		type(chat, R.id.et_sendmessage, "明天开家长会");
		click(chat, R.id.btn_send);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("明天开家长会", text(row(list, 1), R.id.tv_chatcontent));
		// The sent message becomes the conversation's last message, with sy1, the chat id of the
		// logged-in account, as its sender.
		EMConversation c = EMChatManager.getInstance().getConversation("142000001");
		assertEquals("sy1", c.getLastMessage().getFrom());
		// The input box is emptied after a send.
		assertEquals("", text(chat, R.id.et_sendmessage));

		receive("sy12", "142000001", "收到");
		// idle lets the screen handle the arriving message before the rows are counted.
		idle();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("收到", text(row(list, 2), R.id.tv_chatcontent));
		// A message that arrives while its conversation is open counts as read, so the unread
		// count stays at 0.
		assertEquals(0, c.getUnreadMsgCount());

		// The title bar's other button opens the session details and passes on the group id and
		// the top flag the chat was started with.
		click(chat, R.id.btn_title_other);
		Intent details = shadowOf(chat).getNextStartedActivity();
		assertEquals(SessionDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("142000001", details.getStringExtra("groupId"));
		assertTrue(details.getBooleanExtra("isTop", false));
	}

	@Test
	public void chatPictureIsShownBigAndSaved() throws Exception {
		// Marks external storage as mounted, since the save step writes under the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login("13900000012", "123456");
		File pic = new File(ZgnApplication.getInstance().getCacheDir(), "class_photo");
		// A solid 40x30 bitmap written as PNG into the cache directory gives the message a real
		// local file to show and save.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(pic)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
		m.setFrom("sy1");
		m.setReceipt("142000001");
		m.setChatType(EMMessage.ChatType.GroupChat);
		m.addBody(new ImageMessageBody(pic));
		EMChatManager.getInstance().receiveMessage(m);

		ChatActivity chat = openChat("142000001", true);
		ListView list = (ListView) chat.findViewById(R.id.list);
		// The row is built fresh from the adapter and its photo clicked; follow starts the
		// activity that the click asked for.
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_photo).performClick();
		Activity big = follow(chat);
		assertTrue(big instanceof ShowBigImage);
		big.findViewById(R.id.image).performLongClick();
		Activity save = follow(big);
		assertTrue(save instanceof SaveImage);
		click(save, R.id.btn_saveimage);
		String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/good/savePic/师语";
		assertEquals("图片成功保存至:" + folder, ShadowToast.getTextOfLatestToast());
		// The saved file keeps the source name and adds .png, so class_photo becomes
		// class_photo.png.
		assertTrue(new File(folder, "class_photo.png").length() > 0);
		assertTrue(save.isFinishing());
		// Starting SaveImage again with the same localFilePath reports the picture as already
		// saved and closes at once.
		Activity again = start(SaveImage.class, new Intent().putExtra("localFilePath", pic.getPath()));
		assertEquals("图片已经保存在本地", ShadowToast.getTextOfLatestToast());
		assertTrue(again.isFinishing());

		// a picture known only by its address is loaded, then saved the same way
		ImageMessageBody remote = new ImageMessageBody(null);
		remote.setRemoteUrl(AndroidSetting.getRemoteApiUrl("upload/s1001.png"));
		m = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
		m.setFrom("sy1");
		m.setReceipt("142000001");
		m.setChatType(EMMessage.ChatType.GroupChat);
		m.addBody(remote);
		EMChatManager.getInstance().receiveMessage(m);
		idle();
		list.getAdapter().getView(1, null, list).findViewById(R.id.iv_photo).performClick();
		Activity big2 = follow(chat);
		ImageView image = (ImageView) big2.findViewById(R.id.image);
		// Waits for the fetched bitmap to be set on the image view before the long click that
		// leads to saving it.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		image.performLongClick();
		Activity save2 = follow(big2);
		click(save2, R.id.btn_saveimage);
		// The name taken from the URL gets .png added too, so s1001.png is saved as s1001.png.png.
		assertTrue(new File(folder, "s1001.png.png").length() > 0);

		// a big picture on disk that the image cache no longer holds is read from its file
		File evicted = new File(ZgnApplication.getInstance().getCacheDir(), "evicted_photo");
		try (FileOutputStream out = new FileOutputStream(evicted)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Here SaveImage gets a file uri instead of localFilePath, for a picture that was never
		// shown, and it must read the picture from that file.
		Activity save3 = start(SaveImage.class, new Intent().putExtra("uri", android.net.Uri.fromFile(evicted)));
		click(save3, R.id.btn_saveimage);
		assertTrue(new File(folder, "evicted_photo.png").length() > 0);
	}

	@Test
	public void otherGroupsAndFailedSends() {
		login("13800000001", "123456");
		ChatActivity chat = openChat("142000001", true);
		ListView list = (ListView) chat.findViewById(R.id.list);
		receive("sy11", "142000002", "别的班");
		idle();
		// A message for another group does not appear in this chat's list.
		assertEquals(0, list.getAdapter().getCount());

		// Reporting the connection as lost makes the next send fail.
		EMChatManager.getInstance().notifyDisconnected(EMError.NOT_CONNECTED);
		type(chat, R.id.et_sendmessage, "在吗");
		click(chat, R.id.btn_send);
		assertEquals("消息发送失败", ShadowToast.getTextOfLatestToast());
		// The failed message still joins the list as row 0, with its failure marker shown.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_tishi).getVisibility());
	}
}
