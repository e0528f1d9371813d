/*
 * Shows three guide images in a ViewPager and lets the user leave through a start button that only
 * appears on the last image. Page selection sets the pager background and the button's visibility,
 * and scrolling away from the last page fades the button. A click on the last page chooses the
 * next screen: LoginActivity when the inherited loginUser is null, otherwise the result of
 * nextIntentByHxLogin. The images are released in onDestroy.
 */
package com.syviro.ivg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.syviro.ivg.R;
import com.syviro.ivg.adapter.ViewPagerAdapter;
import com.syviro.ivg.model.ZGNHXSDKHelper;
import com.syviro.ivg.service.TUserService;
import com.syviro.ivg.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @className  SplashActivity
 * @Description 进行引导页的展示，采用ViewPager 加载，并且完成图片的展示
 */
public class SplashActivity extends BaseActivity {
	
	//定义ViewPager对象
	private ViewPager mViewPager;
	
	//定义ViewPager适配器
	private ViewPagerAdapter mAdapter;
	
	//定义一个ArrayList来存放View
	private List<View> viewList;
	
	//按钮对象
	private Button btnStart;
	
	//轮播图片数
	private int viewSize;
	
	//用户服务
	private TUserService tUserService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		tUserService = new TUserService(this);
		
		//设置按钮
		btnStart = (Button) findViewById(R.id.splash_btn_start);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click is ignored unless the pager is on the last page; with three images
				// that is index 2.
				if (viewSize-1==mViewPager.getCurrentItem()) {
					Intent intent = new Intent();
					if (loginUser == null ) {	
						intent.setClass(SplashActivity.this, LoginActivity.class);
					}else{
						intent = nextIntentByHxLogin();
					}
					startActivity(intent);
					// Finishing removes the guide from the back stack, so Back from the next
					// screen does not return here.
					finish();
				}
			}
		});
		
		//设置ViewPager
		mViewPager =(ViewPager) findViewById(R.id.viewpage);
		
		
		//定义三个View对象用来显示三张引导图片
		ImageView img1 = new ImageView(SplashActivity.this);
		img1.setImageResource(R.drawable.guidance1);
		img1.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
		ImageView img2 = new ImageView(SplashActivity.this);
		img2.setImageResource(R.drawable.guidance2);
		img2.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
		ImageView img3 = new ImageView(SplashActivity.this);
		img3.setImageResource(R.drawable.guidance3);
		img3.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		//加载到ViewPager视图容器
		viewList = new ArrayList<View>();
		viewList.add(img1);
		viewList.add(img2);
		viewList.add(img3);
		// The click handler and the scroll listener read viewSize, so it must match the number of
		// pages given to the adapter.
		viewSize = viewList.size();
		
		//适配器加载数据
		mAdapter = new ViewPagerAdapter(viewList);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(onPageChangeListener);
	}
	
	/**
	 * 环信是否登录
	 * @return 跳转的Intent
	 */
	private Intent nextIntentByHxLogin(){
		Intent intent = new Intent();
		// While the chat SDK still holds a login, local groups and conversations are loaded before
		// opening SysNavigationActivity. Otherwise any local user is logged out through
		// tUserService and the login screen is opened.
		if (ZGNHXSDKHelper.getInstance().isLogined()) {
			// ** 免登陆情况 加载所有本地群和回话
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
			intent.setClass(this, SysNavigationActivity.class);
		} else {
			if (loginUser != null) {
				tUserService.loginOut();
			}
			intent.setClass(this, LoginActivity.class);
		}
		return intent;
	}
	
	/**
	 * 滑动
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onPageSelected(int position) {
			// Pages 0 and 1 hide the button, and any other index shows it. The appear animation
			// replays each time the last page is selected again.
			if(position == 0){
				mViewPager.setBackgroundColor(getResources().getColor(R.color.splash_bg1));
				btnStart.setVisibility(View.GONE);
			}else if (position == 1) {
				mViewPager.setBackgroundColor(getResources().getColor(R.color.splash_bg2));
				btnStart.setVisibility(View.GONE);
			}else{
				mViewPager.setBackgroundColor(getResources().getColor(R.color.splash_bg3));
				btnStart.setVisibility(View.VISIBLE);
				createAppearAnimation(btnStart);
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// An offset of 0 means the pager is settled on a page, so there is no fade to apply.
			if(positionOffset!=0){
				int left;
				int right;
				// When position equals the current item, the drag heads to the next page.
				// Otherwise position is the previous page and the drag goes back.
				if (position==mViewPager.getCurrentItem()) {
					left = mViewPager.getCurrentItem();
					right = mViewPager.getCurrentItem() + 1;
				} else {
					left = mViewPager.getCurrentItem() - 1;
					right = mViewPager.getCurrentItem();
				}
				// Only drags that start on the last page change the button's alpha. For example,
				// on page 2 dragging back toward page 1 gives position 1 with offset 0.3, so
				// left=1, right=2 and alpha 0.3.
				if (mViewPager.getCurrentItem()==viewSize-1) {
					itemChangeChecked(left, right, positionOffset);
				}
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	
	@SuppressLint("NewApi")
	public void itemChangeChecked(int left, int right, float progress) {
		// The range check drops drags past the last page, where right would equal viewSize.
		if ((left >= 0) && (left < viewSize) && (right >= 0) && (right < viewSize)) {
			btnStart.setAlpha(progress);
		}
	}
	
	/**
	 * 生成动画
	 */
	private void createAppearAnimation(final Button view){
		AnimationSet animationSet = new AnimationSet(true);
		// The button slides down from 10% of its own height above its place while fading from 0.5
		// to full opacity, both over 500 ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF,-0.1f, Animation.RELATIVE_TO_SELF,0);
		translateAnimation.setDuration(500);
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
		alphaAnimation.setDuration(500);
		
		animationSet.setDuration(500);
		animationSet.setFillAfter(false);
		
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(translateAnimation);
		
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The button stays unclickable while it animates and becomes clickable again when
				// the animation ends.
				view.setClickable(false);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setClickable(true);
			}
		});
		view.startAnimation(animationSet);
	}
	
	/**
	 * 资源释放
	 * @return void
	 */
	private void releaseResource(){
		//如果没有View对象在此页面，就直接返回
		if (viewList==null||viewList.size()==0) 
			return;
		//遍历所有用ImageView展示的图
		for (View view :viewList) {
			// Only ImageView entries are handed to CommonUtils for release.
			if (view instanceof ImageView) {
				CommonUtils.releaseAndRecycleImageView((ImageView) view);
			}
		}
	}
	
	/**
	 * 销毁资源语句
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the guide images after the base class has finished its own teardown.
		releaseResource();
	}
}
