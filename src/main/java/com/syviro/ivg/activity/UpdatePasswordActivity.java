/*
 * Lets a logged-in user change their password. A click on the submit button reads the three fields
 * and checks them in order, and only when all checks pass does it call reSetPw, which posts the
 * change through HttpClientService. When the server answers with the expected result string, the
 * user is logged out through TUserService and ZgnApplication.exit() is called. LoginActivity is
 * then started with the user's mobile number passed as the "mobile" extra.
 */
package com.syviro.ivg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.syviro.ivg.R;
import com.syviro.ivg.service.TUserService;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.HttpClientService;
import com.syviro.ivg.viewholders.ActivityUpdatePasswordViewHolder;

import java.util.HashMap;
import java.util.Map;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener{
	private ActivityUpdatePasswordViewHolder viewHolder;
	private HttpClientService hcs;
	private Context context;
	private boolean tag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    ZgnApplication.addActivity(this);
	    viewHolder = new ActivityUpdatePasswordViewHolder();
	    setContentView(viewHolder.getLayoutId());
	    viewHolder.initialize(this, null);
	    context = this;
	    initTitleView();
	    
	    // hcs is used only by reSetPw, so it must be created before the button listener can fire.
	    hcs = new HttpClientService(this);
		iv_title_back.setVisibility(View.VISIBLE);
		tv_title.setText("修改密码");
		iv_title_back.setOnClickListener(this);
		viewHolder.up_Button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.up_Button:
			String oldPw = viewHolder.up_OldEditText.getText().toString();
			String newPw = viewHolder.up_NewEditText.getText().toString();
			String rePw = viewHolder.up_ReEditText.getText().toString();
			// The checks run in order and stop at the first failure, so only one toast shows. For
			// example, old "x", new "abc12" and confirm "abc12" pass both emptiness checks and
			// fail the length check (5 < 6) before the match is compared.
			if("".equals(oldPw)){
				Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
			}else if("".equals(newPw)){
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
			}else if(newPw.length()<6){
				Toast.makeText(this, "密码太短，不少于6位！", Toast.LENGTH_SHORT).show();
			}else if(!newPw.equals(rePw)){
				Toast.makeText(this, "新密码和确认密码不一致", Toast.LENGTH_SHORT).show();
			}else{
				reSetPw(oldPw,newPw);
			}
			
			break;
		
		}

		
	}
	

	/**
	 * Sends the user id, the old password and the new password in the body of a POST request to
	 * the resetPassword endpoint.
	 */
	private void reSetPw(String oldPw, String newpw){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", loginUser.getUserId());
		param.put("old_password", oldPw);
		param.put("password", newpw);
		hcs.requestPost(AndroidSetting.getRemoteApiUrl("resetPassword"), param, new HttpClientService.OnHttpResponseListener() {
			
			@Override
			public void onResponseSuccess(Map<String, Object> data) {
				// The reply counts as success only when its "result" entry equals the exact
				// expected string. Any other value, or a missing one, leaves the screen as it is
				// with no message. The cast assumes the value is a String.
				String result = (String) data.get("result");
				if("修改成功".equals(result)){
					Toast.makeText(context, "密码修改成功", Toast.LENGTH_SHORT).show();
					TUserService tus = new TUserService(context);
					tus.loginOut();
					ZgnApplication.exit();
					Intent intent = new Intent(context,LoginActivity.class);
					// The mobile number comes from this activity's loginUser field, read after
					// loginOut() has already run.
					intent.putExtra("mobile", loginUser.getMobile());
					startActivity(intent);
				}
			}
			
			@Override
			public void onResponseFailure(HttpException error, String msg) {
				
			}
		});
		
	}
}
