// Stand-in for JPush's cn.jpush.android.api.TagAliasCallback.
package cn.jpush.android.api;

/**
 * The type of JPushInterface.setAlias's callback (the app passes null; it is never called).
 */
public interface TagAliasCallback {
}
