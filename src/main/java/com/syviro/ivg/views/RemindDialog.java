/*
 * A DialogStyle dialog inflated from view_remaindialog with a message, a confirm button and a
 * check box. The button and check box are exposed through getters, so callers attach their own
 * handling. The fields are filled by ViewUtils.inject in the constructor, and showDialog shows the
 * dialog only when it is not already showing and the Activity context is not finishing.
 */
package com.syviro.ivg.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syviro.ivg.R;

public class RemindDialog extends Dialog
{
	@ViewInject(R.id.tv_remain)
	private TextView tv_remain;// 提示信息

	@ViewInject(R.id.btn_certain)
	private Button btn_certain;// 确定

	@ViewInject(R.id.cb_select)
	private CheckBox cb_select;// 复选按钮

	public CheckBox getCb_select()
	{
		return cb_select;
	}

	private Context context;

	public RemindDialog(Context context)
	{
		super(context, R.style.DialogStyle);
		this.context = context;
		View view = getLayoutInflater().inflate(R.layout.view_remaindialog,
				null, true);
		setContentView(view);
		ViewUtils.inject(this, view);
	}

	public Button getBtn_certain()
	{
		return btn_certain;
	}

	public void setTv_remain(String info)
	{
		tv_remain.setText(info);

	}

	// 显示
	public void showDialog()
	{
		synchronized (RemindDialog.class)
		{
			if (!isShowing())
			{
				synchronized (RemindDialog.class)
				{
					// The cast requires an Activity context; any other Context makes this throw.
					if (!((Activity) this.context).isFinishing())
					{
						show();
					}
				}
			}
		}
	}
}
