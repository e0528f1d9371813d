package com.syviro.ivg;

import static com.syviro.ivg.ContactTest.names;
import static com.syviro.ivg.ContactTest.openContacts;
import static com.syviro.ivg.ContactTest.row;
import static com.syviro.ivg.ContactTest.tab;
import static com.syviro.ivg.ContactTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syviro.ivg.activity.ChatActivity;
import com.syviro.ivg.activity.SysNavigationActivity;
import com.syviro.ivg.db.GroupDao;
import com.syviro.ivg.domain.User;
import com.syviro.ivg.fragment.CampusflashFragment;
import com.syviro.ivg.fragment.ContactFragment;

/** Starting a chat from the contacts tab: class group, one-to-one temporary group, multi-select. */
public class ChatFromContactsTest extends AppTestBase {

	/** What the stand-in answers for an API call (to set up or read server state). */
	private static String api(String query) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:8090/IVY/" + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Waits for the chat screen the contacts tab asked for and checks it is a group chat. */
	private static String chatGroupId(Activity main) {
		Intent chat = waitForStart(main);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(2, chat.getIntExtra("chatType", 0));
		return chat.getStringExtra("groupId");
	}

	@Test
	public void classRowOpensGroupChatAndPersonStartsTemporaryGroup() throws Exception {
		SysNavigationActivity main = openContacts("13800000001");
		View t = tab(main);
		ListView students = (ListView) t.findViewById(R.id.lv_students);
		// class 三年级2班 → its class group
		row(students, 0).performClick();
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals("142000001", chat.getStringExtra("groupId"));
		assertTrue(chat.getBooleanExtra("isTop", false));
		// 刘小伟 has no guardians
		row(students, 3).performClick();
		assertEquals("暂时没有该学生的家长信息", ShadowToast.getTextOfLatestToast());
		// 张小明 → a group with his guardians, saved locally and on the server
		row(students, 5).performClick();
		String groupId = chatGroupId(main);
		assertEquals("王芳^张小明", new GroupDao(main).findGroupById(groupId).getName());
		String members = api("TemporarySession?session_id=" + groupId);
		assertTrue(members, members.contains("\"f_user_id\":\"11\"") && members.contains("\"f_user_id\":\"12\""));
		// colleague 刘强
		tap(t, R.id.btn_jiaozhi);
		row((ListView) t.findViewById(R.id.lv_teachers), 0).performClick();
		groupId = chatGroupId(main);
		assertEquals("王芳^刘强", new GroupDao(main).findGroupById(groupId).getName());
	}

	@Test
	public void teacherMultiSelectMakesTemporaryGroup() throws Exception {
		SysNavigationActivity main = openContacts("13800000001");
		View t = tab(main);
		ListView students = (ListView) t.findViewById(R.id.lv_students);
		tap(t, R.id.btn_title_other);
		assertEquals(View.VISIBLE, t.findViewById(R.id.main_bottom_btn).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_bottom).getVisibility());
		// only students with guardians can be picked
		assertEquals(Arrays.asList("三年级2班", "四年级1班", "李小红", "张小亮", "张小明"), names(students));
		tap(t, R.id.btn_certain);
		assertEquals("请选择聊天对象", ShadowToast.getTextOfLatestToast());
		// 全选 / 取消全选
		tap(t, R.id.btn_allSelect);
		assertEquals("取消全选", ((TextView) t.findViewById(R.id.btn_allSelect)).getText().toString());
		assertTrue(((User) students.getAdapter().getItem(2)).isChecked());
		tap(t, R.id.btn_allSelect);
		assertEquals("全选", ((TextView) t.findViewById(R.id.btn_allSelect)).getText().toString());
		assertFalse(((User) students.getAdapter().getItem(2)).isChecked());
		// a class check box checks its students
		row(students, 1).performClick();
		assertTrue(((User) students.getAdapter().getItem(3)).isChecked());
		row(students, 1).performClick();
		assertFalse(((User) students.getAdapter().getItem(3)).isChecked());
		row(students, 3).performClick();
		row(students, 4).performClick();
		tap(t, R.id.btn_certain);
		String groupId = chatGroupId(main);
		assertEquals("王芳,张小亮...临时群", new GroupDao(main).findGroupById(groupId).getName());
		String members = api("TemporarySession?session_id=" + groupId);
		assertTrue(members, members.contains("\"f_user_id\":\"11\"") && members.contains("\"f_user_id\":\"12\""));
	}

	@Test
	public void guardianChatsWithTeacherButNotWithHimselfOrOwnChild() throws Exception {
		// teacher 刘强 also follows 李小红 (as the app's addchild does)
		api("addchild?user_id=2&student_id=1002&relationship=" + java.net.URLEncoder.encode("爸爸", "UTF-8"));
		SysNavigationActivity main = openContacts("13800000002");
		View t = tab(main);
		ListView students = (ListView) t.findViewById(R.id.lv_students);
		assertEquals("李小红", names(students).get(1));
		row(students, 1).performClick();
		assertEquals("这是你自己的小孩", ShadowToast.getTextOfLatestToast());
		// as 李小红's guardian (the other account in the menu) he sees himself among her teachers
		CampusflashFragment.is_ok1 = true;// the news tab's first load (10 s) is not what is tested here
		((ListView) main.findViewById(R.id.lv_other_account)).performItemClick(null, 0, 0);
		ListView teachers = (ListView) t.findViewById(R.id.lv_teachers);
		waitFor(() -> ContactFragment.is_ok && teachers.getAdapter().getCount() == 2);
		assertEquals("刘强-数学", ((TextView) row(teachers, 0).findViewById(R.id.title)).getText().toString());
		row(teachers, 0).performClick();
		assertEquals("您不能和自己创建对话，请重新选择", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		// a guardian chats with a teacher of the child
		row(teachers, 1).performClick();
		String groupId = chatGroupId(main);
		assertEquals("李小红的爸爸^王芳-语文", new GroupDao(main).findGroupById(groupId).getName());
	}
}
