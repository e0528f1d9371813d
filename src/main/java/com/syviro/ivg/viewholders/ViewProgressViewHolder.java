/*
 * Binds the widgets of the view_progress layout to public fields for the GeneralUIViewHolder
 * framework, which takes the layout from getLayoutId and then passes the inflated view to
 * initialize. initialize must call super.initialize first, because its lookups search
 * this.convertView rather than the convertView argument.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;

public class ViewProgressViewHolder extends GeneralUIViewHolder
{
    public TextView tv_dialog_title;
    public TextView tv_bg;
    public ProgressBar update_progress;
    public TextView tv_prog;
    public TextView com_alert_cancel;

    @Override
    public int getLayoutId()
    {
        return R.layout.view_progress;
    }

    @Override
    public void initialize(Context hoster, View convertView)
    {
        super.initialize(hoster, convertView);

        this.tv_dialog_title = (TextView) this.convertView.findViewById(R.id.tv_dialog_title);
        this.tv_bg = (TextView) this.convertView.findViewById(R.id.tv_bg);
        this.update_progress = (ProgressBar) this.convertView.findViewById(R.id.update_progress);
        this.tv_prog = (TextView) this.convertView.findViewById(R.id.tv_prog);
        this.com_alert_cancel = (TextView) this.convertView.findViewById(R.id.com_alert_cancel);

        // Every widget is tagged with this holder, so a listener that receives only the clicked
        // view can reach the holder through getTag.
        this.tv_dialog_title.setTag(this);
        this.tv_bg.setTag(this);
        this.update_progress.setTag(this);
        this.tv_prog.setTag(this);
        this.com_alert_cancel.setTag(this);
    }

    @Override
    public void renderDataWrapper(GeneralUIDataWrapper dataWrapper)
    {
        super.renderDataWrapper(dataWrapper);
    }
}
