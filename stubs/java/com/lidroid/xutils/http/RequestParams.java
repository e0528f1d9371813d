// Stand-in for xUtils 2 (not served by any registry), written for this app from its callers.
package com.lidroid.xutils.http;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Name/value parameters of a request: query string ones and form body ones, in the order added. */
public class RequestParams {
	private final List<Map.Entry<String, String>> queryStringParams = new ArrayList<Map.Entry<String, String>>();
	private final List<Map.Entry<String, String>> bodyParams = new ArrayList<Map.Entry<String, String>>();

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new AbstractMap.SimpleImmutableEntry<String, String>(name, value));
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new AbstractMap.SimpleImmutableEntry<String, String>(name, value));
	}

	/**
	 * Unlike xUtils 2, which uses NameValuePair lists and has file parts and headers, entries here
	 * are Map.Entry objects and both of those are absent.
	 */
	public List<Map.Entry<String, String>> getQueryStringParams() {
		return Collections.unmodifiableList(queryStringParams);
	}

	public List<Map.Entry<String, String>> getBodyParams() {
		return Collections.unmodifiableList(bodyParams);
	}
}
