/*
 * Binds the activity_information layout: a ListView of items, an error row with its message text,
 * and the rl_nomsm container. initialize resolves all four from the base class's root view. It
 * tags only lv_infos and rl_nomsm with this holder, so getTag on the error row or its text does
 * not return the holder.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;

public class ActivityInformationViewHolder extends GeneralUIViewHolder {
    public ListView lv_infos;
    public RelativeLayout rl_error_item;
    public TextView tv_connect_errormsg;
    public RelativeLayout rl_nomsm;

    @Override
    public int getLayoutId() {
        return R.layout.activity_information;
    }

    @Override
    public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
        super.renderDataWrapper(dataWrapper);
    }

    @Override
    public void initialize(Context hoster, View convertView) {
        // Runs before the lookups, which go through the inherited convertView field.
        super.initialize(hoster, convertView);
        lv_infos = (ListView) this.convertView.findViewById(R.id.lv_infos);
        rl_error_item = (RelativeLayout) this.convertView.findViewById(R.id.rl_error_item);
        tv_connect_errormsg = (TextView) this.convertView.findViewById(R.id.tv_connect_errormsg);
        rl_nomsm = (RelativeLayout) this.convertView.findViewById(R.id.rl_nomsm);
        // Only these two views carry the holder as their tag.
        lv_infos.setTag(this);
        rl_nomsm.setTag(this);
    }
}
