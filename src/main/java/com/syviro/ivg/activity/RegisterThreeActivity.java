/*
 * Third registration step, also reused to follow an additional child: the user picks a
 * relationship from a grid, searches a student by number, then either registers a new account or
 * links the student to the logged-in user. onCreate reads the option, password, phone and school
 * id extras from the previous step, builds the identity grid through initData and routes clicks to
 * onClick. The grid handler stores the chosen label in name, and Searchstudent stores the found
 * student's id in stunum and may overwrite school_id. onClick requires both (unless name is the
 * visitor label) before calling addChild or register, and both requests end by sending the user to
 * LoginActivity.
 */
package com.syviro.ivg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.syviro.ivg.Constant;
import com.syviro.ivg.R;
import com.syviro.ivg.adapter.IdentifyAdapter;
import com.syviro.ivg.db.GuardianDao;
import com.syviro.ivg.domain.Folk;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.service.RemoteApi;
import com.syviro.ivg.service.TUserService;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.HttpClientService;
import com.syviro.ivg.utils.JavaUtils;
import com.syviro.ivg.utils.VerifyUtils;
import com.syviro.ivg.viewholders.ActivityRegisterThreeViewHolder;
import com.syviro.ivg.views.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterThreeActivity extends BaseActivity implements View.OnClickListener{
	
	private Context context;
	private HttpClientService hcs;
	private GuardianDao gDao;

	private TUserService tus;
	
	public static String REGISTOTHER = "REGISTOTHER";
	/**
	 * Backing list for the identity grid; each Folk's checked flag is the single-selection state
	 * that the adapter renders.
	 */
	private List<Folk> folks = new ArrayList<Folk>();
	
	private IdentifyAdapter mAdapter;

	/**
	 * Id of the student found by the last successful search, or null; onClick refuses to submit a
	 * guardian while it is null or "0".
	 */
	private String stunum;
	/**
	 * Starts from the schid extra and is replaced by the searched student's school id, so
	 * toregister sends the school of the matched student.
	 */
	private String school_id;
	private Intent intent;
	
	private int option;// 2 为添加关注
	private InputMethodManager inputMethodManager;// 键盘输入
	
	/**
	 * Head icons indexed in parallel with the array_identify strings; initData reads imgArray[i]
	 * for every string, so that string array must have at most seven entries.
	 */
	public static int[] imgArray = { R.drawable.ic_identify_daddy,
			R.drawable.ic_identify_mummy, R.drawable.ic_identify_grandpa,
			R.drawable.ic_identify_grandma, R.drawable.ic_identify_grandpa_w,
			R.drawable.ic_identify_grandma_w, R.drawable.ic_identify_grandma };
	
	private String pwd;
	private String phone;

	private ActivityRegisterThreeViewHolder viewHolder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZgnApplication.addActivity(this);
		this.viewHolder = new ActivityRegisterThreeViewHolder();
		this.hcs = new HttpClientService(this);
		this.tus = new TUserService(this);
		this.gDao = new GuardianDao(this);
		setContentView(viewHolder.getLayoutId());
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);//获取系统的输入法
		viewHolder.initialize(this, null);
		intent = getIntent();
		option = intent.getIntExtra("option", 0);
		pwd = intent.getStringExtra("pwd");
		phone = intent.getStringExtra("phone");
		school_id = intent.getStringExtra("schid");
		initTitleView();
		context = this;
		// In follow-another-child mode the back and title texts are blanked, the confirm button
		// reads as a follow action and the visitor shortcut is hidden.
		if(option == SettingActivity.OPTION_OTHER_CHILD){
			tv_back.setText("");
			tv_title.setText("");
			
			viewHolder.btn_ok.setText("关注");
			viewHolder.tv_suibgg.setVisibility(View.GONE);
		}else{
			tv_back.setText(getText(R.string.register_tip_back));
			tv_title.setText(getText(R.string.register_tip_title3));
		}
		tv_back.setOnClickListener(this);
		tv_back.setVisibility(View.VISIBLE);
		iv_title_back.setVisibility(View.VISIBLE);
		iv_title_back.setOnClickListener(this);
		viewHolder.btn_ok.setOnClickListener(this);
		viewHolder.btn_sousuo.setOnClickListener(this);
		viewHolder.tv_suibgg.setOnClickListener(this);
		initData();
		// The item handler relies on mAdapter, which initData has just created.
		viewHolder.grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position,
					long id) {
				// Tapping an already checked item changes nothing; otherwise only the tapped item
				// is checked and its label becomes name. For example, tapping position 1 while 0
				// is checked unchecks 0, checks 1 and sets name to the second label.
				Folk folk = folks.get(position);
				if(!folk.isChecked()){
					for(int i=0;i<folks.size();i++){
						if(i==position){
							folks.get(i).setChecked(true);
							name = folks.get(i).getName();
						}else{
							folks.get(i).setChecked(false);
						}
					}
					
				}
				
				// rl_select is hidden for the visitor label, matching toregister, which sends
				// student_id 0 for visitors.
				if("游客".equals(name)){
					viewHolder.rl_select.setVisibility(View.INVISIBLE);
				}else{
					viewHolder.rl_select.setVisibility(View.VISIBLE);
				}
				
				mAdapter.notifyDataSetChanged();
			}

			
		});

	}

	/**
	 * Relationship label chosen in the grid or forced to the visitor label by tv_suibgg; it stays
	 * null until one of those happens, which onClick checks before submitting.
	 */
	public String name;
	
	private void initData(){
		// One Folk is built per string in array_identify, paired with the icon at the same index.
		String[] itemArray = getResources().getStringArray(R.array.array_identify);
		int index = 0;
		if(pwd==null){
			index=itemArray.length;
		}else{
			index=itemArray.length;
		}
		for(int i=0;i<index;i++){
			Folk folk = new Folk();
			folk.setName(itemArray[i]);
			folk.setHead(imgArray[i]);
			folks.add(folk);
		}
		mAdapter = new IdentifyAdapter(folks,this);
		viewHolder.grid_view.setAdapter(mAdapter);
	}
	
	private void Searchstudent(String studentid){
		stunum = null; // 上次搜到的学生作废，直到这次搜到
		// Resetting school_id before each search means a failed or empty search falls back to the
		// school chosen in the previous step.
		school_id = intent.getStringExtra("schid");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("student_id", studentid);
		String requestUrl = AndroidSetting.getRemoteApiUrl(RemoteApi.API_Searchstudent);
		hcs.requestGet(requestUrl, param, new HttpClientService.OnHttpResponseListener(){

			@Override
			public void onResponseSuccess(Map<String, Object> data) {
				// The match is read from "list" as a single map; a missing or empty map leaves the
				// info panel as it was and stunum null.
				Map<String, Object> map = (Map<String, Object>) data.get("list");
				if(map!=null && map.size()>0){
					stunum = "" + map.get("f_id");
					viewHolder.linearlayout_info.setVisibility(View.VISIBLE);
					viewHolder.tv_name.setText("" + map.get("f_name"));
					// An f_gender of 0 is shown as male, any other value as female.
					viewHolder.tv_sex.setText(JavaUtils.toInt(map.get("f_gender"), false)==0?"男":"女");
					viewHolder.tv_class.setText("" + map.get("grade_name") + map.get("class_name"));
					viewHolder.tv_school.setText("" + map.get("school_name"));
					school_id = "" + map.get("f_school_id");
				}
			}

			@Override
			public void onResponseFailure(HttpException error, String msg) {
				viewHolder.linearlayout_info.setVisibility(View.GONE);
			}
			
		});
	}

	private void addChild() {
		// The dialog is built up front but shown only after the addchild request succeeds; it is
		// not cancelable, so the confirm button, which logs out and reopens LoginActivity, is the
		// only way on.
		final MyDialog dialog = new MyDialog(this);
		dialog.setDiaTitle("提示");
		dialog.setDiaMessage("关注成功,您需要重新登录以获得数据更新!");
		dialog.setCancelable(false);
		dialog.setCertainText("确定");
		dialog.getDiaCertain().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TUserService tcs = new TUserService(RegisterThreeActivity.this);
				dialog.dismiss();
				if (loginUser == null) {
					loginUser = new TUser();
				}
				tcs.loginOut();
				ZgnApplication.exit();
				Intent intent = new Intent(RegisterThreeActivity.this, LoginActivity.class);
				// The mobile is read from the in-memory loginUser after loginOut, so the login
				// screen still gets the previous number.
				intent.putExtra("mobile", loginUser.getMobile());
				startActivity(intent);
			}
		});
		// Sends the searched student, the logged-in user's id and the chosen relationship; a
		// failure is ignored and the screen stays as it is.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("student_id", stunum);
		param.put("user_id", loginUser.getUserId());
		param.put("relationship", name);
		String requestUrl = AndroidSetting.getRemoteApiUrl("addchild");
		hcs.requestGet(requestUrl, param, new HttpClientService.OnHttpResponseListener() {

			@Override
			public void onResponseSuccess(Map<String, Object> data) {
				dialog.show();
			}

			@Override
			public void onResponseFailure(HttpException error, String msg) {
			}
		});
	}
	
    private void toregister(){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", phone);
		param.put("password", pwd);
		param.put("school_id", school_id);
		param.put("relationship", name);
		// Visitors register with student_id 0 and the visitor role; everyone else with the
		// searched stunum and the guardian role.
		if("游客".equals(name)){
			param.put("student_id", String.valueOf(0));
			param.put("role", String.valueOf(Constant.ROLE_VISITOR));
		}else{
			param.put("student_id", stunum);
			param.put("role", String.valueOf(Constant.ROLE_GUARD));
		}
		String requestUrl = AndroidSetting.getRemoteApiUrl("register");
		hcs.requestPost(requestUrl, param, new HttpClientService.OnHttpResponseListener() {

			@Override
			public void onResponseSuccess(Map<String, Object> data) {
				// Here intent still means the activity's field, since the local Intent is only
				// declared on the next line; RESULT_OK lets RegisterTwoActivity, which used
				// request code 3, finish as well.
				setResult(RESULT_OK, intent);
				Intent intent = new Intent(context,LoginActivity.class);
				intent.putExtra("mobile", phone);
				startActivity(intent);
				finish();
				Toast.makeText(context, "注册成功，请登录", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponseFailure(HttpException error, String msg) {
			}
		});
	}
	
    private void register(){
	    	toregister();
		
   }
	void hideSoftKeyboard() {//隐藏输入法
        // Only acts when the window isn't already in the hidden soft-input state and some view has
        // focus, because hideSoftInputFromWindow needs that view's window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
		case R.id.tv_title_back:
			finish();
			break;
		case R.id.btn_sousuo:
			// The student number is trimmed; blank input only shows a toast and sends no request.
			String xuehao = viewHolder.et_xuehao.getText().toString().trim();
			if(VerifyUtils.isNullOrEmpty(xuehao)){
				Toast.makeText(context, "请输入学号", Toast.LENGTH_SHORT).show();
			}else{
				hideSoftKeyboard();
				Searchstudent(xuehao);
			}
			break;
		case R.id.btn_ok:
			
			// A relationship must be chosen first, and unless it is the visitor label a student
			// must have been found; the option extra then decides between following a child and
			// registering.
			if(VerifyUtils.isNullOrEmpty(name)){
				Toast.makeText(context, "请选择您的身份", Toast.LENGTH_SHORT).show();
				break;
			}
			if((stunum == null || stunum.equals("0")) && !name.equals("游客")){
				Toast.makeText(context, "请搜索学生", Toast.LENGTH_SHORT).show();
				break;
			}else{
				if(option == SettingActivity.OPTION_OTHER_CHILD){
					addChild();
				}else{
					register();
				}
			}
			

			break;
		// The visitor shortcut skips both checks: it forces the visitor label and registers at
		// once without a student, leaving the grid selection untouched.
		case R.id.tv_suibgg:
			name = "游客";
			register();
			break;
		}
	}

}
