package com.syviro.ivg.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.BitmapUtils;
import com.socks.swipelistview.adapter.BaseSwipeAdapter;
import com.socks.swipelistview.enums.DragEdge;
import com.socks.swipelistview.enums.ShowMode;
import com.socks.swipelistview.listener.SwipeListener;
import com.socks.swipelistview.widget.ZSwipeItem;
import com.syviro.ivg.Constant;
import com.syviro.ivg.R;
import com.syviro.ivg.activity.SysNavigationActivity;
import com.syviro.ivg.db.InviteMessgeDao;
import com.syviro.ivg.domain.Contactor;
import com.syviro.ivg.domain.Session;
import com.syviro.ivg.easemob.utils.CommonUtils;
import com.syviro.ivg.easemob.utils.SmileUtils;
import com.syviro.ivg.manager.UIFragmentManager;
import com.syviro.ivg.service.ContactService;
import com.syviro.ivg.service.EMGroupService;
import com.syviro.ivg.utils.IvgBitmapHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SessionAdapter extends BaseSwipeAdapter { 
	private Context context;
	private List<Session> list;
	private List<Session> topList;
	private List<Session> tempList;
	private ContactService cs;
	private BitmapUtils bitmapUtils;
	private LayoutInflater inflater;
	private ZSwipeItem dragingItem;
	//是否处于拉动状态
	private boolean isDrag;
	private String userName;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public SessionAdapter(Context context, List<Session> topList, List<Session> list) {
		this.context = context;
		this.list = list;
		this.topList = topList;
		cs = new ContactService(context);
		inflater = LayoutInflater.from(context);
		bitmapUtils = IvgBitmapHelper.getBitmapUtils(context);
	}

	/**
	 * 刷新临时对话的缓存以及显示面板。
	 * @param sessions
	 */
	public void refTempMsg(List<Session> sessions) {
		list.clear();
		list.addAll(topList);

		List<Session> ses = new ArrayList<>();
		ses.addAll(sessions);
		List<String> seenIds = new ArrayList<String>();
		
		if (topList != null && ses != null) {
			for (Session s : topList) {
				seenIds.add(s.hx_id);
			}
		 
			for (Session s : sessions) {
				if (seenIds.contains(s.hx_id)) {
					if (s.getGroupAvater() == null || "".equals(s.getGroupAvater())) {
						ses.remove(s);
					} else {
						for (Session sess : ses) {
							if (sess.hx_id.equals(s.hx_id)) {
								ses.remove(sess);
								if (!ses.contains(s)){
									ses.add(s);
								}
								
								break;
							}
						}
					}

				} else {
					seenIds.add(s.hx_id);
				}
			}
		}
		list.addAll(ses);		
		this.notifyDataSetChanged();
	}

	/**
	 * 刷新置顶数据的缓存以及显示面板。
	 * @param topSession
	 * @param tempSession
	 */
	public void refTopMsg(List<Session> topSession, List<Session> tempSession) {
		topList.clear();
		topList.addAll(topSession);
		refTempMsg(tempSession);
	}
	
	/**
	 * 从session缓存中删除一条缓存
	 * @param position
	 */
	public void removeMsg(int position){
		list.remove(position);
		this.notifyDataSetChanged();
	}
	
	public interface SwipeClickListener {
		void onSwipeItemClick(int position);
	}

	private SwipeClickListener swipeClickListener;

	public void setSwipeClickListener(SwipeClickListener swipeClickListener) {
		this.swipeClickListener = swipeClickListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe_item;  //返回滑动控件的资源Id
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		return ((Activity) context).getLayoutInflater().inflate(R.layout.row_chat_history, parent, false);
	}

	@Override
	public void fillValues(final int position, View convertView) {
		final Session session = list.get(position);

		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.session_name);
			holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.msgState = convertView.findViewById(R.id.msg_state);
			holder.delete = (LinearLayout) convertView.findViewById(R.id.delete_btn);
			convertView.setTag(holder);
		}

		final ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe_item);

		if (position % 2 == 0) {  //偶数个设置背景色
			swipeItem.setBackgroundResource(R.drawable.mm_listitem);
		} else {
			swipeItem.setBackgroundResource(R.drawable.mm_listitem_grey);
		}
		if (session.isTop) {  //置顶项不能拉动
			swipeItem.setSwipeEnabled(false);
		} else {
			swipeItem.setSwipeEnabled(true);
			swipeItem.setShowMode(ShowMode.PullOut);  //设置拉出模式
			swipeItem.setDragEdge(DragEdge.Right);    //设置拖动边缘
		}

		if (position == -1) { // if is special conversation
			holder.avatar.setImageResource(R.drawable.shiyuxiaobao);
			holder.name.setText(session.getGroupName());
			holder.unreadLabel.setVisibility(View.INVISIBLE);
			holder.message.setText(session.getGroupAvater());
		} else {
			// 获取与此用户/群聊的会话
			final EMConversation conversation = session.getConversation();
			String username = session.getGroupName();
			boolean isGroup = true;
			if (isGroup) { // group chat
				if (session.isTop) {
					holder.avatar.setImageResource(R.drawable.group_03);
					holder.name.setText(username);
				} else {
					String nickname = session.getGroupName();

					if (session.getGroupAvater() != null && !"".equals(session.getGroupAvater())) {
						if (nickname != null && nickname.contains("^")) {
							bitmapUtils.display(holder.avatar, session.getGroupAvater());
						} else {
							holder.avatar.setImageResource(R.drawable.group_06);
						}
					} else {
						holder.avatar.setImageResource(R.drawable.group_06);
					}
					if (nickname != null && nickname.contains("^")) {
						String[] nick = nickname.split("\\^");
						if (nick[0].contains(userName)){
							if (nick.length > 1) {
								holder.name.setText(nick[1]);
							} else {
								holder.name.setText(nick[0]);
							}
						} else {
							holder.name.setText(nick[0]);
						}
					} else {
						holder.name.setText(nickname!=null?nickname:username);
					}
				}
			} else {  
				holder.avatar.setImageResource(R.drawable.default_avatar);
				if (username.equals(Constant.GROUP_USERNAME)) {
					holder.name.setText("群聊");
				} else if (username.equals(Constant.NEW_FRIENDS_USERNAME)) {
					holder.name.setText("申请与通知");
				}
				if (!TextUtils.isEmpty(username) && username.length() >= 2) {
					String id = username.substring(2, username.length());
					List<Contactor> list = cs.queryByHxId(id, 2);
				    if (list != null && list.size() > 0) {
					    username = list.get(0).getName();
				    } else {
						Log.d(this.getClass().getName(), "找不到数据库里的联系人对象" + id);
				    }
				    holder.name.setText(username);
				}
			}

			if (conversation.getUnreadMsgCount() > 0) {  //显示未读的信息条数
				holder.unreadLabel.setText(String.valueOf(conversation.getUnreadMsgCount()));
				holder.unreadLabel.setVisibility(View.VISIBLE);
			} else {
				holder.unreadLabel.setVisibility(View.INVISIBLE);
			}
			holder.message.setText(null);
			if (conversation.getMsgCount() != 0) {  //消息不为空
				// get the last message
				EMMessage lastMessage = conversation.getLastMessage();
				holder.message.setText(SmileUtils.getSmiledText(context, CommonUtils.getMessageDigest(lastMessage, context)),
						TextView.BufferType.SPANNABLE);  //获取消息的摘要
				holder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
				if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {//判读消息的发送状态
					holder.msgState.setVisibility(View.VISIBLE);
				} else {
					holder.msgState.setVisibility(View.GONE);
				}
			}
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EMChatManager.getInstance().deleteConversation(conversation.getUserName(), conversation.isGroup());
					InviteMessgeDao  inviteMessgeDao = new  InviteMessgeDao(context);
					inviteMessgeDao.deleteMessage(conversation.getUserName());
					SessionAdapter.this.removeMsg(position);
					UIFragmentManager.getInstance().getFragment().updateUnreadLabel();
					EMGroupService.getInstance().removeGroupConversation(context, conversation.getUserName());
					//重置拖动事件状态
					isDrag = false;
					//删除一条会话记录后，关闭侧滑菜单
					swipeItem.close();
				}
			});
		}

		//实现每一项的点击事件。
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//如果正在拖动，不响应点击效果。
				if (isDrag) {
					dragingItem.close();     //关闭其他打开的项
				} else {
					if (swipeClickListener != null)
						swipeClickListener.onSwipeItemClick(position);  //实现接口方法，将该view的位置传进去。
				}
			}
		});

		/**
		 * 对侧滑菜单的状态进行监听
		 */
		swipeItem.addSwipeListener(new SwipeListener() {
			@Override
			public void onOpen(ZSwipeItem layout) {

			}

			@Override
			public void onClose(ZSwipeItem layout) {
				SysNavigationActivity.getInstence().getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);    //设置全屏滑动
				isDrag = false;
			}

			@Override
			public void onStartOpen(ZSwipeItem layout) {
				SysNavigationActivity.getInstence().getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);    //仅边缘滑动
				dragingItem = swipeItem;        //记录请求拉出的对象。
				isDrag = true;
			}

			@Override
			public void onStartClose(ZSwipeItem layout) {

			}

			@Override
			public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {

			}

			@Override
			public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {

			}
		});
	}
	public void closeItem(){

	}

	//提供类似Listview的视图缓存方式，提高ListView的显示效率。
	private static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView unreadLabel;
		TextView message;
		TextView time;
		View msgState;
		LinearLayout delete;
	}
}
