/*
 * Logs a user in to the app server and then to the Easemob chat service, turns the server's login
 * response into local TUser and Guardian records, and opens the main screen. loginServer posts the
 * credentials, and its success callback stores the chat name, password and response in fields
 * before calling loginHx. On a chat error, loginHx re-posts through the Handler built in
 * loginServer, so loginHx runs again until logincount reaches 3. On chat success, getLoginInfo
 * builds the accounts, saves them and hands them to setLoginAccount. The static loginUser caches
 * the logged-in account for all instances, and the remaining methods query, switch, save and
 * delete accounts or log out.
 */
package com.syviro.ivg.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.syviro.ivg.Constant;
import com.syviro.ivg.R;
import com.syviro.ivg.activity.BaseActivity;
import com.syviro.ivg.db.GuardianDao;
import com.syviro.ivg.domain.Guardian;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.domain.User;
import com.syviro.ivg.model.ZGNHXSDKHelper;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.HttpClientService;
import com.syviro.ivg.utils.IvgDateUtils;
import com.syviro.ivg.utils.IvgDbHelper;
import com.syviro.ivg.utils.JavaUtils;
import com.syviro.ivg.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户管理
 * 
 */
public class TUserService {
	/**
	 * Created anew by each loginServer call and only reruns loginHx with the stored fields, so
	 * loginHx's retry path needs loginServer to have run on this instance first.
	 */
	private Handler handler;
	private Map<String, Object> loginMap;
	private String loginHx_name;//环信登录名
	private String login_pwd;//环信登录密码
	/**
	 * Shared across instances. It is set by saveOrUpdateUser when the saved user has loginStatus
	 * true, by switchUser, and lazily by getCurrentLoginUser, and it is nulled on logout.
	 */
	private static TUser loginUser;
	private Context context;
	private HttpClientService hcs;
	private DbUtils dbUtils;
	private GuardianDao guardianDao;
	private ProgressDialog dialog;   
	/**
	 * Counts chat login attempts; loginServer resets it to 0 and every loginHx call adds one.
	 */
	private static int logincount=0;
	public TUserService(Context context) {
		this.context = context;
		dbUtils = IvgDbHelper.getDbUtils(context);//获取DBUtils
		hcs = new HttpClientService(context);//初始化Httpclientservice
		guardianDao = new GuardianDao(context);
		// The progress dialog exists only when a context is given; loginServer's dialog steps
		// check for null.
		if (context!=null) {
			dialog = BaseActivity.getDialog(context);
		}
	}

	/**
	 * 调用服务器登录接口
	 * @param mobile
	 * @param password
	 */
	public void loginServer(String mobile, String password) {
		 // A Handler built without a Looper binds to the calling thread's looper, so loginServer
		 // must run on a looper thread such as the UI thread. Its message carries no data.
		 handler = new Handler() {
			        @Override
			        public void handleMessage(Message msg) {
			        	loginHx(loginHx_name, login_pwd, loginMap);
			        }
			    };
		if (dialog!=null) {
			dialog.setMessage(context.getResources().getString(R.string.Is_landing));
		    dialog.show();
		}
	    
	    Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("password", password);
		// Each fresh login gets its own three chat attempts.
		logincount=0;
		hcs.requestPost(
				AndroidSetting.getRemoteApiUrl(RemoteApi.API_login),
				params,
				new HttpClientService.OnHttpResponseListener() {
					@Override
					public void onResponseSuccess(Map<String, Object> map) {
						Log.i("TUserService", "map = "+map.keySet());
						// The response must hold a "user" map with string f_id and f_password. The
						// chat name is "sy" plus f_id, so f_id "42" logs in as "sy42", and the
						// local database is cleared before the chat login starts.
						Map<String,Object> users = (Map<String, Object>) map.get("user");
						String f_id=(String) users.get("f_id");
						String f_password=(String) users.get("f_password");
						IvgDbHelper.clearDB(context);
						loginHx_name="sy"+f_id;
						login_pwd=f_password;
						loginMap=map;
						loginHx(loginHx_name, f_password, map);
						LogUtils.i("loginHx_name = "+loginHx_name);
						LogUtils.i("用户ID:"+f_id);
						// The push alias is the bare server id, not the prefixed chat name.
						JPushInterface.setAlias(context, f_id, null);
					}

			@Override
			public void onResponseFailure(HttpException error, String msg) {
				Log.d("登录得到的：/", "onResponseFailure/"+msg);
				if (dialog!=null) {
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 登陆环信
	 * 
	 * @param hxName
	 * @param passwd
	 * @param map
	 */
	private void loginHx(final String hxName,final String passwd,final Map<String, Object> map) {	
		// Counted before the call, so the error handler sees 1, 2 and then 3.
		logincount++;
		LogUtils.i("开始登录环信");
		 EMChatManager.getInstance().login(hxName, passwd, new EMCallBack() {           //回调
	            @Override
	            public void onSuccess() {
	            	LogUtils.i("环信登录成功");
	            	ZgnApplication.getInstance().setUserName(hxName);
	                ZgnApplication.getInstance().setPassword(passwd);
	                // Passes the loginMap field; loginServer sets it to the same response map
	                // before the first attempt.
	                getLoginInfo(loginMap);
	            }
	            @Override
	            public void onProgress(int progress, String status) {
	            	
	            }

	            @Override
	            public void onError(int code, final String message) {
	            	Log.d("onErros", "arg0 = " + code+ "arg1 = " + message);
	                ((Activity) context).runOnUiThread(new Runnable() {
	                    public void run() {
	                    	if (logincount>=3) {
		                        if (dialog!=null) {
		                        	dialog.dismiss();
		    					}
		                        Toast.makeText(context, "请重新登录", 1000).show();
							}else {
								 Log.i("TUserService", "logincount = "+logincount);
							     Message msg = handler.obtainMessage();
							     msg.sendToTarget();
							}
	                    }
	                });
	            }
	        });
	}
	
	@SuppressWarnings("unchecked")
	private void getLoginInfo(Map<String, Object> map){
		// Only the first t_userinfo entry becomes a teacher account; later entries are skipped by
		// the i==0 check.
		List<TUser> users=new ArrayList<TUser>();
		Map<String,Object> user = (Map<String, Object>) map.get("user");
		List<Map<String,Object>> t_info = (List<Map<String, Object>>) map.get("t_userinfo");
		List<Map<String,Object>> g_info = (List<Map<String, Object>>) map.get("g_userinfo");
		// Returning here skips saving and navigation, leaving the dialog open and the activity in
		// place.
		if (user==null) {
			return;
		}
		if(t_info!=null){
			for (int i = 0; i < t_info.size(); i++) {
				if (i==0) {
					// An existing row is found by userId alone. Identity fields are set only for a
					// new record, while the profile fields below are overwritten on every login.
					TUser tuser = findUserByUserId(JavaUtils.toInt(user.get("f_id"), false));
					List<Map<String,Object>> session = (List<Map<String, Object>>) t_info.get(0).get("session");
					if (tuser == null) {
						tuser = new TUser();
						tuser.setUserId(JavaUtils.toInt(user.get("f_id"), false));
						tuser.setRole(JavaUtils.toInt(user.get("f_role"), false));
						tuser.setMobile(user.get("f_mobile")+"");
						tuser.setHx_id(user.get("f_id")+"");

					}
					tuser.setUserName(t_info.get(i).get("f_teacher_name")+"");
					tuser.setSchoolId(t_info.get(i).get("f_school_id")+"");
					tuser.setClassId(t_info.get(i).get("f_class_id")+"");
					tuser.setTeacherTitle(t_info.get(i).get("f_teacher_title")+"");
					tuser.setSchoolName(t_info.get(i).get("school_name")+"");
					tuser.setSchool_pic(t_info.get(i).get("school_pic")+"");
					tuser.setAvatar(user.get("f_avatar")+"");
					tuser.setLoginDate(IvgDateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
					if (session!=null) {
						StringBuffer gids=new StringBuffer();
						StringBuffer session_names=new StringBuffer();
						// Builds comma-joined group ids and session names in the same order, so
						// groups g1,g2 named A,B give "g1,g2" and "A,B". A missing value becomes
						// the text "null" through the +"" concatenation.
						for (int j = 0; j < session.size(); j++) {
							String f_groupid=session.get(j).get("f_groupid")+"";
							// A null class_id becomes "" so that save is skipped for it.
							String class_id=session.get(j).get("class_id")==null?"":session.get(j).get("class_id")+"";
							String session_name=session.get(j).get("session_name")+"";
							if (f_groupid!=null&&!f_groupid.equals("")) {
								if (class_id!=null&&!class_id.equals("")) {
									// save parses class_id with Integer.parseInt, so it must be
									// numeric here.
									save(f_groupid,class_id);
								}
							}
							if (j<session.size()-1) {
								gids.append(session.get(j).get("f_groupid")+",");
								session_names.append(session.get(j).get("session_name")+",");
							}else {
								gids.append(session.get(j).get("f_groupid"));
								session_names.append(session.get(j).get("session_name")+"");
							}
						}
						tuser.setGroupId(gids.toString());
						tuser.setClassName(session_names.toString());
					}
					users.add(tuser);
				}
			}
		}
		if(g_info!=null){
			for(int i=0;i<g_info.size();i++){
				// Each guardian entry yields one account keyed by user id and student id, so a
				// parent of two students gets two TUser rows sharing userId and mobile.
				Map<String,Object> student = (Map<String, Object>) g_info.get(i).get("studentinfo");
				TUser suser=findUserByStudentId(JavaUtils.toInt(user.get("f_id"), false), JavaUtils.toInt(student.get("f_studentid"), false));
				if (suser == null) {
					suser = new TUser();
					suser.setMobile(user.get("f_mobile")+"");
					suser.setUserId(JavaUtils.toInt(user.get("f_id"), false));
					suser.setRole(Constant.ROLE_GUARD);//角色暂时写死成家长
					suser.setHx_id(user.get("f_id")+"");
					suser.setStudentId(JavaUtils.toInt(student.get("f_studentid"), false));
				}
				suser.setRelationShip(g_info.get(i).get("f_relationship")+"");
				suser.setUserName(student.get("f_name")+"");
				suser.setAvatar(student.get("f_avatar")+"");
				suser.setGroupId(student.get("session")+"");
				suser.setClassName(student.get("session_name")+"");
				suser.setSchoolId(student.get("school_id")+"");
				suser.setClassId(student.get("class_info")+"");
				suser.setSchool_pic(student.get("school_pic")+"");
				suser.setLoginDate(IvgDateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
				users.add(suser);
				// Related guardians are keyed by guardian id and student id. A new record takes
				// its id, hx id, mobile and student, while avatar and relationship are refreshed
				// every time.
				List<Map<String, Object>> relate_guardian = (List<Map<String, Object>>) g_info.get(i).get("relate_guardian");
				if (relate_guardian!=null) {
					for (int j = 0; j < relate_guardian.size(); j++) {
						int id=JavaUtils.toInt(relate_guardian.get(j).get("f_id"), false);
						int stud_id=suser.getStudentId();
						Guardian guard=guardianDao.findGuardianById(id,stud_id);
						if (guard==null) {
							guard=new Guardian();
							guard.setGuardianId(id);
							guard.setHx_id(id+"");
							guard.setMobile(relate_guardian.get(j).get("f_mobile")+"");
							guard.setStudentId(stud_id);
						}
						guard.setAvatar(relate_guardian.get(j).get("f_avatar")+"");
						guard.setRelationShip(relate_guardian.get(j).get("f_relationship")+"");
						guardianDao.saveOrUpdateGuard(guard);
					}	
				}
			}
		}
		// Replaces the whole TUser table with this list. The teacher entry, when present, comes
		// first, and setLoginAccount picks index 0.
		saveOrUpdateUsers(users,true);
		setLoginAccount(users);
	}
	/** 
	 * 保存群组与班级的对应关系
	 * @param groupId
	 * @param class_id
	 */
	private void save(String groupId,String class_id){
         // Records the group-to-class mapping that loginOut reads back through getClassId.
         SharePreferenceUtil sp =SharePreferenceUtil.getInstance();
         sp.setMap(groupId, Integer.parseInt(class_id));
	}
	
	/**
	 * Marks the first account as logged in and saves it without clearing; saveOrUpdateUser then
	 * caches it in loginUser. It still dismisses the dialog, starts the
	 * "android.intent.action.Sys" activity and finishes the current one when the list is empty, so
	 * the context must be an Activity.
	 */
	public void setLoginAccount(List<TUser> users){
		if (users!=null&&users.size()>0) {
			TUser tuser=users.get(0);
			users.get(0).setLoginStatus(true);
			saveOrUpdateUser(tuser,false);
		}
		 if (!((Activity)context).isFinishing()) {
			 dialog.dismiss();
			}
		 Intent intent=new Intent("android.intent.action.Sys");
		 context.startActivity(intent);
		((Activity)context).finish();	
	}
	
	/**
	 * Reads the database only while the cache is empty; a DbException leaves the result null.
	 */
	public TUser getCurrentLoginUser() {
		if (loginUser == null) {
			try {
				loginUser = dbUtils.findFirst(Selector.from(TUser.class).where("loginStatus", "=", true));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return loginUser;
	}
	
	/**
	 * Requires loginUser to be non-null, for example after getCurrentLoginUser. The cache moves to
	 * the new user only if both saves succeed.
	 */
	public void switchUser(TUser user) {
		loginUser.setLoginStatus(false);
		user.setLoginStatus(true);
		user.setLoginDate(IvgDateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		try {
			dbUtils.saveOrUpdate(loginUser);
			dbUtils.saveOrUpdate(user);
			loginUser = user;
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null on a database error, not an empty list.
	 */
	public List<TUser> findOtherAccountsByMobile(String mobile) {
		List<TUser> list = null;
		try {
			list = dbUtils.findAll(Selector.from(TUser.class).where("mobile", "=", mobile).and("loginStatus", "=", false));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public List<TUser> findAllAccountsByMobile(String mobile) {
		List<TUser> list = null;
		try {
			list = dbUtils.findAll(Selector.from(TUser.class).where("mobile", "=", mobile));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public TUser findUserByUserId(int userId) {
		TUser user = null;
		try {
			user = dbUtils.findFirst(Selector.from(TUser.class).where("userId", "=", userId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return user;
	}
	
	public TUser findUserByStudentId(int userId, int studentId) {
		TUser user = null;
		try {
			user = dbUtils.findFirst(Selector.from(TUser.class).where("userId", "=", userId).and("studentId", "=", studentId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return user;
	}
	
	/**
	 * xUtils saveBindingId inserts the row and writes the generated id back into the object.
	 */
	public void insertUser(TUser user) {
		try {
			dbUtils.saveBindingId(user);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The cache is updated before the write, so it changes even if the write fails. isClear
	 * empties the TUser table first, leaving only this user.
	 */
	public void saveOrUpdateUser(TUser user, boolean isClear) {
		try {
			if (user.isLoginStatus()) {
				loginUser = user;
			}
			if (isClear) IvgDbHelper.clearTUser(context);
			dbUtils.saveOrUpdate(user);
		} catch (DbException e) {
			e.printStackTrace();
			LogUtils.e(e.toString());
		}
	}
	
	/**
	 * With isClear, the table ends up holding exactly this list.
	 */
	public void saveOrUpdateUsers(List<TUser> users, boolean isClear) {
		try {
			if (isClear) IvgDbHelper.clearTUser(context);
			dbUtils.saveOrUpdateAll(users);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public List<TUser> findAllUser() {
		List<TUser> users = null;
		try {
			users = dbUtils.findAll(TUser.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return users;
	}
	
	/**
	 * Removes every account with this mobile, teacher and student accounts alike.
	 */
	public void deleteUser(String mobile) {
		try {
			dbUtils.delete(TUser.class, WhereBuilder.b("mobile", "=", mobile));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// 退出
	public void loginOut() {
		// With no cached user, only the unread count is reset.
		EMChatManager.getInstance().resetAllUnreadMsgCount();//清理所有未读消息
		if (loginUser!=null) {
			String gids=loginUser.getGroupId();
			JPushInterface.setAlias(context, "", null);//清除推送别名
			// For each of the user's groups, looks up the class id stored by save and turns off
			// the "<classId>tmp" flag; group g1 mapped to 7 clears "7tmp".
			if (gids!=null&&!gids.equals("")) {
				String[] gids_=gids.split(",");
				SharePreferenceUtil sp =SharePreferenceUtil.getInstance();
				for (int i = 0; i < gids_.length; i++) {
					int classId=sp.getClassId(gids_[i]);
					sp.setShow(classId+"tmp", false);
				}
			}
			// If chat is not logged in, local state is cleared at once; otherwise it is cleared
			// only in the chat logout success callback. Both paths clear the database, save
			// loginUser as logged out, drop the cache and reset the update time and area version
			// to 0.
			if (!ZGNHXSDKHelper.getInstance().isLogined()) {
				IvgDbHelper.clearDB(context);
				System.gc();
				if (loginUser == null) loginUser = new TUser();
				loginUser.setLoginStatus(false);
				saveOrUpdateUser(loginUser, false);
				loginUser=null;
				SharePreferenceUtil.getInstance().setUpdateTime(0);//更新版本记录时间记为0
				SharePreferenceUtil.getInstance().setAreaVersion("0");//更新地区版本记录记为0
			}else {
				ZGNHXSDKHelper.getInstance().logout(new EMCallBack() {
					
					@Override
					public void onSuccess() {
						try {
							IvgDbHelper.clearDB(context);
							System.gc();
							loginUser.setLoginStatus(false);
							saveOrUpdateUser(loginUser, false);
							loginUser=null;
							SharePreferenceUtil.getInstance().setUpdateTime(0);//更新时间记为0
							SharePreferenceUtil.getInstance().setAreaVersion("0");//更新地区版本记为0
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onProgress(int progress, String status) {
						
					}
					
					@Override
					public void onError(int code, String message) {
						
					}
				});
			}
			
		}
	}
	
	private void processContactsAndGroups() throws EaseMobException {
	}
	
	/**
	 * Sets the index letter: it uses the nick if set, otherwise the username, and
	 * "item_new_friends" gets an empty header. A leading digit gives "#", and otherwise the first
	 * character's pinyin initial is uppercased, so "alice" gives "A", and a result outside a to z
	 * falls back to "#".
	 */
	protected void setUserHeader(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}
	/**
	 * Uses the dialog created in the constructor, so this instance needs a non-null context.
	 */
	public void destroyDialog(){
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
