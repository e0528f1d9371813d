/*
 * Shows saved messages, each either text (type 1) or a picture (type 2), together with an avatar,
 * a name and a time. When a message is editable, a checked/unchecked toggle replaces the avatar.
 * The adapter holds its own list, filled by the constructor and added to by refData; getmData
 * returns that same list so callers can read the checked flags the toggles set. The caller's row
 * layout must contain every id in ViewHolder, because xUtils injects those views once per inflated
 * row.
 */
package com.syviro.ivg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syviro.ivg.R;
import com.syviro.ivg.domain.SaveMessage;
import com.syviro.ivg.easemob.ui.ShowBigImage;
import com.syviro.ivg.utils.IvgBitmapHelper;

import java.util.ArrayList;
import java.util.List;

public class SaveMessageAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Created at declaration, so it is never null; a null list passed to the constructor leaves it
     * empty.
     */
    private List<SaveMessage> mData = new ArrayList<SaveMessage>();
    private LayoutInflater mInflater;
    private BitmapUtils mBitmapUtils;
    private int resource;

    public List<SaveMessage> getmData() {
        return mData;
    }

    public SaveMessageAdapter(Context context, List<SaveMessage> data, int resource) {
        if (data != null) {
            // The items are copied into the adapter's own list, so later changes to the caller's
            // list do not affect it.
            mData.addAll(data);
        }
        mInflater = LayoutInflater.from(context);
        mBitmapUtils = IvgBitmapHelper.getBitmapUtils(context);
        mContext = context;
        this.resource = resource;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift if items are inserted ahead of a row.
        return position;
    }

    /**
     * Appends to the current items rather than replacing them. A null list changes nothing and
     * sends no notification.
     */
    public void refData(List<SaveMessage> data) {
        if (data != null) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SaveMessage message = mData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(resource, null);
            holder = new ViewHolder();
            // Fills the holder's @ViewInject fields from the inflated row.
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null message leaves the recycled row showing its previous content.
        if (message != null) {

            if (message.getType() == 1) {
                holder.tvText.setText(message.getText());
                holder.tvText.setVisibility(View.VISIBLE);
                holder.ivPic.setVisibility(View.GONE);
            } else if (message.getType() == 2) {
                mBitmapUtils.display(holder.ivPic, message.getPic());
                holder.ivPic.setVisibility(View.VISIBLE);
                holder.tvText.setVisibility(View.GONE);
                // Tapping the picture opens ShowBigImage with flag 1 and the picture's URI.
                holder.ivPic.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(mContext, ShowBigImage.class);
                        intent.putExtra("flag", 1);
                        intent.putExtra("uri_pic", message.getPic());
                        mContext.startActivity(intent);
                    }
                });
            }
            mBitmapUtils.display(holder.ivAvatar, message.getAvatar());
            LogUtils.i("头像为： " + message.getAvatar());
            String name = message.getName();
            if (name == null || "".equals(name)) {
                holder.tvName.setText("");
            } else {
                holder.tvName.setText(name);
            }
            holder.tvTime.setText(message.getTime());
            // Each message's own flag decides whether its row is in edit mode.
            if (message.isEditable()) {
                if (mData.get(position).isChecked()) {
                    holder.mUnchecked.setVisibility(View.GONE);
                    holder.mChecked.setVisibility(View.VISIBLE);
                } else {
                    holder.mUnchecked.setVisibility(View.VISIBLE);
                    holder.mChecked.setVisibility(View.GONE);
                }
                holder.ivAvatar.setVisibility(View.GONE);
                // A final copy of the holder, so the click listeners can switch this row's icons.
                final ViewHolder rowHolder =  holder;
                // The two icons act as one toggle. Tapping unchecked sets the model's checked flag
                // to true and shows the checked icon, and tapping checked reverses this. The icons
                // are switched directly, without notifyDataSetChanged, using the position captured
                // at bind time.
                holder.mUnchecked.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!mData.get(position).isChecked()) {
                            mData.get(position).setChecked(true);
                            rowHolder.mChecked.setVisibility(View.VISIBLE);
                            rowHolder.mUnchecked.setVisibility(View.GONE);
                        }
                    }
                });
                holder.mChecked.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mData.get(position).isChecked()) {
                            mData.get(position).setChecked(false);
                            rowHolder.mUnchecked.setVisibility(View.VISIBLE);
                            rowHolder.mChecked.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // Outside edit mode both toggle icons are hidden and the avatar is shown again.
                holder.mUnchecked.setVisibility(View.GONE);
                holder.mChecked.setVisibility(View.GONE);
                holder.ivAvatar.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.iv_save_photo)
        ImageView ivAvatar;
        @ViewInject(R.id.iv_save_pic)
        ImageView ivPic;
        @ViewInject(R.id.tv_save_name)
        TextView tvName;
        @ViewInject(R.id.tv_save_text)
        TextView tvText;
        @ViewInject(R.id.tv_save_time)
        TextView tvTime;
        @ViewInject(R.id.iv_unchecked)
        ImageView mUnchecked;
        @ViewInject(R.id.iv_checked)
        ImageView mChecked;
    }
}
