/*
 * Holds the head image, check mark and name widgets of one view_regis_gridview cell for the
 * GeneralUIViewHolder framework. initialize finds them in this.convertView after super.initialize
 * has run, and rendering is left to the superclass.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;

public class ViewRegisGridviewViewHolder extends GeneralUIViewHolder
{
    public ImageView iv_head;
    public ImageView iv_checked;
    public TextView tv_name;

    @Override
    public int getLayoutId()
    {
        return R.layout.view_regis_gridview;
    }

    @Override
    public void initialize(Context hoster, View convertView)
    {
        super.initialize(hoster, convertView);

        this.iv_head = (ImageView) this.convertView.findViewById(R.id.iv_head);
        this.iv_checked = (ImageView) this.convertView.findViewById(R.id.iv_checked);
        this.tv_name = (TextView) this.convertView.findViewById(R.id.tv_name);

        // Each widget carries this holder as its tag, so a click handler can go from the view back
        // to its cell's holder.
        this.iv_head.setTag(this);
        this.iv_checked.setTag(this);
        this.tv_name.setTag(this);
    }

    @Override
    public void renderDataWrapper(GeneralUIDataWrapper dataWrapper)
    {
        super.renderDataWrapper(dataWrapper);
    }
}
