/*
 * Declares public fields for the widgets of the activity_friend layout: a SideBar from the app's
 * pinyin utilities, a list, a filter text field, two buttons and several containers. It overrides
 * only getLayoutId and renderDataWrapper, and both leave the work to the base class.
 */
package com.syviro.ivg.viewholders;

import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;
import com.syviro.ivg.utils.pinyin.SideBar;

public class ActivityFriendViewHolder extends GeneralUIViewHolder {
    public TextView dialog;
    public SideBar sidrbar;
    public ListView country_lvcountry;
    public RelativeLayout relativeLayout_friend;
    public RelativeLayout relativeLayout_fri;
    public LinearLayout friend_layout;
    public LinearLayout ll_lsyz;
    public Button btn_jiazhi;
    public Button btn_jiazhang;
    public FrameLayout frameLayout;
    public EditText filter_edit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_friend;
    }

    @Override
    public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
        super.renderDataWrapper(dataWrapper);
    }
}
