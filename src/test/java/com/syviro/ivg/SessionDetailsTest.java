/*
 * Exercises the group details screen opened from a chat's title button. The owner adds members
 * through the contact picker, renames the group, removes a member and dissolves it, and the rules
 * refuse empty or duplicate picks, non-owners and a disconnected chat server. Results are checked
 * on screen and in the local tables read through GroupDao and SessionMemberDao. Results between
 * activities are replayed by hand with receiveResult, because Robolectric does not deliver them.
 */
package com.syviro.ivg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.syviro.ivg.activity.ChatActivity;
import com.syviro.ivg.activity.SessionAddContactorActivity;
import com.syviro.ivg.activity.SessionDetailsActivity;
import com.syviro.ivg.activity.SessionNameActivity;
import com.syviro.ivg.db.GroupDao;
import com.syviro.ivg.db.SessionMemberDao;
import com.syviro.ivg.domain.Contactor;
import com.syviro.ivg.domain.TSessionMember;
import com.syviro.ivg.domain.User;
import com.syviro.ivg.service.ContactService;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.views.MyDialog;

public class SessionDetailsTest extends ChatTestSupport {

	/**
	 * The cell is built through the adapter and passed to the click, so the handler gets a real
	 * cell even if the grid has laid out no children; idle() then runs the work the click posted.
	 */
	static void clickCell(Activity details, int position) {
		GridView grid = (GridView) details.findViewById(R.id.gv_contact);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		idle();
	}

	/** Ticks the contact of that name in the picker's guardian list. */
	static void pick(Activity picker, String name) {
		pick((ListView) picker.findViewById(R.id.lv_students), name);
	}

	/**
	 * Compares each adapter item's username with the name and clicks a freshly built view of the
	 * first match; the items must be User objects, and a missing name fails the test.
	 */
	static void pick(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((User) list.getAdapter().getItem(i)).getUsername())) {
				list.getAdapter().getView(i, null, list).performClick();
				return;
			}
		}
		fail("no contact " + name);
	}

	/**
	 * Each name is followed by a comma, so the result ends with one, and an empty list gives an
	 * empty string.
	 */
	static String names(List<TSessionMember> members) {
		StringBuilder sb = new StringBuilder();
		for (TSessionMember m : members) sb.append(m.getUsername()).append(',');
		return sb.toString();
	}

	@Test
	public void ownerRenamesAddsRemovesAndDissolves() throws Exception {
		Activity main = login("13800000001", "123456");
		Intent created = createTeacherChat(main);
		String gid = created.getStringExtra("groupId");
		// Only the target class is changed, so the created chat's extras, group id included, reach
		// ChatActivity.
		created.setClass(main, ChatActivity.class);
		// Built through a controller so that the chat can later be paused and resumed, which is
		// when it reacts to the dissolved group.
		ActivityController<ChatActivity> chatController = Robolectric.buildActivity(ChatActivity.class, created).setup();
		ChatActivity chat = chatController.get();
		assertEquals("张小明", text(chat, R.id.tv_title));
		click(chat, R.id.btn_title_other);
		Intent detailsIntent = shadowOf(chat).getNextStartedActivity();
		Activity details = startResolved(detailsIntent);
		// The delete button's label is filled in once the group is loaded; for the owner it reads
		// as dissolve, so polling for it waits until the screen is ready.
		waitFor(() -> "解散该群".equals(text(details, R.id.btn_delete)));

		// add members: 李小红 and 张小明's guardians; the main screen's tab bar is hidden meanwhile
		clickCell(details, 0);
		// Cell 0 opens the picker, which receives the group id as an extra.
		Intent addIntent = shadowOf(details).getNextStartedActivity();
		assertEquals(gid, addIntent.getStringExtra("groupId"));
		ActivityController<SessionAddContactorActivity> addController =
				Robolectric.buildActivity(SessionAddContactorActivity.class, addIntent).setup();
		Activity add = addController.get();
		// While the picker is alive the main screen's bottom bar is GONE; destroying the picker
		// makes it VISIBLE again.
		assertEquals(View.GONE, main.findViewById(R.id.main_bottom).getVisibility());
		pick(add, "李小红");
		pick(add, "张小明");
		click(add, R.id.btn_confirm);
		waitFor(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		addController.pause().stop().destroy();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_bottom).getVisibility());
		SessionMemberDao members = new SessionMemberDao(main);
		assertEquals("李小红的奶奶,张小明的妈妈,张小明的爸爸,", names(members.getSessionMemberList(gid)));
		// Replaying the picker's OK result makes the details screen reload its grid from the
		// stored members.
		shadowOf(details).receiveResult(addIntent, Activity.RESULT_OK, null);
		idle();
		// The grid holds one cell per member plus two more, so three members give five cells.
		assertEquals(3 + 2, ((GridView) details.findViewById(R.id.gv_contact)).getAdapter().getCount());

		// rename
		click(details, R.id.rl_updatename);
		Activity name = follow(details);
		assertTrue(name instanceof SessionNameActivity);
		type(name, R.id.cv, "家长沟通群");
		click(name, R.id.tv_save);
		// The rename screen was started for a result; its result is replayed under the intent
		// recorded by startActivityForResult.
		shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent,
				shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		waitForToast("修改群名称成功");
		assertEquals("家长沟通群", text(details, R.id.tv_sessionname));
		// The new name is stored in the local group table as well as shown.
		assertEquals("家长沟通群", new GroupDao(main).findGroupById(gid).getName());
		// Replaying the details screen's result to the chat updates the chat's title.
		shadowOf(chat).receiveResult(detailsIntent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		assertEquals("家长沟通群", text(chat, R.id.tv_title));

		// remove the second member
		clickCell(details, 3 + 1);
		clickCell(details, 1);
		waitFor(() -> members.getSessionMemberList(gid).size() == 2);
		assertEquals("李小红的奶奶,张小明的爸爸,", names(members.getSessionMemberList(gid)));

		// dissolve: the chat closes when it comes back
		click(details, R.id.btn_delete);
		// The confirmation is a MyDialog; its positive button confirms the dissolve.
		MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
		assertEquals("确认解散该群?", dialog.getDiaMessage().getText().toString());
		dialog.getDiaPos().performClick();
		waitFor(details::isFinishing);
		assertNull(new GroupDao(main).findGroupById(gid));
		assertTrue(members.getSessionMemberList(gid).isEmpty());
		// Pausing and resuming the chat makes it check its group again; with the group gone it
		// finishes.
		chatController.pause().resume();
		assertTrue(chat.isFinishing());
	}

	/**
	 * Opens the chat through the support helper, taps the title button and returns the details
	 * screen that tap started.
	 */
	static Activity openDetails(String groupId, boolean isTop) {
		ChatActivity chat = openChat(groupId, isTop);
		click(chat, R.id.btn_title_other);
		return follow(chat);
	}

	/**
	 * Runs the refusals in turn: an empty pick, an already-present member, a removal the server
	 * rejects, a rename while the chat server is unreachable, a non-owner's limits, and an empty
	 * picker.
	 */
	@Test
	public void refusalsAndFailures() throws Exception {
		Activity main = login("13800000001", "123456");
		String gid = createTeacherChat(main).getStringExtra("groupId");
		Activity details = openDetails(gid, false);
		waitFor(() -> "解散该群".equals(text(details, R.id.btn_delete)));
		// a staff member the server gave no chat id can be ticked but is not sent
		Contactor noId = new Contactor();
		noId.setUserId(1);
		noId.setRole(2);
		noId.setName("李老师");
		noId.setAvatar("");
		noId.setHx_id("null");
		// The contact is saved before the picker opens, so it is listed among the teachers.
		new ContactService(main).saveContact(noId);
		clickCell(details, 0);
		Intent addIntent = shadowOf(details).getNextStartedActivity();
		Activity add = startResolved(addIntent);
		click(add, R.id.btn_confirm);
		assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
		pick(add, "张小明");
		pick((ListView) add.findViewById(R.id.lv_teachers), "李老师");
		// The confirm goes through with the id-less teacher ticked; the picker finishes.
		click(add, R.id.btn_confirm);
		waitFor(add::isFinishing);
		clickCell(details, 0);
		Activity again = follow(details);
		pick(again, "张小明");
		click(again, R.id.btn_confirm);
		// Ticking someone already in the group is refused and the picker stays open.
		assertEquals("选中的人员已经在群组内，请重新选择", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());

		// 张小明's father leaves on his own phone; the owner's removal then fails
		new URL(AndroidSetting.getRemoteApiUrl("DeleteGroup") + "?groupid=" + gid + "&user_id=12").openStream().close();
		shadowOf(details).receiveResult(addIntent, Activity.RESULT_OK, null);
		idle();
		// With two members the grid has four cells, so cell 3 comes before the member cell.
		clickCell(details, 2 + 1);
		clickCell(details, 1);
		waitForToast("删人失败");
		// The failed removal leaves both stored members in place.
		assertEquals(2, new SessionMemberDao(main).getSessionMemberList(gid).size());

		// the chat server can't be reached: the rename fails and the old name stays
		String before = text(details, R.id.tv_sessionname);
		// notifyDisconnected puts the chat SDK into the not-connected state, so the rename that
		// follows cannot reach the server.
		EMChatManager.getInstance().notifyDisconnected(EMError.NOT_CONNECTED);
		click(details, R.id.rl_updatename);
		Activity name = follow(details);
		type(name, R.id.cv, "家长沟通群");
		click(name, R.id.tv_save);
		shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent,
				shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		waitForToast("修改群名称失败，请重试");
		assertEquals(before, text(details, R.id.tv_sessionname));

		// a member (not the owner) may only quit; the second try finds him gone
		login("13900000011", "123456");
		Activity member = openDetails(gid, false);
		idle();
		// A non-owner gets no grid cells, and tapping the name row starts nothing.
		assertEquals(0, ((GridView) member.findViewById(R.id.gv_contact)).getAdapter().getCount());
		click(member, R.id.rl_updatename);
		assertNull(shadowOf(member).getNextStartedActivity());
		click(member, R.id.btn_delete);
		MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
		assertEquals("确认退出该群?", dialog.getDiaMessage().getText().toString());
		dialog.getDiaPos().performClick();
		waitFor(member::isFinishing);
		assertTrue(ChatActivity.isMyQuit);
		// isMyQuit is a static flag set by the quit, so it is cleared by hand before the second
		// try.
		ChatActivity.isMyQuit = false;
		Activity stale = openDetails(gid, false);
		click(stale, R.id.btn_delete);
		((MyDialog) ShadowDialog.getLatestDialog()).getDiaPos().performClick();
		waitForToast("该用户不在群内");
		// The server answers that the user is not in the group; the flag stays false and the
		// screen stays open.
		assertFalse(ChatActivity.isMyQuit);
		assertFalse(stale.isFinishing());

		// before the contacts are stored, confirming finds nobody chosen
		new ContactService(stale).deleteContacts();
		Activity empty = start(SessionAddContactorActivity.class, new Intent().putExtra("groupId", gid));
		click(empty, R.id.btn_confirm);
		assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A class group is opened with isTop true: it has no delete button, and tapping the name row
	 * starts nothing.
	 */
	@Test
	public void classGroupAndNameRules() {
		login("13800000002", "123456");
		Activity details = openDetails("142000001", true);
		waitFor(() -> "三年级2班".equals(text(details, R.id.tv_sessionname)));
		assertEquals(View.GONE, details.findViewById(R.id.btn_delete).getVisibility());
		click(details, R.id.rl_updatename);
		assertNull(shadowOf(details).getNextStartedActivity());

		Intent i = new Intent().putExtra("sessionname", "三年级2班");
		Activity name = start(SessionNameActivity.class, i);
		// The current name arrives in the "sessionname" extra and is shown as the field's hint.
		assertEquals("三年级2班", ((android.widget.EditText) name.findViewById(R.id.cv)).getHint().toString());
		type(name, R.id.cv, "  ");
		click(name, R.id.tv_save);
		// A name of only spaces is not saved, and the screen returns RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(name).getResultCode());
		name = start(SessionNameActivity.class, i);
		type(name, R.id.cv, "三年级2班家长委员会临时群");
		click(name, R.id.tv_save);
		// A long name is shortened: these 13 characters become the first five, "...", and the last
		// three.
		assertEquals("三年级2班...临时群", shadowOf(name).getResultIntent().getStringExtra("name"));
	}
}
