/*
 * Lets the user type a new group name and returns it to the caller under "name" with RESULT_OK. It
 * returns RESULT_CANCELED on back or an empty entry. The current name appears only as the hint, so
 * saving without typing cancels.
 */
package com.syviro.ivg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviro.ivg.R;
import com.syviro.ivg.views.listviewfilter.ClearEditText;

/**
 * 修改群名称activity
 * 
 */
public class SessionNameActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_save;
	private ClearEditText nameEdit;
	private Intent intent;
	private ImageView iv_normal_back_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.session_name);

		initView();
	}

	private void initView() {
		intent = getIntent();
		String sessionName = intent.getStringExtra("sessionname");
		tv_save = (TextView) findViewById(R.id.tv_save);
		iv_normal_back_title = (ImageView) findViewById(R.id.iv_normal_back_title);

		nameEdit = (ClearEditText) findViewById(R.id.cv);
		Log.i("SessionNameActivity", "sessionName = " + sessionName);
		nameEdit.setHint(sessionName);
		tv_save.setOnClickListener(this);
		iv_normal_back_title.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_normal_back_title:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.tv_save:
			String name = nameEdit.getText().toString().trim();
			if (name == null || "".equals(name)) {
				setResult(RESULT_CANCELED);
				finish();
			} else {
				// 规定群名称长度不能超过十个字
				if (name.length() > 10) {
					name = name.substring(0, 5) + "..."
							+ name.substring(name.length() - 3);
				}
				intent.putExtra("name", name);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}
}
