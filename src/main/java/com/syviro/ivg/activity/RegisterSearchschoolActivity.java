/*
 * Lets the user search schools by name and pick one, then routes the pick according to the option
 * extra sent by the caller. Depending on option, the pick opens SearchNewsActivity, starts
 * RegisterThreeActivity, or is returned to the caller as a result. searchschool fills the shared
 * schools list from the server, and refSchoolAdapter binds it to the list view. The adapter and
 * its item listener are created once; later calls only notify the adapter. Choosing a county
 * instead goes through SearechAreaActivity, whose result is relayed or simply closes this screen.
 */
package com.syviro.ivg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.syviro.ivg.R;
import com.syviro.ivg.adapter.MySimpleAdapter;
import com.syviro.ivg.fragment.CampusflashFragment;
import com.syviro.ivg.service.CheckUpdateService;
import com.syviro.ivg.service.RemoteApi;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.HttpClientService;
import com.syviro.ivg.utils.VerifyUtils;
import com.syviro.ivg.viewholders.ActivitySearchViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册——搜索学校
 */
public class RegisterSearchschoolActivity extends BaseActivity implements View.OnClickListener {
	
	private ActivitySearchViewHolder viewHolder;
	private HttpClientService hcs;
	/**
	 * The same list instance is kept for the activity's lifetime. The adapter holds this
	 * reference, so the list must be changed in place, never reassigned.
	 */
	private List<Map<String, Object>> schools;
	/**
	 * Once set to true, finish() reports RESULT_OK to whoever started this screen.
	 */
	private boolean ismodify;
	private boolean isTourist;
	/**
	 * The launching intent; the default item-click branch sends it back as the result.
	 */
	private Intent intent;
	private String area, area_id;
	private MySimpleAdapter<Map<String, Object>> mAdapter;
	private String pwd, phone;
	private int option;//1为搜索新闻进入
    /**
     * Request code for the SearechAreaActivity launch, matched in onActivityResult.
     */
    public static int REQUESTCODE_REGIST_TO_SEARECHAREAACTIVITY = 1048338;
	private InputMethodManager inputMethodManager;
	private String school_id;
	private String school;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZgnApplication.addActivity(this);
		viewHolder = new ActivitySearchViewHolder();
		setContentView(viewHolder.getLayoutId());
		new CheckUpdateService(this).checkUpdate();
		viewHolder.initialize(this, null);
		initTitleView();
		hcs = new HttpClientService(this);
		schools = new ArrayList<Map<String, Object>>();
		/**返回键，退出*/
		iv_title_back.setVisibility(View.VISIBLE);
		iv_title_back.setOnClickListener(this);
		tv_title.setText(getText(R.string.register_tip_seeklist)); //搜索
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		intent = getIntent();
		isTourist = intent.getBooleanExtra("isTourist", false);
		String name = getIntent().getStringExtra("name");
		pwd = getIntent().getStringExtra("pwd");
		phone = getIntent().getStringExtra("phone");
		option = getIntent().getIntExtra("option",0);
		// A name passed in by the caller starts a search at once and is also shown in the search
		// box below.
		if (!VerifyUtils.isNullOrEmpty(name)) {
			searchschool(name);
		}
		viewHolder.rl_county.setOnClickListener(new View.OnClickListener() {
			
			/**进入选择区县*/
			@Override
			public void onClick(View v) {
				Intent areaIntent = new Intent(RegisterSearchschoolActivity.this, SearechAreaActivity.class);
				areaIntent.putExtra("phone", phone);
				areaIntent.putExtra("pwd", pwd);
				areaIntent.putExtra("option", option);
				areaIntent.putExtra("isTourist", isTourist);
				// phone, pwd, option and isTourist are forwarded so the area screen can carry the
				// flow on.
				startActivityForResult(areaIntent, REQUESTCODE_REGIST_TO_SEARECHAREAACTIVITY);
			}
		});
		/**搜索框，输入学校名字*/
		viewHolder.et_content.setText(name);
		viewHolder.et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a query; the typed name is trimmed,
                // so whitespace alone counts as empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                	hideSoftKeyboard(); //隐藏键盘
                    String name = viewHolder.et_content.getText().toString().trim(); //获取学校名字  文本框中内容
                    if (!TextUtils.isEmpty(name)) {
                        searchschool(name); //根据名字搜索学校
                    }else{
                        Toast.makeText(RegisterSearchschoolActivity.this,"请输入要搜索的学校名称", Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning false leaves the event unconsumed, so the default editor-action
                // handling also runs.
                return false;
            }
        });
	}
	
	private void searchschool(String name) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("name", name);
		String requestUrl = AndroidSetting.getRemoteApiUrl(RemoteApi.API_Searchschool);
		hcs.requestGet(requestUrl, param, new HttpClientService.OnHttpResponseListener() {
			@Override
			public void onResponseSuccess(Map<String, Object> data) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("list");
				LogUtils.i("data = " + data);
				if (schools != null) {
					// Clearing and refilling, rather than assigning a new list, keeps the
					// adapter's reference valid before it is notified.
					schools.clear();
					schools.addAll(list);
					refSchoolAdapter();
				}
			}
			@Override
			public void onResponseFailure(HttpException error, String msg) {
			}
		});
	}
	
	private void refSchoolAdapter() {
		// On the first result the adapter is built, mapping each row's f_name to tv_name; every
		// later result only calls notifyDataSetChanged.
		if (mAdapter == null) {
			mAdapter = new MySimpleAdapter<Map<String,Object>>(this, schools, R.layout.activity_search_item,
					new String[]{"f_name"}, new int[]{R.id.tv_name});
			viewHolder.lv_info.setAdapter(mAdapter);
			//点击学校条目，按来源页面分别处理
			viewHolder.lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Each branch reads f_id and f_name from the tapped row and prefixes them with
					// "" so they are passed on as strings.
					if(option == CampusflashFragment.OPTION_SCHOOL_NEWS){//从新闻界面跳转过来
						Intent intent = new Intent(RegisterSearchschoolActivity.this, SearchNewsActivity.class);
						intent.putExtra("schooldId", "" + schools.get(position).get("f_id"));
						intent.putExtra("schoolName", "" + schools.get(position).get("f_name"));
						startActivity(intent);
						finish();
					}else if(option == 2){ //进入注册第三步
						Intent intent = new Intent(RegisterSearchschoolActivity.this, RegisterThreeActivity.class);
						intent.putExtra("schid", "" + schools.get(position).get("f_id"));
						intent.putExtra("schoolName", "" + schools.get(position).get("f_name"));
						intent.putExtra("phone", phone);
						intent.putExtra("option", option);
						startActivityForResult(intent, 2);
					}else if(option == 1118481) {
						Intent intent = new Intent();
						intent.putExtra("schooldId", "" + schools.get(position).get("f_id"));
						intent.putExtra("schoolName", "" + schools.get(position).get("f_name"));
						setResult(RESULT_OK, intent);
						finish();
					}else{
						// The caller gets its own intent back with its original extras plus pwd,
						// schoolName and phone.
						RegisterSearchschoolActivity.this.intent.putExtra("pwd", pwd);
						RegisterSearchschoolActivity.this.intent.putExtra("schoolName", "" + schools.get(position).get("f_name"));
						RegisterSearchschoolActivity.this.intent.putExtra("phone", phone);
						setResult(RESULT_OK, RegisterSearchschoolActivity.this.intent);
						finish();
					}
				}
			});
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 从下一个界面（注册第三步，修改学校）返回过来
	 * 该界面为选择学校界面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from the step-three screen only marks ismodify; this screen stays open, and
		// finish() reports OK later.
		if (requestCode == 2) { //从注册第三步改变学校
			if (resultCode == RESULT_OK) {
				ismodify = true;
			}
		}else if(requestCode == 10){
			if(resultCode == RESULT_OK){
				area = data.getStringExtra("area");
				// getIntExtra defaults to 0, so a missing area_id becomes the string "0".
				area_id = data.getIntExtra("area_id", 0) + "";
				viewHolder.tv_selected_county.setText(area);
				viewHolder.rl_school.setVisibility(View.VISIBLE);
			}
		}else if(requestCode == 11){
			if(resultCode == RESULT_OK){ //如果第三步修改了学校就直接结束选择学校页面
				ismodify = data.getBooleanExtra("ismodify", false);
				finish();
			}
		} else if (requestCode == REQUESTCODE_REGIST_TO_SEARECHAREAACTIVITY) {
			if (resultCode == RESULT_OK) {
				// For the attention-school option the area screen's schoolName and schoolId are
				// relayed to the caller; for any other option this screen just closes.
				if(option == AttentionSchoolActivity.ATTENTION_SCHOOL) {
					Intent intent = new Intent();
					intent.putExtra("schoolName", data.getStringExtra("schoolName"));
					intent.putExtra("schoolId", data.getStringExtra("schoolId"));
					setResult(RESULT_OK, intent);
					finish();
				} else
					finish();
			}
		}
	}
	
	@Override
	public void finish() {
		// setResult(RESULT_OK) carries no data and replaces any result set earlier. For example,
		// when ismodify is true, the school id and name set by an item-click branch are lost.
		if (ismodify) {
			setResult(RESULT_OK);
		}
		super.finish();
	}
	
	void hideSoftKeyboard() {
		// getCurrentFocus() can be null, and its window token is needed, so the keyboard is hidden
		// only when some view has focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus()!=null)  {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the title back arrow is handled; it goes through the overridden finish(), so
		// ismodify still applies.
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		}
	}
}
