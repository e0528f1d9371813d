/*
 * Second registration step: the user types a school name, which must match exactly one school on
 * the server before RegisterThreeActivity is opened with that school's id plus the password and
 * phone extras passed in. btn_sousuo instead opens RegisterSearchschoolActivity, whose picked name
 * is written back into the input for another Next press. onActivityResult ties the chain together:
 * request 2 fills the field, and request 3 finishing with RESULT_OK makes this screen return
 * RESULT_OK and close.
 */
package com.syviro.ivg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.syviro.ivg.R;
import com.syviro.ivg.service.RemoteApi;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.HttpClientService;
import com.syviro.ivg.utils.VerifyUtils;
import com.syviro.ivg.viewholders.ActivityRegisterTwoViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterTwoActivity extends BaseActivity implements View.OnClickListener{
    private ActivityRegisterTwoViewHolder viewHolder;
	private HttpClientService hcs;
	
	/** 输入的学校名 */
	private String schoolName;
	/**
	 * Id of the uniquely matched school, filled only by searchSchool.
	 */
	private String schid;
	
	private List<Map<String, Object>> schools;
	
	private String pwd;
	private Intent intent;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZgnApplication.addActivity(this);
		this.viewHolder = new ActivityRegisterTwoViewHolder();
		setContentView(viewHolder.getLayoutId());
		viewHolder.initialize(this, null);
		initTitleView();
		hcs = new HttpClientService(this);
		iv_title_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		iv_title_back.setOnClickListener(this);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setText(getText(R.string.register_tip_back));
		tv_title.setText(getText(R.string.register_tip_title2));
		viewHolder.btn_next.setOnClickListener(this);
		viewHolder.btn_sousuo.setOnClickListener(this);
		intent = getIntent();
		pwd = intent.getStringExtra("pwd");
		phone = intent.getStringExtra("phone");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
		case R.id.tv_title_back:
			finish();
			break;
		case R.id.btn_next:
			// The name is trimmed; blank input only shows a toast and sends no request.
			schoolName = viewHolder.et_school.getText().toString().trim();
			if(VerifyUtils.isNullOrEmpty(schoolName)){
				Toast.makeText(this, "请输入学校名称", Toast.LENGTH_SHORT).show();
			}else
			searchSchool();
			break;
		case R.id.btn_sousuo:
			openSchoolSearch();
			break;
		}
		
	}

	private void searchSchool() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("name", schoolName);
		String requestUrl = AndroidSetting.getRemoteApiUrl(RemoteApi.API_Searchschool);
		hcs.requestGet(requestUrl, param, new HttpClientService.OnHttpResponseListener() {
			
			@Override
			public void onResponseSuccess(Map<String, Object> data) {
				schools = (List<Map<String, Object>>) data.get("list");
				// Zero hits and several hits are treated alike, so a partial name matching two
				// schools never proceeds.
				if(schools.size()!=1)
				Toast.makeText(RegisterTwoActivity.this, "请确认学校名称", Toast.LENGTH_SHORT).show();
				else{
					// The single hit's f_name replaces the typed text, so the next screen gets the
					// server's spelling.
					schoolName = "" + schools.get(0).get("f_name");
					schid = "" + schools.get(0).get("f_id");
					Intent intent = new Intent(RegisterTwoActivity.this,RegisterThreeActivity.class);
					intent.putExtra("pwd", pwd);
					intent.putExtra("schid", schid);
					intent.putExtra("schoolName", schoolName);
					intent.putExtra("phone", phone);
					Log.i("RegistTwoActivity中", "schoolName = " + schoolName + "schid = " + schid);
					// Request code 3 lets onActivityResult close this step once registration
					// succeeds.
					startActivityForResult(intent, 3);
				}
			}
			
			@Override
			public void onResponseFailure(HttpException error, String msg) {
				
			}
		});
	}
	
	private void openSchoolSearch() {
		// The current text, even when blank, is passed on as the starting query.
		String name = viewHolder.et_school.getText().toString().trim();
		Intent intent = new Intent(this, RegisterSearchschoolActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("pwd", pwd);
		intent.putExtra("phone", phone);
		startActivityForResult(intent,2);
	}

	/**返回值处理*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:	// 搜索返回
				schoolName = data.getStringExtra("schoolName");
				viewHolder.et_school.setText(schoolName);
				break;
			case 3://选择身份返回
				// Returns the intent that launched this screen with RESULT_OK, so the screen that
				// started this one also sees success.
				setResult(RESULT_OK, this.intent);
				finish();
				break;
			}
		}
	}
}
