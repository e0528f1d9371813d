/*
 * Lets the user pick contacts to add to an existing chat group, named by the groupId intent extra.
 * On create it hides the main screen's bottom bar, which onDestroy restores. If contacts are
 * cached for the login user, it loads staff and, for teacher logins, student rows headed by class
 * rows, turning each Contactor into a pinyin-sorted User. Two SortAdapters back the staff and
 * guardian lists, and the type field picks which one the tabs, sidebars, filter box and select-all
 * button act on. Confirm turns checked staff, and the guardians of checked students, into numeric
 * ids not already in the group. It posts them to the group API and, on success, stores them
 * locally and finishes with RESULT_OK.
 */
package com.syviro.ivg.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syviro.ivg.Constant;
import com.syviro.ivg.R;
import com.syviro.ivg.adapter.MySimpleAdapter;
import com.syviro.ivg.adapter.SortAdapter;
import com.syviro.ivg.db.GuardianDao;
import com.syviro.ivg.db.SessionMemberDao;
import com.syviro.ivg.domain.Classes;
import com.syviro.ivg.domain.Contactor;
import com.syviro.ivg.domain.Guardian;
import com.syviro.ivg.domain.TSessionMember;
import com.syviro.ivg.domain.User;
import com.syviro.ivg.fragment.MainFragment;
import com.syviro.ivg.service.ContactService;
import com.syviro.ivg.service.RemoteApi;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.HttpClientService;
import com.syviro.ivg.utils.IvgBitmapHelper;
import com.syviro.ivg.utils.pinyin.CharacterParser;
import com.syviro.ivg.utils.pinyin.PinyinComparator;
import com.syviro.ivg.viewholders.ActivityMainviewViewHolder;
import com.syviro.ivg.views.listviewfilter.ClearEditText;
import com.syviro.ivg.views.listviewfilter.SideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionAddContactorActivity extends BaseActivity{
	

	/**
	 * These values double as login roles (loginUser.getRole()) and as the userType of list
	 * entries; the visitor role is handled separately in the focus listener.
	 */
	private static final int TYPE_STUDENT = 1;
	private static final int TYPE_TEACHER = 2;
	
	@ViewInject(R.id.iv_title_back)
	private ImageView mNavBack;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.btn_title_other)
	private Button selectButton;
	
	@ViewInject(R.id.ll_lsyz)
	private LinearLayout layoutLsyz;
	@ViewInject(R.id.main_bottom_btn)
	private LinearLayout bottomBtnLayout;

	@ViewInject(R.id.lv_students)
	private ListView studentListView;//监护人
	@ViewInject(R.id.lv_teachers)
	private ListView teacherListView;//教职工

	@ViewInject(R.id.filter_edit)
	private ClearEditText mFilterEdit;
	@ViewInject(R.id.sidebar_student)
	private SideBar sidebar_student;
	@ViewInject(R.id.dialog)
	private TextView dialog;
	@ViewInject(R.id.sidebar_teacher)
	private SideBar sidebar_teacher;

	@ViewInject(R.id.btn_jiaozhi)
	public RadioButton btnJiaozhi;
	@ViewInject(R.id.btn_jiazhang)
	public RadioButton btnJiazhang;
	
	@ViewInject(R.id.relativeLayout_friend)
	private RelativeLayout rl_parent;
	private InputMethodManager inputMethodManager;
	
	@ViewInject(R.id.btn_allSelect)
	public Button allBtn;
	
	@ViewInject(R.id.gv_search_class)
	private GridView searchClassGridView;
	
	private MainFragment mainFragment;
	private ActivityMainviewViewHolder mainViewHolder;
	
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private SortAdapter mStuAdapter;
	private SortAdapter mTeaAdapter;
	private BitmapUtils mBitmapUtils;
	private ContactService cs;

	private List<User> studentUsers;
	private List<User> copyStudentUsers;
	private List<User> teacherUsers;
	/**
	 * Class header rows, rebuilt by addClassesToContact and kept so that unchecking a student can
	 * also uncheck its class row.
	 */
	private List<User> classUser;

	private List<Classes> classesList;//班级列表
	private List<Contactor> studentList = new ArrayList<Contactor>();
	private List<Contactor> teacherList = new ArrayList<Contactor>();
	private List<Integer> classList;//含有多少班级
	/**
	 * Member records built by the confirm button in the same order as the JSON entries; they are
	 * saved to the session member table only after the server accepts them.
	 */
	private List<TSessionMember> ts_list;
	
	private String groupId;
	private Intent intent;
	private HttpClientService hcs;
	/**
	 * Current tab: TYPE_STUDENT for the guardian list, TYPE_TEACHER for staff; select-all, the
	 * filter box and both sidebar listeners act on the list it names.
	 */
	private int type;
	private SessionMemberDao smd;
	private GuardianDao guarDao;
	/**
	 * Parallel to classesList: classChecked[i] says whether class i is selected in the search
	 * grid; it is reset to all false each time refClassesAdapter runs.
	 */
	private boolean[] classChecked;
	/**
	 * classesList starts empty so refClassesAdapter can run, and simply hide the grid, when the
	 * filter box gains focus before any classes are loaded.
	 */
	public SessionAddContactorActivity() {
		this.classesList = new ArrayList<Classes>();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend);
		// Fills the @ViewInject fields and binds the @OnClick methods; it must run after
		// setContentView and before setupView touches any view.
		ViewUtils.inject(this);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The MainFragment singleton supplies the main screen's view holder, whose bottom bar
		// setupView hides and onDestroy shows again.
		mainFragment=MainFragment.getInstance();
		intent = getIntent();
		// groupId keys both the local member lookup and the server request made on confirm.
		groupId = intent.getStringExtra("groupId");
		hcs  = new HttpClientService(this);
		smd = new SessionMemberDao(this);
		setupView();
	}

	@Override
	protected void onDestroy() {
		// 恢复主页面底部的布局
		if (mainViewHolder != null && mainViewHolder.main_bottom != null)
			mainViewHolder.main_bottom.setVisibility(View.VISIBLE);
		super.onDestroy();
	}

	@OnClick(R.id.btn_jiazhang)
	public void btnBtnJiazhangClick(View v) {
		type = TYPE_STUDENT;
		teacherListView.setVisibility(View.GONE);
		studentListView.setVisibility(View.VISIBLE);
		sidebar_teacher.setVisibility(View.GONE);
		sidebar_student.setVisibility(View.VISIBLE);
		// The label is synced only when this adapter shows checkboxes; otherwise it keeps whatever
		// the other tab last set.
		if(mStuAdapter!=null&&mStuAdapter.isShowCheck()){
			if(mStuAdapter.isAllChecked()){
				allBtn.setText("取消全选");
			}else{
				allBtn.setText("全选");
			}
		}
	}
	
	@OnClick(R.id.btn_title_other)
	public void btnFinish(View v){
		// The title cancel button and the back arrow both finish with RESULT_CANCELED and send
		// nothing to the server.
		setResult(RESULT_CANCELED);
		finish();
	}
	
	
	@OnClick(R.id.iv_title_back)
	public void imFinish(View v){
		setResult(RESULT_CANCELED);
		finish();
	}

	@OnClick(R.id.btn_jiaozhi)
	public void btnBtnJiaozhiClick(View v) {
		type = TYPE_TEACHER;
		teacherListView.setVisibility(View.VISIBLE);
		studentListView.setVisibility(View.GONE);
		sidebar_student.setVisibility(View.GONE);
		sidebar_teacher.setVisibility(View.VISIBLE);
		if(mTeaAdapter!=null&&mTeaAdapter.isShowCheck()){
			if(mTeaAdapter.isAllChecked()){
				allBtn.setText("取消全选");
			}else{
				allBtn.setText("全选");
			}
		}
	}

	@OnClick(R.id.btn_allSelect)
	public void btnBtnAllSelectClick(View v) {
		// The button's label doubles as its state: "全选" means the next press checks everything,
		// and any other text unchecks everything.
		String btnText = allBtn.getText().toString();
		if("全选".equals(btnText)){
			setAllChecked(true);
		}else{
			setAllChecked(false);
		}
	}
	
	private void setAllChecked(boolean checked){
		if(checked)
			allBtn.setText("取消全选");
		else
			allBtn.setText("全选");
		// Only the visible tab's adapter changes, so the other list keeps its checks; if that
		// adapter does not exist yet, only the label flips.
		if(type==TYPE_STUDENT){
			if(mStuAdapter!=null){
				mStuAdapter.setAllChecked(checked);
			}
		}else if(type==TYPE_TEACHER){
			if(mTeaAdapter!=null){
				mTeaAdapter.setAllChecked(checked);
			}
		}
	}

	@OnClick(R.id.btn_confirm)
	public void btnBtnCertainClick(View v) {
		// con_count counts checked rows, not added members, so the toasts below can tell
		// nothing-selected apart from everything-selected-was-skipped.
		int con_count = 0;
		ts_list = new ArrayList<>();
		final ProgressDialog mydia = new ProgressDialog(this);
		mydia.setMessage("正在添加联系人");
		mydia.setCancelable(false);
		// Ids already in the group seed idList, and each id queued below is added as well, so a
		// person reached twice, such as a guardian of two checked students, is sent once.
		List<TSessionMember> old = smd.getSessionMemberList(groupId);
		List<String> idList = new ArrayList<>();
		for (TSessionMember member : old){
			idList.add(member.getUserId());
		}
		final JSONArray jsonArray = new JSONArray();
		for(int i = 0;i<teacherUsers.size();i++){
			if(teacherUsers.get(i).isChecked()){
				con_count ++;
				// Staff with no numeric hx_id (missing comes as "null") are skipped, like guardians below.
				if(!TextUtils.isEmpty(teacherUsers.get(i).getUserId())&&TextUtils.isDigitsOnly(teacherUsers.get(i).getUserId())
						&&!idList.contains(teacherUsers.get(i).getUserId())){
					idList.add(teacherUsers.get(i).getUserId());
					JSONObject jsonObject = new JSONObject();
					TSessionMember tsm = new TSessionMember();
					tsm.setFsessionid(groupId);
					tsm.setStudentId(teacherUsers.get(i).getStudentId());
					tsm.setUserId(teacherUsers.get(i).getUserId());
					tsm.setAvatar(teacherUsers.get(i).getAvatar());
					tsm.setUsername(teacherUsers.get(i).getUsername());
					ts_list.add(tsm);
					try {
						// The id is sent as an int, which is why ids that are not all digits were
						// filtered out above.
						jsonObject.put("guardianId",Integer.parseInt(teacherUsers.get(i).getUserId()));
						jsonObject.put("studentId", teacherUsers.get(i).getStudentId());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					jsonArray.put(jsonObject);
				}	
			}
		}
		for(int i = 0;i<studentUsers.size();i++){
			if(studentUsers.get(i).isChecked()){
				con_count ++;
				// A checked student row stands for all of that student's guardians; each one
				// becomes a member named student name + "的" + relationship, with the student's
				// avatar.
				List<Guardian> guardians = guarDao.findAllGuardByStuId(studentUsers.get(i).getStudentId());
				for(int j = 0;j<guardians.size();j++){
					JSONObject jsonObject = new JSONObject();
					try {
						// Guardians with no numeric hx_id, or already queued or in the group, are
						// skipped before any member record is built.
						if(guardians.get(j).getHx_id()==null||"".equals(guardians.get(j).getHx_id())
								||!TextUtils.isDigitsOnly(guardians.get(j).getHx_id())
								||idList.contains(guardians.get(j).getHx_id())){
							continue;
						}
						// Recorded before the member is built, so a later checked student who
						// shares this guardian skips them.
						idList.add(guardians.get(j).getHx_id());
						jsonObject.put("guardianId",Integer.parseInt(guardians.get(j).getHx_id()));
						jsonObject.put("studentId", guardians.get(j).getStudentId());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					TSessionMember tsm = new TSessionMember();
					tsm.setFsessionid(groupId);
					tsm.setStudentId(guardians.get(j).getStudentId());
					tsm.setUserId(guardians.get(j).getHx_id());
					tsm.setAvatar(studentUsers.get(i).getAvatar());
					tsm.setUsername(studentUsers.get(i).getUsername()+"的"+guardians.get(j).getRelationShip());
					ts_list.add(tsm);
					jsonArray.put(jsonObject);
				}
				
			}
		}
		// With nothing new to add no request is made, and the toast says whether nothing was
		// checked or every checked person was skipped.
		if(jsonArray.length()>0){
			mydia.show();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("groupid", groupId);
			// The request carries the group id and the JSON array of guardianId/studentId pairs
			// built above.
			param.put("guardianId_studentId", jsonArray);
			hcs.requestPost(AndroidSetting.getRemoteApiUrl(RemoteApi.API_InGroup), param,
					new HttpClientService.OnHttpResponseListener() {
				@Override
				public void onResponseSuccess(Map<String, Object> data) {
					mydia.dismiss();
					// Members are written locally only after the server accepts them; on failure
					// only the dialog closes and the screen stays open with its checks.
					smd.saveTSessionMemberList(ts_list);
					setResult(RESULT_OK);
					finish();
				}
				@Override
				public void onResponseFailure(HttpException error, String msg) {
					mydia.dismiss();
				}
			});
		}else{
			if(con_count>0){
				Toast.makeText(this, "选中的人员已经在群组内，请重新选择", 1000).show();
			}else{
				Toast.makeText(this, "请选择联系人", 1000).show();
			}
		}
		
	}

	private void setupView() {
		guarDao = new GuardianDao(this);
		mNavBack.setVisibility(View.VISIBLE);
		selectButton.setVisibility(View.VISIBLE);
		
		selectButton.setText("取消");
		sidebar_teacher.setTextView(dialog);
		
		// Hides the main screen's bottom bar while this screen is open; onDestroy shows it again.
		mainViewHolder = mainFragment.getViewHolder();
		if(mainViewHolder.main_bottom!=null)
			mainViewHolder.main_bottom.setVisibility(View.GONE);
		bottomBtnLayout.setVisibility(View.VISIBLE);
		// Only non-student logins attach the letter popup to the guardian sidebar.
		if (TYPE_STUDENT != loginUser.getRole()) {
			sidebar_student.setTextView(dialog);
		}
		mBitmapUtils = IvgBitmapHelper.getBitmapUtils(this);
		cs = new ContactService(this);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		// Dispatches on type rather than on which sidebar was touched, so it jumps within
		// whichever list is showing; getPositionForSection returns -1 when no row has that letter,
		// and then the list does not move.
		sidebar_teacher.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (type == TYPE_TEACHER) {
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

		// Ignores a null or empty letter; otherwise it behaves like the staff sidebar listener.
		sidebar_student.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (s != null && !"".equals(s)) {
					if (type == TYPE_TEACHER) {
						int position = mTeaAdapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							teacherListView.setSelection(position);
						}
					} else if (type == TYPE_STUDENT) {
						Log.i("ContactFragment中", "搜索的字母为： s = "+s);
						int position = mStuAdapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							studentListView.setSelection(position);
						}
					}
				}
			}

		});

		mFilterEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// While searching, both sidebars hide. On the guardian tab the tab row gives way
				// to the class grid, rebuilt with no class selected; on the staff tab the full
				// staff list shows without category headers.
				if (hasFocus) {
					sidebar_teacher.setVisibility(View.GONE);
					sidebar_student.setVisibility(View.GONE);
					
					//如果当前为监护人的搜索页面
					if(type == TYPE_STUDENT){
						layoutLsyz.setVisibility(View.GONE);
						searchClassGridView.setVisibility(View.VISIBLE);
						refClassesAdapter();
					}else if (type == TYPE_TEACHER && mTeaAdapter != null) {
						refTeacherListAdapter(teacherUsers, false);
					}
				} else {
					// Losing focus restores the layout by role: teachers get the tab row, visitors
					// also gets both tab buttons and the guardian sidebar.
					if (TYPE_TEACHER == loginUser.getRole()) {
						layoutLsyz.setVisibility(View.VISIBLE);
						searchClassGridView.setVisibility(View.GONE);
						sidebar_teacher.setVisibility(View.VISIBLE);
					} else if (Constant.ROLE_VISITOR == loginUser.getRole()) {
						layoutLsyz.setVisibility(View.VISIBLE);
						btnJiaozhi.setVisibility(View.VISIBLE);
						btnJiazhang.setVisibility(View.VISIBLE);
						sidebar_student.setVisibility(View.VISIBLE);
					}
					// The restore uses the full student list, so any class-grid or text filter is
					// dropped once focus leaves the box.
					if (type == TYPE_STUDENT) {
						if (mStuAdapter != null){//失去焦点，恢复之前的数据
							refGuardListAdapter(selectUser(studentUsers), true);
							
						}
					} else if (type == TYPE_TEACHER && mTeaAdapter != null) {
						refTeacherListAdapter(teacherUsers, true);
					}
					hideSoftKeyboard();
				}
			}
		});

		// Touching outside the filter box moves focus to the parent layout, which fires the
		// focus-lost branch above; returning false lets the touch still reach its target.
		rl_parent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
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
					refTeacherListAdapter(filterData(s.toString(), teacherUsers), false);
				} else if (type == TYPE_STUDENT) {
					refGuardListAdapter(filterData(s.toString(), selectUser(studentUsers)), false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Fresh empty lists let confirm and the filter run even when no contacts are cached; type
		// starts on the guardian tab.
		studentUsers = new ArrayList<User>();
		copyStudentUsers = new ArrayList<User>();
		teacherUsers = new ArrayList<User>();
		type = TYPE_STUDENT;
		// Contacts load only when the cache reports this user's contacts as stored.
		if (cs.isContactorLoadById(loginUser.getUserId())) {
			judgeIdentify();
		}
	}
	
	void hideSoftKeyboard() {  
	    // Skips the call when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN.
	    if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {  
	        inputMethodManager.hideSoftInputFromWindow(mFilterEdit.getWindowToken(),  
	        		InputMethodManager.HIDE_NOT_ALWAYS);  
	    }  
	}  

	private void judgeIdentify() {
		// Student logins get only the staff list, and only when contacts for that student are
		// cached; teacher logins get both the guardian and staff lists; other roles load nothing
		// here.
		if (TYPE_STUDENT == loginUser.getRole()) {// 学生
			if (cs.isContactorLoadById(loginUser.getUserId(),loginUser.getStudentId())) {// 教职工
				showTeacherList();
			}
			sidebar_teacher.setVisibility(View.VISIBLE);
		} else if (TYPE_TEACHER == loginUser.getRole() && cs.isContactorLoadById(loginUser.getUserId())) {// 教师
			showGuardList();
			sidebar_student.setVisibility(View.VISIBLE);
		}
	}

	private void showTeacherList() {
		// Student logins see staff only, so the tab row is hidden.
		type = TYPE_TEACHER;
		layoutLsyz.setVisibility(View.GONE);
		studentListView.setVisibility(View.GONE);
		teacherListView.setVisibility(View.VISIBLE);

		sidebar_teacher.setVisibility(View.VISIBLE);
		sidebar_student.setVisibility(View.GONE);
		getTeacherContact();
	}

	private void showGuardList() {
		layoutLsyz.setVisibility(View.VISIBLE);
		studentListView.setVisibility(View.VISIBLE);
		teacherListView.setVisibility(View.GONE);

		sidebar_teacher.setVisibility(View.GONE);
		sidebar_student.setVisibility(View.VISIBLE);
		type = TYPE_STUDENT;
		// type is set and guardians load before staff, so the guardian tab is the one shown on
		// entry.
		getGuardContact();
		getTeacherContact();
	}

	private void getGuardContact() {
		// 监护人
		studentList = cs.getGuardsByUserId(loginUser.getUserId());

		classesList = cs.getClassesByTechId(loginUser.getUserId());
		// copyStudentUsers is appended to, so a second call would hold each contact twice.
		studentUsers = contactToUserSorte(studentList, TYPE_STUDENT);
		copyStudentUsers.addAll(contactToUserSorte(studentList, TYPE_STUDENT));
		// Must run after studentUsers is built, since class rows are inserted into it.
		addClassesToContact(classesList);
		// selectUser drops student rows that have no stored guardians before they reach the list.
		refGuardListAdapter(selectUser(studentUsers), true);
	}
	
	/**
	 * Keeps every entry whose userType is not TYPE_STUDENT, and keeps a TYPE_STUDENT entry only if
	 * guarDao finds at least one guardian for its studentId; the result is a new list in the
	 * input's order.
	 */
	private List<User> selectUser(List<User> oList){
		List<User> nList = new ArrayList<User>();
		for (User u : oList) {
			if (u.getUserType() == TYPE_STUDENT) {
				if (!(guarDao.findAllGuardByStuId(u.getStudentId()) == null || guarDao.findAllGuardByStuId(u.getStudentId()).size() == 0)) {
					nList.add(u);
				}
				continue;
			} 
			nList.add(u);
		}
		return nList;
	}
	
	private void refClassesAdapter(){
		// With no classes the grid is hidden and no click listener is set.
		if(classesList.size()==0)
			searchClassGridView.setVisibility(View.GONE);
		else{
			//选没选
			classChecked = new boolean[classesList.size()];
			Arrays.fill(classChecked,false);
			//每个班级的学生
			final List[] classStudents = new ArrayList[classesList.size()];
			MySimpleAdapter<Classes> adapter = new MySimpleAdapter<Classes>(this, classesList,	R.layout.row_classes_item,new String[]{"className"},new int[]{R.id.name}, null);
			searchClassGridView.setAdapter(adapter);
			searchClassGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					classChecked[position] = !classChecked[position];
					if(view!=null){
						if(classChecked[position])
							view.setBackgroundColor(Color.rgb(0x6A, 0xD7, 0xEC));
						else
							view.setBackgroundColor(Color.WHITE);
						// Matches rows of studentUsers by classId, so the class's own header row
						// is included along with its students.
						if(classStudents[position] == null||classStudents[position].size() == 0){//取出当前班级的学生
							List<User> studs = new ArrayList<User>();
							int classId = classesList.get(position).getClassId();
							for(User user : studentUsers){
								if(classId == user.getClassId()){
									studs.add(user);
								}
							}
							classStudents[position] = studs;
						}
						
						// Builds the union of the cached rows of every selected class, in grid
						// order, while count tallies unselected classes; e.g. with three classes
						// and only class 1 on, selStuds holds class 1's rows and count is 2.
						List<User> selStuds = new ArrayList<User>();
						int count = 0;
						for(int i=0;i<classChecked.length;i++){
							if(classChecked[i]){
								selStuds.addAll(classStudents[i]);
							}else{
								count++;
							}
						}
						
						// 未选中任何班级时显示全部
						if(count==classChecked.length){
							for(int i=0;i<classStudents.length;i++){
								if(classStudents[i]!=null){
									selStuds.addAll(studentUsers);
									break;
								}
							}
						}
						refGuardListAdapter(selectUser(selStuds), false);
					}
				}
			});
		}
	}
	
	private void getTeacherContact() {
		// Student logins get their student's staff and teacher logins the staff tied to their user
		// id; other roles keep the previous teacherList.
		if (TYPE_STUDENT == loginUser.getRole()) {
			teacherList = cs.getTeachersByStudentId(loginUser.getStudentId());
		} else if (TYPE_TEACHER == loginUser.getRole()) {
			teacherList = cs.getTeachersByUserId(loginUser.getUserId());
		}

		if (teacherList != null) {
			teacherUsers = contactToUserSorte(teacherList, TYPE_TEACHER);
			refTeacherListAdapter(teacherUsers, true);
		}
	}

	/**
	 * Turns contacts into list rows of the given type and sorts them with pinyinComparator. The
	 * header is the sidebar letter: "#" for a name starting with a digit, otherwise the upper-case
	 * first letter of the pinyin of the name's first character, falling back to "#" outside A–Z.
	 * E.g. "8号" gets "#".
	 */
	private List<User> contactToUserSorte(List<Contactor> contactors, int type) {
		List<User> users = new ArrayList<User>();
		for (int i = 0; i < contactors.size(); i++) {
			User user = new User();
			
			String cName = contactors.get(i).getName();
			String uName = cName;
			// Teacher logins show only the part of a hyphenated contact name before the first "-";
			// e.g. "ab-cd" becomes "ab".
			if (cName.contains("-") && loginUser.getRole() == TYPE_TEACHER) {
				uName = cName.split("-")[0];
			}
			user.setUsername(uName);//联系人姓名
			user.setAvatar(contactors.get(i).getAvatar());//头像地址
			user.setClassId(contactors.get(i).getClassId());//班级Id号
			user.setUserId(contactors.get(i).getHx_id());//监护人Id号
			// A contact whose role is not 1 is treated as staff: contactId becomes teacherId and
			// studentId is 0. A role 1 contact keeps its studentId, which confirm uses to look up
			// guardians.
			if (contactors.get(i).getRole() !=  1) {
				user.setTeacherId(contactors.get(i).getContactId());;//教职工Id号
				user.setStudentId(0);;
			} else {
				user.setStudentId(contactors.get(i).getStudentId());
			}
			user.setMobile(contactors.get(i).getMobile());//联系人电话号码
			user.setUserType(type);//联系人类型(老师、监护人)
			if (Character.isDigit(user.getUsername().charAt(0))) {
				user.setHeader("#");
			} else {
				user.setHeader((HanziToPinyin.getInstance().get(user.getUsername().substring(0, 1))).get(0).target
						.substring(0, 1).toUpperCase());
				char header = user.getHeader().toLowerCase().charAt(0);
				if (header < 'a' || header > 'z') {
					user.setHeader("#");
				}
			}
			users.add(user);
		}
		// 根据a-z进行排序
		Collections.sort(users, pinyinComparator);
		return users;
	}

	/**
	 * Builds one row per class, sorted by class name, and inserts them at the front of studentUsers.
	 */
	private void addClassesToContact(List<Classes> classes) {
		classUser = new ArrayList<User>();
		// Works on the classesList field, which getGuardContact has just set; sorting it here also
		// fixes the order of the class grid in refClassesAdapter.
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
				user.setUserType(TYPE_STUDENT);
				// The empty header is what marks a class row; the check listener in
				// refGuardListAdapter relies on it.
				user.setHeader("");
				classUser.add(user);
			}

			// Inserting at index i keeps the class rows in sorted order ahead of every student
			// row.
			for (int i = 0; i < classUser.size(); i++) {
				studentUsers.add(i, classUser.get(i));
			}
		}
	}

	/**
	 * Collects the distinct upper-cased headers of list and sorts them in natural String order for
	 * the sidebar; e.g. headers "", "b", "A", "#" give "", "#", "A", "B".
	 */
	private List<String> getChar(List<User> list) {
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
	 * Shows list in the guardian list after sorting it in place, so the caller's list is reordered
	 * too. The first call builds the adapter; later calls swap in the data and set whether
	 * category headers show. The check listener is replaced on each call and works on this call's
	 * copy, data.
	 */
	private void refGuardListAdapter(List<User> list, boolean showCategory) {
		if (list != null) {
			// 根据a-z进行排序源数据
			final List<User> data = new ArrayList<User>();
			Collections.sort(list, pinyinComparator);
			data.addAll(list);
			sidebar_student.setList(getChar(data));
			if (mStuAdapter == null) {
				getUserInfo();
				mStuAdapter = new SortAdapter(this, data, 1);
				studentListView.setAdapter(mStuAdapter);
				mStuAdapter.setShowCheck(true, 1);
			} else {
				mStuAdapter.updateListView(data, showCategory, true);
				mStuAdapter.setShowCheck(true, 2);
			}
			
			mStuAdapter.setItemCheckedListener(new SortAdapter.ItemCheckedChangedListener() {
				@Override
				public void onItemCheckedChanged(View buttonView, int position, boolean isChecked) {
					User user = data.get(position);
					String header = user.getHeader();
					if(TextUtils.isEmpty(header)){//班级条目的header为空，同班成员一起勾选
						for(int i =0;i<data.size();i++){
							if(user.getClassId()==data.get(i).getClassId()){
								data.get(i).setChecked(isChecked);
							}
						}
					}
					if(!(TextUtils.isEmpty(header))){//子条目
						if(!isChecked){
							// Unchecking one member clears its class row in classUser, so the
							// class row no longer shows as checked; checking the remaining members
							// back does not recheck it.
							for(User use:classUser){
								if(user.getClassId() == use.getClassId()){
									use.setChecked(false);;
								}
							}
						}
					}
					// After each change the select-all label follows the adapter's all-checked
					// state.
					if(mStuAdapter.isAllChecked()){
						allBtn.setText("取消全选");
					}else{
						allBtn.setText("全选");
					}
					mStuAdapter.notifyDataSetChanged();//选中选项刷新视图
				}
			});
			
		}
	}
	
	/**
	 * Shows a copy of list in the staff list without sorting it, relying on contactToUserSorte or
	 * filterData to have sorted it. Checkbox mode 1 is set on every call, and a check only updates
	 * the select-all label.
	 */
	private void refTeacherListAdapter(List<User> list, boolean showCategory) {
		List<User> data = new ArrayList<User>();
		data.addAll(list);

		sidebar_teacher.setList(getChar(data));
		if (mTeaAdapter == null) {
			getUserInfo();
			mTeaAdapter = new SortAdapter(this, data, 2);
			teacherListView.setAdapter(mTeaAdapter);
		} else {
			mTeaAdapter.updateListView(data, showCategory, true);
		}
		mTeaAdapter.setShowCheck(true, 1);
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
	 * Returns the contacts in studentList whose classId equals classid, in studentList order; an
	 * unknown id gives an empty list.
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
	 * An empty filter returns the given list itself, sorted in place. Otherwise a new list holds
	 * the rows whose name contains filterStr or whose characterParser spelling starts with it.
	 * Both results are sorted with pinyinComparator.
	 */
	private List<User> filterData(String filterStr, List<User> contacts) {
		List<User> filterDateList = new ArrayList<User>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = contacts;
		} else {
			filterDateList.clear();
			for (User user : contacts) {
				String name = user.getUsername();
				if (name.indexOf(filterStr.toString()) != -1 
						|| characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(user);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		return filterDateList;
	}

	/**
	 * 统计每个班级的成员人数
	 */
	private Map<String, Integer> searchNum(List<User> list) {
		// Resets classList to the distinct class ids met, in first-seen order.
		classList = new ArrayList<Integer>();
		// 键为班级ID时值为0，键为班级ID+"classsize"时值为班级人数
		Map<String, Integer> map = new HashMap<String, Integer>();
		if (list != null && list.size() != 0) {
			for (User u : list) {
				// Counting happens only for teacher logins, so for any other role the map comes
				// back empty. E.g. class ids 5, 5, 7 give {"5":0, "5classsize":2, "7":0,
				// "7classsize":1} and classList [5, 7].
				if (TYPE_TEACHER == loginUser.getRole()) {
					int classId = u.getClassId();
					if (!classList.contains(classId)) {
						classList.add(classId);
						map.put(classId + "", 0);
						map.put(classId + "classsize", 0);
					}
					map.put(classId + "classsize", map.get(classId + "classsize") + 1);
				}
			}
		}
		return map;
	}
}
