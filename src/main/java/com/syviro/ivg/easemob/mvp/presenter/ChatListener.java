/*
 * Package-private callback contract for chat expressions: supplies an array of drawables, a list
 * of resource names for a count, and grid cell views bound to an EditText.
 */
package com.syviro.ivg.easemob.mvp.presenter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

import java.util.List;

interface ChatListener {

    //============表情======
    Drawable[] getMics();

    List<String> getExpressionRes(int count);

    View getGridChildView(List<String> reslist, int position, View convertView, EditText editText);
}
