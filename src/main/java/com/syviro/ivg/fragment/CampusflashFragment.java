/*
 * Shows two pull-to-refresh news lists, school news and hot news, with buttons that switch which
 * one is visible. Both lists are fetched through one HttpClientService and one shared parameter
 * map. Before each request the caller puts current_page into the map and getNews puts in the type,
 * 1 for school and 2 for hot. The response then replaces or extends the matching backing list and
 * creates or refreshes its adapter. onCreateView must run before onActivityCreated, which builds
 * the client, lists, parameters and receiver and starts a delayed first load. An account-changed
 * broadcast resets both pages and reloads both lists for the new user.
 */
package com.syviro.ivg.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;
import com.syviro.ivg.R;
import com.syviro.ivg.activity.NewsDetailActivity;
import com.syviro.ivg.activity.RegisterSearchschoolActivity;
import com.syviro.ivg.activity.SysNavigationActivity;
import com.syviro.ivg.adapter.MessageAdapter;
import com.syviro.ivg.manager.BaseFragment;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.HttpClientService;
import com.syviro.ivg.viewholders.ActivityCampusflashViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 校园快讯
 */
public class CampusflashFragment extends BaseFragment implements View.OnClickListener {



    /**
     * Sent as the request type for the school list and as the option extra to the school search
     * screen, while the hot list uses type 2 directly.
     */
    public static final int OPTION_SCHOOL_NEWS = 1;
    private static final int REQUEST_SEARCH_CODE = 2;

    /**
     * Registered in onActivityCreated and unregistered in onDestroy; its onReceive reloads both
     * lists.
     */
    private AccountRecevier accountRecevier;
    /**
     * 1 × 60 × 60 × 1000 = 3,600,000, handed to setCacheExpire on the HTTP client, which is one
     * hour if read as milliseconds.
     */
    private static final long CACHE_EXPIRY_TIME = 1 * 60 * 60 * 1000;

    private HttpClientService hcs;

    private InputMethodManager inputMethodManager;

    private ActivityCampusflashViewHolder viewHolder;

    private List<Map<String, Object>> mSchoolNews;
    MessageAdapter mSchoolAdapter;
    private TextView schoolEmptyView;//listView 没数据时显示内容

    /**
     * Shared by both lists: each request overwrites type and the caller overwrites current_page,
     * so the map holds whatever the last request used. It stays null while no user is logged in,
     * and then getNews does nothing.
     */
    private Map<String, Object> param;
    /**
     * Page counters start at 1; a pull-down resets one to 1, a pull-up adds one, and a failed
     * pull-up takes that one back off.
     */
    private Integer current_page_school = 1;
    private Integer current_page_hot = 1;
    /**
     * Page size sent as rows_of_page in every request.
     */
    private Integer rows_of_page = 6;
    private List<Map<String, Object>> mHotNews;
    MessageAdapter mHotAdapter;
    /**
     * Public static flag set true once a school-news request finishes, whether it succeeds or
     * fails; nothing here sets it back to false.
     */
    public static boolean is_ok1 = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState){

        // The view holder supplies the layout id and binds its child views after inflation, so it
        // has to be initialized before any of its fields are touched.
        viewHolder = new ActivityCampusflashViewHolder();

        layout_view = inflater.inflate(viewHolder.getLayoutId(), container, false);

        viewHolder.initialize(getActivity(), layout_view);

        initTitleView();
        iv_title_nav_back.setVisibility(View.VISIBLE);
        tv_title.setText("校园快讯");
        // All four buttons share this fragment's onClick, which dispatches by view id.
        viewHolder.btnSearch.setOnClickListener(this);
        iv_title_nav_back.setOnClickListener(this);
        viewHolder.btn_myshcool.setOnClickListener(this);
        viewHolder.btn_choice.setOnClickListener(this);
        return layout_view;
    }




	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When the saved state carries isConflict, setup stops here, leaving the client, lists,
        // parameters and receiver unset, so no data is loaded.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;

        hcs = new HttpClientService(getActivity());
        hcs.setCacheExpire(CACHE_EXPIRY_TIME);
        mSchoolNews = new ArrayList<>();
        mHotNews = new ArrayList<>();

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        accountRecevier = new AccountRecevier();
        // Listens for the action string held in the navigation activity's Account_Changed field.
        IntentFilter accountChangedFilter = new IntentFilter(SysNavigationActivity.getInstence().Account_Changed);
        getActivity().registerReceiver(accountRecevier, accountChangedFilter);
        // Built before the first load; if no user is logged in, param stays null and every getNews
        // call returns at once.
        initHttpParam();

           // Both lists are first requested from a separate thread after a ten-second pause; an
           // interrupted sleep only prints its trace, and then both requests go out at once.
           Runnable firstLoad = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                getNews(OPTION_SCHOOL_NEWS, false);
                getNews(2, false);
            }
        };
        new Thread(firstLoad).start();

        // Pull listeners are attached right away, so a user pull can fire before the delayed first
        // load has run.
        initPullTo();
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CampusflashFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CampusflashFragment"); //统计页面
    }

    /**
     * Sets both lists to pull down (reload page 1 and replace the items) and pull up (fetch the
     * next page and append). Each list gets its own loading placeholder, shown while it is empty.
     */
    private void initPullTo(){
        //学校资讯
        viewHolder.mSchoolListView.setMode(PullToRefreshBase.Mode.BOTH);
        viewHolder.mSchoolListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void  onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Example: after two pull-ups the counter is 3; pulling down sets it back to 1,
                // and the true flag makes the response replace every loaded item.
                current_page_school = 1;
                if (param != null) param.put("current_page", current_page_school);
                getNews(OPTION_SCHOOL_NEWS, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Example: from page 1 this requests page 2 and appends the result; if that
                // request fails, the failure handler puts the counter back to 1.
                current_page_school += 1;
                if (param != null) param.put("current_page", current_page_school);
                getNews(OPTION_SCHOOL_NEWS, false);
            }
        });
        // The hot list gets its own empty view below.
        schoolEmptyView = new TextView(getActivity());
        schoolEmptyView.setGravity(Gravity.CENTER);
        schoolEmptyView.setText("数据请求中...");
        // Shown only while the school list has no items; getNews may change its text later.
        viewHolder.mSchoolListView.setEmptyView(schoolEmptyView);


        //热门资讯
        viewHolder.mHotlListView.setMode(PullToRefreshBase.Mode.BOTH);
        viewHolder.mHotlListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Same paging as the school list but on its own counter, with type 2 selecting the
                // hot list.
                current_page_hot = 1;
                if (param != null) param.put("current_page", current_page_hot);
                getNews(2, true);
            }



            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                current_page_hot += 1;
                if (param != null) param.put("current_page", current_page_hot);
                getNews(2, false);
            }
        });
        // Later updates to schoolEmptyView never reach the hot list's placeholder.
        final TextView hotEmptyView = new TextView(getActivity());
        hotEmptyView.setGravity(Gravity.CENTER);
        hotEmptyView.setText("数据请求中...");
        viewHolder.mHotlListView.setEmptyView(hotEmptyView);
    }


    /**
     * 检索的参数*
     */
    private void initHttpParam(){
        // Builds a fresh map from the inherited loginUser, so rebuilding after an account change
        // picks up the new school id. The type of 1 is only a default that each getNews call
        // overwrites.
        if (loginUser != null){
            param = new HashMap<>();
            param.put("school_id", loginUser.getSchoolId());
            param.put("udid", "test");
            param.put("current_page", current_page_school);
            param.put("rows_of_page", rows_of_page);
            param.put("type", 1);
        }
    }

    /**
     * Requests one page of the list chosen by newType, using whatever page is already in param.
     * isClear true replaces the backing list and false appends to it. The listener below handles
     * success and failure, and both paths end the matching list's refresh spinner.
     */
    private void getNews(final int newType, final boolean isClear){

        if (param == null){
            return;
        }
        param.put("type", newType);

        //请求接口数据
        hcs.requestGet(AndroidSetting.getRemoteApiUrl("newsList"),
                param,
                new HttpClientService.OnHttpResponseListener() {
                    @Override
                    public void onResponseSuccess(Map<String, Object> data) {
                        // A missing or empty list leaves the stored items and the adapter
                        // unchanged, but the refresh still completes below.
                        List<Map<String, Object>> list = (List<Map<String, Object>>)data.get("list");
                        if (newType == OPTION_SCHOOL_NEWS){
                            if (list != null && list.size() > 0) {
                                if (isClear){
                                    mSchoolNews.clear();
                                }
                                mSchoolNews.addAll(list);
                                // The adapter is created on the first non-empty page and refreshed
                                // on later ones.
                                refSchoolAdapter(isClear);
                            }
                            viewHolder.mSchoolListView.onRefreshComplete();
                        } else {
                            if (list != null && list.size() > 0) {
                                if (isClear){
                                    mHotNews.clear();
                                }
                                mHotNews.addAll(list);
                                refHotAdapter(isClear);
                            }

                            viewHolder.mHotlListView.onRefreshComplete();
                        }

                        // Any non-null value under this key switches the school placeholder to its
                        // no-content text, whichever list made the request.
                        if (data.get("20000") != null) {
                            schoolEmptyView.setText("暂无内容");
                        }

                        if (newType == OPTION_SCHOOL_NEWS){
                            is_ok1 = true;
                        }
                    }

                    @Override
                    public void onResponseFailure(HttpException error,
                                                  String msg) {
                        // The spinner stops, and a failed pull up asks for the same page next time.
                        if (newType == OPTION_SCHOOL_NEWS){
                            is_ok1 = true;
                            if (!isClear) current_page_school -= 1;
                            viewHolder.mSchoolListView.onRefreshComplete();
                        } else {
                            if (!isClear) current_page_hot -= 1;
                            viewHolder.mHotlListView.onRefreshComplete();
                        }
                    }
                });
    }

    /**
     * The first call creates mSchoolAdapter over mSchoolNews and installs its click handler. Later
     * calls pass the updated list to refData.
     */
    private void refSchoolAdapter(boolean isClear){

            if (mSchoolAdapter == null) {
                mSchoolAdapter = new MessageAdapter(getActivity(), mSchoolNews);
                viewHolder.mSchoolListView.setAdapter(mSchoolAdapter);

                viewHolder.mSchoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked position is one higher than the index in mSchoolNews, so
                        // position 1 opens the first loaded item. Its f_id is turned into a string
                        // and parsed into the integer news_id extra.
                        String news_id = "" + mSchoolNews.get(position - 1).get("f_id");
                        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                        intent.putExtra("news_id", Integer.valueOf(news_id));
                        intent.putExtra("title", "学校资讯");
                        startActivity(intent);
                    }
                });
            }else{
                mSchoolAdapter.refData(mSchoolNews, true);
            }

    }

    /**
     * Same as refSchoolAdapter but for the hot list, and the detail screen gets the system news
     * title.
     */
    private void refHotAdapter(boolean isClear){

            if (mHotAdapter == null) {
                mHotAdapter = new MessageAdapter(getActivity(), mHotNews);
                viewHolder.mHotlListView.setAdapter(mHotAdapter);

                viewHolder.mHotlListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String news_id = "" + mHotNews.get(position - 1).get("f_id");
                        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                        intent.putExtra("news_id", Integer.valueOf(news_id));
                        intent.putExtra("title", "系统资讯");
                        startActivity(intent);
                    }
                });
            }else{
                mHotAdapter.refData(mHotNews, true);
            }

    }





    /**
     * Opens school search with OPTION_SCHOOL_NEWS as its option, without waiting for a result.
     */
    private void toSearchSchool(){
        Intent registerSearchSchool = new Intent(getActivity(), RegisterSearchschoolActivity.class);
        registerSearchSchool.putExtra("option", OPTION_SCHOOL_NEWS);
        startActivity(registerSearchSchool);
    }

    /**
     * 学校资讯*
     */
    private void showAllNews(){
        // Only one list is visible at a time, and the hidden one is GONE so it takes no space.
        viewHolder.mSchoolListView.setVisibility(View.VISIBLE);
        viewHolder.mHotlListView.setVisibility(View.GONE);
    }

    /**
     * 系统资讯*
     */
    private void showHotNews(){
        viewHolder.mHotlListView.setVisibility(View.VISIBLE);
        viewHolder.mSchoolListView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws if the receiver was never registered, as after the isConflict
        // early return. Any exception is swallowed so super.onDestroy still runs.
        try {
            getActivity().unregisterReceiver(accountRecevier);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Handles the clicks wired in onCreateView by view id; ids without a case do nothing.
        switch (v.getId()) {
            case R.id.btn_myschool:
                showAllNews();
                break;
            case R.id.btn_choice:
                showHotNews();
                break;
            case R.id.iv_title_nav_back:
                // The keyboard is hidden before the navigation menu opens.
                this.hideSoftKeyboard();
                SysNavigationActivity.getInstence().setMenu();
                break;
            case R.id.iv_title_add:
                this.toSearchSchool();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    void hideSoftKeyboard() {
        // Hides the keyboard only when the window isn't already set to keep it hidden and some
        // view has focus, since hideSoftInputFromWindow needs the focused view's window token.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity()
                                .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * On an account change it refreshes the user, resets both pages to 1, rebuilds param for the
     * new user, and reloads both lists, replacing their items.
     */
    public class AccountRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getUserInfo();
            current_page_school = 1;
            current_page_hot = 1;
            // Runs after the counters are reset because the new map copies current_page_school, so
            // it starts at page 1.
            initHttpParam();
            getNews(OPTION_SCHOOL_NEWS, true);
            getNews(2, true);
        }
    }
}
