/*
 * Shows the about screen: the app version, a link to the user agreement page, a manual update
 * check, and a hint when the server has a newer version. onCreate registers the activity with
 * ZgnApplication and injects views, then initView binds the title bar and sends a GET for the
 * server's version info. The response handler compares dotted version strings part by part. A
 * failed request is ignored, so the hint text stays as the layout set it.
 */
package com.syviro.ivg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syviro.ivg.R;
import com.syviro.ivg.service.CheckUpdateService;
import com.syviro.ivg.service.RemoteApi;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.CommonUtils;
import com.syviro.ivg.utils.HttpClientService;
import com.syviro.ivg.views.BorderRelativeLayout;

import java.util.Map;

/**
 * @ClassName: AboutusActivity
 * @Description: 关于我们
 */

@ContentView(R.layout.activity_about_us)
public class AboutusActivity extends BaseActivity {

	private HttpClientService hcs;
	
	@ViewInject(R.id.tv_version)
	private TextView versionTextView;
	@ViewInject(R.id.tv_mobile)
	private TextView mobileTextView;
	@ViewInject(R.id.tv_new_version)
	private TextView newVersionTextView;
	@ViewInject(R.id.rl_version_update)
	private BorderRelativeLayout rlUpdate;

	private CheckUpdateService cus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZgnApplication.addActivity(this);
		// ViewUtils.inject binds the @ViewInject fields and @OnClick methods, so initView must
		// come after it or the TextViews would still be null.
		ViewUtils.inject(this);
		initView();
	}

	@OnClick(R.id.brl_other)
	private void serviceterm(View v){
		// Opens NewsDetailActivity on the user agreement page, passing the URL, a "from" value of
		// 1 and a fixed title as extras.
		String url=AndroidSetting.getRemoteApiUrl("static/user_agreement.html");
		Intent userProvice = new Intent();
		userProvice.putExtra("from", 1);
		userProvice.putExtra("url", url);
		userProvice.putExtra("title", "关于我们");
		userProvice.setClass(this, NewsDetailActivity.class);
		startActivity(userProvice);
	}
	
	private void initView() {
		// initTitleView must run before tv_back, iv_title_back and tv_title are used below, since
		// it is what assigns them.
		initTitleView();

		hcs = new HttpClientService(this);
		// cus is created here and used only by the update row's click listener, so a click before
		// initView finishes can't reach a null service.
		cus = new CheckUpdateService(this);
		
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setText(getString(R.string.back));
		iv_title_back.setVisibility(View.VISIBLE);
		tv_title.setText(getString(R.string.about));
		versionTextView.setText("v"+CommonUtils.getAppVersion(this));
		
		getAboutInfo();
		
		rlUpdate.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				cus.checkUpdate();				
			}
		});
	}

	@OnClick({R.id.iv_title_back,R.id.tv_title_back})
	public void btnBackClick(View v) {
		finish();
	}

	private void getAboutInfo(){
		String requestUrl = AndroidSetting.getRemoteApiUrl(RemoteApi.API_aboutUs);
		hcs.requestGet(requestUrl,new HttpClientService.OnHttpResponseListener() {
			
			@Override
			public void onResponseSuccess(Map<String, Object> data) {
				String curVersion = CommonUtils.getAppVersion(AboutusActivity.this);
				// Concatenating with "" turns a missing version into the text "null", which splits
				// into one part and so never shows the hint.
				String newVersion = ""+data.get("version");
				if(!curVersion.equals(newVersion)){//当前版本与服务器版本不等
					String[] old = curVersion.split("\\.");
					String[] freash = newVersion.split("\\.");
					// Only three-part versions are compared, and the first differing part decides.
					// For example, current 1.2.9 against server 1.3.0 has equal majors and minor 3
					// > 2, so the hint shows. A lower server version such as 1.2.8 shows nothing.
					// Each part must parse as an integer.
					if(old.length == 3 && freash.length == 3){
						if(Integer.parseInt(freash[0]) > Integer.parseInt(old[0])){
							newVersionTextView.setText("有新版本啦");
						}else if(Integer.parseInt(freash[0]) == Integer.parseInt(old[0])){
							if(Integer.parseInt(freash[1]) > Integer.parseInt(old[1])){
								newVersionTextView.setText("有新版本啦");
							}else if(Integer.parseInt(freash[1]) == Integer.parseInt(old[1])){
								if(Integer.parseInt(freash[2]) > Integer.parseInt(old[2])){
									newVersionTextView.setText("有新版本啦");
								}
							}
						}
					}
				}
			}
			
			@Override
			public void onResponseFailure(HttpException error, String msg) {}
		});
	}

}
