/*
 * Shows a group chat's details: its members in a grid, its name, and a button to dissolve or quit
 * the group. Members come from the local SessionMemberDao table at start. A background thread then
 * fetches the group from the chat server and posts message 3 to the UI-thread handler, which sets
 * ownership, the name and the button label. Renaming goes through SessionNameActivity and adding
 * members goes through SessionAddContactorActivity, both started for a result. Removing a member,
 * quitting and dissolving call the app server through HttpClientService and then update the local
 * tables.
 */
package com.syviro.ivg.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.syviro.ivg.R;
import com.syviro.ivg.adapter.SessionDetailsAdapter;
import com.syviro.ivg.db.GroupDao;
import com.syviro.ivg.db.SessionMemberDao;
import com.syviro.ivg.domain.Group;
import com.syviro.ivg.domain.TSessionMember;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.service.RemoteApi;
import com.syviro.ivg.service.TUserService;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.HttpClientService;
import com.syviro.ivg.views.MyDialog;
import com.syviro.ivg.views.SessionGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详情activity
 * 
 */
public class SessionDetailsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private List<TSessionMember> list;
	private SessionGridView gv_contact;
	private RelativeLayout rl_updatename;
	private TextView tv_sessionname;
	private SessionDetailsAdapter adapter;
	/**
	 * Either 0 (normal) or 2 (member removal mode). Every change is passed to the adapter through
	 * setTemp so the grid can redraw.
	 */
	private int deleteMode;
	private Button btn_delete;
	private Intent intent;
	private EMGroup group;
	/**
	 * Stays false until message 3 arrives. It decides whether renaming is allowed and whether the
	 * delete button dissolves or quits the group.
	 */
	private boolean isOwner;
	private GroupDao groupDao;
	private Group localGroup;
	private SessionMemberDao smd;
	private String groupId;
	/**
	 * Owner id as given by the chat server, in the form "sy" plus the app user id. Tapped members
	 * are compared against it before removal.
	 */
	private String owner;
	/**
	 * When true, the group cannot be renamed and the delete button is hidden.
	 */
	private boolean isTop;
	private final static int REQUESTCODE_TO_SESSIONNAMEACTIVITY = 1;
	private final static int REQUESTCODE_TO_SESSIONADDCONTACTORACTIVITY = 2;
	private TUser loginUser;
	public Handler handler;
	public HttpClientService hcs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sessiondetails);
		loginUser = new TUserService(this).getCurrentLoginUser();
		smd = new SessionMemberDao(this);
		// Built on the UI thread before initView starts the server fetch, so background threads
		// can post to it and the grid is only touched on the main thread.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Sent after members were added. It clears the same list object, refills it from
				// the local table for this group and resizes the grid.
				case 2:
					list.clear();
					list.addAll(smd.getSessionMemberList(groupId));
					LogUtils.i("list.size() = " + list.size());

					adapter.notifyDataSetChanged();
					gridViewMaxHeight(gv_contact);
					break;
				// Runs once the server copy of the group arrives. Owner ids are the login user id
				// prefixed with "sy". If the fetch fails this never runs, so isOwner stays false:
				// renaming is blocked and the delete button acts as quit.
				case 3:
					owner = group.getOwner();
					isOwner = ("sy" + loginUser.getUserId()).equals(owner);
					tv_sessionname.setText(group.getGroupName());
					if (isOwner) {
						btn_delete.setText("解散该群");
					}
					adapter.setisOwner(isOwner);
					adapter.setOwner(owner);
					gridViewMaxHeight(gv_contact);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		};
		hcs = new HttpClientService(this);

		initView();

	}

	private void initView() {
		intent = getIntent();
		list = new ArrayList<TSessionMember>();
		groupId = intent.getStringExtra("groupId");

		// The list is replaced here, before the adapter is built, so the adapter receives the list
		// filled from the local table.
		list = smd.getSessionMemberList(groupId);
		LogUtils.i("群人员总数为： " + list.size());
		groupDao = new GroupDao(this);
		localGroup = groupDao.findGroupById(groupId);
		isTop = intent.getBooleanExtra("isTop", false);
		gv_contact = (SessionGridView) findViewById(R.id.gv_contact);
		rl_updatename = (RelativeLayout) findViewById(R.id.rl_updatename);
		tv_sessionname = (TextView) findViewById(R.id.tv_sessionname);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		if (isTop) {
			btn_delete.setVisibility(View.GONE);
		}

		// The network call must stay off the UI thread. On failure only a stack trace is printed,
		// and the screen keeps its local data.
		new Thread(new Runnable() {
			public void run() {
				try {
					group = EMGroupManager.getInstance()
							.getGroupFromServer(groupId);
					Message message = handler.obtainMessage();
					message.what = 3;
					message.sendToTarget();
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}).start();

		adapter = new SessionDetailsAdapter(this, list);
		gv_contact.setAdapter(adapter);
		gridViewMaxHeight(gv_contact);
		rl_updatename.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		gv_contact.setOnItemClickListener(this);
		// A touch outside any grid cell leaves removal mode. Returning false leaves the touch
		// unconsumed.
		gv_contact.setOnTouchInvalidPositionListener(new SessionGridView.OnTouchInvalidPositionListener() {

			@Override
			public boolean onTouchInvalidPosition(int motionEvent) {
				if (deleteMode == 2) {
					deleteMode = 0;
					adapter.setTemp(deleteMode);
				}
				return false;
			}
		});
	}

	/**
	 * Computes rows as the item count divided by 4, rounded up. It measures the first rows items
	 * as one sample per row, then adds a 10dp gap between rows plus one gap above and one below.
	 * For 9 items at density 2.0: rows = 9/4+1 = 3 and gap = (int)(10*2.0+0.5) = 20, so with 100px
	 * items the height is 300 + 2*20 + 2*20 = 380. Returns 0 when the grid has no adapter.
	 */
	private int gridViewMaxHeight(GridView mGridView) {

		ListAdapter listAdapter = mGridView.getAdapter();
		int totalHeight = 0;
		if (listAdapter != null) {

			int colum = 4;
			float scale = getResources().getDisplayMetrics().density;
			int horizontalBorderHeight = (int) (10 * scale + 0.5f);
			int rows = listAdapter.getCount() % colum > 0 ? listAdapter.getCount()
					/ colum + 1 : listAdapter.getCount() / colum;

			for (int i = 0; i < rows; i++) {
				View listItem = listAdapter.getView(i, null, mGridView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = mGridView.getLayoutParams();

			params.height = totalHeight + (rows - 1) * horizontalBorderHeight
					+ horizontalBorderHeight * 2;

			mGridView.setLayoutParams(params);
			LogUtils.d("params.height:" + params.height + "totalHeight:"
					+ totalHeight);
			return params.height;
		}
		return totalHeight;
	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel; 10dp at density 1.5 gives (int)(15.5)
	 * = 15.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_updatename:
			// Renaming is only allowed for the owner of a group that is not marked top.
			if (isTop||!isOwner) {
				return;
			}
			Intent sIntent = new Intent(SessionDetailsActivity.this,
					SessionNameActivity.class);
			sIntent.putExtra("sessionname", tv_sessionname.getText()
					.toString());
			Log.i("SessionDetailsActivity",
					"tv_sessionname.getText().toString() = "
							+ tv_sessionname.getText().toString());
			startActivityForResult(sIntent,
					REQUESTCODE_TO_SESSIONNAMEACTIVITY);
			break;
		case R.id.btn_delete:
			DisplayMetrics dm = new DisplayMetrics();
			// 首先取得屏幕对象
			Display display = this.getWindowManager().getDefaultDisplay();
			// 取得屏幕的宽和高
			display.getMetrics(dm);
			int screenWidth = dm.widthPixels;
			final MyDialog myDialog = new MyDialog(SessionDetailsActivity.this);
			Window dialogWindow = myDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The confirm dialog width is 80% of the screen width, e.g. 864 px on a 1080 px wide
			// screen.
			lp.width = (int) (screenWidth * 0.8); // 宽度
			myDialog.setDiaTitle("确认操作");
			// The same API_DeleteGroup request is used both for dissolving (owner) and for
			// quitting (member); only the dialog text differs.
			if (isOwner) {
				myDialog.setDiaMessage("确认解散该群?");
			} else {
				myDialog.setDiaMessage("确认退出该群?");
			}
			myDialog.showDialog();
			myDialog.getDiaNeg().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myDialog.dismiss();
				}
			});
			myDialog.getDiaPos().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myDialog.dismiss();
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("user_id", loginUser.getUserId());
					param.put("groupid", groupId);
					// Set before the request so ChatActivity can tell this departure was made
					// here. It is set back to false if the request fails.
					ChatActivity.isMyQuit = true;
					hcs.requestGet(
							AndroidSetting.getRemoteApiUrl(RemoteApi.API_DeleteGroup),
							param, new HttpClientService.OnHttpResponseListener() {
								@Override
								public void onResponseSuccess(
										Map<String, Object> data) {
									// The local group and member rows are dropped only after the
									// server confirms, and then the screen closes.
									groupDao.deleteGroup(localGroup);
									smd.deleteAllSessionMember(list);
									finish();
								}

								@Override
								public void onResponseFailure(
										HttpException error, String msg) {
									ChatActivity.isMyQuit = false;
								}
							});

				}
			});
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		final String newName;
		switch (requestCode) {
		case REQUESTCODE_TO_SESSIONNAMEACTIVITY:
			if (resultCode == RESULT_OK) {
				newName = data.getStringExtra("name");
				final String oldName = tv_sessionname.getText().toString();
				tv_sessionname.setText(newName);

				// The chat-server rename blocks, so it runs off the UI thread. If it throws, the
				// app server is not called, no result is set, and the label gets its old name back.
				new Thread(new Runnable() {
					public void run() {
						try {
							EMGroupManager.getInstance().changeGroupName(
									groupId, newName);
							Map<String, Object> param = new HashMap<String, Object>();
							param.put("session_id", groupId);
							param.put("groupname", newName);
							hcs.requestGet(
									AndroidSetting
											.getRemoteApiUrl(RemoteApi.API_updateTemporarySession),
									param, new HttpClientService.OnHttpResponseListener() {

										@Override
										public void onResponseSuccess(
												Map<String, Object> dataMap) {
											// The local group name is saved only when the app
											// server accepts the new name.
											localGroup.setName(newName);
											groupDao.saveGroup(localGroup);
											Toast.makeText(
													SessionDetailsActivity.this,
													"修改群名称成功", 1000).show();

										}

										@Override
										public void onResponseFailure(
												HttpException error, String msg) {
											Toast.makeText(
													SessionDetailsActivity.this,
													"修改群名称失败，请重试", 1000)
													.show();
										}
									});
							// The result goes back to the caller on the launching intent under
							// "newname". It is set once the chat-server rename succeeds, without
							// waiting for the app-server reply.
							intent.putExtra("newname", newName);
							SessionDetailsActivity.this.setResult(RESULT_OK,
									intent);
							LogUtils.i("newName = " + newName);
						} catch (EaseMobException e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									tv_sessionname.setText(oldName);
									Toast.makeText(SessionDetailsActivity.this,
											"修改群名称失败，请重试", 1000).show();
								}
							});
						}
					}
				}).start();
			}
			break;
		case REQUESTCODE_TO_SESSIONADDCONTACTORACTIVITY:
			if (resultCode == RESULT_OK) {
				// The reload runs through the handler so the list and grid change on the UI
				// thread.
				handler.sendEmptyMessage(2);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {

		// The cell right after the last member opens the add-member screen.
		if (position == list.size()) {
			Intent sIntent = new Intent(SessionDetailsActivity.this,
					SessionAddContactorActivity.class);
			sIntent.putExtra("groupId", groupId);
			startActivityForResult(sIntent,
					REQUESTCODE_TO_SESSIONADDCONTACTORACTIVITY);
			// 跳转至发起多人聊天添加成员界面
		}

		// Position 0 is never removed.
		if (position != 0) {

			if (deleteMode == 2) {
				// adapter.deleteContactor returns the user id of the tapped member, which is sent
				// in the request.
				final String delUserId = adapter.deleteContactor(position);
				final ProgressDialog dialog = new ProgressDialog(this);
				dialog.setMessage("正在移除参与人...");
				dialog.show();
				// If the tapped member is the owner, the row is removed only from the local table
				// and the grid, with no server request.
				if (("sy" + list.get(position).getUserId()).equals(owner)) {
					dialog.dismiss();
					smd.deleteSessionMember(list.get(position));
					list.remove(position);
					adapter.notifyDataSetChanged();
				} else {
					// position is captured as final, so the callback removes the row that was
					// tapped when the request started.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Map<String, Object> param = new HashMap<String, Object>();
								param.put("groupid", groupId);
								param.put("user_id", delUserId);
								Log.i("SessionDetailsActivity", "delUserId = "
										+ delUserId + ",groupId = " + groupId);
								hcs.requestGet(
										AndroidSetting
												.getRemoteApiUrl(RemoteApi.API_DeleteGroup),
										param, new HttpClientService.OnHttpResponseListener() {

											@Override
											public void onResponseSuccess(
													Map<String, Object> dataMap) {
												dialog.dismiss();
												smd.deleteSessionMember(list
														.get(position));
												list.remove(position);
												adapter.notifyDataSetChanged();
											}

											@Override
											public void onResponseFailure(
													HttpException error,
													String msg) {
												dialog.dismiss();
												Toast.makeText(
														SessionDetailsActivity.this,
														"删人失败", 1000).show();

											}
										});

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
			// The cell two past the last member switches the grid into removal mode.
			if (position == list.size() + 1) {
				deleteMode = 2;
				adapter.setTemp(deleteMode);
			}
		}
	}
	@Override
	public void onBackPressed() {
		// Back first leaves removal mode; only a press outside removal mode closes the screen.
		if (deleteMode == 2) {//做删除群成员
			deleteMode = 0;
			adapter.setTemp(deleteMode);
		}else{
			super.onBackPressed();
		}
	}
}
