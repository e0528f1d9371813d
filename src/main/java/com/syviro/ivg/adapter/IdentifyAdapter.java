/*
 * Feeds a grid of Folk entries, each with a name, a head picture and a check mark that is shown
 * while the Folk is checked. getView creates a ViewRegisGridviewViewHolder once per inflated view.
 * onInitViewHolder wires one click listener to its check mark. On every bind, getView stores the
 * current Folk in holder.tag and calls onBindView. Tapping a visible check mark unchecks that Folk
 * in place; the adapter itself never sets a Folk checked.
 */
package com.syviro.ivg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syviro.ivg.activity.RegisterThreeActivity;
import com.syviro.ivg.domain.Folk;
import com.syviro.ivg.viewholders.ViewRegisGridviewViewHolder;

import java.util.List;

/**
 * Grid adapter for selectable Folk entries (the relationship choice on the third registration
 * screen and on the identity screen).
 */
public class IdentifyAdapter extends BaseAdapter {

    private Context context;
    private List<Folk> list;
    private LayoutInflater inflater;
    public boolean issingle = false;


    /**
     * Any context works. When it is a RegisterThreeActivity, clearing a selection also clears its
     * name field.
     */
    public IdentifyAdapter(List<Folk> list,
                           Context context) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shows the check mark only while the Folk is selected. A null holder is ignored.
     */
    protected void onBindView(ViewRegisGridviewViewHolder itemViewHolder,
                              Folk folk) {

        if (itemViewHolder != null) {
            if (folk.isChecked()) {

                itemViewHolder.iv_checked.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.iv_checked.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs once per inflated view. Both views are tagged with their holder so the shared listener
     * can reach holder.tag, which getView updates on every bind.
     */
    protected void onInitViewHolder(
            ViewRegisGridviewViewHolder itemViewHolder) {
        // The listener reads the holder back from the clicked view's tag. iv_head gets the same
        // tag, though only iv_checked gets this listener.
        itemViewHolder.iv_checked.setTag(itemViewHolder);
        itemViewHolder.iv_head.setTag(itemViewHolder);
        itemViewHolder.iv_checked.setOnClickListener(
                new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewRegisGridviewViewHolder clickedHolder = (ViewRegisGridviewViewHolder) v
                        .getTag();
                Folk folk = (Folk) clickedHolder.tag;
                // Only a visible check reacts. Tapping it deselects the Folk and clears the
                // activity's chosen name.
                if (clickedHolder.iv_checked.getVisibility() == View.VISIBLE) {
                    // Changes the Folk itself, so the unchecked state holds when the row is
                    // rebound.
                    folk.setChecked(false);
                    if (context instanceof RegisterThreeActivity) {
                        ((RegisterThreeActivity) context).name = null;
                    }
                    // Only this holder is updated; notifyDataSetChanged is not called.
                    onBindView(clickedHolder, folk);
                }
            }
        });
    }


    /**
     * Re-applies onBindView from outside the adapter, for a holder and Folk the caller supplies.
     */
    public void dataHide(ViewRegisGridviewViewHolder itemViewHolder,
                         Folk folk) {
        onBindView(itemViewHolder, folk);
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        final Folk folk = list.get(position);
        ViewRegisGridviewViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewRegisGridviewViewHolder();
            // Inflated with a null parent, so layout parameters on the layout's root are not
            // applied.
            convertView = inflater.inflate(viewHolder.getLayoutId(), null);
            viewHolder.initialize(context, convertView);

            onInitViewHolder(viewHolder);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewRegisGridviewViewHolder) convertView.getTag();
        }
            // Set before binding so the click listener on a recycled view sees this row's Folk,
            // not the previous one.
            viewHolder.tag = folk;

        // A null Folk keeps a recycled view's old name, picture and check mark.
        if (folk != null
                ) {
            onBindView(viewHolder, folk);
            viewHolder.tv_name.setText(folk.getName());
            // getHead is used as a drawable resource id for the background.
            viewHolder.iv_head.setBackgroundResource(folk.getHead());
            if (folk.isChecked()) {
                viewHolder.iv_checked.setVisibility(View.VISIBLE);

            }
        }
        return convertView;
    }

}
