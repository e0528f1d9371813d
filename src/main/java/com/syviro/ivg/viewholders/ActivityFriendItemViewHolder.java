/*
 * Binds one row of the activity_friend_item layout: a catalog text, a check box, an image and a
 * title. initialize resolves catalog, iv_checked, iv_friend_touxiang and title by id from the base
 * class's root. It tags each of those four with this holder, so a listener on one of them can
 * reach its siblings through getTag.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;

public class ActivityFriendItemViewHolder extends GeneralUIViewHolder {
    public TextView catalog;
    public CheckBox iv_checked;
    public ImageView iv_bg_fr;
    public ImageView iv_friend_touxiang;
    public TextView title;
    public ImageView iv_bg_fr_top;

    @Override
    public int getLayoutId() {
        return R.layout.activity_friend_item;
    }

    @Override
    public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
        super.renderDataWrapper(dataWrapper);
    }

    @Override
    public void initialize(Context hoster, View convertView) {
        // Runs first because the lookups use the inherited convertView field.
        super.initialize(hoster, convertView);
        catalog = (TextView) this.convertView.findViewById(R.id.catalog);
        // Declared as CheckBox despite the iv_ prefix; the element with id iv_checked must be a
        // CheckBox, or the cast throws.
        iv_checked = (CheckBox) this.convertView.findViewById(R.id.iv_checked);
        iv_friend_touxiang = (ImageView) this.convertView.findViewById(R.id.iv_friend_touxiang);
        title = (TextView) this.convertView.findViewById(R.id.title);
        catalog.setTag(this);
        iv_checked.setTag(this);
        iv_friend_touxiang.setTag(this);
        title.setTag(this);
    }
}
