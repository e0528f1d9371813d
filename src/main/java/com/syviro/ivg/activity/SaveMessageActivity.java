/*
 * Shows the user's favourites list, fetched page by page from the "getFav" endpoint. Each pull-up
 * loads the next page through getSaveMessage. An edit mode, entered from the right title button
 * and left with the left one, marks every row editable. In that mode the remove button collects
 * the checked rows, confirms, then sends one "unfav" request per row and drops the rows locally.
 * isNormalMode, isEdit and the adapter's data are shared by these handlers.
 */
package com.syviro.ivg.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syviro.ivg.R;
import com.syviro.ivg.adapter.SaveMessageAdapter;
import com.syviro.ivg.domain.SaveMessage;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.HttpClientService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏夹界面
 * */

@ContentView(R.layout.activity_save_list)
public class SaveMessageActivity extends BaseActivity{
	//通用View
	@ViewInject(R.id.iv_title_back) private ImageView ivBack;
	@ViewInject(R.id.tv_title_back) private TextView tvBack;
	@ViewInject(R.id.tv_title) private TextView tvTitle;
	@ViewInject(R.id.tv_right_other) private TextView tvEdit;
	@ViewInject(R.id.bt_no_save) private ImageView btNoSave;
	@ViewInject(R.id.left_layout) private RelativeLayout rlLeft;
	
	@ViewInject(R.id.lv_save) private PullToRefreshListView lvMessage;
	private HttpClientService hcs;
	private SaveMessageAdapter mSaveMessageAdapter;
	/**
	 * Rebuilt from scratch on each successful response, so it holds only the latest page's rows.
	 */
	private List<SaveMessage> lists;
	private Map<String, Object> param;
	/**
	 * Pages only move forward: the first load asks for page 1 and each pull-up asks for the next
	 * page; a page whose request failed is asked again.
	 */
	private Integer current_page = 1;
	private Integer rows_of_page = 10;
	/**
	 * Parsed from the response's "total" string; null until the first success, which keeps edit
	 * mode from opening.
	 */
	private Integer total;
	/**
	 * isNormalMode tracks which title bar is shown; isEdit is the flag copied into each row,
	 * including rows loaded later.
	 */
	private boolean isNormalMode = true;
	private boolean isEdit = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		hcs = new HttpClientService(this);
		
		initView();
		initHttpParam();
		// initHttpParam must run before this first request, since getSaveMessage writes into
		// param.
		getSaveMessage(current_page);
		initPullToRefresh();
	}
	/**
	 * 初始化界面元素
	 * */
	private void initView(){
		ivBack.setVisibility(View.VISIBLE);
		tvEdit.setText("编辑");
		tvEdit.setVisibility(View.VISIBLE);
		tvTitle.setText("收藏列表");
		tvTitle.setVisibility(View.VISIBLE);
		tvBack.setText("返回");
		tvBack.setVisibility(View.VISIBLE);
	}
	private void initHttpParam(){
		param = new HashMap<String, Object>();
		param.put("user_id", loginUser.getUserId());
		param.put("rows_of_page", rows_of_page);
	}
	/**
	 * 初始化下拉刷新动画
	 * */
	private void initPullToRefresh(){
		// Only pulling up from the list's end fires a load, which always means the next page.
		lvMessage.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lvMessage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				LogUtils.i("onRefresh");
				current_page++;
				getSaveMessage(current_page);
			}
		});
	}
	/**
	 * 获取收藏列表的数据
	 * */
	private void getSaveMessage(final int current_page){
		// The shared map keeps user_id and rows_of_page; only current_page is overwritten per
		// call.
		param.put("current_page", current_page);
		hcs.requestGet(AndroidSetting.getRemoteApiUrl("getFav"), param, new HttpClientService.OnHttpResponseListener() {
			
			@Override
			public void onResponseSuccess(Map<String, Object> data) {
				lists= new ArrayList<SaveMessage>();
				// A missing or non-numeric "total" makes Integer.valueOf throw
				// NumberFormatException.
				total = Integer.valueOf((String) data.get("total"));
				List<Map<String, Object>> contents = (List)data.get("contents");
				if(contents!=null&&contents.size()>0){
					// Pages past total add nothing; with total "3", a request for page 4 leaves
					// the list unchanged.
					if(current_page<=total){
						for(int i=0;i<contents.size();i++){
							SaveMessage sm = new SaveMessage();
							Map<String, Object> saveMsg = contents.get(i);
							sm.setChecked(false);
							// Rows arriving while edit mode is on show as editable straight away.
							sm.setEditable(isEdit);
							sm.setId(saveMsg.get("store_id").toString());
							sm.setTime(saveMsg.get("created").toString());
							sm.setName(saveMsg.get("send_name").toString());
							sm.setAvatar(saveMsg.get("avatar").toString());

							// Type "1" is text. Any other type is a picture whose content may be
							// absent, leaving pic unset.
							if (saveMsg.get("type").toString().equals("1")) {
								sm.setType(1);
								sm.setText(saveMsg.get("content").toString());
							} else {
								sm.setType(2);
								if (saveMsg.get("content")!= null) {
									sm.setPic(saveMsg.get("content").toString());
								}
							}
							lists.add(sm);
						}
						refAdapter(lists);
					}
				}
				// Runs on every success, even an empty page, so the pull spinner always stops.
				lvMessage.onRefreshComplete();
			}
			
			@Override
			public void onResponseFailure(HttpException error, String msg) {
				// The failed page is asked again on the next pull.
				SaveMessageActivity.this.current_page = current_page - 1;
				lvMessage.onRefreshComplete();
			}
		});
	}
	private void refAdapter(List<SaveMessage> list){
		// The first page creates and attaches the adapter; later pages are passed to refData.
		if(mSaveMessageAdapter==null){
			mSaveMessageAdapter = new SaveMessageAdapter(this, list, R.layout.row_save_message_item);
			lvMessage.setAdapter(mSaveMessageAdapter);
		}
		else{
			mSaveMessageAdapter.refData(list);
		}
	}
	/**
	 * 左侧button事件
	 * */
	@OnClick({R.id.left_layout})
	private void btnLeftTitleClick(View v){
		// In edit mode this cancels: every row loses its editable and checked marks, and the
		// normal title bar returns. Otherwise it closes the screen.
		if(!isNormalMode){
			for(int i=0; i<mSaveMessageAdapter.getCount(); i++){
				isEdit = false;
				((SaveMessage) mSaveMessageAdapter.getItem(i)).setEditable(isEdit);
				((SaveMessage) mSaveMessageAdapter.getItem(i)).setChecked(false);
			}
			mSaveMessageAdapter.notifyDataSetChanged();
			btNoSave.setVisibility(View.GONE);
			tvEdit.setVisibility(View.VISIBLE);
			tvBack.setText("返回");
			ivBack.setVisibility(View.VISIBLE);
			isNormalMode = true;
		}
		else{
			finish();
		}
	}
	/**
	 * 右侧textView事件
	 * */
	@OnClick({R.id.tv_right_other})
	private void btnTitleOtherClick(View v){
		// Edit mode opens only after a load reported a nonzero total and the adapter holds rows.
		if(total!=null&&!total.equals(null)
				&&total!=0&&mSaveMessageAdapter.getCount()>0
				&&mSaveMessageAdapter.getmData()!=null){
			for(int i=0; i<mSaveMessageAdapter.getCount(); i++){
				isEdit = true;
				((SaveMessage) mSaveMessageAdapter.getItem(i)).setEditable(isEdit);
			}
			mSaveMessageAdapter.notifyDataSetChanged();
			btNoSave.setVisibility(View.VISIBLE);
			tvEdit.setVisibility(View.GONE);
			tvBack.setText("取消");
			ivBack.setVisibility(View.GONE);
			isNormalMode = false;
		}
	}
	/**
	 * “取消收藏”事件
	 * */
	@OnClick({R.id.bt_no_save})
	public void btnNoSaveClick(View v){
		final List<SaveMessage> move = new ArrayList<SaveMessage>();
		for(int i=0; i<mSaveMessageAdapter.getCount(); i++){
			if(((SaveMessage) mSaveMessageAdapter.getItem(i)).isChecked()){
				move.add(((SaveMessage) mSaveMessageAdapter.getItem(i)));
			}
		}
		// Nothing checked shows a toast instead of the dialog.
		if(move.size()>0){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认删除所选的收藏项");

			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					for(int j=0; j<move.size(); j++){
						// One request per selected favourite; their results are not awaited.
						noSaveMessage(move.get(j).getId());
					}
					// Rows are removed locally right away, whether or not the server requests
					// succeed.
					mSaveMessageAdapter.getmData().removeAll(move);
					for(int i=0; i<mSaveMessageAdapter.getCount(); i++){
						((SaveMessage) mSaveMessageAdapter.getItem(i)).setEditable(false);
					}
					mSaveMessageAdapter.notifyDataSetChanged();
					btNoSave.setVisibility(View.GONE);
					tvBack.setText("返回");
					tvBack.setVisibility(View.VISIBLE);
					ivBack.setVisibility(View.VISIBLE);
					tvEdit.setVisibility(View.VISIBLE);
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
		else{
			Toast.makeText(this, "请选择删除项", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 删除收藏
	 * */
	private void noSaveMessage(String id){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("store_id", id);
		// A status of "-1" is what this request sends for removal; a "result" of "1" triggers a
		// toast per row.
		param.put("status", "-1");
		hcs.requestGet(AndroidSetting.getRemoteApiUrl("unfav"), param, new HttpClientService.OnHttpResponseListener() {
			
			@Override
			public void onResponseSuccess(Map<String, Object> data) {
				if(data.get("result").equals("1")){
					Toast.makeText(SaveMessageActivity.this, "已取消收藏", Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onResponseFailure(HttpException error, String msg) {
			}
		});
	}
}
