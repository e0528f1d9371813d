/*
 * Endpoint names that AndroidSetting.getRemoteApiUrl turns into full request URLs. Each constant
 * is the path name the server expects, so changing a value changes which server action every
 * caller reaches. The fields are public static and not final, so any code can reassign them at
 * runtime.
 */
package com.syviro.ivg.service;

public class RemoteApi {
	public static String API_splash = "splash";
	public static String API_login = "login";
	public static String API_newsList = "newsList";// 资讯列表
	public static String API_newsDetail = "newsDetail";// 资讯详情
	public static String API_DAWNDETAILS = "dawnDetails";// 早读详情
	public static String API_contactList = "contactList";// 通讯录
	public static String API_sendCode = "sendCode";// 验证码获取
	public static String API_verifyCode = "verifyCode";// 验证验证码
	public static String API_Searchschool = "Searchschool";// 查找学校
	public static String API_Searchstudent = "Searchstudent";// 查找学生
	public static String API_register = "register";// 注册
	public static String API_modify = "modify";// 修改资料
	public static String API_liststore = "liststore";// 收藏列表
	public static String API_fav = "fav";// 收藏
	public static String API_dropstore = "dropstore";// 取消收藏
	public static String API_aboutUs = "aboutUs";// 关于我们
	public static String API_changeIdentity = "changeIdentity";// 切换身份
	public static String API_getVersion = "getVersion";// 获取版本
	/**
	 * Posted by EMGroupService.createGroup to create a temporary group; the response carries
	 * f_groupid.
	 */
	public static String API_buildTemporarySession = "buildTemporarySession";
	public static String API_studentHeader = "studentHeader";
	public static String API_renewPassword = "renewPassword"; // 忘记密码
	public static String API_userHeader = "userHeader"; // 更新家长头像
	public static String API_DeleteGroup = "DeleteGroup"; // 删群
	public static String API_Tempgroup = "Tempgroup"; // 查找临时群
	/**
	 * Posted by EMGroupService.saveGroupConversation with session_id; the response carries
	 * groupname and a session member list.
	 */
	public static String API_TemporarySession = "TemporarySession";
	public static String API_updateTemporarySession = "updateTemporarySession";
	public static String API_InGroup = "InGroup"; // 查找学生所在的临时群
	public static String API_NewsLists = "newsLists";// 资讯更新
	public static String API_LISTUPDATE = "listUpdate";// 收藏更新
}
