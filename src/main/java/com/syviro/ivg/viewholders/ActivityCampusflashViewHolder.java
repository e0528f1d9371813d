/*
 * Binds the widgets of the activity_campusflash layout: two pull-to-refresh lists, two buttons, a
 * selector row and a search image. The base class supplies the root view, and initialize looks up
 * each child by id. It then tags the two lists and the selector row with this holder, so a
 * listener on one of them can reach every other field through getTag.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;

public class ActivityCampusflashViewHolder extends GeneralUIViewHolder {
    public PullToRefreshListView mSchoolListView;
    public PullToRefreshListView mHotlListView;
    public Button btn_myshcool;
    public Button btn_choice;
    public LinearLayout btnLayoutSelector;
    public ImageView btnSearch;

    /**
     * Names the layout whose inflated tree must contain every id looked up in initialize.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_campusflash;
    }

    @Override
    public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
        super.renderDataWrapper(dataWrapper);
    }

    @Override
    public void initialize(Context hoster, View convertView) {
        // Runs first because the lookups below read the inherited convertView field, not the
        // parameter.
        super.initialize(hoster, convertView);
        mSchoolListView = (PullToRefreshListView) this.convertView.findViewById(R.id.pull_refresh_school);
        mHotlListView = (PullToRefreshListView) this.convertView.findViewById(R.id.pull_refresh_hot);
        btn_myshcool = (Button) this.convertView.findViewById(R.id.btn_myschool);
        btn_choice = (Button) this.convertView.findViewById(R.id.btn_choice);
        btnSearch = (ImageView) this.convertView.findViewById(R.id.iv_title_add);
        // The view with id iv_title_add is reused as the search button here: its background
        // becomes the search drawable and it is forced visible.
        btnSearch.setBackgroundResource(R.drawable.ic_head_search);
        btnSearch.setVisibility(View.VISIBLE);
        btnLayoutSelector = (LinearLayout) this.convertView.findViewById(R.id.btnLayoutSelector);
        mSchoolListView.setTag(this);
        mHotlListView.setTag(this);
        btnLayoutSelector.setTag(this);
    }
}
