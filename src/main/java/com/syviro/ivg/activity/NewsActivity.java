/*
 * Lists the news items stored on the device for the logged-in user and student, newest news id
 * first. onCreate fills the shared list before building the adapter, and finds the views before
 * wiring them, so the order of the four init calls matters. A remote POST with the same user and
 * student parameters is prepared in `initParams`; its callbacks only log the outcome.
 */
package com.syviro.ivg.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.syviro.ivg.R;
import com.syviro.ivg.adapter.NewsAdapter;
import com.syviro.ivg.db.TNewsDao;
import com.syviro.ivg.domain.TNews;
import com.syviro.ivg.service.RemoteApi;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.HttpClientService;
import com.syviro.ivg.utils.IvgViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsActivity  extends BaseActivity implements View.OnClickListener{
	/**
	 * These declarations hide the title fields that other BaseActivity subclasses use, so here
	 * they are filled by initView instead.
	 */
	private ImageView iv_title_back;
	private TextView tv_title;
	private ListView ptrlv_news;
	/**
	 * The one list shared by initData and the adapter; it must be filled before setUpView hands it
	 * over.
	 */
	private List<TNews> newsList;
	private Map<String,Object> params;

	private TNewsDao tnd;
	private HttpClientService hcs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		hcs = new HttpClientService(this);
		tnd = new TNewsDao(this);
		newsList = new ArrayList<TNews>();
		initParams();
		initData();
		initView();
		setUpView();
	}

	private void initData() {
		//本地获取数据
		List<TNews> list = tnd.findNewsByUser(loginUser
				.getUserId(), loginUser.getStudentId());
		// A null or empty result leaves the list empty, so the screen shows no rows.
		if (list != null && list.size() != 0) {
			newsList.addAll(list);
			// Sorts by descending news id, e.g. ids 3, 7, 5 become 7, 5, 3; equal ids compare as 0
			// and keep their stored order.
			Collections.sort(newsList, new Comparator<TNews>(){
				@Override
				public int compare(TNews news, TNews news2) {
					int result = 0;
					int newsId = news.getNews_id();
					int newsId2 = news2.getNews_id();
					if (newsId > newsId2) {
						result = -1;
					} else if (newsId < newsId2) {
						result = 1;
					}
					return result;
				}
			});
		}
	}

	/**
	 * Built once in onCreate from loginUser, so every remote request reuses the same map.
	 */
	private void initParams() {
		params = new HashMap<String,Object>();
		params.put("user_id", loginUser.getUserId());
		params.put("student_id", loginUser.getStudentId());
		params.put("news_id", "["+98+"]");

	}

	private void getDataFromRemote() {
		hcs.requestPost(AndroidSetting
				.getRemoteApiUrl(RemoteApi.API_NewsLists), params,
				new HttpClientService.OnHttpResponseListener() {
					
					@Override
					public void onResponseSuccess(Map<String, Object> data) {
						LogUtils.i("数据为： data = " + data);
					}

					@Override
					public void onResponseFailure(HttpException error, String msg) {
						LogUtils.i("获取数据失败");
					}
				});
	}

	private void setUpView() {
		iv_title_back.setOnClickListener(this);
		NewsAdapter newsAdapter = new NewsAdapter(this, newsList);
		ptrlv_news.setAdapter(newsAdapter);
	}

	/**
	 * Runs after initData, but it must come before setUpView, which dereferences these views.
	 */
	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ptrlv_news = (ListView) findViewById(R.id.ptrlv_news);
		iv_title_back.setVisibility(View.VISIBLE);
		tv_title.setText("师语晓报");
	}
	
	/**
	 * Sizes the ListView to show every row at once; see IvgViewUtils. The context is not needed
	 * any more and is kept for NewsAdapter's call.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, Context context) 
	{
		IvgViewUtils.setListViewHeightBasedOnChildren(listView);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is handled; all other ids fall through to the default and do
		// nothing.
		switch(v.getId()){
		case R.id.iv_title_back:
			finish();
			break;
		default:
			break;
		}
	}

}
