package com.syviro.ivg.model;

import com.syviro.ivg.controller.HXSDKHelper;

/**
 * The app's chat helper; HXSDKHelper.getInstance() returns this same object.
 */
public class ZGNHXSDKHelper extends HXSDKHelper {

	public static synchronized ZGNHXSDKHelper getInstance() {
		if (!(me instanceof ZGNHXSDKHelper)) {
			new ZGNHXSDKHelper();
		}
		return (ZGNHXSDKHelper) me;
	}
}
