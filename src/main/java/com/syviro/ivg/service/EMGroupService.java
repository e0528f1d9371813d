/*
 * Creates temporary group chats through the remote API, stores group records in the local database
 * through GroupDao, and fetches a group's name and avatar from the server when the local record is
 * missing or incomplete. One shared instance holds context, userId, groupName, groupAvater,
 * groupDao and hcs between calls, so each call overwrites what the previous one left. The handler
 * saves a fetched group using the context and userId set by the latest saveGroupConversation call.
 * That call must run before any message reaches the handler. The registered OnDoneListener is
 * notified once a lookup ends, whether it saved, failed or needed no request.
 */
package com.syviro.ivg.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.syviro.ivg.Constant;
import com.syviro.ivg.activity.ChatActivity;
import com.syviro.ivg.activity.SysNavigationActivity;
import com.syviro.ivg.db.GroupDao;
import com.syviro.ivg.domain.Group;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.HttpClientService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class EMGroupService {
	private int userId;
	private int sId;
	private String groupName;
	private String groupAvater;
	private Context context;
	private GroupDao groupDao;
	private SysNavigationActivity sysactivity;
	private HttpClientService hcs;
	/**
	 * Called after a group has been saved from server data, after a failed lookup request, or at
	 * once when no lookup was needed.
	 */
	private OnDoneListener onDoneListener ; // 完成回调事件
	
	public interface OnDoneListener {
		void refreshMessage() ;
	}
	
	/**
	 * 设置完成监听器
	 * @param onDoneListener
	 */
	public void setOnDoneListener(OnDoneListener onDoneListener) {
		this.onDoneListener = onDoneListener;
	}

	/**
	 * Created on the first getInstance call and then reused, so the listener and the cached fields
	 * stay between calls.
	 */
	private static EMGroupService groupService;
	private EMGroupService(){
		
	}
	public static EMGroupService getInstance(){
		if(groupService==null){
			groupService = new EMGroupService();
		}
		return groupService;
	}

	/**
	 * Posts the new group to the server; both callbacks re-enable the button v and dismiss myDia
	 * when they are given. On success the returned group id is saved locally and a ChatActivity is
	 * opened with chatType 2 and isCreate set.
	 */
	public void createGroup(final Context context,String name,int userId,
			int sId, JSONArray jsonArray, JSONArray guardianMembers,  final View v, final Dialog myDia,String groupAvater) {
		Map<String, Object> param = new HashMap<>();
		hcs = new HttpClientService(context);
		// Stored in a field because saveBuildGroupConversation reads the name from groupName, not
		// from a parameter.
		this.groupName = name;
		this.groupAvater = groupAvater;
		param.put("user_id", userId);
		param.put("student_id", sId);
		param.put("groupname", name);
		param.put("desc", getTempGroupDesc());
		param.put("public", true);
		param.put("approval", true);
		param.put("maxusers", Constant.GROUP_MAX_NUMBER);
		param.put("guardianId_studentId",guardianMembers);
		// Removes every double quote from the member array's JSON text, so ["12","34"] is sent as
		// [12,34].
		param.put("group_member",jsonArray.toString().replaceAll("\"", ""));
		LogUtils.i("建群的时候 param = " + param );
		hcs.requestPost(AndroidSetting.getRemoteApiUrl(RemoteApi.API_buildTemporarySession), param,
				new HttpClientService.OnHttpResponseListener() {
					@Override
					public void onResponseSuccess(Map<String,Object> data) {
						if(v != null){
							v.setEnabled(true);
							((Button)v).setText("确定");
						}
						if(myDia != null){
							myDia.dismiss();
						}
						
						// A missing id becomes "", which skips both the local save and the chat
						// screen.
						String groupId = data.get("f_groupid") == null ? "" : "" + data.get("f_groupid"); // 返回环信id
						LogUtils.i("聊天的时候  groupId = " + groupId);
						if(!TextUtils.isEmpty(groupId)){
							saveBuildGroupConversation(context,groupId,userId,
									sId, groupAvater);
							Intent intent = new Intent();
							intent.putExtra("chatType", 2);
							intent.putExtra("groupId", groupId);
							intent.putExtra("isCreate", true);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.setClass(context, ChatActivity.class);
							context.startActivity(intent);
							
						}
					}
					
					@Override
					public void onResponseFailure(HttpException error, String msg) {
						if(v != null){
							v.setEnabled(true);
							((Button)v).setText("确定");
						}
						if(myDia != null){
							myDia.dismiss();
						}
						Log.i("===============", msg);
						Toast.makeText(context, "新建群失败", 1000).show();
					}
				});
	}
	
	/**
	 * 保存新建群的信息到数据库
	 * @param context
	 * @param groupId
	 * @param userId
	 * @param studentId
	 */
	
	protected void saveBuildGroupConversation(Context context,String groupId, int userId,
			int studentId,String groupAvater) {
		groupDao = new GroupDao(context);
		// A row already stored for this group id and student id is left unchanged, so a repeated
		// create does not add a duplicate.
		Group group = groupDao.findGroupByIdAndStudent(groupId,studentId);
		if(group != null){
			LogUtils.i("群已经存在");
		}else{ // 如果群不存在 
			Group newGroup = new Group();
			newGroup.setSession_id(groupId);
			newGroup.setName(groupName);
			newGroup.setStudent_id(studentId);
			newGroup.setUser_id(userId);
			newGroup.setGroupAvater(groupAvater);
			groupDao.saveGroup(newGroup);
			LogUtils.i("groupAvater = " + groupAvater);
		}
	}

	/**
	 * 创建群组
	 */
	public void createGroup(Context context,String name,
			int userId, int sId, JSONArray jsonArray, JSONArray guardians,
			Dialog myDia, String groupAvater) {
		createGroup(context, name, userId, sId, jsonArray,guardians, null, myDia, groupAvater);
	}

	/**
	 * Decides whether server data is needed by looking up the group by id alone. A request is
	 * needed when there is no row or its name is null. It is also needed when the name contains
	 * "^" and the stored avatar is null or empty. Otherwise the listener is called at once. The
	 * record found by id and student is only logged.
	 */
	public void saveGroupConversation(final Context context,String groupId, final int userId,
			int studentId) { // 根据groupId找数据库的群
		groupDao = new GroupDao(context);
		groupAvater = null;
		final Group group = groupDao.findGroupByIdAndStudent(groupId, studentId);
		Group groupById = groupDao.findGroupById(groupId);
		boolean net = false ;// 是否需要从服务器获取群信息
		if(groupById == null || (groupById!=null&&groupById.getName()==null)){
			net = true;
		}else{
			if(groupById.getName().contains("^")){
				if(groupById.getGroupAvater() ==null || "".equals(groupById.getGroupAvater())){
					net = true;
				}else{
					net = false;
				}
			}else{
				net = false;
			}
		}
		LogUtils.i("group = " + groupId +",studentId =  " +studentId + ",group为空？: " + (group == null) + "net = " + net);
		// Kept in fields for the handler, which runs after this method has returned.
		this.context = context;
		this.userId = userId;
		if ( net) {// 从服务器拿到群名
			hcs = new HttpClientService(context);
			Map<String, Object> param = new HashMap<String,Object>();
			param.put("session_id", groupId);
			hcs.requestPost(AndroidSetting.getRemoteApiUrl(RemoteApi.API_TemporarySession), param,
					new HttpClientService.OnHttpResponseListener() {
						@Override
						public void onResponseSuccess(Map<String, Object> data) {
							String groupAvater = "";
							String ownerAvater = "";
							@SuppressWarnings("unchecked")
							List<Map<String,Object>> sessions = (List<Map<String,Object>>) data.get("session");
							String groupN = "" + data.get("groupname");
							int stuId = 0 ;
							// For names containing "^", the first member's avatar is chosen, but
							// it is replaced by the next member's avatar if it equals the current
							// user's. Example: owner A (avatar a), then B (avatar b): a is chosen
							// first, then reset, giving b. The current user's row also gives
							// stuId; a non-numeric f_student_id makes parseInt throw.
							for (Map<String, Object> map : sessions) {
								if(groupN.contains("^")){
									if(!ownerAvater.equals("")){
										if(ownerAvater.equals(groupAvater)){
											groupAvater = "";
										}
									}
									if(groupAvater==null ||
											"".equals(groupAvater)){
										groupAvater =  ""+map.get("avatar");
									}
								}
								if(String.valueOf(userId).equals(map.get("f_user_id"))){
									stuId = Integer.parseInt((String) map.get("f_student_id"));
									ownerAvater =  ""+map.get("avatar");
								}
							}
							// Handing the result to the handler moves the save onto the looper of
							// the thread that first called getInstance.
							Message msg = handler.obtainMessage();
							msg.obj = new String[]{groupId,groupN,String.valueOf(stuId),groupAvater};
							handler.sendMessage(msg);
						}
						
						@Override
						public void onResponseFailure(HttpException error, String msg) {
							if (onDoneListener != null) {
								onDoneListener.refreshMessage();
							}
						}
					});
			LogUtils.i("group==null"+groupId);
		}

		if (!net && onDoneListener != null) {
			onDoneListener.refreshMessage();
		}
	}

	private Handler handler = new Handler(){ // 保存从服务器获取的群信息
		@Override
		public void handleMessage(Message msg) {
			// Reads the array in the order it was built: id, name, student id, avatar. Casting
			// context to Activity needs saveGroupConversation to have been given an Activity. The
			// group is added to the application before it is written through the shared groupDao.
			Group group = new Group();
			String[] groupInfo = (String[]) msg.obj;
			group.setSession_id(groupInfo[0]);
			group.setStudent_id(Integer.valueOf(groupInfo[2]));
			group.setName(groupInfo[1]);
			group.setUser_id(userId);
			group.setGroupAvater(groupInfo[3]);
			final ZgnApplication application = (ZgnApplication) ((Activity)context).getApplication();
			application.addGroup(group);
			if (group != null) {
				LogUtils.i("保存group");
				groupDao.saveGroup(group);
				if (onDoneListener != null) {
					onDoneListener.refreshMessage();
				}
			}
			
		}
	};

	/**
	 * 删除群会话信息
	 * @param context
	 * @param groupId 群id
	 */
	public void removeGroupConversation(Context context,String groupId) {
		// Uses its own GroupDao, not the shared field. The context must be an Activity because of
		// the cast below, and nothing happens when no row has this id.
		GroupDao groupDao = new GroupDao(context);
		Group group = groupDao.findGroupById(groupId);
		if (group != null) {
			ZgnApplication application = (ZgnApplication) ((Activity)context).getApplication();
			application.removeGroup(group);
			// 删除群
			groupDao.deleteGroup(group);
			
		}
	}
	
	/**
	 * 获取群成员拼接后的字符串
	 * @param jsonArray
	 * @return
	 */
	public String getTempGroupName(JSONArray jsonArray){
		// Joins the array items with commas, so ["a","b","c"] gives "a,b,c" and an empty array
		// gives "". A JSONException ends the loop and returns what has been joined so far.
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				if(i < jsonArray.length() -1){
					sb.append(jsonArray.getString(i) + ",");
				}else{
					sb.append(jsonArray.getString(i));
				}
			}
		} catch (JSONException e) {
			
		}
		return sb.toString();
	}
	
	/**
	 * 获取群描述
	 * @return
	 */
	private String getTempGroupDesc() {
		StringBuilder sb = new StringBuilder();
		sb.append("临时群组");
		return sb.toString();
	}
}
