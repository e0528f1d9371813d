package com.syviro.ivg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat input box (et_sendmessage); a plain EditText.
 */
public class PasteEditText extends EditText
{
	public PasteEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
