// Stand-in for JPush's cn.jpush.android.api.TagAliasCallback.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Result of JPushInterface.setAlias.
 */
public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
