/*
 * Shows the schools the current user follows in a grid and lets the user unfollow or add schools.
 * onCreate loads the login user and seeds the list with the user's own school followed by ten
 * generated entries. initView then binds the adapter, the title bar and the confirm dialog's
 * buttons. Tapping any school other than the user's own opens that dialog, and confirming removes
 * the row at the remembered position. The add button opens a school search for a result, and a
 * successful reply appends the chosen school. Visitors get a toast and finish is called.
 */
package com.syviro.ivg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syviro.ivg.Constant;
import com.syviro.ivg.R;
import com.syviro.ivg.adapter.AttentionSchoolAdapter;
import com.syviro.ivg.domain.School;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.service.TUserService;
import com.syviro.ivg.views.MyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: AttentionSchoolActivity
 * @Description: 关注学校页面
 *               1、默认关注的是当前用户所在的学校
 *               2、点击其他学校可以取消关注，弹出是否取消关注的提醒
 *               3、点击加号进去，查找可以关注的学校
 *               4、游客不可以关注其他学校
 */
public class AttentionSchoolActivity extends BaseActivity implements
		AdapterView.OnItemClickListener ,View.OnClickListener{
	/**
	 * Sent as the "option" extra when the add button opens RegisterSearchschoolActivity.
	 */
	public static final int ATTENTION_SCHOOL = 3;
	private List<School> schoolList;
	private ImageView iv_title_add, iv_title_back;// 添加按钮
	private GridView gv_attentionaschool;
	private TextView tv_title_back, tv_title;// 返回
	private AttentionSchoolAdapter adapter;
	private TUser loginUser;
	private String schoolId;
	private MyDialog myDialog;// 提示窗口
	private Button dia_btn_pos, dia_btn_neg;// 提示窗口的确定和取消按钮
	/**
	 * Set by onItemClick so the dialog's confirm button knows which row to remove.
	 */
	private int selectedPosition;
	/**
	 * Request code for the school search; onActivityResult matches on it to accept the chosen
	 * school.
	 */
	public static final int REQUESTCODE_ATTENTION_TO_REGISTERSECRCH = 1118481;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention_school);
		schoolList = new ArrayList<School>();
		// 获取当前的登录人员信息
		loginUser = new TUserService(AttentionSchoolActivity.this)
				.getCurrentLoginUser();
		// 获取当前人的默认学校
		schoolId = loginUser.getSchoolId();
		// 判断用户如果是游客则关闭当前页面
		myDialog = new MyDialog(AttentionSchoolActivity.this);
		if (Constant.ROLE_VISITOR == loginUser.getRole()) {
			Toast.makeText(AttentionSchoolActivity.this, "游客无法关注其他学校", 1000)
					.show();
			finish();
		}
		// 默认显示的学校
		School oSchool = new School();
		// The user's schoolId is a String and must parse as an integer here. This entry always
		// sits at index 0.
		oSchool.setSchoolId(Integer.parseInt(loginUser.getSchoolId()));
		oSchool.setSchoolName(loginUser.getSchoolName());
		schoolList.add(oSchool);
		// 模拟数据
		for (int i = 0; i < 10; i++) {
			School school = new School();
			school.setSchoolId(i);
			school.setSchoolName("学校" + i);
			schoolList.add(school);
		}
		initView();
	}

	/**
	 * Depends on onCreate having built schoolList, schoolId and myDialog first, because the
	 * adapter and the dialog button lookups use them.
	 */
	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_title_add = (ImageView) findViewById(R.id.iv_title_add);
		gv_attentionaschool = (GridView) findViewById(R.id.gv_attentionaschool);
		// dialog中的确定按钮
		dia_btn_pos = (Button) myDialog.findViewById(R.id.dia_btn_pos);
		// dialog中的取消按钮
		dia_btn_neg = (Button) myDialog.findViewById(R.id.dia_btn_neg);
		// 适配器初始化，设置数据
		adapter = new AttentionSchoolAdapter(schoolList,
				AttentionSchoolActivity.this, schoolId);
		// The adapter gets the same list object, so edits to schoolList followed by
		// notifyDataSetChanged show up in the grid.
		gv_attentionaschool.setAdapter(adapter);
		// 默认显示
		iv_title_add.setVisibility(View.VISIBLE);
		iv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setText("发现");
		tv_title.setText("关注学校");
		iv_title_add.setImageResource(R.drawable.addschool);
		// 监听集合
		dia_btn_pos.setOnClickListener(this);
		dia_btn_neg.setOnClickListener(this);
		iv_title_back.setOnClickListener(this);
		iv_title_add.setOnClickListener(this);
		tv_title_back.setOnClickListener(this);
		gv_attentionaschool.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectedPosition = position;
		School school = schoolList.get(position);
		// 如果不是默认的学校，取消关注
		if (!schoolId.equals(String.valueOf(school.getSchoolId()))) {
			myDialog.setDiaMessage("取消对" + school.getSchoolName() + "的关注");
			myDialog.show();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.tv_title_back:
			finish();
			break;
		case R.id.iv_title_add:
			Intent intent = new Intent();
			intent.setClass(AttentionSchoolActivity.this,
					RegisterSearchschoolActivity.class);
			intent.putExtra("option", ATTENTION_SCHOOL);
			// 确保有响应才跳转
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(intent,REQUESTCODE_ATTENTION_TO_REGISTERSECRCH);
			}else {
				Toast.makeText(AttentionSchoolActivity.this, "关注学校中无法跳转添加关注的页面", 1000).show();
			}
			break;
		case R.id.dia_btn_neg:
			myDialog.dismiss();
			break;
		case R.id.dia_btn_pos:
			// Removes the row recorded by the last onItemClick, then refreshes the grid before
			// closing the dialog.
			schoolList.remove(selectedPosition);
			adapter.notifyDataSetChanged();
			myDialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUESTCODE_ATTENTION_TO_REGISTERSECRCH:
			// A RESULT_OK reply must carry "schoolName" and a "schoolId" string that parses as an
			// integer. The school is appended at the end of the list.
			if (resultCode == RESULT_OK) {
				School school = new School();
				school.setSchoolName(data.getStringExtra("schoolName"));
				// duplicates are not checked, so following a school twice adds two entries.
				school.setSchoolId(Integer.parseInt(data.getStringExtra("schoolId")));
				schoolList.add(school);
				adapter.notifyDataSetChanged();
			}
			break;
			
		default:
			// Other request codes are passed on to the superclass.
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
}
