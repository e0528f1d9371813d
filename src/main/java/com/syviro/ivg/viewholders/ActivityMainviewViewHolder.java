/*
 * Binds the activity_mainview layout: a bottom bar of four buttons, a conversation container with
 * an unread-count text, and a fragment container. initialize resolves all nine fields from the
 * base class's root view. It then tags the views with this holder, so listeners attached to them
 * can recover the holder through getTag.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;

public class ActivityMainviewViewHolder extends GeneralUIViewHolder {
    public RelativeLayout mainLayout;
    public LinearLayout main_bottom;
    public RelativeLayout btn_container_conversation;
    public Button btn_conversation;
    public TextView unread_msg_number;
    public Button btn_contact_list;
    public Button btn_news;
    public Button btn_found;
    public RelativeLayout fragment_container;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mainview;
    }

    @Override
    public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
        super.renderDataWrapper(dataWrapper);
    }

    @Override
    public void initialize(Context hoster, View convertView) {
        // Must run first: the lookups read the inherited convertView field, not the parameter.
        super.initialize(hoster, convertView);
        mainLayout = (RelativeLayout) this.convertView.findViewById(R.id.mainLayout);
        main_bottom = (LinearLayout) this.convertView.findViewById(R.id.main_bottom);
        btn_container_conversation = (RelativeLayout) this.convertView.findViewById(R.id.btn_container_conversation);
        btn_conversation = (Button) this.convertView.findViewById(R.id.btn_conversation);
        unread_msg_number = (TextView) this.convertView.findViewById(R.id.unread_msg_number);
        btn_contact_list = (Button) this.convertView.findViewById(R.id.btn_contact_list);
        btn_news = (Button) this.convertView.findViewById(R.id.btn_news);
        btn_found = (Button) this.convertView.findViewById(R.id.btn_found);
        // Typed RelativeLayout, so the element with id fragment_container must match for the cast
        // to succeed.
        fragment_container = (RelativeLayout) this.convertView.findViewById(R.id.fragment_container);
        // The tagging pass follows all lookups. Each tagged field must have resolved, because
        // setTag on a null field throws a NullPointerException.
        mainLayout.setTag(this);
        main_bottom.setTag(this);
        btn_container_conversation.setTag(this);
        btn_conversation.setTag(this);
        unread_msg_number.setTag(this);
        btn_contact_list.setTag(this);
        btn_news.setTag(this);
        fragment_container.setTag(this);
    }
}
