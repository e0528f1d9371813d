/*
 * Binds six widgets of the xlistview_header layout to public fields for the GeneralUIViewHolder
 * framework: the content area, text block, hint, time label, arrow and progress bar. The framework
 * takes the layout from getLayoutId. initialize then calls super.initialize before its lookups,
 * because they search this.convertView rather than the argument. renderDataWrapper adds nothing,
 * so any change to the hint, time or arrow must come from callers using these public fields.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;

public class XlistviewHeaderViewHolder extends GeneralUIViewHolder
{
	public RelativeLayout xlistview_header_content;
	public LinearLayout xlistview_header_text;
	public TextView xlistview_header_hint_textview;
	public TextView xlistview_header_time;
	public ImageView xlistview_header_arrow;
	public ProgressBar xlistview_header_progressbar;
	
	@Override
	public int getLayoutId()
	{
		return R.layout.xlistview_header;
	}

	@Override
	public void initialize(Context hoster, View convertView)
	{
		super.initialize(hoster, convertView);
		
		this.xlistview_header_content = (RelativeLayout)this.convertView.findViewById(R.id.xlistview_header_content);
		this.xlistview_header_text = (LinearLayout)this.convertView.findViewById(R.id.xlistview_header_text);
		this.xlistview_header_hint_textview = (TextView)this.convertView.findViewById(R.id.xlistview_header_hint_textview);
		this.xlistview_header_time = (TextView)this.convertView.findViewById(R.id.xlistview_header_time);
		this.xlistview_header_arrow = (ImageView)this.convertView.findViewById(R.id.xlistview_header_arrow);
		this.xlistview_header_progressbar = (ProgressBar)this.convertView.findViewById(R.id.xlistview_header_progressbar);
		
		// All six widgets get this holder as their tag, so a handler given any one of them can
		// reach the rest of the header through getTag.
		this.xlistview_header_content.setTag(this);
		this.xlistview_header_text.setTag(this);
		this.xlistview_header_hint_textview.setTag(this);
		this.xlistview_header_time.setTag(this);
		this.xlistview_header_arrow.setTag(this);
		this.xlistview_header_progressbar.setTag(this);
	}

	@Override
	public void renderDataWrapper(GeneralUIDataWrapper dataWrapper)
	{
		super.renderDataWrapper(dataWrapper);
	}
}
