/*
 * Binds the single FrameLayout of activity_main and tags it with this holder; rendering is left to
 * the base class.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;

public class ActivityMainViewHolder extends GeneralUIViewHolder {
    public FrameLayout layout_frame;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
        super.renderDataWrapper(dataWrapper);
    }

    @Override
    public void initialize(Context hoster, View convertView) {
        super.initialize(hoster, convertView);
        layout_frame = (FrameLayout) this.convertView.findViewById(R.id.layout_frame);
        layout_frame.setTag(this);
    }
}
