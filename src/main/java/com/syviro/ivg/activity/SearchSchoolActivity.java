/*
 * Lists the schools of one area so the user can pick one, then routes the pick according to the
 * launch extras. onCreate reads those extras and requests the school list for "area_id". Each
 * reply row becomes an Area with a one-letter header, and the list is sorted and snapshotted into
 * copy. The search field filters the shown rows by name or by spelling. A tap then does one of
 * four things: logs in a tourist, opens a news search, continues registration or follows the
 * school on the server.
 */
package com.syviro.ivg.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.easemob.util.HanziToPinyin;
import com.lidroid.xutils.exception.HttpException;
import com.syviro.ivg.Constant;
import com.syviro.ivg.R;
import com.syviro.ivg.adapter.AreaAdapter;
import com.syviro.ivg.domain.Area;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.fragment.CampusflashFragment;
import com.syviro.ivg.service.TUserService;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.HttpClientService;
import com.syviro.ivg.utils.HttpClientService.OnHttpResponseListener;
import com.syviro.ivg.utils.JavaUtils;
import com.syviro.ivg.utils.pinyin.AreaPinyinComparator;
import com.syviro.ivg.utils.pinyin.CharacterParser;
import com.syviro.ivg.viewholders.ActivitySearchSchoolViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class SearchSchoolActivity extends BaseActivity implements OnClickListener {

	/**
	 * View holder that supplies the layout id and the views; it must be initialized after
	 * setContentView, as onCreate does.
	 */
	private ActivitySearchSchoolViewHolder holder;
	/**
	 * Backing list of the adapter; after the first non-empty filter it is repointed to copy.
	 */
	private List<Area> schoolList;
	private AreaAdapter schoolAdapter;
	private boolean isTourist;
	private String areaId;
	private String phone;
	private String pwd;
	private CharacterParser characterParser;
	private AreaPinyinComparator pinyinComparator;
	private InputMethodManager inputMethodManager;
	private Area school;
	private Intent intent;
	private HttpClientService hcs;
	/**
	 * Full sorted school list, filled once when the SchoolSearch reply arrives and used to restore
	 * the list after filtering.
	 */
	private List<Area> copy;
	/**
	 * Routing code read from the launch intent; 0 when absent, which falls through to the default
	 * registration branch.
	 */
	private int option;
	/**
	 * Current login user, read in the follow-school branch only, so that branch needs a logged-in
	 * user.
	 */
	private TUser loginUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new AreaPinyinComparator();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		ZgnApplication.addActivity(this);
		holder = new ActivitySearchSchoolViewHolder();
		setContentView(holder.getLayoutId());
		holder.initialize(this, null);

		intent = getIntent();
		isTourist = intent.getBooleanExtra("isTourist", false);
		areaId = intent.getStringExtra("area_id");
		pwd = intent.getStringExtra("pwd");
		phone = intent.getStringExtra("phone");
		option = intent.getIntExtra("option", 0);
		hcs = new HttpClientService(this);
		TUserService ts = new TUserService(this);
		loginUser = ts.getCurrentLoginUser();
		ZgnApplication.addActivity(this);
		initTitleView();
		tv_title.setText("学校");
		tv_title.setVisibility(View.VISIBLE);
		iv_title_back.setVisibility(View.VISIBLE);
		holder.btnCertain.setOnClickListener(this);
		holder.tvSchool.setOnClickListener(this);
		iv_title_back.setOnClickListener(this);
		schoolList = new ArrayList<Area>();
		copy = new ArrayList<Area>();
		schoolAdapter = new AreaAdapter(this, schoolList,R.layout.activity_search_item);
		// Tapping the background moves focus to the parent layout, taking it from the search field
		// so its focus listener hides the keyboard; returning false lets the touch still reach
		// child views.
		holder.llParent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				holder.llParent.setFocusable(true);
				holder.llParent.setFocusableInTouchMode(true);
				holder.llParent.requestFocus();
				return false;
			}
		});

		// The area id passed by the caller, a county or city id when launched from
		// SearechAreaActivity, scopes the school search.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("area_id", areaId);
		hcs.requestGet(AndroidSetting.getRemoteApiUrl("SchoolSearch"), param, new OnHttpResponseListener() {

			@Override
			public void onResponseSuccess(Map<String, Object> data) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("school");
				// A missing or empty "school" list leaves schoolList and copy empty; a failed
				// request is ignored in the same way.
				if (null != list && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> child = list.get(i);
						Area newArea = new Area();
						String name = child.get("f_name").toString();
						newArea.setF_id(JavaUtils.toInt(child.get("f_id").toString(), false));
						newArea.setF_name(name);
						// Header is the first letter of the pinyin for the first character,
						// upper-cased; for a name whose first character reads "bei" the header is
						// "B".
						newArea.setHeader(HanziToPinyin.getInstance().get(name.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
						schoolList.add(newArea);
					}
					Collections.sort(schoolList, pinyinComparator);
					// Snapshot taken after sorting, so restoring from copy keeps the pinyin order.
					copy.addAll(schoolList);
					schoolAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onResponseFailure(HttpException error, String msg) {
			}
		});
		// The adapter is attached at once with the empty list; the asynchronous reply fills
		// schoolList later and notifyDataSetChanged redraws it.
		holder.lvSchool.setAdapter(schoolAdapter);
		holder.lvSchool.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int postion, long arg3) {
					// isTourist is checked first, so a tourist logs in whatever option was passed.
					// The position indexes the rows shown, which a filter narrows.
					school = (Area) schoolAdapter.getItem(postion);
					if (isTourist) {
						tourristLogin();
					}else if(option == CampusflashFragment.OPTION_SCHOOL_NEWS){
						Intent intent = new Intent(SearchSchoolActivity.this, SearchNewsActivity.class);
						intent.putExtra("schooldId", school.getF_id() + "");
						intent.putExtra("schoolName", school.getF_name());
						startActivity(intent);
						// Returns RESULT_OK with this screen's own launch intent, which carries no
						// school extras.
						setResult(RESULT_OK, getIntent());
						finish();
					} else if(option ==2){//注册
						Intent intent = new Intent(SearchSchoolActivity.this,RegisterThreeActivity.class);
						intent.putExtra("schid", school.getF_id() + "");
						intent.putExtra("schoolName", school.getF_name());
						intent.putExtra("phone", phone);
						intent.putExtra("option", option);
						startActivityForResult(intent, 2);
					}else if(option==AttentionSchoolActivity.ATTENTION_SCHOOL){//关注新的学校
						Map<String, Object> param = new HashMap<String, Object>();
						param.put("user_id", loginUser.getUserId());
						param.put("school_id", school.getF_id() );
						hcs.requestGet(AndroidSetting.getRemoteApiUrl("FocuseSchool"), param, new OnHttpResponseListener() {
							
							@Override
							public void onResponseSuccess(Map<String, Object> data) {
								Toast.makeText(SearchSchoolActivity.this, "关注成功", 1000).show();
								Intent intent = new Intent();
								intent.putExtra("schooldId", school.getF_id()+"");
								intent.putExtra("schoolName", school.getF_name());
								setResult(Activity.RESULT_OK,intent);
								finish();
							}
							
							@Override
							public void onResponseFailure(HttpException error, String msg) {
								
							}
						});
					} else {
						// Default registration path: unlike option 2 it forwards pwd, does not
						// wait for a result and closes at once.
						Intent intent = new Intent(SearchSchoolActivity.this, RegisterThreeActivity.class);
						intent.putExtra("pwd", pwd);
						intent.putExtra("schid", school.getF_id() + "");
						intent.putExtra("schoolName", school.getF_name());
						intent.putExtra("phone", phone);
						startActivity(intent);
						setResult(RESULT_OK, getIntent());
						finish();
					}
			}
		});
		holder.etSeach.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					hideSoftKeyboard();  
				}
			}
		});
		
		holder.etSeach.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the field re-shows schoolList; once any filter has run this is copy,
				// the full list.
				if (null == s.toString() || s.toString().equals("")) {
					refSchoolListAdapter(schoolList);
				} else {
					// 根据输入框输入值的改变来过滤搜索
					refSchoolListAdapter(filterData(s.toString(), schoolList));
					// From here schoolList and copy are the same list, so later filters always
					// search the full set rather than the previous match.
					schoolList = copy;
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	/**
	 * Hands the adapter a fresh copy, so the adapter never holds schoolList or copy itself.
	 */
	private void refSchoolListAdapter(List<Area> list) {
		List<Area> data = new ArrayList<Area>();
		data.addAll(list);
		schoolAdapter.updateListView(data, true);
	}

	/**
	 * Keeps an area when its name contains filterStr or its CharacterParser spelling starts with
	 * filterStr, then sorts the matches. An empty filterStr returns the given list itself, which
	 * is then sorted in place.
	 */
	private List<Area> filterData(String filterStr, List<Area> areas) {
		List<Area> filterDateList = new ArrayList<Area>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = areas;
		} else {
			filterDateList.clear();
			for (Area area : areas) {
				String name = area.getF_name();
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(area);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		return filterDateList;
	}

	@Override
	public void onClick(View v) {
		// Back returns RESULT_CANCELED with the launch intent; tapping the chosen-school label
		// clears the pick and shows the list again.
		switch (v.getId()) {
		case R.id.iv_title_back:
			setResult(Activity.RESULT_CANCELED,intent);
			finish();
			break;
		case R.id.tv_school:
			school = null;
			holder.tvSchool.setVisibility(View.GONE);
			holder.lvSchool.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * 游客登录
	 */
	private void tourristLogin() {
		// 游客登录插入一条登录记录，对应的role=3
		TUser loginTourristInfo = new TUser();
		// Stores a single tourist account with the visitor role and the picked school, then opens
		// SysNavigationActivity and closes. school must be set before this is called.
		loginTourristInfo.setRole(Constant.ROLE_VISITOR);
		loginTourristInfo.setSchoolId(school.getF_id() + "");
		loginTourristInfo.setSchoolName(school.getF_name());
		loginTourristInfo.setRelationShip("游客");
		List<TUser> loginAccounts = new ArrayList<TUser>();
		loginAccounts.add(loginTourristInfo);
		// The tourist record is the only element of the account list passed to TUserService.
		new TUserService(this).setLoginAccount(loginAccounts);
		Intent intent = new Intent();
		intent.setClass(this, SysNavigationActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2 is the option-2 registration branch; on success the launch intent is marked
		// "ismodify" and returned as the result.
		if(requestCode ==2&&resultCode == Activity.RESULT_OK){
			intent.putExtra("ismodify", true);
			setResult(Activity.RESULT_OK,intent);
			finish();
		}
	}
	
	void hideSoftKeyboard() {
	    // Hides the keyboard unless the window's soft input mode is exactly
	    // SOFT_INPUT_STATE_HIDDEN.
	    if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
	        inputMethodManager.hideSoftInputFromWindow(holder.etSeach.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}
}
