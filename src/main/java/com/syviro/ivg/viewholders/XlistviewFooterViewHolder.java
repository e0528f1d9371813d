/*
 * Binds the content area, progress bar and hint text of the xlistview_footer layout for the
 * GeneralUIViewHolder framework. initialize calls super.initialize first because it searches
 * this.convertView. renderDataWrapper only defers to the superclass.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;

public class XlistviewFooterViewHolder extends GeneralUIViewHolder
{
	public RelativeLayout xlistview_footer_content;
	public ProgressBar xlistview_footer_progressbar;
	public TextView xlistview_footer_hint_textview;
	
	@Override
	public int getLayoutId()
	{
		return R.layout.xlistview_footer;
	}

	@Override
	public void initialize(Context hoster, View convertView)
	{
		super.initialize(hoster, convertView);
		
		this.xlistview_footer_content = (RelativeLayout)this.convertView.findViewById(R.id.xlistview_footer_content);
		this.xlistview_footer_progressbar = (ProgressBar)this.convertView.findViewById(R.id.xlistview_footer_progressbar);
		this.xlistview_footer_hint_textview = (TextView)this.convertView.findViewById(R.id.xlistview_footer_hint_textview);
		
		// Setting the holder as the tag of every widget lets code that has only one of these views
		// recover the whole footer holder with getTag.
		this.xlistview_footer_content.setTag(this);
		this.xlistview_footer_progressbar.setTag(this);
		this.xlistview_footer_hint_textview.setTag(this);
	}

	@Override
	public void renderDataWrapper(GeneralUIDataWrapper dataWrapper)
	{
		super.renderDataWrapper(dataWrapper);
	}
}
