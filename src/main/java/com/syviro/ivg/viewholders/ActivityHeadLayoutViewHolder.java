/*
 * Binds the title-bar widgets of activity_head_layout: two back images, a back button, a title
 * text, a secondary button, an add image and a right-hand text. initialize resolves all eight
 * fields from the base class's root and tags each with this holder. A click handler on any
 * title-bar element can then get the holder back through getTag and reach the rest, such as
 * tv_title.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;

public class ActivityHeadLayoutViewHolder extends GeneralUIViewHolder {
    public LinearLayout relativeLayout_head;
    public ImageView iv_title_nav_back;
    public ImageView iv_title_back;
    public Button btn_title_back;
    public TextView tv_title;
    public Button btn_title_other;
    public ImageView iv_title_add;
    public TextView tv_right_other;

    @Override
    public int getLayoutId() {
        return R.layout.activity_head_layout;
    }

    @Override
    public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
        super.renderDataWrapper(dataWrapper);
    }

    @Override
    public void initialize(Context hoster, View convertView) {
        // Must run before the lookups, which read the inherited convertView field rather than the
        // parameter.
        super.initialize(hoster, convertView);
        // relativeLayout_head is typed LinearLayout. The cast follows the layout element's class,
        // not the field name, so changing either side alone throws ClassCastException.
        relativeLayout_head = (LinearLayout) this.convertView.findViewById(R.id.relativeLayout_head);
        iv_title_nav_back = (ImageView) this.convertView.findViewById(R.id.iv_title_nav_back);
        iv_title_back = (ImageView) this.convertView.findViewById(R.id.iv_title_back);
        btn_title_back = (Button) this.convertView.findViewById(R.id.btn_title_back);
        tv_title = (TextView) this.convertView.findViewById(R.id.tv_title);
        btn_title_other = (Button) this.convertView.findViewById(R.id.btn_title_other);
        iv_title_add = (ImageView) this.convertView.findViewById(R.id.iv_title_add);
        tv_right_other = (TextView) this.convertView.findViewById(R.id.tv_right_other);
        // The tagging pass follows every lookup, so a missing id surfaces here as a
        // NullPointerException on its field.
        relativeLayout_head.setTag(this);
        iv_title_nav_back.setTag(this);
        iv_title_back.setTag(this);
        btn_title_back.setTag(this);
        tv_title.setTag(this);
        btn_title_other.setTag(this);
        iv_title_add.setTag(this);
        tv_right_other.setTag(this);
    }
}
