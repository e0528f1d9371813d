/*
 * Syncs the signed-in user's address book (classes, student contacts, their guardians and
 * teachers) from the remote contactList API into the local xUtils database, and provides queries
 * and saves over the Contactor and Classes tables. requestContacts sends a GET through
 * HttpClientService, parses the reply on a new worker thread, merges each record into any row
 * already stored, bulk-saves contacts and then classes, and only then calls the caller's
 * OnResponseListener. Contactor rows use role 1 for students and role 2 for teachers, and most
 * queries filter on that code. Every database method catches DbException, prints it and returns
 * null, false or nothing instead of throwing.
 */
package com.syviro.ivg.service;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.syviro.ivg.Constant;
import com.syviro.ivg.db.GuardianDao;
import com.syviro.ivg.domain.Classes;
import com.syviro.ivg.domain.Contactor;
import com.syviro.ivg.domain.Guardian;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.HttpClientService;
import com.syviro.ivg.utils.IvgDbHelper;
import com.syviro.ivg.utils.JavaUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactService {

	private Context context;
	/**
	 * Database handle from IvgDbHelper, shared by every query and save below.
	 */
	private DbUtils dbUtils;
	private HttpClientService hcs;
	/**
	 * Guardians are stored through this DAO rather than through dbUtils directly.
	 */
	private GuardianDao guardianDao;

	public ContactService(Context c) {
		this.context = c;
		hcs = new HttpClientService(context);
		dbUtils = IvgDbHelper.getDbUtils(c);
		guardianDao = new GuardianDao(c);
	}

	/**
	 * 请求通讯录列表
	 * 
	 * @param loginUser
	 * @param orl
	 */
	public void requestContacts(TUser loginUser,
			final OnResponseListener orl) {
		// Taken before the request so the success callback can log how long the fetch took.
		final Date requestTime = new Date();
		Map<String, Object> param = new HashMap<String, Object>();
		// With a null user no request is sent, so orl is never called back.
		if (loginUser != null) {
			param.put("user_id", loginUser.getUserId());
			param.put("student_id", loginUser.getStudentId());
			param.put("role", loginUser.getRole());
			LogUtils.i("user_id = " + loginUser.getUserId() + ",student_id = "
					+ loginUser.getStudentId() + ",role = " + loginUser.getRole());
			hcs.requestGet(AndroidSetting.getRemoteApiUrl("contactList"), param,
					new HttpClientService.OnHttpResponseListener() {

						@Override
						public void onResponseSuccess(
								final Map<String, Object> data) {
							final Date responseTime = new Date();
							LogUtils.i("通讯录数据返回成功1111111111111");
							// Parsing and database writes run on a separate thread, so
							// orl.onResponseSuccess is invoked off the HTTP callback's thread;
							// listeners that touch UI must switch threads themselves.
							new Thread(new Runnable() {

								@Override
								public void run() {
									List<Contactor> contacts = new ArrayList<Contactor>();
									List<Classes> classList = new ArrayList<Classes>();
									List<Guardian> guardians = new ArrayList<Guardian>();
									List<Map<String, Object>> classMap = (List<Map<String, Object>>) data
											.get("class");
									if (classMap != null) {
										for (int i = 0; i < classMap.size(); i++) {//记录为班级数
											// Reusing a stored Classes object, when one exists,
											// keeps the stored row's identity so the later
											// saveOrUpdateAll updates it instead of adding a
											// duplicate.
											Classes clasz = findClassById(JavaUtils.toInt(classMap.get(i).get("class_id"), false));
											if(clasz == null){
												clasz = new Classes();
												clasz.setClassId(JavaUtils.toInt(classMap.get(i).get("class_id"), false));
											}
											clasz.setClassName(classMap.get(i).get("class_name") + "");
											clasz.setUserId(loginUser.getUserId());
											// A missing (null) or non-numeric groupid makes
											// parseLong throw NumberFormatException, which is
											// mapped to group 0.
											try {
												clasz.setGroupId(Long
														.parseLong((String) classMap.get(i).get("groupid")));
											} catch (NumberFormatException e) {
												clasz.setGroupId(0L);
											}
											List<Map<String, Object>> studentsMap = (List<Map<String, Object>>) classMap
													.get(i).get("class_students");
											//遍历班级里的学生，都保存到班级的好友通讯录里面
											if (studentsMap != null) {
												for (int j = 0; j < studentsMap.size(); j++) {
													// Students are matched on contactId with role 1
													// only, not on class, so a student listed in two
													// classes reuses one row whose classId ends up as
													// the last class seen.
													Contactor contactor = findContactorById(JavaUtils.toInt(studentsMap.get(j)
																	.get("student_id"),false), 1);
													if(contactor == null){
														contactor = new Contactor();
														contactor.setContactId(JavaUtils.toInt(studentsMap.get(j).get("student_id"), false));
														contactor.setRole(1);
													}
													contactor.setUserId(loginUser.getUserId());
													contactor.setClassId(clasz.getClassId());
													// A missing name becomes the string "null" through
													// string concatenation, as do avatar and the
													// guardian fields below.
													String name = studentsMap.get(j).get("name")+"";
													String[] nameParts =name.trim().split("-");
													// A name with exactly three dash-separated parts is
													// kept whole; otherwise only the text before the
													// first dash is used, e.g. "A-B" becomes "A" and "A"
													// stays "A".
													if(nameParts.length == 3){
														contactor.setName(name);
													}else{
														contactor.setName(nameParts[0]);
													}
													contactor.setStudentId(JavaUtils.toInt(studentsMap.get(j).get("student_id"), false));
													contactor.setAvatar(studentsMap.get(j).get("avatar")+"");
													contacts.add(contactor);
													//遍历该学生的家长，并保存
													List<Map<String,Object>> guardiantMap = (List<Map<String, Object>>) studentsMap.get(j).get("guardiant");
													if(guardiantMap != null){
														for(int m=0;m<guardiantMap.size();m++){
															int userId = JavaUtils.toInt(guardiantMap.get(m).get("user_id"), false);
															int studentId = contactor.getStudentId();
															// A guardian is looked up by guardian user id plus
															// student id; mobile and hx_id are set only for a
															// new record, while avatar and relationship are
															// refreshed every time.
															Guardian guardian = guardianDao.findGuardianById(userId,studentId);
															if(guardian == null){
																guardian = new Guardian();
																guardian.setGuardianId(userId);
																guardian.setMobile(guardiantMap.get(m).get("mobile") + "");
																guardian.setHx_id(guardiantMap.get(m).get("user_id")+"");
																guardian.setStudentId(studentId);
															}
															guardian.setAvatar(guardiantMap.get(m).get("avatar") + "");
															guardian.setRelationShip(guardiantMap.get(m).get("relationship") + "");
															guardians.add(guardian);
															// Guardians are written one by one inside the loop,
															// unlike contacts and classes, which are saved in
															// bulk after parsing.
															guardianDao.saveOrUpdateGuard(guardian);
														}
													}
												}
												//保存该班级的老师编号，以逗号分隔
												List<Map<String, Object>> teachersMap = (List<Map<String, Object>>) classMap.get(i).get("class_teachers");
												String teacherId = "";
												if(teachersMap != null){
													// Joins teacher user ids with commas and no trailing
													// comma, e.g. ids 5 and 8 give "5,8"; an absent list
													// leaves an empty string.
													for(int j=0;j<teachersMap.size();j++){
														if(j<teachersMap.size()-1){
															teacherId = teacherId + teachersMap.get(j).get("user_id")+",";
														}else{
															teacherId = teacherId + teachersMap.get(j).get("user_id");
														}
													}
												}
												clasz.setTeachersId(teacherId);
												classList.add(clasz);
											}
										}
									}
									LogUtils.i("CS中 11111111111");
									List<Map<String, Object>> teachMap = (List<Map<String, Object>>) data.get("teacherlist");
									if(teachMap!= null){
										for(int i=0;i<teachMap.size();i++){
											// Teachers are matched on id, role 2 and the login
											// user's studentId, so the same teacher can have a
											// separate row per student.
											Contactor contactor = findContactorById(JavaUtils.toInt(teachMap.get(i).get("f_user_id"), false),2,loginUser.getStudentId());
											if(contactor == null){
												contactor = new Contactor();
												contactor.setContactId(JavaUtils.toInt(teachMap.get(i).get("f_user_id"), false));
												contactor.setRole(2);
												contactor.setHx_id(teachMap.get(i).get("f_user_id") + "");
											}
											contactor.setUserId(loginUser.getUserId());
											contactor.setStudentId(loginUser.getStudentId());
											contactor.setAvatar(teachMap.get(i).get("f_avatar")+"");
											contactor.setMobile(teachMap.get(i).get("f_mobile") + "");
											String teacher_title = teachMap.get(i).get("f_teacher_title") == null ? "" : teachMap.get(i).get("f_teacher_title") + "";
											// Non-teacher users see the title appended, e.g. name
											// "W" and title "T" give "W-T"; teacher users, or an
											// empty or missing title, get the bare name.
											if(teacher_title != null && !teacher_title.equals("") && loginUser.getRole() != Constant.ROLE_TEACHER){
												contactor.setName(teachMap.get(i).get("f_teacher_name") + "-" + teachMap.get(i).get("f_teacher_title"));
											}else{
												contactor.setName(teachMap.get(i).get("f_teacher_name")+"");
											}											
											contacts.add(contactor);
										}
									}
									LogUtils.i("CS中 2222222222");
									// Both saves pass isClear false, so fetched rows are merged
									// into existing tables and rows absent from the reply are
									// kept.
									saveAllContact(contacts,false);
									saveClassesAll(classList,false);
									List<Contactor> teachers = new ContactService(context).getTeachersByStudentId(loginUser.getStudentId());
									LogUtils.i("查询到的 " + (teachers == null ? 0 : teachers.size()) + ",学生ID为： " + loginUser.getStudentId());
									// Called after both saves, so the listener can query the
									// database and find the new data; a swallowed DbException
									// still leads here.
									orl.onResponseSuccess(contacts,classList);
								}
							}).start();
							Date doneTime = new Date();
							// responseTime is set when the HTTP callback fires, so this difference
							// is the network round trip in milliseconds, logged in whole seconds.
							long fetchMillis = responseTime.getTime() - requestTime.getTime();
							long saveMillis = doneTime.getTime() - responseTime.getTime();
							LogUtils.i("获取网络数据总共用时： " + fetchMillis/1000 + ",插入数据库总共用时 : " + saveMillis/1000);
						}

						@Override
						public void onResponseFailure(HttpException error,
								String msg) {
							LogUtils.i("返回失败数据");
							// HTTP failures are forwarded unchanged; nothing is written to the
							// database.
							orl.onResponseFailure(error, msg);
						}
					});
		}
	}

	/**
	 * 通过联系人Id判断联系人是否已经加载
	 * 
	 * @param userId
	 * @return
	 */
	public boolean isContactorLoadById(int userId, int studentId) {
		// Only teacher rows (role 2) for this user and student count as loaded; a database error
		// reports false.
		try {
			Contactor contactor = dbUtils
					.findFirst(Selector
							.from(Contactor.class)
							.where(WhereBuilder
									.b("userId", "=", userId)
									.and("studentId", "=", studentId)
									.and("role", "=", 2)));
			if (contactor != null) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 通过联系人Id判断联系人是否已经加载
	 * 
	 * @param userId
	 * @return
	 */
	public boolean isContactorLoadById(int userId) {
		// Matches a row of any role for the user id; a database error also yields false.
		try {
			Contactor contactor = dbUtils
					.findFirst(Selector
							.from(Contactor.class)
							.where(WhereBuilder
									.b("userId", "=", userId)));
			LogUtils.i("联系人为:" + contactor);
			if (contactor != null) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}



	/**
	 * 通过学生编号获取学生好友
	 * 
	 * @param studentId
	 * @return
	 */
	public List<Contactor> getStudentByStudentId(int studentId) {
		// Returns student contacts (role 1) for the student, or null if the query throws.
		List<Contactor> stus = null;
		Selector selector = Selector.from(Contactor.class).where(
				WhereBuilder.b("studentId", "=", studentId).and("role", "=",
						1));
		try {
			stus = dbUtils.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return stus;
	}

	/**
	 * 通过用户编号获取角色为1的好友
	 * 
	 * @param userId
	 * @return
	 */
	public List<Contactor> getGuardsByUserId(int userId) {
		List<Contactor> guards = null;// 返回给调用者的好友列表
		// Despite the name, this returns role-1 (student) Contactor rows owned by userId, not
		// Guardian records.
		Selector selector = Selector.from(Contactor.class).where(
				WhereBuilder.b("userId", "=", userId).and("role", "=",
						1));
		try {
			guards = dbUtils.findAll(selector);
			Log.i("ContactService", "list.size() = " + (guards == null ? 0 : guards.size()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return guards;
	}
	
	/**
	 * 查询通讯录表中所有角色为1的记录
	 * @return
	 */
	public List<Contactor> findAllGuard(){
		List<Contactor> list = null;
		try {
			// Not limited to any user: returns role-1 rows from every account stored on the
			// device.
			list = dbUtils.findAll(Selector.from(Contactor.class).where(
					WhereBuilder.b("role", "=",
							1)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 通过学生编号来获取老师信息
	 * 
	 * @param studentId
	 * @return
	 */
	public List<Contactor> getTeachersByStudentId(int studentId) {
		// Matches the per-student teacher rows that requestContacts writes with the login user's
		// studentId.
		List<Contactor> teachers = null;
		try {
			teachers = dbUtils.findAll(Selector.from(Contactor.class).where(
					WhereBuilder.b("studentId", "=", studentId).and("role", "=",
							2)));
		} catch (DbException e) {
			LogUtils.i("查询数据库的时候抛出异常");
			e.printStackTrace();
		}
		return teachers;
	}

	/**
	 * 通过用户编号来获取老师信息
	 * @param userId
	 * @return
	 */
	public List<Contactor> getTeachersByUserId(int userId) {
		List<Contactor> teachers = null;
		try {
			// Only teacher rows stored with studentId 0 are returned.
			teachers = dbUtils
					.findAll(Selector
							.from(Contactor.class)
							.where(WhereBuilder
									.b("userId", "=", userId)
									.and("role", "=",2).and("studentId", "=", 0)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return teachers;
	}
	/**
	 * 通过联系人Id查找联系人
	 * 
	 * @param conId
	 * @return
	 */
	public Contactor findContactorById(int conId, int role, int studentId) {
		Contactor contactor = null;
		try {
			// Match key used for teacher rows during sync; returns null when no row matches or the
			// query fails.
			contactor = dbUtils.findFirst(Selector.from(Contactor.class)
					.where("contactId", "=", conId).and("role", "=", role).and("studentId", "=", studentId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return contactor;
	}

	/**
	 * Match key used for student rows during sync, without a student filter, so it returns the
	 * first matching row.
	 */
	public Contactor findContactorById(int conId, int role) {
		Contactor contactor = null;
		try {
			contactor = dbUtils.findFirst(Selector.from(Contactor.class)
					.where("contactId", "=", conId).and("role", "=", role));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return contactor;
	}

	/**
	 * 通过编号查找班级
	 * 
	 * @param classId
	 * @return
	 */
	public Classes findClassById(int classId) {
		Classes classes = null;
		try {
			// Looks up by classId alone, so the row may belong to a different user.
			classes = dbUtils.findFirst(Selector.from(Classes.class).where(
					"classId", "=", classId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return classes;
	}

	/**
	 * 查询所有的班级信息
	 * 
	 * @return
	 */
	public List<Classes> findAllClasses() {
		List<Classes> classes = null;
		try {
			// Returns classes of every user stored locally.
			classes = dbUtils.findAll(Classes.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return classes;
	}

	/**
	 * 通过用户编号查询班级信息
	 * @param techId
	 * @return list
	 */
	public List<Classes> getClassesByTechId(int techId) {
		List<Classes> list = null;
		// Classes store the login user's id in userId during sync, so any user id can be passed
		// here, not only a teacher's.
		Selector selector = Selector.from(Classes.class).where(
				WhereBuilder.b("userId", "=", techId));
		try {
			list = dbUtils.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/***
	 * 保存联系人
	 * 
	 * @param contact
	 */
	public void saveContact(Contactor contact) {
		try {
			// Inserts or updates a single contact; errors are only printed.
			dbUtils.saveOrUpdate(contact);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 批量保存通讯录数据
	 * 
	 * @param contacts
	 */
	public void saveAllContact(List<Contactor> contacts , boolean isClear) {
		try {
			LogUtils.i("开始保存通讯录数据 ");
			// With isClear true, IvgDbHelper wipes the contact table first, so the list fully
			// replaces stored contacts.
			if(isClear){
				IvgDbHelper.clearContactor(context);
			}
			dbUtils.saveOrUpdateAll(contacts);
			LogUtils.i("通讯录数据保存成功成功");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存好友列表信息
	 * @param contacts
	 */
	public void saveContacts(List<Contactor> contacts){
		try {
			// Same bulk merge as saveAllContact but never clears the table first.
			dbUtils.saveOrUpdateAll(contacts);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除所有联系人
	 */
	public void deleteContacts() {
		try {
			// Removes every contact row for all users.
			dbUtils.deleteAll(Contactor.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除班级信息
	 */
	public void deleteClasses() {
		try {
			// Removes every class row for all users.
			dbUtils.deleteAll(Classes.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存班级信息
	 * 
	 * @param classes
	 */
	public void saveClasses(Classes classes) {
		try {
			// Inserts or updates one class; errors are only printed.
			dbUtils.saveOrUpdate(classes);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存或者更新班级信息
	 * @param classes
	 */
	public void saveClassesAll(List<Classes> classes,boolean isClear) {
		try {
			LogUtils.i("开始保存班级信息");
			// With isClear true, the class table is wiped first so the list replaces it.
			if(isClear){
				IvgDbHelper.clearClasses(context);
			}
			dbUtils.saveOrUpdateAll(classes);
			LogUtils.i("班级信息保存成功");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过名字在通讯录表中查询联系人
	 * 
	 * @param name
	 * @return
	 */
	public List<Contactor> queryByName(String name) {
		List<Contactor> list = null;
		// Exact equality match, so for a student a shortened name (text before the first dash)
		// must be passed as stored.
		Selector selector = Selector.from(Contactor.class).where(
				WhereBuilder.b("name", "=", name));
		try {
			list = dbUtils.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 通过环信ID在通讯录表中查询联系人
	 *
	 * @param hx_id
	 * @return
	 */
	public List<Contactor> queryByHxId(String hx_id) {
		List<Contactor> list = null;
		// Teacher rows get hx_id set during sync; student rows do not, so this mostly finds
		// teachers.
		Selector selector = Selector.from(Contactor.class).where(
				WhereBuilder.b("hx_id", "=", hx_id));
		try {
			list = dbUtils.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 通过环信ID在通讯录表中查询联系人
	 *
	 * @param hx_id
	 * @param role
	 * @return
	 */
	public List<Contactor> queryByHxId(String hx_id , int  role) {
		List<Contactor> list = null;
		// Narrows the hx_id match to one role code, 1 for students or 2 for teachers.
		Selector selector = Selector.from(Contactor.class).where(
				WhereBuilder.b("hx_id", "=", hx_id).and("role", "=" , role));
		try {
			list = dbUtils.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/***
	 * 查询所有联系人
	 * 
	 * @return
	 */
	public List<Contactor> queryAll() {
		// The empty list is returned only if findAll throws; any Exception is caught here, not
		// just DbException.
		List<Contactor> list = new ArrayList<Contactor>();
		try {
			list = dbUtils.findAll(Contactor.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Callback for requestContacts; success arrives on a worker thread after both bulk saves,
	 * failure on the HTTP callback path.
	 */
	public interface OnResponseListener {

		public void onResponseSuccess(List<Contactor> contacts,
				List<Classes> classes);

		public void onResponseFailure(HttpException error, String msg);
	}
}
