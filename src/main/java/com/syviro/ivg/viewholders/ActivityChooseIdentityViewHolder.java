/*
 * Binds the grid, text field, button and rl_othr container of the choose_identity layout, and tags
 * each with this holder after lookup. It does not override renderDataWrapper, so rendering is
 * whatever the base class does.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIViewHolder;

public class ActivityChooseIdentityViewHolder extends GeneralUIViewHolder {
    public GridView ch_GridView;
    public EditText ch_EditText;
    public Button ch_Button;
    public RelativeLayout rl_othr;

    @Override
    public int getLayoutId() {
        return R.layout.choose_identity;
    }


    @Override
    public void initialize(Context context, View convertView) {
        // Must precede the lookups, which read the inherited convertView field instead of the
        // parameter.
        super.initialize(context, convertView);
        ch_GridView = (GridView) this.convertView.findViewById(R.id.ch_GridView);
        ch_EditText = (EditText) this.convertView.findViewById(R.id.ch_EditText);
        ch_Button = (Button) this.convertView.findViewById(R.id.ch_Button);
        rl_othr = (RelativeLayout) this.convertView.findViewById(R.id.rl_othr);
        // All four views carry this holder as their tag, so a listener on any one can reach the
        // other three.
        ch_GridView.setTag(this);
        ch_EditText.setTag(this);
        ch_Button.setTag(this);
        rl_othr.setTag(this);
    }
}
