/*
 * Shows the chat list for the logged-in user: pinned class groups first, then other stored groups
 * whose conversations hold messages, newest first. Pinned sessions come from the user's
 * comma-separated group ids and class names, matched to local chat conversations. Other sessions
 * come from groups saved in GroupDao, minus any already pinned. loadInfomactionData fetches
 * temporary groups from the server, saves them and posts to handlerGroup, whose showInfData
 * rebuilds both lists on a worker thread. refresh runs when the page is shown, resumed or told of
 * an account change, and topSession, shared between threads, is locked on itself while it is
 * refilled.
 */
package com.syviro.ivg.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;
import com.syviro.ivg.R;
import com.syviro.ivg.activity.ChatActivity;
import com.syviro.ivg.activity.NewsActivity;
import com.syviro.ivg.activity.SysNavigationActivity;
import com.syviro.ivg.adapter.SessionAdapter;
import com.syviro.ivg.db.GroupDao;
import com.syviro.ivg.db.TLastXBMessageDao;
import com.syviro.ivg.domain.Group;
import com.syviro.ivg.domain.Session;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.manager.BaseFragment;
import com.syviro.ivg.service.RemoteApi;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.HttpClientService;
import com.syviro.ivg.viewholders.ActivityInformationViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 消息页
 * 
 */
public class InfomactionFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Screen width in pixels, set each time onCreateView runs.
	 */
	public static int deviceWidth;
	public ActivityInformationViewHolder viewHolder;
	private InputMethodManager inputMethodManager;
	private List<Session> sessionList;
	private AccountRecevier accountRecevier;
	private HttpClientService hcs;
	/**
	 * Last value passed to onHiddenChanged; while true, onResume skips refresh.
	 */
	private boolean hidden;

	private SessionAdapter sessionAdapter;
	private int show_group;
	// Empty until onActivityCreated loads it, which a conflict restore skips.
	private List<Session> topSession = new ArrayList<Session>();
	// Made once the fragment has its activity (onCreateView).
	private GroupDao groupDao;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment;
	 * messages 1 and 2 both rebuild the lists through showInfData.
	 */
	private Handler handlerGroup = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showInfData();
				break;
			case 2:

				showInfData();
				break;
			}
		}
	};

	/**
	 * Besides inflating the view, this creates hcs and groupDao, which the later loaders read, so
	 * they must not run before it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.viewHolder = new ActivityInformationViewHolder();
		this.layout_view = inflater.inflate(viewHolder.getLayoutId(),
				container, false);
		viewHolder.initialize(getActivity(), layout_view);
		deviceWidth = getResources().getDisplayMetrics().widthPixels;
		hcs = new HttpClientService(getActivity());
		groupDao = new GroupDao(getActivity());

		// 实现公共头部功能，并设置子固定显示内容

		this.initTitleView();
		this.iv_title_nav_back.setVisibility(View.VISIBLE);
		this.tv_title.setText("消息");

		this.iv_title_nav_back.setOnClickListener(this);

		return this.layout_view;
	}

	/**
	 * Loads the group list for the current loginUser.
	 */
	private void loadFirstData() {
		loadInfomactionData(loginUser);

	}

	// 登陆或切换身份保存班级个人信息
	private void loadInfomactionData(final TUser user) {

		// Sends user_id and student_id and does nothing when user is null; a failed request is
		// ignored and the lists stay as they were.
		Map<String, Object> param = new HashMap<String, Object>();

		if (user != null) {
			param.put("user_id", user.getUserId());
			param.put("student_id", user.getStudentId());
			hcs.requestGet(
					AndroidSetting.getRemoteApiUrl(RemoteApi.API_Tempgroup),
					param, new HttpClientService.OnHttpListResponseListener() {

						@Override
						public void onResponseSuccess(
								List<Map<String, Object>> data) {
							List<Group> groupList = new ArrayList<Group>();
							for (int i = 0; i < data.size(); i++) {
								Group group = new Group();
								// String concatenation turns a missing value into the text "null"
								// rather than a null field.
								group.setName("" + data.get(i).get("name"));
								group.setSession_id(""
										+ data.get(i).get("session_id"));
								group.setUser_id(user.getUserId());
								group.setStudent_id(user.getStudentId());
								groupList.add(group);
							}
							GroupDao groupDao = new GroupDao(getActivity());
							groupDao.saveGroupList(groupList);
							// After the fragment detaches, getActivity returns null, so the
							// application copy is only updated while attached.
							if (getActivity() != null) {
								ZgnApplication application = (ZgnApplication) getActivity()
										.getApplication();
								application.setGroupList(groupList);
							}
							// Message 1 makes handlerGroup run showInfData on the handler's
							// thread, whatever thread this callback runs on.
							Message msg = handlerGroup.obtainMessage();
							msg.what = 1;
							msg.sendToTarget();

						}

						@Override
						public void onResponseFailure(HttpException error,
								String msg) {

						}

					});
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On a restore flagged by onSaveInstanceState as a conflict, setup stops here: there is no
		// adapter, session list or receiver, which is why refresh and showInfData test
		// sessionAdapter for null.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;

		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		sessionList = new ArrayList<Session>();

		// Pinned sessions must be loaded before loadList, because loadList drops recent sessions
		// whose hx_id matches a pinned one.
		topSession = loadTopList();
		final List<Session> sessList = loadList();// 最新消息
		sessionList.addAll(topSession);
		sessionList.addAll(sessList);

		// The adapter holds this topSession object itself, so later in-place refills by refresh
		// are visible to it.
		sessionAdapter = new SessionAdapter(getActivity(), topSession,
				sessionList);
		if (loginUser != null) {
			sessionAdapter.setUserName(loginUser.getUserName());
		}

		this.viewHolder.lv_infos.setAdapter(sessionAdapter);

		registerForContextMenu(this.viewHolder.lv_infos);

		if ((topSession == null || topSession.size() == 0)
				&& (sessList == null || sessList.size() == 0)) {
			this.viewHolder.lv_infos.setVisibility(View.GONE);
			this.viewHolder.rl_nomsm.setVisibility(View.VISIBLE);
		}

		// 注册账号变化事件
		accountRecevier = new AccountRecevier();
		// Unregistered in onDestroy.
		IntentFilter accountChangedFilter = new IntentFilter();
		accountChangedFilter.addAction(SysNavigationActivity.Account_Changed);
		getActivity().registerReceiver(accountRecevier, accountChangedFilter);

		sessionAdapter.setSwipeClickListener(new SessionAdapter.SwipeClickListener() {
			@Override
			public void onSwipeItemClick(final int position) {

				// Position -1 opens NewsActivity; any other position indexes sessionList, which is
				// pinned sessions followed by recent ones.
				if (position == -1) {
					Intent intent = new Intent(getActivity(),
							NewsActivity.class);
					getActivity().startActivity(intent);
				} else {
					Session session = sessionList.get(position);
					String username = session.conversation.getUserName();
					boolean isTop = session.isTop();
					String cantChatWithYourself = getResources()
							.getString(R.string.Cant_chat_with_yourself);
					// A conversation named after the current user only shows a toast.
					if (username.equals(ZgnApplication.getInstance()
							.getUserName()))
						Toast.makeText(getActivity(), cantChatWithYourself, Toast.LENGTH_SHORT)
								.show();
					else {
						// 进入聊天页面
						Intent intent = new Intent(getActivity(),
								ChatActivity.class);
						// 群聊类型
						intent.putExtra("chatType", 2);
						// The conversation's user name is passed as the group id, with chatType 2
						// marking a group chat.
						intent.putExtra("groupId", username);
						intent.putExtra("isTop", isTop);
						startActivity(intent);

					}

				}
			}
		});
	}

	void hideSoftKeyboard() {
		// Acts only when the window's soft input mode is not already SOFT_INPUT_STATE_HIDDEN and
		// some view has focus.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_title_nav_back:
			this.hideSoftKeyboard();
			// The keyboard is hidden before the navigation activity's setMenu runs.
			SysNavigationActivity.getInstence().setMenu();
			break;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		return super.onContextItemSelected(item);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		// Becoming visible triggers a refresh.
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The activity must be a SysNavigationActivity; a refresh is skipped while hidden or after
		// a conflict.
		if (!hidden && !((SysNavigationActivity) getActivity()).isConflict) {
			refresh();
		}
		// Paired with onPageEnd in onPause for analytics page timing.
		MobclickAgent.onPageStart("InfomactionFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InfomactionFragment");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The conflict flag wins; account_removed is stored only when there is no conflict.
		if (((SysNavigationActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((SysNavigationActivity) getActivity())
				.getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}

	/**
	 * Counts successful temporary-session requests from getGroupName; reset to 0 on account
	 * change.
	 */
	private int tempSessionCount;

	/**
	 * Example: pinned hx_ids ["g1"] and recent ["g1", "g2"] give ["g2"]; the recent list's
	 * newest-first order is kept.
	 */
	private List<Session> loadList() {
		// 最新消息
		List<Session> sessions = new ArrayList<Session>();

		List<Session> newMsg = loadNewMsg();
		List<Session> removeMsg = new ArrayList<Session>();
		// Locked, since refresh refills topSession on another thread meanwhile.
		if (newMsg != null && topSession != null) synchronized (topSession) {
			for (int i = 0; i < newMsg.size(); i++) {
				for (int j = 0; j < topSession.size(); j++) {
					// Appending "" compares as text, so a null pinned hx_id becomes "null".
					if (newMsg.get(i).hx_id.equals(topSession.get(j).hx_id
							+ "")) {
						removeMsg.add(newMsg.get(i));
						if (newMsg.size() <= i)
							break;
					}
				}
			}
		}
		// Removal waits until the loops end so the indices used above do not shift.
		for (Session session : removeMsg) {
			newMsg.remove(session);
		}

		sessions.addAll(newMsg);
		return sessions;

	}

	/**
	 * Ids and names are paired by position: groupId "a,b" with className "X,Y" gives sessions for
	 * (a, X) and (b, Y); if only one of them contains a comma, no session is made.
	 */
	private List<Session> loadTopList() {
		// 置顶消息
		List<Session> sessions = new ArrayList<Session>();

		if (loginUser != null) {
			new TLastXBMessageDao(getActivity());
			String groupId = loginUser.getGroupId();
			String className = loginUser.getClassName();
			// The literal text "null" is rejected as well as null and empty values.
			if (groupId != null && !TextUtils.isEmpty(groupId)
					&& className != null && !TextUtils.isEmpty(className)
					&& !groupId.equals("null")) {
				if (groupId.contains(",") && className.contains(",")) {
					String[] groups = groupId.split(",");
					String[] names = className.split(",");
					for (int i = 0; i < groups.length; i++) {
						Session session = groupId2Session(groups[i], names[i]);
						if (session != null)
							sessions.add(session);
					}
				} else if (!groupId.contains(",") && !className.contains(",")) {
					Session session = groupId2Session(groupId, className);
					if (session != null)
						sessions.add(session);
				}
			}
		}
		return sessions;

	}

	/**
	 * Returns null when there is no local conversation for groupId; otherwise it returns a pinned
	 * session and makes sure GroupDao has a row for the group.
	 */
	private Session groupId2Session(String groupId, String groupName) {
		final Session session;
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(groupId);

		// loginUser is read without a null check; loadTopList only calls this when loginUser is
		// set.
		Group group = groupDao.findGroupByIdAndStudent(groupId,
				loginUser.getStudentId());
		if (conversation != null) {
			session = new Session();
			session.setConversation(conversation);
			session.setGroupName(groupName);
			// A missing group row is created with top set, under the current user and student ids.
			if (group == null) {
				Group cGroup = new Group();
				cGroup.setSession_id(groupId);
				cGroup.setName(groupName);
				cGroup.setStudent_id(loginUser.getStudentId());
				cGroup.setTop(true);
				cGroup.setUser_id(loginUser.getUserId());
				groupDao.saveGroup(cGroup);
			}
			session.setHx_id(groupId);
			session.setTop(true);
		} else {
			session = null;
		}

		return session;

	}

	/**
	 * The only effect of a successful response is raising tempSessionCount; failures are ignored.
	 */
	private void getGroupName(final String groupId, final int i) {
		// 请求临时会话信息并计数
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("session_id", groupId);
		hcs.requestGet(AndroidSetting
				.getRemoteApiUrl(RemoteApi.API_TemporarySession), param,
				new HttpClientService.OnHttpResponseListener() {

					@Override
					public void onResponseSuccess(Map<String, Object> data) {

						tempSessionCount = tempSessionCount + 1;

					}

					@Override
					public void onResponseFailure(HttpException error, String msg) {

					}

				});

	}

	/**
	 * Returns an empty list when no user is logged in.
	 */
	private List<Session> loadNewMsg() {
		// 最新消息
		List<Session> list = new ArrayList<Session>();
		if (loginUser != null) {
			// Reads the stored groups for this user and student, with the final flag set to false.
			List<Group> groupList = groupDao.getGroupList(loginUser.getUserId(),
					loginUser.getStudentId(), false);
			if (groupList != null) {
				for (Group group : groupList) {
					// 群聊
					String groupId = group.getSession_id();
					EMConversation conversation = EMChatManager.getInstance()
							.getConversation(groupId);
					// Only conversations holding messages are kept, which the comparator below
					// relies on when it reads each last message.
					if (conversation.getAllMessages().size() != 0) {
						Session session = new Session();
						session.setConversation(conversation);
						session.setHx_id(conversation.getUserName());
						session.setGroupName(group.getName());
						session.setGroupAvater(group.getGroupAvater());
						// 添加新的回话实体到集合中
						list.add(session);
					}
				}
			}

			// 对回话进行排序，根据最后消息的时间排序
			Collections.sort(list, new Comparator<Session>() {
				@Override
				public int compare(Session con1, Session con2) {
					// The later message comes first, so the list runs newest first.
					EMMessage con1LastMessage = con1.conversation
							.getLastMessage();
					EMMessage con2LastMessage = con2.conversation
							.getLastMessage();
					// Example: last-message times 500 and 900 put the 900 session first; equal
					// times return 0, and since Collections.sort is stable those keep group order.
					if (con1LastMessage.getMsgTime() == con2LastMessage
							.getMsgTime()) {
						return 0;
					} else if (con1LastMessage.getMsgTime() > con2LastMessage
							.getMsgTime()) {
						return -1;
					} else {
						return 1;
					}

				}
			});
		}

		return list;
	}

	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();

		// 过滤掉消息为空的会话
		List<EMConversation> list = new ArrayList<EMConversation>();
		// Covers every conversation the chat manager holds, whatever group it belongs to.
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getAllMessages().size() != 0) {
				list.add(conversation);
			}
		}
		// 对回话进行排序，根据最后消息的时间排序
		sortConversationByLastChatTime(list);
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(
			List<EMConversation> conversationList) {
		// Comparing con2 against con1 sorts the larger time first, so the result is newest first,
		// as in loadNewMsg.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation con1, EMConversation con2) {
				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage
						.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage
						.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws for a receiver that was never registered, as after a conflict
		// restore, so the error is swallowed.
		try {
			getActivity().unregisterReceiver(accountRecevier);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	public void refresh() {
		// The pinned list is refilled in place on the calling thread under its lock; only the
		// recent list is built on the worker thread.
		synchronized (topSession) {
			topSession.clear();
			topSession.addAll(loadTopList());
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Session> sessList = loadList();// 最新消息
				// If the fragment detached while loading, the result is dropped.
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (sessionAdapter != null) {
								// The adapter receives only the recent list here; it sees the
								// pinned list through the shared topSession object.
								sessionAdapter.refTempMsg(sessList);
								viewHolder.lv_infos.invalidate();
							}
							// Unlike onActivityCreated, this also shows the list again once there
							// is something to show.
							if ((topSession == null || topSession.size() == 0)
									&& (sessList == null || sessList.size() == 0)) {
								viewHolder.lv_infos.setVisibility(View.GONE);
								viewHolder.rl_nomsm.setVisibility(View.VISIBLE);
							} else {
								viewHolder.lv_infos.setVisibility(View.VISIBLE);
								viewHolder.rl_nomsm.setVisibility(View.GONE);
							}

						}
					});
				}
			}
		}).start();

	}

	// 更新进去本班班级类型判断
	private void showInfData() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Both the pinned and recent lists are rebuilt off the UI thread here, and both
				// are handed to the adapter with refTopMsg.
				synchronized (topSession) {
					topSession.clear();
					topSession.addAll(loadTopList());
				}

				final List<Session> sessList = loadList();// 最新消息
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Here the empty view depends on pinned sessions alone: with none
							// pinned, the list is hidden even if sessList has entries.
							if (topSession == null || topSession.size() == 0) {
								viewHolder.lv_infos.setVisibility(View.GONE);
								viewHolder.rl_nomsm.setVisibility(View.VISIBLE);
							} else {
								if (sessionAdapter != null) {
									viewHolder.lv_infos
											.setVisibility(View.VISIBLE);
									viewHolder.rl_nomsm.setVisibility(View.GONE);
									sessionAdapter.refTopMsg(topSession,
											sessList);
								}
							}

						}
					});
				}
			}
		}).start();

	}

	/**
	 * 账号变化的broadcast receiver
	 * 
	 * 
	 */
	public class AccountRecevier extends BroadcastReceiver {

		/**
		 * Calls getUserInfo first, then refills the pinned list, updates the adapter's user name,
		 * resets tempSessionCount and runs refresh, which refills the pinned list again and
		 * reloads the recent one.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			getUserInfo();
			synchronized (topSession) {
				topSession.clear();
				topSession.addAll(loadTopList());
			}
			sessionAdapter.setUserName(loginUser.getUserName());
			tempSessionCount = 0;
			refresh();

		}
	}

}
