/*
 * Turns a chat message into its short preview text, chosen by message type, using strings from the
 * app resources.
 */
package com.syviro.ivg.easemob.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.syviro.ivg.Constant;
import com.syviro.ivg.R;

/**
 * 环信消息工具
 */
public class CommonUtils {

	/** 根据消息类型获取消息内容提示 */
	public static String getMessageDigest(EMMessage message, Context context) {
		switch (message.getType()) {
			case LOCATION: // 位置消息
				if (message.direct == EMMessage.Direct.RECEIVE) {
					// The string resource must hold one %s, which is filled with the sender's id.
					return String.format(getStrng(context, R.string.location_recv), message.getFrom());
				}
				return getStrng(context, R.string.location_prefix);
			case IMAGE: // 图片消息
				return getStrng(context, R.string.picture);
			case VOICE:// 语音消息
				return getStrng(context, R.string.voice);
			case VIDEO: // 视频消息
				return getStrng(context, R.string.video);
			case TXT: // 文本消息
				// This assumes every TXT message carries a TextMessageBody.
				String text = ((TextMessageBody) message.getBody()).getMessage();
				if (message.getBooleanAttribute(Constant.MESSAGE_ATTR_IS_VOICE_CALL, false)) {
					// A text flagged as a voice call gets the voice-call label in front of it.
					return getStrng(context, R.string.voice_call) + text;
				}
				return text;
			case FILE: //普通文件消息
				return getStrng(context, R.string.file);
			default:
				// Any other message type gives an empty preview.
				return "";
		}
	}

	private static String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}
}
