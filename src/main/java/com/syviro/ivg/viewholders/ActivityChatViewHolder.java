/*
 * Holds references to every widget of the activity_chat layout. These are the message list and its
 * load-more spinner, the bottom input bar with voice and keyboard toggles, the text field, the
 * emoticon pager, the extra-action buttons and the recording overlay. initialize resolves all
 * thirty fields by id from the root view the base class keeps. It then tags each one with this
 * holder, so a handler attached to any of them can get the whole set back through getTag without
 * repeating the lookups.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;
import com.syviro.ivg.views.PasteEditText;

public class ActivityChatViewHolder extends GeneralUIViewHolder {
    public RelativeLayout root_layout;
    public LinearLayout bar_bottom;
    public ProgressBar pb_load_more;
    public ListView list;
    public LinearLayout rl_bottom;
    public Button btn_set_mode_voice;
    public Button btn_set_mode_keyboard;
    public LinearLayout btn_press_to_speak;
    public RelativeLayout edittext_layout;
    /**
     * Typed as the app's PasteEditText, so the element with id et_sendmessage in the layout must
     * be that class, or the cast in initialize throws ClassCastException.
     */
    public PasteEditText et_sendmessage;
    public ImageView iv_emoticons_normal;
    public ImageView iv_emoticons_checked;
    public Button btn_more;
    public Button btn_send;
    public RelativeLayout recording_container;
    public ImageView mic_image;
    public TextView recording_hint;
    public LinearLayout more;
    public LinearLayout ll_face_container;
    /**
     * The support-library ViewPager; the layout element with id vPager must be declared as that
     * class for the cast to succeed.
     */
    public ViewPager vPager;
    public LinearLayout ll_btn_container;
    public ImageView btn_take_picture;
    public ImageView btn_picture;
    public ImageView btn_location;
    public ImageView btn_video;
    public ImageView btn_file;
    public LinearLayout container_voice_call;
    public ImageView btn_voice_call;
    public LinearLayout container_video_call;
    public ImageView btn_video_call;

    /**
     * Every id used in initialize must exist in this layout. A missing id leaves its field null,
     * and the setTag pass then throws a NullPointerException.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
        super.renderDataWrapper(dataWrapper);
    }

    @Override
    public void initialize(Context hoster, View convertView) {
        // Must stay first: every lookup below goes through the inherited convertView field rather
        // than the convertView parameter.
        super.initialize(hoster, convertView);
        root_layout = (RelativeLayout) this.convertView.findViewById(R.id.root_layout);
        bar_bottom = (LinearLayout) this.convertView.findViewById(R.id.bar_bottom);
        rl_bottom = (LinearLayout) this.convertView.findViewById(R.id.rl_bottom);
        btn_set_mode_voice = (Button) this.convertView.findViewById(R.id.btn_set_mode_voice);
        btn_set_mode_keyboard = (Button) this.convertView.findViewById(R.id.btn_set_mode_keyboard);
        btn_press_to_speak = (LinearLayout) this.convertView.findViewById(R.id.btn_press_to_speak);
        edittext_layout = (RelativeLayout) this.convertView.findViewById(R.id.edittext_layout);
        et_sendmessage = (PasteEditText) this.convertView.findViewById(R.id.et_sendmessage);
        iv_emoticons_normal = (ImageView) this.convertView.findViewById(R.id.iv_emoticons_normal);
        iv_emoticons_checked = (ImageView) this.convertView.findViewById(R.id.iv_emoticons_checked);
        btn_more = (Button) this.convertView.findViewById(R.id.btn_more);
        btn_send = (Button) this.convertView.findViewById(R.id.btn_send);
        more = (LinearLayout) this.convertView.findViewById(R.id.more);
        ll_face_container = (LinearLayout) this.convertView.findViewById(R.id.ll_face_container);
        vPager = (ViewPager) this.convertView.findViewById(R.id.vPager);
        ll_btn_container = (LinearLayout) this.convertView.findViewById(R.id.ll_btn_container);
        btn_take_picture = (ImageView) this.convertView.findViewById(R.id.btn_take_picture);
        btn_picture = (ImageView) this.convertView.findViewById(R.id.btn_picture);
        btn_location = (ImageView) this.convertView.findViewById(R.id.btn_location);
        btn_video = (ImageView) this.convertView.findViewById(R.id.btn_video);
        btn_file = (ImageView) this.convertView.findViewById(R.id.btn_file);
        container_voice_call = (LinearLayout) this.convertView.findViewById(R.id.container_voice_call);
        btn_voice_call = (ImageView) this.convertView.findViewById(R.id.btn_voice_call);
        container_video_call = (LinearLayout) this.convertView.findViewById(R.id.container_video_call);
        btn_video_call = (ImageView) this.convertView.findViewById(R.id.btn_video_call);
        // The list and its spinner are resolved after the input-bar widgets. Lookup order has no
        // effect, because each findViewById call is independent. Only the tagging pass depends on
        // all of them being resolved.
        pb_load_more = (ProgressBar) this.convertView.findViewById(R.id.pb_load_more);
        list = (ListView) this.convertView.findViewById(R.id.list);
        recording_container = (RelativeLayout) this.convertView.findViewById(R.id.recording_container);
        mic_image = (ImageView) this.convertView.findViewById(R.id.mic_image);
        recording_hint = (TextView) this.convertView.findViewById(R.id.recording_hint);
        // Tags all thirty widgets with this holder in one pass, after every lookup has run. A
        // handler given any one of these views can cast getTag() back to ActivityChatViewHolder to
        // reach its siblings, for example the text field from the send button.
        root_layout.setTag(this);
        bar_bottom.setTag(this);
        rl_bottom.setTag(this);
        btn_set_mode_voice.setTag(this);
        btn_set_mode_keyboard.setTag(this);
        btn_press_to_speak.setTag(this);
        edittext_layout.setTag(this);
        et_sendmessage.setTag(this);
        iv_emoticons_normal.setTag(this);
        iv_emoticons_checked.setTag(this);
        btn_more.setTag(this);
        btn_send.setTag(this);
        more.setTag(this);
        ll_face_container.setTag(this);
        vPager.setTag(this);
        ll_btn_container.setTag(this);
        btn_take_picture.setTag(this);
        btn_picture.setTag(this);
        btn_location.setTag(this);
        btn_video.setTag(this);
        btn_file.setTag(this);
        container_voice_call.setTag(this);
        btn_voice_call.setTag(this);
        container_video_call.setTag(this);
        btn_video_call.setTag(this);
        pb_load_more.setTag(this);
        list.setTag(this);
        recording_container.setTag(this);
        mic_image.setTag(this);
        recording_hint.setTag(this);
    }
}
