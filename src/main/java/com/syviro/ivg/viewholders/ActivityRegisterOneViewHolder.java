/*
 * Binds the controls of the activity_register_one layout: three text fields (et_phone, et_yzm,
 * et_settpwd), the buttons btn_hq and btn_next, a check box and the tv_userpeimission text.
 * initialize resolves each by id from the base class's root and tags all seven with this holder.
 * One listener can then serve every control and reach the others through getTag.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;

public class ActivityRegisterOneViewHolder extends GeneralUIViewHolder {
    public EditText et_phone;
    public EditText et_yzm;
    public Button btn_hq;
    public EditText et_settpwd;
    public Button btn_next;
    public CheckBox cb_agree;
    public TextView tv_userpeimission;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_one;
    }

    @Override
    public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
        super.renderDataWrapper(dataWrapper);
    }

    @Override
    public void initialize(Context hoster, View convertView) {
        // Runs before the lookups, which read the inherited convertView field.
        super.initialize(hoster, convertView);
        et_phone = (EditText) this.convertView.findViewById(R.id.et_phone);
        et_yzm = (EditText) this.convertView.findViewById(R.id.et_yzm);
        btn_hq = (Button) this.convertView.findViewById(R.id.btn_hq);
        et_settpwd = (EditText) this.convertView.findViewById(R.id.et_settpwd);
        btn_next = (Button) this.convertView.findViewById(R.id.btn_next);
        // cb_agree is looked up under the generic id checkbox rather than an id matching the field
        // name. Renaming that id in the layout means changing it here as well.
        cb_agree = (CheckBox) this.convertView.findViewById(R.id.checkbox);
        tv_userpeimission = (TextView) this.convertView.findViewById(R.id.tv_userpeimission);
        // Tagging comes after all lookups, so a missing id surfaces here as a
        // NullPointerException.
        et_phone.setTag(this);
        et_yzm.setTag(this);
        btn_hq.setTag(this);
        et_settpwd.setTag(this);
        btn_next.setTag(this);
        cb_agree.setTag(this);
        tv_userpeimission.setTag(this);
    }
}
