/*
 * Shows the discover screen: a title bar with a back button and rows that open the scan screen,
 * the followed-schools screen and the public accounts screen. xUtils injection fills the annotated
 * view fields in onCreateView. onActivityCreated then wires their clicks to onClick, so that order
 * is required. The scan outcome comes back through onActivityResult under SCANNING_REQUEST_CODE.
 */
package com.syviro.ivg.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.syviro.ivg.R;
import com.syviro.ivg.activity.AttentionSchoolActivity;
import com.syviro.ivg.activity.PublicNumberActivity;
import com.syviro.ivg.activity.SysNavigationActivity;
import com.syviro.ivg.manager.BaseFragment;

public class FoundFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Request code for the scan screen; onActivityResult matches on it to pick out the scan
     * result.
     */
    private static final int SCANNING_REQUEST_CODE = 111;
    @ViewInject(R.id.iv_title_nav_back)
    private ImageView mNavBack;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.rl_scan)
    private RelativeLayout rl_scan;

    @ViewInject(R.id.rl_attention_school)
    private RelativeLayout rl_attention_school;

    @ViewInject(R.id.rl_red_pocket)
    private RelativeLayout rl_red_pocket;

    @ViewInject(R.id.rl_public_number)
    private RelativeLayout rl_public_number;

    @Override
    public View onCreateView(LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState){

        // 取得XML上的视图
        View view = inflater.inflate(R.layout.fragment_found, container, false);

        // Fills every @ViewInject field from this view; setUpView dereferences those fields, so it
        // can only run after this.
        ViewUtils.inject(this, view); // 注入view和事件
        return view;
    }


	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 设置
        setUpView();
    }


    /**
     * Shows the back button, sets the title and sends the row clicks to onClick.
     */
    private void setUpView() {
        mNavBack.setVisibility(View.VISIBLE);
        tvTitle.setText("发现");
        mNavBack.setOnClickListener(this);
        rl_scan.setOnClickListener(this);
        rl_attention_school.setOnClickListener(this);
        rl_public_number.setOnClickListener(this);
        rl_red_pocket.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FoundFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FoundFragment"); //统计页面
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the back button opens the navigation menu.
        switch (v.getId()) {
            case R.id.iv_title_nav_back:
                SysNavigationActivity.getInstence().setMenu();
                break;
            case R.id.rl_scan:
                // Started by action string, so it opens whichever activity declares that action.
                // CLEAR_TOP finishes any activities above an existing instance of it in the task.
                Intent intent = new Intent("com.mining.app.zxing.MipcaActivityCapture");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNING_REQUEST_CODE);
                break;
            case R.id.rl_attention_school:
                Intent attentionIntent = new Intent();
                attentionIntent.setClass(getActivity(), AttentionSchoolActivity.class);
                startActivity(attentionIntent);
                break;
            case R.id.rl_public_number:
                startActivity(new Intent(getActivity(), PublicNumberActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNING_REQUEST_CODE:
                // Extras are read only on RESULT_OK, because a cancelled activity can return
                // without data.
                if(resultCode == Activity.RESULT_OK){
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("result");
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
