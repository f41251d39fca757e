/*
 * Stores app-wide settings and user profile values as key-value pairs in one private
 * SharedPreferences file. Each getter opens that file and returns the stored value, or a fixed
 * default when the key is absent. Each setter writes one key through a fresh editor and calls
 * commit(), which writes to disk before returning. Every method is static synchronized, so all
 * reads and writes share the GlobalPrefs class lock and run one at a time. The string constants
 * below are the keys, and changing a constant's value leaves data saved under the old key
 * unreachable.
 */
package com.bralera.myvoicetalk.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class GlobalPrefs {

    /**
     * Names the preference file itself, not a key; every method opens the file by this name, so
     * changing it makes all earlier saved values unreachable.
     */
    private static final String PREFERENCES_GLOBAL_NAME = "PREFERENCES_GLOBAL_NAME";
    private static final String PREFERENCES_GLOBAL_AGORA_AppIdentifier = "PREFERENCES_GLOBAL_AGORA_AppIdentifier";
    private static final String PREFERENCES_GLOBAL_USER_AUDIO_EFFECT = "PREFERENCES_GLOBAL_USER_AUDIO_EFFECT";
    private static final String PREFERENCES_GLOBAL_AGORA_BoardToken = "PREFERENCES_GLOBAL_AGORA_BoardToken";

    /**
     * The first-use flag and the first-login flag are stored under separate keys, so setting one
     * leaves the other unchanged.
     */
    private static final String PREFERENCES_GLOBAL_FIRST_USE = "PREFERENCES_GLOBAL_FIRST_USE";
    private static final String PREFERENCES_GLOBAL_IS_FIRST_LOGIN = "PREFERENCES_GLOBAL_IS_FIRST_LOGIN";
    private static final String PREFERENCES_GLOBAL_USER_NAME = "PREFERENCES_GLOBAL_USER_NAME";
    private static final String PREFERENCES_GLOBAL_USER_NICKNAME = "PREFERENCES_GLOBAL_USER_NICKNAME";
    private static final String PREFERENCES_GLOBAL_USER_PHONE = "PREFERENCES_GLOBAL_USER_PHONE";
    private static final String PREFERENCES_GLOBAL_USER_PSW = "PREFERENCES_GLOBAL_USER_PSW";
    private static final String PREFERENCES_GLOBAL_AGORA_ID = "PREFERENCES_GLOBAL_AGORA_ID";
    private static final String PREFERENCES_GLOBAL_ADSETTING = "PREFERENCES_GLOBAL_ADSETTING";
    private static final String PREFERENCES_GLOBAL_PRIVACY_POLICY = "PREFERENCES_GLOBAL_PRIVACY_POLICY";
    private static final String PREFERENCES_GLOBAL_USER_CONCEAL = "PREFERENCES_GLOBAL_USER_CONCEAL";
    private static final String PREFERENCES_GLOBAL_MEMBER_STATUS = "PREFERENCES_GLOBAL_MEMBER_STATUS";
    private static final String PREFERENCES_GLOBAL_QUANXIAN_DEAL = "PREFERENCES_GLOBAL_QUANXIAN_DEAL";
    /**
     * Per-vendor push flags: each getter below defaults to true, so a device with nothing stored
     * reports true until a caller commits false.
     */
    private static final String PREFERENCES_GLOBAL_OPPO_UP = "PREFERENCES_GLOBAL_OPPO_UP";
    private static final String PREFERENCES_GLOBAL_VIVO_UP = "PREFERENCES_GLOBAL_VIVO_UP";
    private static final String PREFERENCES_GLOBAL_HUAWEI_UP = "PREFERENCES_GLOBAL_HUAWEI_UP";
    private static final String PREFERENCES_GLOBAL_HONOR_UP = "PREFERENCES_GLOBAL_HONOR_UP";
    private static final String PREFERENCES_GLOBAL_XIAOMI_UP = "PREFERENCES_GLOBAL_XIAOMI_UP";

    /**
     * The primitive from getBoolean is autoboxed into the Boolean return type; a missing key gives
     * false.
     */
    public static synchronized Boolean getAdSetting(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(PREFERENCES_GLOBAL_ADSETTING, false);
    }

    /**
     * commit() runs while the class lock is held, so any other GlobalPrefs call on another thread
     * waits until the disk write ends; the success flag that commit() returns is not passed back
     * to the caller.
     */
    public static synchronized void setAdSetting(Context context, boolean mAdSetting) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFERENCES_GLOBAL_ADSETTING, mAdSetting);
        editor.commit();
    }

    /**
     * When nothing has been saved, the fixed default string is returned, so the result is not null
     * unless the file itself holds a null entry.
     */
    public static synchronized String getAgoraId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE);
        return settings.getString(PREFERENCES_GLOBAL_AGORA_ID, "YOUR_AGORA_APP_ID");
    }

    /**
     * Under the SharedPreferences contract, putString with null removes the key, so a later
     * getAgoraId returns the default string rather than null.
     */
    public static synchronized void setAgoraId(Context context, String mAgoraId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREFERENCES_GLOBAL_AGORA_ID, mAgoraId);
        editor.commit();
    }

    /**
     * Defaults to false, so a fresh install reads false until setPrivacyPolicy(context, true) is
     * committed.
     */
    public static synchronized Boolean getPrivacyPolicy(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(PREFERENCES_GLOBAL_PRIVACY_POLICY, false);
    }

    public static synchronized void setPrivacyPolicy(Context context, boolean mPrivacy_policy) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFERENCES_GLOBAL_PRIVACY_POLICY, mPrivacy_policy);
        editor.commit();
    }

    /**
     * Works like getAgoraId but under its own key and with its own default string.
     */
    public static synchronized String getAgoraAppIdentifier(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE);
        return settings.getString(PREFERENCES_GLOBAL_AGORA_AppIdentifier, "YOUR_WHITEBOARD_APP_IDENTIFIER");
    }

    /**
     * Writes only the conceal flag; the value is read back by passing its key to the same
     * preference file.
     */
    public static synchronized void setUserConceal(Context context, boolean mConceal) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFERENCES_GLOBAL_USER_CONCEAL, mConceal);
        editor.commit();
    }

    /**
     * A null value removes the key, as in setAgoraId.
     */
    public static synchronized void setAgoraAppIdentifier(Context context, String mAgoraAppIdentifier) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREFERENCES_GLOBAL_AGORA_AppIdentifier, mAgoraAppIdentifier);
        editor.commit();
    }


    /**
     * Returns the fixed int 33620736 when nothing is stored; if a value of another type were
     * stored under this key, getInt would throw ClassCastException instead of returning the
     * default.
     */
    public static synchronized int getUserAudioEffect(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE);
        return settings.getInt(PREFERENCES_GLOBAL_USER_AUDIO_EFFECT, 33620736);
    }

    public static synchronized void setUserAudioEffect(Context context, int mUserAudioEffect) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(PREFERENCES_GLOBAL_USER_AUDIO_EFFECT, mUserAudioEffect);
        editor.commit();
    }

    /**
     * Missing key gives the fixed default string, like the other string getters here.
     */
    public static synchronized String getBoardToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE);
        return settings.getString(PREFERENCES_GLOBAL_AGORA_BoardToken, "YOUR_WHITEBOARD_SDK_TOKEN");
    }

    public static synchronized void setBoardToken(Context context, String mAgoraBoardToken) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREFERENCES_GLOBAL_AGORA_BoardToken, mAgoraBoardToken);
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install, or one whose app data was cleared, reads true until
     * setFirstUse(context, false) is committed.
     */
    public static synchronized Boolean getFirstUse(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(PREFERENCES_GLOBAL_FIRST_USE, true);
    }

    /**
     * Takes a boxed Boolean that is unboxed for putBoolean, so passing null throws
     * NullPointerException before anything is written.
     */
    public static synchronized void setFirstLogin(Context context, Boolean isFirstLogin) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFERENCES_GLOBAL_IS_FIRST_LOGIN, isFirstLogin);
        editor.commit();
    }

    /**
     * Takes a primitive boolean, unlike setFirstLogin, so no null case exists here.
     */
    public static synchronized void setFirstUse(Context context, boolean firstUse) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFERENCES_GLOBAL_FIRST_USE, firstUse);
        editor.commit();
    }

    /**
     * Same pattern as the other push getters: boxed result, default true.
     */
    public static synchronized Boolean getOppoPushUp(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(PREFERENCES_GLOBAL_OPPO_UP, true);
    }

    public static synchronized void setOppoPushUp(Context context, boolean pushUp) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFERENCES_GLOBAL_OPPO_UP, pushUp);
        editor.commit();
    }

    /**
     * Default true when the key is absent.
     */
    public static synchronized Boolean getVivoPushUp(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(PREFERENCES_GLOBAL_VIVO_UP, true);
    }

    public static synchronized void setVivoPushUp(Context context, boolean pushUp) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFERENCES_GLOBAL_VIVO_UP, pushUp);
        editor.commit();
    }

    /**
     * Default true when the key is absent.
     */
    public static synchronized Boolean getHonorPushUp(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(PREFERENCES_GLOBAL_HONOR_UP, true);
    }

    public static synchronized void setHonorPushUp(Context context, boolean pushUp){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFERENCES_GLOBAL_HONOR_UP, pushUp);
        editor.commit();
    }

    /**
     * Default true when the key is absent.
     */
    public static synchronized Boolean getHuaweiPushUp(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(PREFERENCES_GLOBAL_HUAWEI_UP, true);
    }

    public static synchronized void setHuaweiPushUp(Context context, boolean pushUp) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFERENCES_GLOBAL_HUAWEI_UP, pushUp);
        editor.commit();
    }

    /**
     * Default true when the key is absent.
     */
    public static synchronized Boolean getXiaomiPushUp(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(PREFERENCES_GLOBAL_XIAOMI_UP, true);
    }

    /**
     * Each setter commits on its own, so changing several vendor flags in a row makes one disk
     * write per call; a failure partway leaves the earlier flags already saved.
     */
    public static synchronized void setXiaomiPushUp(Context context, boolean pushUp) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFERENCES_GLOBAL_XIAOMI_UP, pushUp);
        editor.commit();
    }

    /**
     * A missing key gives 0.
     */
    public static synchronized int getMemberStatus(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE);
        return settings.getInt(PREFERENCES_GLOBAL_MEMBER_STATUS, 0);
    }

    public static synchronized void setMemberStatus(Context context, int mMemberStatus) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(PREFERENCES_GLOBAL_MEMBER_STATUS, mMemberStatus);
        editor.commit();
    }

    /**
     * Returns a primitive boolean, unlike the other boolean getters, which return Boolean; a
     * missing key gives false.
     */
    public static synchronized boolean getQuanxianDeal(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(PREFERENCES_GLOBAL_QUANXIAN_DEAL, false);
    }

    /**
     * The Boolean parameter is unboxed for putBoolean, so null throws NullPointerException before
     * the editor commits.
     */
    public static synchronized void setQuanxianDeal(Context context, Boolean quanxian_deal) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFERENCES_GLOBAL_QUANXIAN_DEAL, quanxian_deal);
        editor.commit();
    }

    /**
     * Returns an empty string rather than null when no name has been saved.
     */
    public static synchronized String getUserName(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE);
        return settings.getString(PREFERENCES_GLOBAL_USER_NAME, "");
    }

    public static synchronized void setUserName(Context context, String mUserName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREFERENCES_GLOBAL_USER_NAME, mUserName);
        editor.commit();
    }

    /**
     * Returns an empty string rather than null when no nickname has been saved.
     */
    public static synchronized String getUserNickname(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE);
        return settings.getString(PREFERENCES_GLOBAL_USER_NICKNAME, "");
    }

    /**
     * Saving null removes the key, so the next getUserNickname returns the empty-string default.
     */
    public static synchronized void setUserNickname(Context context, String mUserNickname) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREFERENCES_GLOBAL_USER_NICKNAME, mUserNickname);
        editor.commit();
    }

    /**
     * Returns an empty string rather than null when no phone has been saved.
     */
    public static synchronized String getUserPhone(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE);
        return settings.getString(PREFERENCES_GLOBAL_USER_PHONE, "");
    }

    /**
     * Saving null removes the key, so the next getUserPhone returns the empty-string default.
     */
    public static synchronized void setUserPhone(Context context, String mUserPhone) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREFERENCES_GLOBAL_USER_PHONE, mUserPhone);
        editor.commit();
    }

    /**
     * Returns an empty string rather than null when no value has been saved under this key.
     */
    public static synchronized String getUserPassword(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE);
        return settings.getString(PREFERENCES_GLOBAL_USER_PSW, "");
    }

    /**
     * Saving the user fields one at a time with separate setters means separate commits; if a
     * later write fails, the earlier fields stay saved, so the profile values are not updated as
     * one unit.
     */
    public static synchronized void setUserPassword(Context context, String mUserPassword) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_GLOBAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREFERENCES_GLOBAL_USER_PSW, mUserPassword);
        editor.commit();
    }
}
