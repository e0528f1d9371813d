/*
 * A dialog with the DialogStyle theme that inflates view_mydialog and exposes its title, message,
 * two-button row, single confirm button and progress bar through getters and setters. The
 * @ViewInject fields stay null until the constructor's ViewUtils.inject call, so every accessor
 * depends on construction having finished. showDialog shows the dialog only when it is not already
 * visible and the host Activity is not finishing.
 */
package com.syviro.ivg.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syviro.ivg.R;

public class MyDialog extends Dialog
{
	@ViewInject(R.id.ll_btn)
	private LinearLayout mLlBtn;// 按钮布局
	@ViewInject(R.id.dia_btn_neg)
	private Button mDiaNeg;// 取消按钮
	@ViewInject(R.id.dia_btn_pos)
	private Button mDiaPos;// 确定按钮
	@ViewInject(R.id.dia_btn_certain)
	private Button mDiaCertain;// 确定
	@ViewInject(R.id.dia_message)
	private TextView mDiaMessage;// 信息内容
	@ViewInject(R.id.dia_title)
	private TextView mDiaTitle;// 标题
	@ViewInject(R.id.progress_bar)
	private ProgressBar mProgressBar;// 进度条
	
	private Context mContext;

	public MyDialog(Context context)
	{
		super(context, R.style.DialogStyle);
		mContext = context;
		View view = getLayoutInflater().inflate(R.layout.view_mydialog, null,
				true);
		setContentView(view);
		// Fills each @ViewInject field by looking up its id in the inflated view.
		ViewUtils.inject(this, view);
	}

	public TextView getDiaTitle()
	{
		return mDiaTitle;
	}

	public void setDiaTitle(String titleText)
	{
		mDiaTitle.setVisibility(View.VISIBLE);
		mDiaTitle.setText(titleText);
	}

	public LinearLayout getmLlBtn()
	{
		return mLlBtn;
	}

	public Button getmDiaCertain()
	{
		return mDiaCertain;
	}

	public TextView getDiaMessage()
	{
		return mDiaMessage;
	}

	public void setDiaMessage(String messageText)
	{
		mDiaMessage.setText(messageText);
	}

	public void setNegText(String negText)
	{
		mDiaNeg.setText(negText);
	}

	public void setPosText(String posText)
	{
		mDiaPos.setText(posText);
	}

	public Button getDiaNeg()
	{
		return mDiaNeg;
	}

	public Button getDiaPos()
	{
		return mDiaPos;
	}

	public Button getDiaCertain()
	{
		return mDiaCertain;
	}

	public ProgressBar getProgressBar()
	{
		return mProgressBar;
	}

	/**
	 * Switches to single-button mode: the confirm button appears and the whole negative/positive
	 * button row is hidden.
	 */
	public void setCertainText(String text)
	{
		mDiaCertain.setText(text);
		mDiaCertain.setVisibility(View.VISIBLE);
		mLlBtn.setVisibility(View.GONE);
	}
	
	public void showDialog()
	{
		synchronized (MyDialog.class)
		{
			if (!isShowing())
			{
				synchronized (MyDialog.class)
				{
					// The cast requires the dialog to have been built with an Activity context;
					// any other Context makes it throw ClassCastException.
					if (!((Activity) this.mContext).isFinishing())
					{
						show();
					}
				}
			}
		}
	}
}
