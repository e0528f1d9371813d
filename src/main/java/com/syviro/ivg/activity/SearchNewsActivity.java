/*
 * Lists one school's news, paged from the "newsList" endpoint, and opens NewsDetailActivity for a
 * tapped item. onCreate builds the views, then the request map, then sets the school id from the
 * intent and loads page 1. Each pull-up raises current_page, writes it into the map, and fetches
 * again. Every successful page is appended to mNews, the list the adapter shows, and an empty
 * result swaps the list for a "no news" text.
 */
package com.syviro.ivg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syviro.ivg.R;
import com.syviro.ivg.adapter.MessageAdapter;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.HttpClientService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 学校资讯列表界面
 * 
 */

@ContentView(R.layout.activity_schoolnews)
public class SearchNewsActivity extends BaseActivity {
	@ViewInject(R.id.pull_refresh_hot) private PullToRefreshListView mNewsRefreshListView;
	//没有资讯（文字）
	@ViewInject(R.id.tv_nonews) private TextView tv_nonews ;
	
	private String schoolId;
	// 上一界面传入的Intent
	private Intent lastIntent;
	// 网络请求
	private HttpClientService hcs;
	// 数据适配器
	private MessageAdapter mAdapter;
	// 参数集合
	private Map<String, Object> param;
	// 资讯数据列表
	private List<Map<String, Object>> mNews;
	// 资讯页号
	private Integer current_page = 1;
	//资讯的每页大小
	private Integer rows_of_page = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 ViewUtils.inject(this);
		initTitleView();
		 initView();
		 initHttpParam();
		 // Must follow initHttpParam, which writes a fixed school_id of 2 that this replaces.
		 // initView must run first because it reads schoolId from the intent.
		 param.put("school_id", schoolId);
		 getSchoolNews(false);
	}
	/**
	 * 初始化页面的基本元素
	 * */
	private void initView(){
		hcs = new HttpClientService(this);
        mNews = new ArrayList<Map<String,Object>>();
        lastIntent = getIntent();
        String schoolName = lastIntent.getStringExtra("schoolName");
        // The extra is read under the key "schooldId" exactly as written.
        schoolId = lastIntent.getStringExtra("schooldId");
        iv_title_back.setVisibility(View.VISIBLE);
		tv_back.setVisibility(View.VISIBLE);
        tv_title.setText(schoolName);
        //设置下拉刷新样式
    	mNewsRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mNewsRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pre-increment stores the new page in param before the request: page 1 becomes 2.
				param.put("current_page", ++current_page);
				getSchoolNews(false);
			}
		});
	}
	/**
	 * 设置资讯主页资讯请求的参数
	 * */
	private void initHttpParam(){
		param = new HashMap<String, Object>();
		param.put("school_id", 2);
		param.put("udid", "test");
		param.put("current_page", current_page);
		param.put("rows_of_page", rows_of_page);
		param.put("type", 1);
	}
	/**
	 * 获取资讯数据
	 * */
	private void getSchoolNews(final boolean isClear) {
		LogUtils.i("获取资讯的参数：para = "+param);
		hcs.requestGet(AndroidSetting.getRemoteApiUrl("newsList"), param, new HttpClientService.OnHttpResponseListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponseSuccess(Map<String, Object> data) {
				List<Map<String, Object>> lists = (List<Map<String, Object>>)data.get("list");
				if(lists!=null&&lists.size()>0){
					// Pages accumulate, so mNews holds every item loaded so far in order.
					mNews.addAll(lists);
					refAdapter(isClear);
				}
				// Only a list still empty after a response hides the list in favour of the text.
				if (mNews == null || mNews.size() == 0) {
					tv_nonews.setVisibility(View.VISIBLE);
					mNewsRefreshListView.setVisibility(View.GONE);
				}
				mNewsRefreshListView.onRefreshComplete();
			}
			@Override
			public void onResponseFailure(HttpException error, String msg) {
				// The failed page is asked again on the next pull.
				current_page--;
				mNewsRefreshListView.onRefreshComplete();
			}
		});
	}
	/**
	 * 刷新数据列表
	 */
	private void refAdapter(boolean isClear) {
		LogUtils.i("=====数据 为 " + mNews.size());
		if (mAdapter == null) {
			mAdapter = new MessageAdapter(this, mNews);
			mNewsRefreshListView.setAdapter(mAdapter);
			mNewsRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// The clicked position is shifted down by one before indexing mNews, so
					// position 1 opens mNews' first item. f_id is turned into a string and then
					// parsed as an int extra.
					String news_id = ""+mNews.get(position-1).get("f_id");
					Intent intent = new Intent(SearchNewsActivity.this,NewsDetailActivity.class);
					intent.putExtra("news_id", Integer.valueOf(news_id));
					startActivity(intent);
				}
			});
		} else {
			mAdapter.refData(mNews, true);
		}
	}

@OnClick({R.id.tv_back,R.id.iv_title_back})
public void btnBackClick(View v){
	finish();
}
}
