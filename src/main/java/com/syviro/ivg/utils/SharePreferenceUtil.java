/*
 * Keeps app settings in one private SharedPreferences file behind a process-wide singleton, so
 * init must run once, usually with an application context, before any getInstance call. The
 * preferences and editor are static and shared by every caller, and each setter stores one value
 * and commits at once. Besides the fixed keys, setCount, setMap and setShow take the key from the
 * caller, so those values share the same file and key space as the fixed settings.
 */
package com.syviro.ivg.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {

    /**
     * Assigned only by the constructor; the same editor serves every setter, so pending edits from
     * different setters go out in the same commit.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor editor;
    private static final String PREFERENCES_NAME = "ivy_sp";
    private String SHARED_KEY_INIT_SPLASH = "shared_key_init_splash";
    private String SHARED_KEY_VERSION = "shared_key_version";
    private String SHARED_KEY_LAST_UPDATE_TIME = "shared_key_last_update_time";
    private String SHARED_KEY_EXPIRED_TIME = "shared_key_expired_TIME";
    private String SHARED_KEY_AREA_VERSION = "shared_key_area_version";
    private static SharePreferenceUtil mPreferenceUtils;

    private SharePreferenceUtil(Context cxt) {
        mSharedPreferences = cxt.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    /**
     * Synchronized so two threads racing on the first call build only one instance; later calls
     * ignore their context, so the first context passed decides which preferences file object is
     * used.
     */
    public static synchronized void init(Context cxt) {
        if (mPreferenceUtils == null) {
            mPreferenceUtils = new SharePreferenceUtil(cxt);
        }
    }

    /**
     * Not synchronized and creates nothing: calling it before init throws instead of returning
     * null.
     */
    public static SharePreferenceUtil getInstance() {

        if (mPreferenceUtils == null) {
            throw new RuntimeException("please init first!");
        }

        return mPreferenceUtils;
    }

    public void setSplashUrl(String url) {
        editor.putString(SHARED_KEY_INIT_SPLASH, url);
        // commit writes to storage synchronously before returning, so a following getter or a new
        // process sees the value.
        editor.commit();
    }

    public String getSplashUrl() {
        // Null until a splash URL has been stored.
        return mSharedPreferences.getString(SHARED_KEY_INIT_SPLASH, null);
    }

    public void setAreaVersion(String version) {
        editor.putString(SHARED_KEY_AREA_VERSION, version);
        editor.commit();
    }

    public String getAreaVersion() {
        // Reads "0" when no area version was ever stored, which callers can treat as the lowest
        // version.
        return mSharedPreferences.getString(SHARED_KEY_AREA_VERSION, "0");
    }

    public void setVersion(String version) {
        editor.putString(SHARED_KEY_VERSION, version);
        editor.commit();
    }

    public String getVersion() {
        return mSharedPreferences.getString(SHARED_KEY_VERSION, "0");
    }

    public void setUpdateTime(long time) {
        editor.putLong(SHARED_KEY_LAST_UPDATE_TIME, time);
        editor.commit();
    }

    public Long getLastUpdateTime() {
        // Returns a boxed Long, but never null: 0 means no update time was stored.
        return mSharedPreferences.getLong(SHARED_KEY_LAST_UPDATE_TIME, 0);
    }

    public void setExpiredTime(int expiredtime) {
        editor.putInt(SHARED_KEY_EXPIRED_TIME, expiredtime);
        editor.commit();
    }

    public int getExpiredtime() {
        return mSharedPreferences.getInt(SHARED_KEY_EXPIRED_TIME, 0);
    }

    /**
     * The id is used as the raw preference key, so it must not clash with the fixed shared_key_
     * names or with keys passed to setShow; SharedPreferences throws ClassCastException when
     * getInt reads a key holding a boolean.
     */
    public void setCount(String id, int count) {
        editor.putInt(id, count);
        editor.commit();
    }

    public int getCount(String classId) {
        return mSharedPreferences.getInt(classId, 0);
    }

    /**
     * Stores an int under groupId in the same key space that setCount uses, so setMap("g", 5)
     * followed by getCount("g") also returns 5.
     */
    public void setMap(String groupId, int classId) {
        editor.putInt(groupId, classId);
        editor.commit();
    }

    public int getClassId(String groupId) {
        return mSharedPreferences.getInt(groupId, 0);
    }

    public void setShow(String classId, boolean show) {
        editor.putBoolean(classId, show);
        editor.commit();
    }

    /**
     * False when the key was never set.
     */
    public boolean getShow(String classId) {
        return mSharedPreferences.getBoolean(classId, false);
    }


}
