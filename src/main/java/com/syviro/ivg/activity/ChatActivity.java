/*
 * Shows one group conversation from the EaseMob chat SDK and sends text messages to it. onCreate
 * reads the group id, sets up the title bar and registers the activity as a message listener.
 * refresh copies the conversation's messages into the list MessageAdapter reads and scrolls to the
 * newest. Sending, incoming messages and resumes all end in refresh on the UI thread, and the
 * listener is removed in onDestroy. Sender names are looked up once per sender and cached for the
 * activity's life.
 */
package com.syviro.ivg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;
import com.easemob.util.ImageUtils;
import com.syviro.ivg.R;
import com.syviro.ivg.db.GroupDao;
import com.syviro.ivg.db.GuardianDao;
import com.syviro.ivg.domain.Contactor;
import com.syviro.ivg.domain.Group;
import com.syviro.ivg.domain.Guardian;
import com.syviro.ivg.easemob.ui.ShowBigImage;
import com.syviro.ivg.easemob.utils.CommonUtils;
import com.syviro.ivg.easemob.utils.ImageCache;
import com.syviro.ivg.easemob.utils.SmileUtils;
import com.syviro.ivg.service.ContactService;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.IvgBitmapHelper;
import com.syviro.ivg.utils.SharePreferenceUtil;
import com.syviro.ivg.viewholders.ActivityChatViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群聊页面: the messages of one group conversation (received on the left, sent on the right),
 * a text box to send, and the title bar entry to the group details.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, EMMessageListener {

	/**
	 * Request code for SessionDetailsActivity. onActivityResult reads a new group name from its
	 * result.
	 */
	private static final int REQUEST_CODE_SESSION_DETAILS = 1;

	/** 退出或解散了该群: set by SessionDetailsActivity, the chat closes on its next resume */
	public static boolean isMyQuit = false;

	private ActivityChatViewHolder viewHolder;
	private String groupId;
	/**
	 * Passed on to SessionDetailsActivity unchanged.
	 */
	private boolean isTop;
	/**
	 * True between onResume and onPause. refresh marks messages read only while it is set.
	 */
	private boolean resumed;
	/**
	 * The adapter's data. Only refresh changes it.
	 */
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	private ContactService contactService;
	/**
	 * Cache of senderName results, keyed by the sender's chat id.
	 */
	private final Map<String, String> senderNames = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZgnApplication.addActivity(this);
		viewHolder = new ActivityChatViewHolder();
		setContentView(viewHolder.getLayoutId());
		viewHolder.initialize(this, null);
		initTitleView();

		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupId");
		isTop = intent.getBooleanExtra("isTop", false);
		// Needed by senderName, which the adapter calls while binding rows.
		contactService = new ContactService(this);

		// 标题栏: the group name and the entry to the group details
		btn_title_other.setText("详情");
		btn_title_other.setVisibility(View.VISIBLE);
		btn_title_other.setOnClickListener(this);
		iv_title_back.setVisibility(View.VISIBLE);
		iv_title_back.setOnClickListener(this);
		showGroupName();

		// 只有文字输入和发送 (the layout hides the rest)
		viewHolder.btn_send.setOnClickListener(this);

		// The adapter and listener are set up before the first refresh, which calls
		// notifyDataSetChanged on the adapter.
		adapter = new MessageAdapter();
		viewHolder.list.setAdapter(adapter);
		EMChatManager.getInstance().addMessageListener(this);
		// This first load runs before onResume sets resumed, so it does not reset the unread
		// count; onResume's refresh does.
		refresh();
	}

	/** 群名称: the local Group row's name, else the chat server's group name */
	private void showGroupName() {
		String name = null;
		Group group = new GroupDao(this).findGroupById(groupId);
		if (group != null && !TextUtils.isEmpty(group.getName())) {
			name = group.getName();
			// 临时会话 "a^b": show the other party
			if (name.contains("^") && loginUser != null && loginUser.getUserName() != null) {
				// Example: name "u1^u2" with login user name "u1" shows "u2". When nick[0] does
				// not contain the user name, nick[0] is shown.
				String[] nick = name.split("\\^");
				if (nick.length > 1 && nick[0].contains(loginUser.getUserName())) {
					name = nick[1];
				} else {
					name = nick[0];
				}
			}
		} else {
			try {
				// A server lookup. If it throws EaseMobException, the group id itself becomes the
				// title.
				EMGroup emGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
				name = emGroup.getGroupName();
			} catch (EaseMobException e) {
				name = groupId;
			}
		}
		tv_title.setText(name);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isMyQuit) {
			isMyQuit = false;
			// Runs before resumed is set, so the quit group's conversation is deleted and the
			// screen closes without reloading it.
			EMChatManager.getInstance().deleteConversation(groupId, true);
			finish();
			return;
		}
		resumed = true;
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onDestroy() {
		// The listener stays registered while paused, so messages that arrive in the background
		// still reload the list.
		EMChatManager.getInstance().removeMessageListener(this);
		super.onDestroy();
	}

	private EMConversation conversation() {
		return EMChatManager.getInstance().getConversation(groupId);
	}

	/** Reloads the messages; while shown they count as read. */
	private void refresh() {
		EMConversation conversation = conversation();
		if (resumed) {
			// Messages that arrive while paused stay unread until the next resume.
			conversation.resetUnreadMsgCount();
		}
		messages.clear();
		// A copy, so the adapter's list changes only here.
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		if (!messages.isEmpty()) {
			// Jumps to the newest message after every reload.
			viewHolder.list.setSelection(messages.size() - 1);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == viewHolder.btn_send) {
			sendText(viewHolder.et_sendmessage.getText().toString());
		} else if (v == iv_title_back) {
			finish();
		} else {
			// 群详情
			Intent intent = new Intent(this, SessionDetailsActivity.class);
			intent.putExtra("groupId", groupId);
			intent.putExtra("isTop", isTop);
			startActivityForResult(intent, REQUEST_CODE_SESSION_DETAILS);
		}
	}

	private void sendText(String content) {
		// Blank or whitespace-only text is not sent, and the input is kept.
		if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(EMMessage.ChatType.GroupChat);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(groupId);
		// The input is cleared before the send result is known.
		viewHolder.et_sendmessage.setText("");
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Both callbacks are posted to the UI thread because refresh touches views. Both
				// outcomes refresh, so a sent row's failure mark follows the new status.
				runOnUiThread(new Runnable() {
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ChatActivity.this, "消息发送失败", Toast.LENGTH_SHORT).show();
						refresh();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** 新消息: may come on any thread */
	@Override
	public void onMessageReceived(final EMMessage message) {
		// A group message is filed under its recipient, the group; any other message under its
		// sender. A group message to this groupId refreshes the list; anything else goes to
		// notifyNewMessage.
		String id = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
		if (!groupId.equals(id)) {
			// 其他会话的消息: 通知栏提示
			notifyNewMessage(message);
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				refresh();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-empty "newname" from an OK result replaces the title.
		if (requestCode == REQUEST_CODE_SESSION_DETAILS && resultCode == RESULT_OK && data != null) {
			String newName = data.getStringExtra("newname");
			if (!TextUtils.isEmpty(newName)) {
				tv_title.setText(newName);
			}
		}
	}

	/**
	 * 发送者名称: the contact's name for "sy"+id, a guardian as "学生的称谓" (by the child in this
	 * group's class when login mapped the group to a class), else the chat user name
	 */
	private String senderName(String from) {
		if (from == null) {
			return "";
		}
		String name = senderNames.get(from);
		if (name == null) {
			name = from;
			// A leading "sy" is stripped: "sy42" is looked up as "42", and other ids as they are.
			String hxId = from.startsWith("sy") ? from.substring(2) : from;
			List<Contactor> list = contactService.queryByHxId(hxId);
			Guardian guardian;
			// A contact with a non-empty name wins. The guardian path is tried only otherwise.
			if (list != null && list.size() > 0 && !TextUtils.isEmpty(list.get(0).getName())) {
				name = list.get(0).getName();
			} else if ((guardian = new GuardianDao(this).findGuardByHxId(hxId)) != null) {
				Contactor student = contactService.findContactorById(guardian.getStudentId(), 1);
				// The class this group was mapped to at login. It selects, among all guardians
				// with this chat id, the one whose child is in that class.
				int classId = SharePreferenceUtil.getInstance().getClassId(groupId);
				for (Guardian g : new GuardianDao(this).findAllGuard()) {
					Contactor child = contactService.findContactorById(g.getStudentId(), 1);
					// The last matching guardian wins. Without a match, the guardian found first
					// and its child are kept.
					if (hxId.equals(g.getHx_id()) && child != null && child.getClassId() == classId) {
						guardian = g;
						student = child;
					}
				}
				// Builds "<student name>的<relationship>". A missing student leaves only "的" and
				// the relationship.
				name = (student != null ? student.getName() : "") + "的" + guardian.getRelationShip();
			}
			// Cached even when the name fell back to the raw id, so each sender is looked up once
			// for this activity's life.
			senderNames.put(from, name);
		}
		return name;
	}

	private void showBigImage(ImageMessageBody body) {
		Intent intent = new Intent(this, ShowBigImage.class);
		String local = body.getLocalUrl();
		// Prefers an existing local file, then the remote URL. With neither, nothing opens.
		if (local != null && new File(local).exists()) {
			intent.putExtra("localFilePath", local);
		} else if (!TextUtils.isEmpty(body.getRemoteUrl())) {
			intent.putExtra("uri_pic", body.getRemoteUrl());
		} else {
			return;
		}
		startActivity(intent);
	}

	/** One row's views; both row layouts have the same ids. */
	private static class Row {
		final TextView tv_sendtime, tv_username, tv_chatcontent, tv_time;
		final ImageView iv_photo, iv_yuyin, iv_tishi;

		Row(View v) {
			tv_sendtime = (TextView) v.findViewById(R.id.tv_sendtime);
			tv_username = (TextView) v.findViewById(R.id.tv_username);
			tv_chatcontent = (TextView) v.findViewById(R.id.tv_chatcontent);
			tv_time = (TextView) v.findViewById(R.id.tv_time);
			iv_photo = (ImageView) v.findViewById(R.id.iv_photo);
			iv_yuyin = (ImageView) v.findViewById(R.id.iv_yuyin);
			iv_tishi = (ImageView) v.findViewById(R.id.iv_tishi);
		}
	}

	private class MessageAdapter extends BaseAdapter {
		private static final int TYPE_RECEIVED = 0;
		private static final int TYPE_SENT = 1;

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two types, so a recycled row always has the layout for its own side. Row relies on
			// both layouts having the same ids.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).direct == EMMessage.Direct.SEND ? TYPE_SENT : TYPE_RECEIVED;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final EMMessage message = getItem(position);
			boolean sent = getItemViewType(position) == TYPE_SENT;
			Row row;
			if (convertView == null) {
				int layout = sent ? R.layout.chatting_item_msg_text_right : R.layout.chatting_item_msg_text_left;
				convertView = LayoutInflater.from(ChatActivity.this).inflate(layout, parent, false);
				row = new Row(convertView);
				convertView.setTag(row);
			} else {
				row = (Row) convertView.getTag();
			}

			// 时间: shown unless close to the previous message's
			if (position == 0 || !DateUtils.isCloseEnough(message.getMsgTime(), getItem(position - 1).getMsgTime())) {
				row.tv_sendtime.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
				row.tv_sendtime.setVisibility(View.VISIBLE);
			} else {
				row.tv_sendtime.setVisibility(View.GONE);
			}
			// These views exist in the layouts but are always hidden here.
			row.tv_time.setVisibility(View.GONE);
			row.iv_yuyin.setVisibility(View.GONE);
			if (sent) {
				row.tv_username.setVisibility(View.GONE);
				// Sent rows show the failure mark only for a FAIL status and hide the sender name.
				// Received rows show the sender name.
				row.iv_tishi.setVisibility(message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
			} else {
				row.tv_username.setVisibility(View.VISIBLE);
				row.tv_username.setText(senderName(message.getFrom()));
				row.iv_tishi.setVisibility(View.GONE);
			}

			if (message.getType() == EMMessage.Type.IMAGE && message.getBody() instanceof ImageMessageBody) {
				final ImageMessageBody body = (ImageMessageBody) message.getBody();
				row.tv_chatcontent.setVisibility(View.GONE);
				row.iv_photo.setVisibility(View.VISIBLE);
				showThumbnail(row.iv_photo, body);
				// The listener is set on every bind and cleared for text rows, so a recycled row
				// never opens another message's image.
				row.iv_photo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showBigImage(body);
					}
				});
			} else {
				row.iv_photo.setVisibility(View.GONE);
				row.iv_photo.setOnClickListener(null);
				row.tv_chatcontent.setVisibility(View.VISIBLE);
				String text;
				if (message.getType() == EMMessage.Type.TXT && message.getBody() instanceof TextMessageBody) {
					text = ((TextMessageBody) message.getBody()).getMessage();
				} else {
					// Other message types show CommonUtils' digest text.
					text = CommonUtils.getMessageDigest(message, ChatActivity.this);
				}
				row.tv_chatcontent.setText(SmileUtils.getSmiledText(ChatActivity.this, text), TextView.BufferType.SPANNABLE);
			}
			return convertView;
		}

		/** 缩略图: a local picture decoded small (cached), else the remote one */
		private void showThumbnail(ImageView view, ImageMessageBody body) {
			String local = body.getLocalUrl();
			if (local != null && new File(local).exists()) {
				// The key is the path plus "#thumb". A cache hit skips decoding.
				String key = local + "#thumb";
				Bitmap bitmap = ImageCache.getInstance().get(key);
				if (bitmap == null) {
					// Decoded with a requested size of 160 by 160 on first display, then cached.
					bitmap = ImageUtils.decodeScaleImage(local, 160, 160);
					ImageCache.getInstance().put(key, bitmap);
				}
				view.setImageBitmap(bitmap);
			} else if (!TextUtils.isEmpty(body.getRemoteUrl())) {
				// Cleared first, so a recycled view does not show the previous picture while the
				// remote one loads.
				view.setImageDrawable(null);
				IvgBitmapHelper.getBitmapUtils(ChatActivity.this).display(view, body.getRemoteUrl());
			} else {
				// A message with no image leaves the view empty.
				view.setImageDrawable(null);
			}
		}
	}
}
