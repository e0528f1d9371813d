package com.syviro.ivg.easemob.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.syviro.ivg.R;

/**
 * 环信消息工具
 */
public class CommonUtils {

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 * 
	 * @param message
	 * @param context
	 * @return
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		switch (message.getType()) {
			case LOCATION: // 位置消息
				if (message.direct == EMMessage.Direct.RECEIVE) {
					digest = getStrng(context, R.string.location_recv);
					digest = String.format(digest, message.getFrom());
					return digest;
				} else {
					digest = getStrng(context, R.string.location_prefix);
				}
				break;
			case IMAGE: // 图片消息
				ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
				digest = getStrng(context, R.string.picture);
				break;
			case VOICE:// 语音消息
				digest = getStrng(context, R.string.voice);
				break;
			case VIDEO: // 视频消息
				digest = getStrng(context, R.string.video);
				break;
			case TXT: // 文本消息
				if (!message.getBooleanAttribute("is_voice_call", false)) {
					TextMessageBody txtBody = (TextMessageBody) message.getBody();
					digest = txtBody.getMessage();
				} else {
					TextMessageBody txtBody = (TextMessageBody) message.getBody();
					digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
				}
				break;
			case FILE: //普通文件消息
				digest = getStrng(context, R.string.file);
				break;
			default:
				System.err.println("error, unknow type");
				return "";
		}

		return digest;
	}

	private static String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}
}
