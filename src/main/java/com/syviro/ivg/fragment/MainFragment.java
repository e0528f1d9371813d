package com.syviro.ivg.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.syviro.ivg.R;
import com.syviro.ivg.db.GroupDao;
import com.syviro.ivg.manager.BaseFragment;
import com.syviro.ivg.service.EMGroupService;
import com.syviro.ivg.viewholders.ActivityMainviewViewHolder;

/**
 * 主页面：底部四个标签（消息、通讯录、校园快讯、发现）切换各自的Fragment.
 * support-v4 r7 has no child fragment manager, so the tabs live in the activity's fragment
 * manager, in this fragment's fragment_container. Tabs are hidden and shown, so each keeps its
 * state. New chat messages refresh the 消息 tab and the unread label at once.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, EMMessageListener {

	private static MainFragment instance;

	public boolean isConflict = false;

	private static final String TAB_TAG = "main_tab_";
	private static final String KEY_CURRENT_TAB = "current_tab";
	/** 标签顺序：消息、通讯录、校园快讯、发现 */
	@SuppressWarnings("unchecked")
	private static final Class<? extends Fragment>[] TAB_CLASSES = new Class[] {
			InfomactionFragment.class, ContactFragment.class,
			CampusflashFragment.class, FoundFragment.class };

	private ActivityMainviewViewHolder viewHolder;
	private Button[] tabButtons;
	private Fragment[] tabFragments = new Fragment[TAB_CLASSES.length];
	private int currentTabIndex = -1;

	/**
	 * 当前的主页面
	 */
	public static MainFragment getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		EMChatManager.getInstance().addMessageListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewHolder = new ActivityMainviewViewHolder();
		layout_view = inflater.inflate(viewHolder.getLayoutId(), container, false);
		viewHolder.initialize(getActivity(), layout_view);
		tabButtons = new Button[] { viewHolder.btn_conversation,
				viewHolder.btn_contact_list, viewHolder.btn_news,
				viewHolder.btn_found };
		for (Button button : tabButtons) {
			button.setOnClickListener(this);
		}
		return layout_view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// All tabs are created now (the left menu's account switch waits for the contact and
		// news tabs to have loaded); all but the current one are hidden.
		int current = savedInstanceState == null ? 0 : savedInstanceState.getInt(KEY_CURRENT_TAB, 0);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TAB_CLASSES.length; i++) {
			Fragment f = fm.findFragmentByTag(TAB_TAG + i);// restored after a recreation
			if (f == null) {
				try {
					f = TAB_CLASSES[i].newInstance();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				ft.add(R.id.fragment_container, f, TAB_TAG + i);
			}
			if (i == current) {
				ft.show(f);
			} else {
				ft.hide(f);
			}
			tabFragments[i] = f;
		}
		ft.commit();
		setSelectedTab(current);
		updateUnreadLabel();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateUnreadLabel();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CURRENT_TAB, currentTabIndex < 0 ? 0 : currentTabIndex);
	}

	@Override
	public void onDestroy() {
		EMChatManager.getInstance().removeMessageListener(this);
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	public ActivityMainviewViewHolder getViewHolder() {
		return viewHolder;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_conversation:
			showTab(0);
			break;
		case R.id.btn_contact_list:
			showTab(1);
			break;
		case R.id.btn_news:
			showTab(2);
			break;
		case R.id.btn_found:
			showTab(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 回到首页（消息）
	 */
	public void setCurrentPageHome() {
		showTab(0);
	}

	private void showTab(int index) {
		if (index == currentTabIndex || tabFragments[index] == null || !isAdded()) {
			return;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		for (int i = 0; i < tabFragments.length; i++) {
			if (i != index && tabFragments[i] != null) {
				ft.hide(tabFragments[i]);
			}
		}
		ft.show(tabFragments[index]);
		ft.commit();
		setSelectedTab(index);
		updateUnreadLabel();
	}

	private void setSelectedTab(int index) {
		currentTabIndex = index;
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setSelected(i == index);
		}
	}

	/** 新消息 (any thread): a group not in the Group table is fetched from the backend and saved first */
	@Override
	public void onMessageReceived(final EMMessage message) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (!isAdded()) {
					return;
				}
				getUserInfo();
				String groupId = message.getTo();
				if (message.getChatType() == EMMessage.ChatType.GroupChat && loginUser != null
						&& new GroupDao(getActivity()).findGroupById(groupId) == null) {
					EMGroupService service = EMGroupService.getInstance();
					service.setOnDoneListener(new EMGroupService.OnDoneListener() {
						@Override
						public void refreshMessage() {
							refreshConversations();
						}
					});
					service.saveGroupConversation(getActivity(), groupId, loginUser.getUserId(), loginUser.getStudentId());
				} else {
					refreshConversations();
				}
			}
		});
	}

	private void refreshConversations() {
		if (isAdded() && tabFragments[0].isAdded()) {
			((InfomactionFragment) tabFragments[0]).refresh();
			updateUnreadLabel();
		}
	}

	/**
	 * 刷新未读消息数
	 */
	public void updateUnreadLabel() {
		if (viewHolder == null) {
			return;
		}
		int count = EMChatManager.getInstance().getUnreadMsgsCount();
		if (count > 0) {
			viewHolder.unread_msg_number.setText(String.valueOf(count));
			viewHolder.unread_msg_number.setVisibility(View.VISIBLE);
		} else {
			viewHolder.unread_msg_number.setVisibility(View.INVISIBLE);
		}
	}
}
