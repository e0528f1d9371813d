/*
 * Shows the address book for the logged-in user. A teacher gets a students tab, with class rows on
 * top, and a teachers tab; a guardian gets the teachers of their student. Contactor records from
 * ContactService become User rows with a pinyin header, are sorted, deduplicated by user id and
 * bound to two SortAdapters with letter side bars and a filter box. Tapping a row starts a chat
 * through EMGroupService, and in multi-select mode a teacher builds one group from the checked
 * rows. `type` decides which tab each action works on, and `studentUsers` is the shown student
 * list, always rebuilt from `copyStudentUsers`. Broadcast receivers registered during creation
 * reload or reveal the lists, and onDestroy unregisters them.
 */
package com.syviro.ivg.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.HanziToPinyin;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.syviro.ivg.Constant;
import com.syviro.ivg.R;
import com.syviro.ivg.activity.ChatActivity;
import com.syviro.ivg.activity.SysNavigationActivity;
import com.syviro.ivg.adapter.MySimpleAdapter;
import com.syviro.ivg.adapter.SortAdapter;
import com.syviro.ivg.db.GuardianDao;
import com.syviro.ivg.domain.Classes;
import com.syviro.ivg.domain.Contactor;
import com.syviro.ivg.domain.Guardian;
import com.syviro.ivg.domain.User;
import com.syviro.ivg.manager.BaseFragment;
import com.syviro.ivg.service.ContactService;
import com.syviro.ivg.service.EMGroupService;
import com.syviro.ivg.utils.HttpReqView;
import com.syviro.ivg.utils.IvgBitmapHelper;
import com.syviro.ivg.utils.SharePreferenceUtil;
import com.syviro.ivg.utils.pinyin.CharacterParser;
import com.syviro.ivg.utils.pinyin.PinyinComparator;
import com.syviro.ivg.viewholders.ActivityMainviewViewHolder;
import com.syviro.ivg.views.listviewfilter.ClearEditText;
import com.syviro.ivg.views.listviewfilter.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactFragment extends BaseFragment {
	/**
	 * These values are passed to SortAdapter, stored as each row's user type and compared with
	 * `type`, so they must match what SortAdapter expects for its two modes.
	 */
	private static final int TYPE_STUDENT = 1;
	private static final int TYPE_TEACHER = 2;
	private List<Contactor> studentList = new ArrayList<Contactor>();
	private List<Contactor> teacherList = new ArrayList<Contactor>();
	/**
	 * Rows of the students tab as currently shown: class rows first, then students. Filters and
	 * mode switches clear and refill this same list object.
	 */
	private List<User> studentUsers;
	@ViewInject(R.id.lv_students)
	private ListView studentListView;
	@ViewInject(R.id.lv_teachers)
	private ListView teacherListView;
	private SortAdapter mStuAdapter;
	private SortAdapter mTeaAdapter;
	private ContactService cs;
	private List<User> teacherUsers;
	@ViewInject(R.id.relativeLayout_friend)
	private RelativeLayout rl_parent;
	private AccountRecevier accountRecevier;
	private ActivityMainviewViewHolder  mainViewHolder;
	@ViewInject(R.id.iv_title_nav_back)
	private ImageView mNavBack;
	@ViewInject(R.id.btn_title_other)
	private Button selectButton;
	private MainFragment mainFragment;
	@ViewInject(R.id.btn_allSelect)
	public Button allBtn;
	/**
	 * Set to true every time the contact lists are revealed or the select button is reset. It is
	 * static, so it is shared by every instance of this fragment.
	 */
	public static boolean is_ok=false;
	@ViewInject(R.id.main_bottom_btn)
	private LinearLayout bottomBtnLayout;
	private GuardianDao guarDao;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	private InputMethodManager inputMethodManager;
	private BitmapUtils mBitmapUtils;
	@ViewInject(R.id.dialog)
	private TextView dialog;
	@ViewInject(R.id.sidebar_student)
	private SideBar sidebar_student;
	@ViewInject(R.id.sidebar_teacher)
	private SideBar sidebar_teacher;
	@ViewInject(R.id.filter_edit)
	private ClearEditText mFilterEdit;
	@ViewInject(R.id.ll_lsyz)
	private LinearLayout layoutLsyz;
	@ViewInject(R.id.btn_certain)
	private Button btn_certain;
	private int position;
	// 根据拼音来排列ListView里面的数据类
	private PinyinComparator pinyinComparator;
	@ViewInject(R.id.btn_jiaozhi)
	public RadioButton btnJiaozhi;
	@ViewInject(R.id.btn_jiazhang)
	public RadioButton btnJiazhang;
	private CharacterParser characterParser;

	@ViewInject(R.id.gv_search_class)
	private GridView searchClassGridView;
	private List<Classes> classesList = new ArrayList<Classes>();
	private List<User> classUser;
	/**
	 * Selects which list the all-select button, the side bars, the filter box and the class grid
	 * act on.
	 */
	private int type;//type:1 学生  type:2 表示教师
	private boolean flag = false;
	/**
	 * classChosen[i] is true while grid cell i is highlighted. It is rebuilt in refClassesAdapter,
	 * so the choice is cleared each time the filter box gains focus.
	 */
	private boolean[] classChosen;// 判断用户是否点击了按钮
	private Integer[] classIds; // 存放classesList 中的classId
	private List<Integer> classList;
	private boolean isDone = false;
	
	private List<User> copyStudentUsers;
	/**
	 * Becomes true once either list adapter has been created, so callers can tell that at least
	 * one list is on screen.
	 */
	private boolean visible = false;
	
	public boolean getVisible(){
		return visible;
	}

	@ViewInject(R.id.rl_hrv)
	private HttpReqView rl_hrv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is injected first, because every @ViewInject field is null until
		// ViewUtils.inject has run.
		View view = inflater.inflate(R.layout.activity_friend, container, false);
		ViewUtils.inject(this, view);
		TextView v = new TextView(getActivity());
		v.setText("数据请求中...");
		v.setGravity(Gravity.CENTER);
		// The plain text view fills the request view and stands in for the lists while contacts
		// are still loading.
		rl_hrv.setReqView(v, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// While the navigation activity reports a pending request, the placeholder is shown and
		// one of the refresh broadcasts later swaps it for the content. Otherwise the lists are
		// ready and the select button can be set up at once.
		if(SysNavigationActivity.isShowReq){
			rl_hrv.showReq();
		}else{
			showSelectButton();
			is_ok=true;
		}
		regLoadingSuccess();
		regLoadingSuccess2();
		registerAccountChangedReceiver();
		return view;
	}
	private void regLoadingSuccess2() {
		// The action is the Contact_Refreshed name with the text "true" appended, so this receiver
		// answers a different action from contactDone.
		IntentFilter filter = new IntentFilter(SysNavigationActivity.Contact_Refreshed+true);
		getActivity().registerReceiver(contactRefresh, filter); 
	}
	  private void regLoadingSuccess() {
			IntentFilter filter = new IntentFilter(SysNavigationActivity.Contact_Refreshed);
			getActivity().registerReceiver(contactDone, filter); 
		}
		/**
		 * Both this receiver and contactDone replace the placeholder with the real content and
		 * reset the select button for teachers.
		 */
		private BroadcastReceiver contactRefresh = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				rl_hrv.showReqContent();
				showSelectButton();
				is_ok=true;
			}
		};
		private BroadcastReceiver contactDone = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				rl_hrv.showReqContent();
				showSelectButton();
				is_ok=true;
			}
		};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When the saved state carries the conflict flag written by onSaveInstanceState, no view
		// is set up at all and the lists stay empty.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mainFragment = MainFragment.getInstance();
		try {
			// Any exception from setting up the views is printed and swallowed, so the fragment
			// still shows with whatever state was reached.
			setupView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (MainFragment.getInstance().isConflict) {
			outState.putBoolean("isConflict", true);
		}
	}
	@OnClick(R.id.iv_title_nav_back)
	public void btnIvTitleNavBackClick(View v) {
		// Opens the side menu of the navigation activity.
		SysNavigationActivity.getInstence().setMenu();
	}
	@OnClick(R.id.btn_jiazhang)
	public  void btnBtnJiazhangClick(View v){
		// Switches to the students tab. When check boxes are visible, the all-select label is
		// synced with the student adapter so that it reads "取消全选" only if every row is checked.
		type = 1;
		teacherListView.setVisibility(View.GONE);
		studentListView.setVisibility(View.VISIBLE);
		sidebar_teacher.setVisibility(View.GONE);
		sidebar_student.setVisibility(View.VISIBLE);
		if(mStuAdapter!=null && mStuAdapter.isShowCheck()){
			if(mStuAdapter.isAllChecked()){
				allBtn.setText("取消全选");
			}else{
			   allBtn.setText("全选");
			}
		}
	}
	@OnClick(R.id.btn_jiaozhi)
	public void btnBtnJiaozhiClick(View v){
		// Mirrors the students tab handler for the teachers tab.
		type = 2;
		teacherListView.setVisibility(View.VISIBLE);
		studentListView.setVisibility(View.GONE);
		sidebar_student.setVisibility(View.GONE);
		sidebar_teacher.setVisibility(View.VISIBLE);
		if(mTeaAdapter !=null && mTeaAdapter.isShowCheck()){
			if(mTeaAdapter.isAllChecked())
				allBtn.setText("取消全选");
			else 
				allBtn.setText("全选");
		}
	}
	@OnClick(R.id.btn_title_other)
	public void btnBtnTitleOtherClick(View v){
		String btnText = selectButton.getText().toString();
			// The title button works as a toggle: while it reads "多选", a press enters select mode;
			// any other text, such as "取消", leaves it.
			setShowSelect("多选".equals(btnText));
	}
	/**
	 * Enters or leaves multi-select. Entering hides the main bottom bar, shows the
	 * create/all-select bar and narrows the students to those with guardian records. Leaving
	 * restores the full copy and clears every check. Both paths then rebind the student list and
	 * toggle check boxes on both adapters.
	 */
	public void setShowSelect(boolean show){
		if (show) {
			mainViewHolder = mainFragment.getViewHolder();
			mainViewHolder.main_bottom.setVisibility(View.GONE);//主页面底部的布局隐藏
			bottomBtnLayout.setVisibility(View.VISIBLE);//通讯录页面底部的布局显示
			allBtn.setText("全选");
			selectButton.setText("取消");
			studentUsers.clear();
			// selectUser drops students who have no guardian in GuardianDao, because such a
			// student would add no member to a group.
			studentUsers.addAll(selectUser(copyStudentUsers));
		} else {
			// studentUsers is only created in setupView, so a call made before the contacts were
			// set up ends here.
			if (studentUsers == null) {
				return;
			}
			studentUsers.clear();
			studentUsers.addAll(copyStudentUsers);
			selectButton.setText("多选");
			bottomBtnLayout.setVisibility(View.GONE);
			if (mainViewHolder == null) {
				mainViewHolder = mainFragment.getViewHolder();
			}
			mainViewHolder.main_bottom.setVisibility(View.VISIBLE);
			if (mStuAdapter != null) {
				// `show` is false on this path, so both adapters are fully unchecked when select
				// mode ends.
				mStuAdapter.setAllChecked(show);
			}
			if (mTeaAdapter != null) {
				mTeaAdapter.setAllChecked(show);
			}
		}
		refGuardListAdapter(studentUsers,true);
		if(mStuAdapter!=null) mStuAdapter.setShowCheck(show,TYPE_STUDENT);
		if(mTeaAdapter!=null) mTeaAdapter.setShowCheck(show,TYPE_TEACHER);
	}
	@OnClick(R.id.btn_certain)
	public void btnBtnCertainClick(View v) {
		int stu_count = 0;
		String stu_userName = null;
		int tea_count = 0;
		String tea_userName = null;
		String groupAvater = null;
		List<String> memberIds = new ArrayList<String>();
		// The login user's own id is put in memberIds first, so the user never lands in jsonArray
		// as a member of their own group.
		memberIds.add(loginUser.getUserId() + "");
		ProgressDialog mydia = new ProgressDialog(getActivity());
		mydia.setMessage("正在创建对话");
		mydia.setCancelable(false);
		// The button stays disabled while the group is being created. The all-select button and
		// the class grid check this to refuse changes while "建群中...".
		v.setEnabled(false);
		JSONArray jsonArray = new JSONArray();// 存放成员id的数组
		JSONArray guardianMembers = new JSONArray();// 存放学生ID和家长ID的数组
		StringBuilder groupname = new StringBuilder();
		groupname.append(loginUser.getUserName());
		// Checked teachers are added once per user id. The last one counted supplies tea_userName
		// and the avatar used for a one-to-one title.
		for(int i=0;i<teacherUsers.size();i++){
			if (teacherUsers.get(i).isChecked()) {
				JSONObject jsonObject = new JSONObject();
				if(!memberIds.contains(teacherUsers.get(i).getUserId())) {
					memberIds.add(teacherUsers.get(i).getUserId());
					tea_count++;
					tea_userName = teacherUsers.get(i).getUsername();
					groupAvater = teacherUsers.get(i).getAvatar();
					try {
						jsonObject.put("guardianId",Integer.parseInt(teacherUsers.get(i).getUserId())
						);
						jsonObject.put("studentId", 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					guardianMembers.put(jsonObject);
					jsonArray.put(teacherUsers.get(i).getUserId());// 存放老师用户的userId的数组
					groupname.append("," + teacherUsers.get(i).getUsername());
				}
			}

		}
		// Each checked student adds its name to the title and its guardians as members. stu_count
		// grows per checked student, even when all of that student's guardians are skipped.
		for(int i=0;i<studentUsers.size();i++){
			if (studentUsers.get(i).isChecked()) {
				stu_userName = studentUsers.get(i).getUsername();
				groupname.append("," + studentUsers.get(i).getUsername());
				List<Guardian> guardians = guarDao.findAllGuardByStuId(studentUsers.get(i).getStudentId());
				for(int j=0;j<guardians.size();j++){
						JSONObject jsonObject = new JSONObject();
					try {
						String hxId = guardians.get(j).getHx_id();
						// Guardians with no hx id are skipped. So is anyone already in memberIds, for
						// example a guardian of two checked students or a guardian who is also a
						// checked teacher.
						if(hxId == null || "".equals(hxId) || memberIds.contains(hxId)) {
							continue;
						}
						memberIds.add(hxId);
						jsonObject.put("guardianId", Integer.parseInt(guardians.get(j).getHx_id()));
						jsonObject.put("studentId", guardians.get(j).getStudentId());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					guardianMembers.put(jsonObject);
					jsonArray.put(guardians.get(j).getHx_id());
				}
				stu_count++;
			}
			
		}
		// The group is created only if at least one member id was collected. Otherwise the button
		// is enabled again and a toast asks the user to choose someone.
		if (jsonArray.length() > 0) {
			mydia.show();
			int count = 0;
			String shortNames = "";
			String groupTitle = "";
			// count is the total length of all names, the login user's included. Example: "张三,李四"
			// gives 2+2 = 4, which is not above 5, so the full groupname becomes the title.
			String[] names = groupname.toString().split(",");
			for (int i = 0; i < names.length; i++) {
				count += names[i].length();
			}
			if(count > 5){
				// The first two names are cut to 5 characters in total. Example: "王老师" (3) and
				// "李小明" (3) give 3+3 > 4, so shortNames = "王老师,李小" and groupTitle =
				// "王老师,李小...临时群". Otherwise one character of the third name is added.
				if(names[0].length() + names[1].length() > 4){
					// A first name of five or more characters leaves none of the second.
					shortNames = names[1].substring(0, Math.max(0, 5-names[0].length()));
					shortNames = names[0]+","+shortNames;
				}else{
					shortNames = names[2].substring(0, 1);
					shortNames = names[0]+","+names[1]+","+shortNames;
				}
				groupTitle = shortNames+"...临时群";
			}else{
				groupTitle = groupname.toString();
			}
			// Exactly one teacher and no student, or exactly one student and no teacher, gives a
			// one-to-one title "login^other" and keeps that person's avatar. Any other mix keeps
			// the shortened title and sends no avatar.
			if(stu_count == 0 && tea_count == 1 ){
				groupTitle = loginUser.getUserName()+"^"+tea_userName;
			}else if(stu_count == 1 && tea_count == 0){
				groupTitle = loginUser.getUserName()+"^"+stu_userName;
			}else{
				groupAvater = null; 
			}
			// Passes the button and the dialog on, so EMGroupService can act on both once creation
			// ends.
			EMGroupService.getInstance().createGroup(getActivity(), groupTitle,
					loginUser.getUserId(), 0, jsonArray, guardianMembers, v,mydia,groupAvater);
		} else {
			v.setEnabled(true);
			Toast.makeText(getActivity(), "请选择聊天对象", Toast.LENGTH_SHORT).show();
		}
	}
	@OnClick(R.id.btn_allSelect)
	public void btnBtnAllSelectClick(View v){
		boolean show = false;
		// While group creation has the confirm button disabled, select-all is refused.
		if(!btn_certain.isEnabled()) {
			Toast.makeText(getActivity(), "建群中...", Toast.LENGTH_SHORT).show();
		}else{
			String btnText = allBtn.getText().toString();
			// The label decides the action: "全选" checks every row of the current tab, and any
			// other label unchecks them.
			if("全选".equals(btnText)){
				show = true;
			}
			setAllChecked(show);
		}
		
	}
	/**
	 * Only the adapter of the current tab changes, but the label is always set, so it describes
	 * the visible list.
	 */
	private void setAllChecked(boolean show) {
		if(show){
			allBtn.setText("取消全选");
		}else{
			allBtn.setText("全选");
		}
		if (type==TYPE_STUDENT){
			if(mStuAdapter!=null){
				mStuAdapter.setAllChecked(show);
			}
		}else if (type==TYPE_TEACHER){
			if(mTeaAdapter!=null){
				mTeaAdapter.setAllChecked(show);
			}
		}
		
	}
	@Override
	public void onResume() {
		// Returning to the fragment always leaves select mode, and both lists are rebound with
		// category headers.
		setShowSelect(false);
		if(mStuAdapter!=null){
			refGuardListAdapter(studentUsers, true);
		}
		if(mTeaAdapter!=null){
			refTeacherListAdapter(teacherUsers, true);
		}
		super.onResume();
		MobclickAgent.onPageStart("ContactFragment"); 
	}
	@Override
	public void onPause() {
		super.onPause();
		// For a teacher this resets the title button to "多选", which the other handlers read as
		// "not in select mode".
		showSelectButton();
		is_ok=true;
		MobclickAgent.onPageEnd("ContactFragment");
	}
	private void registerAccountChangedReceiver(){
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(SysNavigationActivity.Account_Changed);
		getActivity().registerReceiver(accountChangedReceiver, intentFilter);
	}

	private BroadcastReceiver accountChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getUserInfo comes from BaseFragment and is called before loginUser is read, so the
			// button reflects the new account's role.
			getUserInfo();
			showSelectButton();
			is_ok=true;
		}
	};

	/**
	 * Only a teacher sees the multi-select button, and it always returns to "多选". With no login
	 * user, nothing changes.
	 */
	private void showSelectButton(){
		if(loginUser!=null){
			if (loginUser.getRole() == Constant.ROLE_TEACHER) {
				selectButton.setVisibility(View.VISIBLE);
				selectButton.setText("多选");
			}else{
				selectButton.setVisibility(View.GONE);
			}
			
		}
	}


	

	private void setupView() {
		mNavBack.setVisibility(View.VISIBLE);
		tvTitle.setText("通讯录");
		// The teacher bar always shows the pop-up letter view. The student bar gets it only when
		// the login user isn't a guardian.
		sidebar_teacher.setTextView(dialog);
		if (loginUser != null) {
			if (Constant.ROLE_GUARD != loginUser.getRole()) {
				sidebar_student.setTextView(dialog);
			}
			mBitmapUtils = IvgBitmapHelper.getBitmapUtils(getActivity());
			cs = new ContactService(getActivity());
			guarDao = new GuardianDao(getActivity());
			characterParser = CharacterParser.getInstance();
			pinyinComparator = new PinyinComparator();
			// 监听右侧字母条点击事件
			sidebar_teacher.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
				@Override
				public void onTouchingLetterChanged(String s) {
					// 该字母首次出现的位置
					if (type ==TYPE_TEACHER) {
						int position = mTeaAdapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							teacherListView.setSelection(position);
						}
					} else if (type == TYPE_STUDENT) {
						int position = mStuAdapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							studentListView.setSelection(position);
						}
					}
				}
			});
			sidebar_student.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

				@Override
				public void onTouchingLetterChanged(String s) {
					if (s!=null && !"".equals(s)) {
						if (type == TYPE_TEACHER) {
							int position = mTeaAdapter.getPositionForSection(s.charAt(0));
							if (position != -1) {
								teacherListView.setSelection(position);
							}
							Log.i("ContacFragment=========","s= "+s + "," + "position = " + position);
						} else if (type == TYPE_STUDENT) {
							int position = mStuAdapter.getPositionForSection(s.charAt(0));
							Log.i("ContactFragment中","搜索的字母为： s = "+  s + "," + "position = " + position);
							if (position != -1) {
								studentListView.setSelection(position);
							}
						}
					
					}
					
				}
			});
			// Gaining focus hides the letter bars and, on the students tab, swaps the tab header
			// area for the class grid. Losing focus clears the text (which fires the watcher with
			// an empty string), restores the layout by role and rebuilds the list.
			mFilterEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						sidebar_teacher.setVisibility(View.GONE);
						sidebar_student.setVisibility(View.GONE);
						if (type==TYPE_STUDENT) {
							layoutLsyz.setVisibility(View.GONE);
							searchClassGridView.setVisibility(View.VISIBLE);
							// The grid adapter is rebuilt before selectClass runs, so a fresh,
							// all-false classChosen array is in place and no class is filtered
							// yet.
							refClassesAdapter();
							if (mStuAdapter != null) {
								selectClass();
							}
						} else if (type ==TYPE_TEACHER) {
							if (mTeaAdapter != null) {
								layoutLsyz.setVisibility(View.GONE);
								refTeacherListAdapter(teacherUsers,false);
							}
						}
					} else {
						mFilterEdit.setText("");
						// Only a teacher has the tab header area shown again. For other roles it
						// stays hidden and the class grid is left as it is.
						if (Constant.ROLE_TEACHER == loginUser.getRole()) {
							layoutLsyz.setVisibility(View.VISIBLE);
							searchClassGridView.setVisibility(View.GONE);
						}else{
							layoutLsyz.setVisibility(View.GONE);
						}
						if (type == TYPE_STUDENT) {
							if (mStuAdapter != null) {
								String btnText = selectButton.getText().toString();
								boolean show = false;
								// The label reads "多选" when select mode is off. Then every student
								// is shown again; in select mode only students with guardians come
								// back.
								if ("多选".equals(btnText)) {
									show = true;
								}
								studentUsers.clear();
								if (show) {
									studentUsers.addAll(copyStudentUsers);
								} else {
									studentUsers.addAll(selectUser(copyStudentUsers));

								}
								refGuardListAdapter(studentUsers, true);
								sidebar_student.setVisibility(View.VISIBLE);
							}
						} else if (type==TYPE_TEACHER) {
							if (mTeaAdapter != null) {
								refTeacherListAdapter(teacherUsers, true);
								sidebar_teacher.setVisibility(View.VISIBLE);
							}
						}
						
						hideSoftKeyboard();
					}

				}

			});
			// A touch anywhere on the page moves focus to the parent layout, which takes it from
			// the filter box and runs the lose-focus branch above. Returning false lets the touch
			// reach the children.
			rl_parent.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					rl_parent.setFocusable(true);
					rl_parent.setFocusableInTouchMode(true);
					rl_parent.requestFocus();
					return false;
				}
			});
			mFilterEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (type == TYPE_TEACHER) {
						// Each keystroke refilters the current tab's full list and rebinds it
						// without category headers.
						refTeacherListAdapter(filterData(s.toString(),teacherUsers), false);
					} else if (type==TYPE_STUDENT) {
						refGuardListAdapter(filterData(s.toString(),studentUsers), false);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {}
			});

			// Both student lists start empty here and are filled by getGuardContact. Before this
			// point studentUsers is null.
			studentUsers = new ArrayList<User>();
			copyStudentUsers = new ArrayList<User>();
			type = TYPE_STUDENT;//默认为学生列表
			// The lists are built now only if ContactService reports contacts already loaded for
			// this user. Otherwise the Contact_Refreshed broadcast to AccountRecevier builds them
			// later.
			if (cs.isContactorLoadById(loginUser.getUserId())) {
				judgeIdentify();
			}
			accountRecevier = new AccountRecevier();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(SysNavigationActivity.Contact_Refreshed);
			intentFilter.addAction(SysNavigationActivity.Account_Changed);
			// This receiver answers Contact_Refreshed and Account_Changed, and contactDone also
			// gets Contact_Refreshed, so one broadcast runs both receivers.
			getActivity().registerReceiver(accountRecevier, intentFilter);
		}
	}
	void hideSoftKeyboard() {
		// The keyboard is hidden only when the window's soft input mode isn't already
		// SOFT_INPUT_STATE_HIDDEN.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			inputMethodManager.hideSoftInputFromWindow(mFilterEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	@Override
	public void onDestroy() {
		// Each unregister is wrapped because Android throws when a receiver isn't registered, as
		// with accountRecevier when no user was logged in during setup.
		try {
			getActivity().unregisterReceiver(accountRecevier);
		} catch (Exception e) {}
		try {
			getActivity().unregisterReceiver(contactDone);
			getActivity().unregisterReceiver(contactRefresh);
			getActivity().unregisterReceiver(accountChangedReceiver);
		} catch (Exception e) {}
		super.onDestroy();
	}

	/**
	 * On a contacts refresh or account change, reloads the user, returns to the non-select layout
	 * and rebuilds the lists for the user's role. A teacher lands on the students tab.
	 */
	public class AccountRecevier extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getUserInfo();
			if (loginUser == null) {// 已下线（被挤下线或移除），通讯录晚到
				return;
			}
			searchClassGridView.setVisibility(View.GONE);
			selectButton.setVisibility(View.GONE);
			if (loginUser.getRole() == Constant.ROLE_TEACHER) {
				selectButton.setVisibility(View.VISIBLE);
				selectButton.setText("多选");
			}
			bottomBtnLayout.setVisibility(View.GONE);
			mainViewHolder.main_bottom.setVisibility(View.VISIBLE);
			// flag is only ever false in this class, so this sets the label to "全选" and unchecks
			// the current tab.
			setAllChecked(flag);
			if(mStuAdapter!=null){
				mStuAdapter.setShowCheck(false, TYPE_STUDENT);
			}
			if(mTeaAdapter!=null){
				mTeaAdapter.setShowCheck(false, TYPE_TEACHER);
			}
			if (Constant.ROLE_GUARD == loginUser.getRole()) {//表示当前登录角色为家长
				showTeacherList();

			} else if (Constant.ROLE_TEACHER == loginUser.getRole()) {//表示当前角色为教师
				showGuardList();
				btnJiazhang.setChecked(true);
			}
		}
	}

	private void judgeIdentify() {
		if (Constant.ROLE_GUARD == loginUser.getRole()) {
			// A guardian's teacher list is built only once ContactService reports contacts loaded
			// for this user and student. The teacher bar is shown either way.
			if(cs.isContactorLoadById(loginUser.getUserId(),loginUser.getStudentId())){
				showTeacherList();
			}
			sidebar_teacher.setVisibility(View.VISIBLE);
		} else if (Constant.ROLE_TEACHER == loginUser.getRole()) {
			if (cs.isContactorLoadById(loginUser.getUserId())) {
				showGuardList();
				sidebar_student.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Used for a guardian: only the teacher list is shown and loaded.
	 */
	private void showTeacherList() {
		type = TYPE_TEACHER;
		layoutLsyz.setVisibility(View.GONE);
		studentListView.setVisibility(View.GONE);
		teacherListView.setVisibility(View.VISIBLE);
		sidebar_teacher.setVisibility(View.VISIBLE);
		sidebar_student.setVisibility(View.GONE);
		getTeacherContact();

	}

	/**
	 * Used for a teacher: both lists are loaded so the teacher can switch tabs, with the students
	 * tab shown first. A failure in either load is printed and the other state stays as it was.
	 */
	private void showGuardList() {
		type = TYPE_STUDENT;
		layoutLsyz.setVisibility(View.VISIBLE);
		studentListView.setVisibility(View.VISIBLE);
		teacherListView.setVisibility(View.GONE);
		sidebar_teacher.setVisibility(View.GONE);
		sidebar_student.setVisibility(View.VISIBLE);
		try {
			getGuardContact();
			getTeacherContact();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private void getGuardContact() {
		// studentUsers is built before the class rows are inserted, so searchNum counts people
		// only. addClassesToContact then sorts classesList and puts one row per class at the top.
		studentList = cs.getGuardsByUserId(loginUser.getUserId());
		classesList = cs.getClassesByTechId(loginUser.getUserId());
		studentUsers = contactToUserSorte(studentList, TYPE_STUDENT);
		Map<String, Integer> map = searchNum(studentUsers);//统计各班级的人数
		addClassesToContact(classesList);//将班级列表添加到家长联系人中
		copyStudentUsers.clear();
		copyStudentUsers.addAll(classUser);
		// copyStudentUsers holds the class rows first and then a freshly sorted student list, made anew on
		// each load. It is the source that selectClass, setShowSelect and the filter reset rebuild
		// studentUsers from.
		copyStudentUsers.addAll(contactToUserSorte(studentList, TYPE_STUDENT));// 将studentList添加到copyStudentUsers
		if(classList==null){
			classList = new ArrayList<Integer>();
		}
		// classIds is filled after addClassesToContact has sorted classesList by name. So classIds[i]
		// and classChosen[i] match grid position i of the class adapter, which also uses classesList.
		classIds = new Integer[classesList.size()];
		for (int i = 0; i < classesList.size(); i++) {
			classIds[i] = classesList.get(i).getClassId();
		}
		// The per-class counts from searchNum are stored before the list is bound.
		savaToSP(map);
		refGuardListAdapter(studentUsers, true);
	}

	private void refClassesAdapter() {
		// With no classes, the grid stays hidden and classChosen is not rebuilt.
		if (classesList.size()==0) {
			searchClassGridView.setVisibility(View.GONE);
		}else{
			classChosen = new boolean[classesList.size()];
			ArrayList[] lists = new ArrayList[classesList.size()];
			MySimpleAdapter<Classes> adapter = new MySimpleAdapter<Classes>(getActivity(), classesList, R.layout.row_classes_item,
					new String[] { "className" }, new int[] { R.id.name }, null);
			searchClassGridView.setAdapter(adapter);
			searchClassGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(!btn_certain.isEnabled()) {
						Toast.makeText(getActivity(), "建群中...", Toast.LENGTH_SHORT).show();
					}else{
						// A tap toggles the class and its background: highlighted with the blue
						// colour, or white when cleared. The student list is then refiltered.
						classChosen[position] = !classChosen[position];
						if (view != null) {
							if (classChosen[position]) {
								view.setBackgroundColor(Color.rgb(106, 215, 236));
							} else {
								view.setBackgroundColor(Color.WHITE);
							}
							selectClass();
						}
	
	
					}
				}
			});
		}
	}

	/**
	 * Nothing is filtered with fewer than two classes or before the contacts have loaded. When no
	 * class is highlighted, all classes are shown.
	 */
	protected void selectClass() {
		boolean show = false;
		List<Integer> idList = new ArrayList<Integer>();
		// Nothing is narrowed until getGuardContact has set classIds and at least two classes
		// exist.
		if(classIds==null||classIds.length<=0||idList==null||classIds.length<2){
			return;
		}else{
			for (int i = 0; i < classChosen.length; i++) {
				if (classChosen[i]) {
					idList.add(classIds[i]);
				}
			}
			if(idList.size()==0){
				for (int z : classIds) {
					idList.add(z);
				}
			}
			String btnText = selectButton.getText().toString();
			if("多选".equals(btnText)){
				show = true;
			}
			List<User>candidates = new ArrayList<User>();
			if(show){
				candidates.addAll(copyStudentUsers);
			}else{
				candidates.addAll(selectUser(copyStudentUsers));
			}
			studentUsers.clear();
			for(int j=0;j<candidates.size();j++){
				// Class rows carry their classId too, so each chosen class keeps its own row along
				// with its students.
				if(idList.contains(candidates.get(j).getClassId())){
					studentUsers.add(candidates.get(j));
				}
			}
			refGuardListAdapter(studentUsers,true);
		}
	}

	private void getTeacherContact() {
		if (Constant.ROLE_GUARD == loginUser.getRole()) {//某个学生的家长的角色
			// For a guardian the teachers come from the login user's student id, and a null result
			// leaves the list empty. For a teacher the service list replaces teacherList, and a
			// null result skips the rebuild.
			teacherList.clear();
			if(cs.getTeachersByStudentId(loginUser.getStudentId())!=null){
				teacherList.addAll(cs.getTeachersByStudentId(loginUser.getStudentId()));
			}
		} else if (Constant.ROLE_TEACHER == loginUser.getRole()) {
			teacherList = cs.getTeachersByUserId(loginUser.getUserId());
		}
		if (teacherList != null) {
			teacherUsers = contactToUserSorte(teacherList, TYPE_TEACHER);
			refTeacherListAdapter(teacherUsers, true);
		}
		

	}

	/**
	 * Turns Contactor records into list rows and sorts them with PinyinComparator. For a teacher
	 * login, a name with "-" keeps only the part before the first "-". Example: "王芳-一班" is shown
	 * as "王芳". The row's user id is the hx id of the contact.
	 */
	private List<User> contactToUserSorte(List<Contactor> contactors, int type) {
		List<User> users = new ArrayList<User>();
		for (int i = 0; i < contactors.size(); i++) {
			User user = new User();
			String cName = contactors.get(i).getName();
			String uName;
			if (cName.contains("-") && loginUser.getRole() == Constant.ROLE_TEACHER) {
				uName = cName.split("-")[0];
			}else{
				uName = cName;
			}
			user.setUsername(uName);
			user.setAvatar(contactors.get(i).getAvatar());
			user.setClassId(contactors.get(i).getClassId());
			user.setUserId(contactors.get(i).getHx_id());
			// A contactor of role 1 keeps its student id. Any other role is a teacher, whose
			// contact id becomes the teacher id and whose student id is 0.
			if (contactors.get(i).getRole() == 1) {
				user.setStudentId(contactors.get(i).getStudentId());
			} else {
				user.setTeacherId(contactors.get(i).getContactId());
				user.setStudentId(0);
			}
			user.setMobile(contactors.get(i).getMobile());
			user.setUserType(type);
			// The header is the first pinyin letter of the name in upper case. A leading digit, or
			// a pinyin letter outside a-z, gives "#". Example: "3班" gets "#".
			if (Character.isDigit(user.getUsername().charAt(0))) {
				user.setHeader("#");
			} else {
				user.setHeader(HanziToPinyin.getInstance().get(user.getUsername().substring(0, 1)).get(0).target
						.substring(0, 1).toUpperCase());
				char header = user.getHeader().toLowerCase().charAt(0);
				if (header < 'a' || header > 'z') {
					user.setHeader("#");
				}
			}
			users.add(user);
		}
		// 根据a-z进行排序源数据
		Collections.sort(users, pinyinComparator);
		return users;
	}

	/**
	 * Works on the classesList field, which is the same list getGuardContact passes in. Sorting it
	 * by name also fixes the order of classIds and of the class grid.
	 */
	private void addClassesToContact(List<Classes> classes) {
		classUser = new ArrayList<User>();
		if (classesList != null) {
			Collections.sort(classesList, new Comparator<Classes>() {
				@Override
				public int compare(Classes lhs, Classes rhs) {
					return lhs.getClassName().compareTo(rhs.getClassName());
				}
			});
			for (int i = 0; i < classesList.size(); i++) {
				User user = new User();
				user.setUsername(classesList.get(i).getClassName());
				user.setAvatar(classesList.get(i).getAvatar());
				user.setClassId(classesList.get(i).getClassId());
				user.setGroupId(classesList.get(i).getGroupId());
				// An empty header marks a row as a class and not a person. The check handler and
				// toChat test for this.
				user.setHeader("");
				classUser.add(user);
			}
			for (int i = 0; i < classUser.size(); i++) {
				// Class rows are inserted at indexes 0..n-1 in sorted name order, above every
				// student row.
				studentUsers.add(i, classUser.get(i));
			}
		}

	}
	/**
	 * Returns the distinct upper-case headers in sorted order for a side bar. Example: headers
	 * "Z", "#", "L", "L" give "#", "L", "Z", since '#' sorts before letters. A class row's empty
	 * header adds "".
	 */
	private List<String> getChar(List<User> list){
		Vector<String> chVector = new Vector<String>();
		Vector<String> sVector = new Vector<String>();
		for (User u : list) {
			String str = u.getHeader().toUpperCase();
			chVector.add(str);
		}
		for (String s : chVector) {
			if (!sVector.contains(s)) {
				sVector.add(s);
			}
		}
		Collections.sort(sVector);
		return sVector;
	}

	/**
	 * Shows the student tab rows, with duplicates removed, in the student adapter: the adapter is
	 * created on first use and updated after that. The listeners are set again on every call so
	 * that positions map into this call's `data` list.
	 */
	private void refGuardListAdapter(final List<User> list,boolean showCategory) {
		if (list != null) {
			final List<User> data = new ArrayList<User>();
			data.addAll(selectData(list));//相同的用户不重复显示
			sidebar_student.setList(getChar(data));
			sidebar_student.invalidate();
			if(mStuAdapter==null){
				mStuAdapter = new SortAdapter(getActivity(), data, TYPE_STUDENT);
				studentListView.setAdapter(mStuAdapter);
				// The adapter is created once. Later calls only update its data, and showCategory
				// decides whether category headers are drawn.
				visible = true;
			}else{
				mStuAdapter.updateListView(data,showCategory,true);				
			}
			mStuAdapter.setItemClickListener(new SortAdapter.ItemClickListener() {
				@Override
				public void onViewClickListener(View view, int position) {
					toChat(TYPE_STUDENT, data.get(position), position);
				}
			});
			mStuAdapter.setItemChatClickListener(new SortAdapter.ItemChatClickListener() {
				@Override
				public void onChatClickListener(View view,int position) {
					toChat(TYPE_STUDENT, data.get(position), position);
				}
			});
			mStuAdapter.setItemCheckedListener(new SortAdapter.ItemCheckedChangedListener() {
					@Override
					public void onItemCheckedChanged(View buttonView,int position, boolean isChecked) {
						User user = data.get(position);
						String header = user.getHeader();
						if (TextUtils.isEmpty(header)) {//if the header is null,the classesList is being operated
							// The shown rows may hold fewer class rows than classUser (a class
							// filter), so the whole list is scanned. Each student of the same
							// class then follows the class checkbox.
							for (int i = 0; i < data.size(); i++) {
								if (user.getClassId() == data.get(i).getClassId()) {//同班的联系人跟随班级勾选
									data.get(i).setChecked(isChecked);
								}
							}
						}
						// Unchecking a person also unchecks that person's class row, so a class
						// never stays checked while one of its members is not.
						if (!TextUtils.isEmpty(header) && !isChecked) {
							for(User use :classUser){
								if (user.getClassId() == use.getClassId()) {//取消所在班级的勾选
									use.setChecked(false);
								}
							}
						}
						if(mStuAdapter.isAllChecked()){
							allBtn.setText("取消全选");
						}else{
							allBtn.setText("全选");
						}
						// The adapter is refreshed so rows changed through the class row redraw.
						mStuAdapter.notifyDataSetChanged();
					}
				});

		}
	}
	/**
	 * Keeps rows without a user id, such as class rows, as they are. Rows with a user id are kept
	 * at their first appearance only. Example: two rows with hx id "12" leave just the first, in
	 * list order.
	 */
	private List<User> selectData(List<User> list){
		List<User> seList = new ArrayList<User>();
		List<String>userId_list = new ArrayList<String>();
		for(User us:list){
			String userId = us.getUserId();
			us.getUsername();
			if(userId==null || userId.equals("")){
				seList.add(us);
			}else{
				if(!userId_list.contains(userId)){
					userId_list.add(userId);
					seList.add(us);
				}
			}
		}
		return seList;
	}
	

	/**
	 * Same flow as refGuardListAdapter for the teachers tab, without class rows. The check
	 * listener only keeps the all-select label in sync.
	 */
	private void refTeacherListAdapter(List<User> list,boolean showCategory) {
		final List<User>data = new ArrayList<User>();
		data.addAll(selectData(list));
		sidebar_teacher.setList(getChar(data));
		sidebar_teacher.invalidate();
		if(mTeaAdapter==null){
			mTeaAdapter = new SortAdapter(getActivity(), data, TYPE_TEACHER);
			teacherListView.setAdapter(mTeaAdapter);
			visible = true;
		}else{
			mTeaAdapter.updateListView(data,showCategory,true);
		}
		mTeaAdapter.setItemClickListener(new SortAdapter.ItemClickListener() {
			@Override
			public void onViewClickListener(View view, int position) {
				toChat(TYPE_TEACHER, data.get(position), position);
			}
		});
		mTeaAdapter.setItemChatClickListener(new SortAdapter.ItemChatClickListener() {
			@Override
			public void onChatClickListener(View view,int position) {
				toChat(TYPE_TEACHER, data.get(position), position);	
			}
		});
		mTeaAdapter.setItemCheckedListener(new SortAdapter.ItemCheckedChangedListener() {
			@Override
			public void onItemCheckedChanged(View buttonView, int position, boolean isChecked) {
				if(mTeaAdapter.isAllChecked()){
					allBtn.setText("取消全选");
				}else{
					allBtn.setText("全选");
				}
			}
		});
	}

	/**
	 * Starts a chat from a row tap. A class row opens its existing group. A student row creates a
	 * group of that student's guardians. A teacher row creates a one-to-one group with that
	 * teacher.
	 */
	private void toChat(int type, User user, int position) {
		cs.queryByName(user.getUsername());
		int m =0;
		String groupname = null;
		getUserInfo();
		String groupAvater = user.getAvatar();
		if(type == TYPE_STUDENT){
			String header = user.getHeader();
			if (TextUtils.isEmpty(header)) {
				Intent intent = new Intent();
				// Chat type 2 together with the class row's group id opens ChatActivity on that
				// group, and SINGLE_TOP reuses an instance already on top.
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", user.getGroupId() + "");
				intent.putExtra("isTop", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(getActivity(), ChatActivity.class);
				getActivity().startActivity(intent);

			} else {
				List<Guardian> guardians = guarDao.findAllGuardByStuId(user.getStudentId());//学生的家长信息
				if (guardians != null && guardians.size() > 0) {
					JSONArray jsonArray = new JSONArray();
					JSONArray guardianMembers = new JSONArray();
					try {
						for (int i = 0; i <  guardians.size(); i++) {
							if (guardians.get(i).getHx_id() != null && !"".equals(guardians.get(i).getHx_id())) {
								// When the login user is one of the student's guardians, no chat
								// is created and a toast is shown instead.
								if(guardians.get(i).getHx_id().equals((loginUser.getUserId() + ""))){
									Toast.makeText(getActivity(), "这是你自己的小孩", Toast.LENGTH_SHORT).show();
									return;
								}else{
									if(groupname == null || "".equals(groupname)){
										// The title is set once as "login^student", whichever
										// guardian comes first.
										groupname = loginUser.getUserName() + "^" + user.getUsername();
									}
								}
								jsonArray.put(guardians.get(i).getHx_id());
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("studentId", user.getStudentId());
								jsonObject.put("guardianId", Integer.parseInt(guardians.get(i).getHx_id()));
								guardianMembers.put(jsonObject);
								Log.i("ContactFragment", "guardians.get(i).getHx_id() = " + guardians.get(i).getHx_id());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ProgressDialog mydia = new ProgressDialog(getActivity());
					mydia.setMessage("正在创建对话");
					mydia.setCancelable(true);
					mydia.show();
					EMGroupService.getInstance().createGroup(getActivity(), groupname,
							loginUser.getUserId(), loginUser.getStudentId(), jsonArray, guardianMembers,mydia,groupAvater);
				} else {
					Toast.makeText(getActivity(), "暂时没有该学生的家长信息", Toast.LENGTH_SHORT).show();
				}
			}
		}else if(type ==TYPE_TEACHER){
			if(user!=null && user.getUserId()!=null){
				// A teacher row whose hx id equals the login user's id is refused, so no one
				// creates a chat with themselves.
				int userId = Integer.parseInt(user.getUserId());
				if(loginUser.getUserId()==userId){
					Toast.makeText(getActivity(), "您不能和自己创建对话，请重新选择", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(user.getUserId());
			JSONArray guardianMembers = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			if(m == 0 || "".equals(groupname)){
				// A teacher's title is "login^teacher". A guardian's title adds "的" and the
				// relationship after the login name.
				if (loginUser.getRole() == Constant.ROLE_TEACHER) {
					groupname =  loginUser.getUserName()+"^"+user.getUsername();
				}else if(loginUser.getRole() == Constant.ROLE_GUARD){
					groupname =  loginUser.getUserName() + "的" + loginUser.getRelationShip() + "^"+user.getUsername();
				}
			}
			try {
				jsonObject.put("studentId", 0);
				jsonObject.put("guardianId", Integer.parseInt(user.getUserId()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			guardianMembers.put(jsonObject);
			ProgressDialog mydia = new ProgressDialog(getActivity());
			mydia.setMessage("正在创建对话");
			mydia.setCancelable(false);
			mydia.show();
			EMGroupService.getInstance().createGroup(getActivity(), groupname,
					loginUser.getUserId(), loginUser.getStudentId(), jsonArray, guardianMembers,mydia,groupAvater);
		}
	}

	/**
	 * Returns the raw student contactors whose class id equals classid, in studentList order.
	 */
	private List<Contactor> getContactsByClassId(int classid) {
		List<Contactor> cct = new ArrayList<Contactor>();
		for (int i = 0; i < studentList.size(); i++) {
			if (classid == studentList.get(i).getClassId()) {
				cct.add(studentList.get(i));
			}
		}
		return cct;

	}

	/**
	 * Finds the teachers id string of the class with this id (the last match wins) and rebinds the
	 * teacher list.
	 */
	private void setClasssTeacherChecked(int classId, boolean isChecked,boolean showCategory) {
		String teachersId = "";
		for (int i = 0; i < classesList.size(); i++) {
			if (classId == classesList.get(i).getClassId()) {
				teachersId = classesList.get(i).getTeachersId();
			}
		}
		teachersId.split(",");
		refTeacherListAdapter(teacherUsers, showCategory);

	}

	private List<User> filterData(String filterStr, List<User> contacts) {
		List<User> filterDateList = new ArrayList<User>();
		// An empty filter returns the given list object itself, so the sort below reorders the
		// caller's list in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = contacts;
		} else {
			filterDateList.clear();
			for (User user : contacts) {
				String name = user.getUsername();
				// A row matches when its name contains the filter or its pinyin from
				// CharacterParser starts with it. Example: "明" matches "李明" through the name.
				if (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)) {
					filterDateList.add(user);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		return filterDateList;
	}

	/**
	 * Counts students per class, for a teacher login only; any other role gets an empty map. For
	 * each class there are two keys: "<classId>classsize" counts every student, and "<classId>"
	 * counts those without guardian records. Example: class 7 with 3 students, one without
	 * guardians, gives "7"=1 and "7classsize"=3.
	 */
	private Map<String, Integer> searchNum(List<User> list) {
		// classList is replaced here, so it holds the class ids of the last counted list.
		classList = new ArrayList<Integer>();
		Map<String, Integer> map = new HashMap<String, Integer>();
		if(list==null||list.size()==0){
			return map;
		}
		for (User u : list) {
			if (Constant.ROLE_TEACHER == loginUser.getRole()) {
				int classId = u.getClassId();
				if (!classList.contains(classId)) {
					classList.add(classId);
					map.put(classId + "", 0);
					map.put(classId + "classsize", 0);
				}
				if (guarDao.findAllGuardByStuId(u.getStudentId()) != null
						&& guarDao.findAllGuardByStuId(u.getStudentId()).size() != 0) {
					map.put(classId + "classsize", map.get(classId + "classsize") + 1);
				} else {
					map.put(classId + "", map.get(classId + "") + 1);
					map.put(classId + "classsize", map.get(classId + "classsize") + 1);
				}
			}
		}
		return map;
	}

	/**
	 * Writes each count under its own key into SharePreferenceUtil. An empty or null map writes
	 * nothing.
	 */
	private void savaToSP(Map<String, Integer> map) {
		if(map==null||map.size()==0){
			return;
		}
		Set<String> key = map.keySet();
		SharePreferenceUtil sp = SharePreferenceUtil.getInstance();
		for (String s : key) {
			sp.setCount(s, map.get(s));
		}

	}

	/**
	 * Keeps every row whose user type isn't TYPE_STUDENT, and keeps a student row only if
	 * GuardianDao finds at least one guardian for its student id.
	 */
	private List<User> selectUser(List<User> oList) {
		List<User> nList = new ArrayList<User>();
		for (User u : oList) {
			if (TYPE_STUDENT==u.getUserType()) {
				if (guarDao.findAllGuardByStuId(u.getStudentId()) != null
						&& guarDao.findAllGuardByStuId(u.getStudentId()).size() != 0) {
					nList.add(u);
				} else {
					continue;
				}
			} else {
				nList.add(u);
			}
		}
		return nList;
	}

}
