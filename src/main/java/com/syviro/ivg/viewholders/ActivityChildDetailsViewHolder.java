/*
 * Binds the widgets of the child_details layout. These are an avatar area with a photo, class,
 * relationship, unit and identity texts, a grid, and a related-people row with a count text.
 * initialize resolves all eleven fields by id from the base class's root view. It then tags every
 * one except concernNumText with this holder, so handlers on those views can recover it through
 * getTag.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;

public class ActivityChildDetailsViewHolder extends GeneralUIViewHolder {
    public RelativeLayout avatarLayout;
    public ImageView cd_photo;
    public TextView cd_class;
    public TextView cd_relationship;
    public LinearLayout ll_other_concern;
    public GridView cd_gridview;
    public RelativeLayout rl_relation;
    public TextView concernNumText;
    public TextView unitTextView;
    public TextView identifyTextView;
    public TextView tv_childa;

    @Override
    public int getLayoutId() {
        // The layout name does not follow the class name. The ids resolved in initialize must
        // exist in child_details.
        return R.layout.child_details;
    }

    @Override
    public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
        // Passes the wrapper straight to the base implementation; no field here is filled from it.
        super.renderDataWrapper(dataWrapper);
    }

    @Override
    public void initialize(Context context, View convertView) {
        // Runs before the lookups, which read the inherited convertView field.
        super.initialize(context, convertView);
        // Several field names differ from their ids: avatarLayout comes from rl_user_avatar,
        // cd_photo from iv_touxiang, cd_class from childClass and concernNumText from
        // tv_concern_num. Search by id when tracing a view to its field.
        avatarLayout = (RelativeLayout) this.convertView.findViewById(R.id.rl_user_avatar);
        cd_photo = (ImageView) this.convertView.findViewById(R.id.iv_touxiang);
        cd_class = (TextView) this.convertView.findViewById(R.id.childClass);
        cd_relationship = (TextView) this.convertView.findViewById(R.id.relationship);
        ll_other_concern = (LinearLayout) this.convertView.findViewById(R.id.ll_other_concern);
        cd_gridview = (GridView) this.convertView.findViewById(R.id.gridview);
        rl_relation = (RelativeLayout) this.convertView.findViewById(R.id.rl_relation);
        concernNumText = (TextView) this.convertView.findViewById(R.id.tv_concern_num);
        unitTextView = (TextView) this.convertView.findViewById(R.id.tv_unit);
        identifyTextView = (TextView) this.convertView.findViewById(R.id.tv_identify);
        tv_childa = (TextView) this.convertView.findViewById(R.id.tv_childa);
        // Tagging comes after every lookup, so a missing id shows up here as a
        // NullPointerException on that field.
        cd_photo.setTag(this);
        cd_class.setTag(this);
        cd_relationship.setTag(this);
        ll_other_concern.setTag(this);
        cd_gridview.setTag(this);
        rl_relation.setTag(this);
        avatarLayout.setTag(this);
        unitTextView.setTag(this);
        identifyTextView.setTag(this);
        tv_childa.setTag(this);
    }
}
