/*
 * Shows details for the TUser passed in the "user" intent extra. Everyone sees the avatar and
 * name. A guardian also sees the class, the relationship and the other guardians of the same
 * student; a teacher sees the school. The relation row opens an identity chooser and the avatar
 * row opens a picture picker, both for a result and both reusing the incoming intent so its extras
 * travel along. Results update the relationship text or the shown photo. A new photo sets
 * ismodify, and finish then reports RESULT_OK to the caller.
 */
package com.syviro.ivg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.LogUtils;
import com.syviro.ivg.Constant;
import com.syviro.ivg.R;
import com.syviro.ivg.adapter.MySimpleAdapter;
import com.syviro.ivg.db.GuardianDao;
import com.syviro.ivg.domain.Guardian;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.IvgBitmapHelper;
import com.syviro.ivg.viewholders.ActivityChildDetailsViewHolder;
import com.syviro.ivg.views.MyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 小孩信息
 *
 */
public class ChildDetailsActivity extends BaseActivity implements View.OnClickListener {
	private ActivityChildDetailsViewHolder viewHolder;
	private static final int REQUEST_IDENTITY = 0; // 跳转到身份选择页面的请求码
	private static final int REQUEST_SELECT_PIC = 1;
	/**
	 * Kept so the same intent, with its original extras, can be re-targeted with setClass and sent
	 * to the chooser and the picker.
	 */
	private Intent lastIntent;
	private BitmapUtils mBitmapUtils;
	private TUser user;
	/**
	 * Set once a new avatar arrives; finish turns it into RESULT_OK.
	 */
	private boolean ismodify;
	private GuardianDao guarDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZgnApplication.addActivity(this);

		viewHolder = new ActivityChildDetailsViewHolder();
		setContentView(viewHolder.getLayoutId());
		viewHolder.initialize(this, null);

		// Runs after setContentView so findViewById finds the title bar widgets.
		initTitleView();
		mBitmapUtils = IvgBitmapHelper.getBitmapUtils(this);//加载图片
		guarDao = new GuardianDao(this);
		iv_title_back.setVisibility(View.VISIBLE);
		iv_title_back.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setText(this.getString(R.string.back));

		viewHolder.rl_relation.setOnClickListener(this);
		viewHolder.avatarLayout.setOnClickListener(this);

		lastIntent = getIntent();

		// The launching intent must carry a TUser under "user"; every line below reads from it.
		user = (TUser) lastIntent.getSerializableExtra("user");

		mBitmapUtils.display(viewHolder.cd_photo, user.getAvatar());
		tv_title.setText(user.getUserName());
		// Roles other than guardian and teacher get only the avatar and name set above.
		if (Constant.ROLE_GUARD == user.getRole()) {		/** 家长查看小孩的信息 **/
			viewHolder.cd_class.setText(user.getClassId());
			viewHolder.cd_relationship.setText(user.getRelationShip());

			//获取同一个孩子的其他监护人信息
			List<Guardian> guardians = guarDao.findAllGuardByStuId(user.getStudentId());
			// seenHxIds starts with the viewed user's hx id, so that user and any repeated id are
			// left out, and guardians with a null hx id are skipped. For example, ids [self, B, B,
			// null, C] yield B and C, and the label reads 2.
			List<Guardian> new_guard = new ArrayList<>();
			List<String> seenHxIds = new ArrayList<>();
			seenHxIds.add(user.getHx_id());
			if (guardians != null && guardians.size() > 0) {
				for (Guardian guardian : guardians) {
					if (guardian.getHx_id() != null && !seenHxIds.contains(guardian.getHx_id())) {
						new_guard.add(guardian);//显示除了本人外其余监护人
						seenHxIds.add(guardian.getHx_id());
					}
				}
				// The other-guardians section stays hidden unless at least one guardian remains.
				if(new_guard.size()>0){
					viewHolder.ll_other_concern.setVisibility(View.VISIBLE);
					viewHolder.concernNumText.setText("还有以下"+new_guard.size()+"人也关注了小孩");
					// Keys and view ids are given in matching order: relationShip with tv_name and
					// showMobile with tv_phone.
					MySimpleAdapter<Guardian> adapter = new MySimpleAdapter<Guardian>(this,new_guard,
							R.layout.image_phone, new String[] { "relationShip","showMobile" }, new int[] {
							R.id.tv_name, R.id.tv_phone },mBitmapUtils);
					viewHolder.cd_gridview.setAdapter(adapter);
				}
			}
		}else if(user.getRole() == Constant.ROLE_TEACHER){		/** 老师查看他的信息 **/
			// For a teacher the unit row is relabelled as school, the relation row is hidden and
			// the avatar label is changed.
			viewHolder.unitTextView.setText("学校");
			viewHolder.cd_class.setText(user.getSchoolName());
			viewHolder.rl_relation.setVisibility(View.GONE);
			viewHolder.tv_childa.setText("头像");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
		// Both back controls share one case by falling through.
		case R.id.tv_title_back:
			finish();
			break;
		case R.id.rl_relation:
			// setClass re-targets the incoming intent, so its "user" extra also reaches
			// ChooseIdentityActivity.
			lastIntent.setClass(ChildDetailsActivity.this, ChooseIdentityActivity.class);
			startActivityForResult(lastIntent, REQUEST_IDENTITY);
			break;
		case R.id.rl_user_avatar:
			// Only the dialog's positive button goes on to the picker; the negative button just
			// closes the dialog.
			if (user.getRole() == Constant.ROLE_GUARD) {	/** 判断身份是否是监护人，并提醒用户修改头像对其他亲属的显示也会改变 **/
				final MyDialog dialog = new MyDialog(this);
				dialog.setDiaTitle("提示");
				dialog.setDiaMessage("你修改小孩头像后，其他亲属显示的小孩头像也会随之修改。");
				dialog.getDiaPos().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						lastIntent.setClass(ChildDetailsActivity.this, SelectPicActivity.class);
						startActivityForResult(lastIntent, REQUEST_SELECT_PIC);
					}
				});
				dialog.getDiaNeg().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				lastIntent.setClass(this, SelectPicActivity.class);
				startActivityForResult(lastIntent, REQUEST_SELECT_PIC);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick changes nothing.
		if (RESULT_OK == resultCode) {
			// The identity result must hold a "relationShip" string in its extras.
			if (requestCode == REQUEST_IDENTITY) {
				viewHolder.cd_relationship.setText(data.getExtras().getString("relationShip"));
			} else if (REQUEST_SELECT_PIC == requestCode) {
				// The picker reply must hold a Bitmap under "data". Here it is only displayed, and
				// ismodify records the change.
				Bitmap photo = data.getExtras().getParcelable("data");
				Drawable drawable = new BitmapDrawable(photo);
				viewHolder.cd_photo.setImageDrawable(drawable);
				LogUtils.i("获取到新的头像并设置");
				ismodify = true;
			}
		}
	}

	@Override
	public void finish() {
		// Because finish is overridden, every exit, including both back controls, reports
		// RESULT_OK after a photo change. Otherwise the caller gets the default cancelled result.
		if (ismodify) {
			setResult(RESULT_OK);
		}
		super.finish();
	}
}
