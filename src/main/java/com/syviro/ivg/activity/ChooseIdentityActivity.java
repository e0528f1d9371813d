/*
 * Lets a parent choose how they relate to a student, either by picking one of seven icon tiles or
 * by typing a custom title, then sends the choice to the server. A grid click and text typed into
 * the edit field both write to the shared `identify` field, and whichever happens last is what
 * gets sent. The confirm button refuses an empty choice and then calls `reqChangeIdentify`. On
 * success that method saves the new title on the passed-in user and returns it to the caller with
 * RESULT_OK. It also broadcasts RESETNAME and closes the screen.
 */
package com.syviro.ivg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.exception.HttpException;
import com.syviro.ivg.R;
import com.syviro.ivg.adapter.IdentifyAdapter;
import com.syviro.ivg.domain.Folk;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.service.RemoteApi;
import com.syviro.ivg.service.TUserService;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.HttpClientService;
import com.syviro.ivg.viewholders.ActivityChooseIdentityViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * @describe 家长选择身份(爷爷,奶奶,外公外婆)
 */
public class ChooseIdentityActivity extends BaseActivity implements
		View.OnClickListener {
	private HttpClientService hcs;
	private ActivityChooseIdentityViewHolder viewHolder;// 控件集合
	/**
	 * Read from the "user" serializable extra; its student id goes into the request, and this
	 * object is updated and saved once the server accepts the change.
	 */
	private TUser user;// 被选择用户
	private Intent lastIntent;// 上个页面传递过来的intent
	/**
	 * Relationship text sent to the server; null until a tile is clicked or text is typed, and
	 * overwritten by whichever of the two happens later.
	 */
	private String identify;
	/**
	 * Position of the last clicked tile; it starts at 0, so typing before any click unchecks the
	 * first tile.
	 */
	private int index;
	private List<Folk> list;// 数据源
	private IdentifyAdapter adapter;
	/**
	 * One icon per title, in the same order as R.array.array_identify; its length (7) sets how
	 * many tiles are built, and the last entry is the "other" tile that reveals the text field.
	 */
	public static int[] imgArray = { R.drawable.ic_identify_daddy,// 爸爸
			R.drawable.ic_identify_mummy,// 妈妈
			R.drawable.ic_identify_grandpa,// 爷爷
			R.drawable.ic_identify_grandma,// 奶奶
			R.drawable.ic_identify_grandpa_w,// 外公
			R.drawable.ic_identify_grandma_w,// 外婆
			R.drawable.ic_identify_daddy,// 其他
	};
	/**
	 * Action string of the broadcast sent after the server accepts a new title.
	 */
	public static String RESETNAME = "RESETNAME";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZgnApplication.addActivity(this);
		viewHolder = new ActivityChooseIdentityViewHolder();
		hcs = new HttpClientService(this);
		setContentView(viewHolder.getLayoutId());
		viewHolder.initialize(this, null);
		initTitleView();
		iv_title_back.setVisibility(View.VISIBLE);
		iv_title_back.setOnClickListener(this);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setText(getString(R.string.back));
		tv_back.setOnClickListener(this);
		tv_title.setText("选择称谓");
		lastIntent = getIntent();
		user = (TUser) lastIntent.getSerializableExtra("user");
		viewHolder.ch_Button.setOnClickListener(this);
		viewHolder.ch_GridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Stored before the checked test so the text watcher can later uncheck
						// this tile even when it was already selected.
						index = position;
						Folk folk = list.get(position);
						// 如果点击的位置已经为true则证明选中了,再次点击无反应
						if (!folk.isChecked()) {
							for (int i = 0; i < list.size(); i++) {
								// 如果点击条和循环条相等,则将折条位置设为true
								if (i == position) {
									identify = folk.getName();
									list.get(i).setChecked(true);
								} else {// 否则将那条设为false(未选择)
									list.get(i).setChecked(false);
								}
							}
						}
						// Only the last position (7 - 1 = 6, the "other" tile) shows the custom
						// input row; hiding the row does not clear its text or `identify`.
						if (position == imgArray.length - 1) {
							viewHolder.rl_othr.setVisibility(View.VISIBLE);
						} else {
							viewHolder.rl_othr.setVisibility(View.GONE);
						}
						// 刷新数据适配器
						adapter.notifyDataSetChanged();
					}
				});
		viewHolder.ch_EditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 用户输入后把最后点击的元素设为未选状态
				list.get(index).setChecked(false);
				adapter.notifyDataSetChanged();
				identify = s.toString();
			}
		});

		// The string array must hold at least imgArray.length entries, or arrays[i] throws while
		// the list is built.
		String[] arrays = getResources().getStringArray(R.array.array_identify);
		list = new ArrayList<Folk>();
		for (int i = 0; i < imgArray.length; i++) {
			Folk folk = new Folk();
			folk.setHead(imgArray[i]);
			folk.setName(arrays[i]);
			list.add(folk);
		}
		adapter = new IdentifyAdapter(list, this);
		viewHolder.ch_GridView.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
		case R.id.tv_title_back:
			finish();
			break;
		case R.id.ch_Button:// 确定按钮点击事件
			// Covers both null (nothing chosen yet) and the empty string left by a cleared text
			// field.
			if (TextUtils.isEmpty(identify)) {
				showToast("请选择称谓");
				return;
			}
			reqChangeIdentify();
			break;
		}
	}

	/**
	 * Sends a GET with the logged-in user's id, the chosen title and the student id; only the
	 * success callback acts, while a failure leaves the screen open with the choice unchanged.
	 */
	private void reqChangeIdentify() {
		String requestUrl = AndroidSetting
				.getRemoteApiUrl(RemoteApi.API_changeIdentity);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("user_id", loginUser.getUserId());
		param.put("relationship", identify);
		param.put("student_id", user.getStudentId());
		hcs.requestGet(requestUrl, param, new HttpClientService.OnHttpResponseListener() {

			@Override
			public void onResponseSuccess(Map<String, Object> data) {
				showToast("修改成功");
				TUserService us = new TUserService(ChooseIdentityActivity.this);
				user.setRelationShip(identify);
				us.saveOrUpdateUser(user, false);
				// The result intent is the one this screen was started with, so the caller gets
				// back its own extras plus "relationShip".
				lastIntent.putExtra("relationShip", identify);
				setResult(RESULT_OK, lastIntent);
				// 发送称谓已修改的广播
				Intent intent = new Intent(RESETNAME);
				sendBroadcast(intent);
				finish();
			}

			@Override
			public void onResponseFailure(HttpException error, String msg) {
			}
		});
	}

}
