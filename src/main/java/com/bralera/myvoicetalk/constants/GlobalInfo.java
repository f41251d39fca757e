/*
 * Persists app-wide session, profile and flag values in one private SharedPreferences store named
 * PREFERENCES_GLOBAL_NAME, with a static setter and a matching getter for each key. Every method
 * reopens that store by name; setters write one key through an Editor and call commit, and getters
 * read the same key, falling back to a fixed default when it is absent. The store is the only
 * shared state, and a value written by a setter is read back only by its paired getter, so a
 * getter called before its setter returns the default. Since all methods are static synchronized,
 * they take one class-wide lock and never run concurrently with each other.
 */
package com.bralera.myvoicetalk.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Holds no fields; all state lives in the preferences store, so values survive process restarts
 * and are visible to any code that opens the same name with a Context of this app.
 */
public class GlobalInfo
{
	// token
	synchronized public static void setToken(Context context, String token)
	{
		// Android caches SharedPreferences instances per name within a process, so reopening the
		// store on every call returns the same object rather than rereading disk each time.
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Per the Editor contract, putString with a null value removes the key, so
		// setToken(context, null) makes getToken fall back to "".
		editor.putString("PREFERENCES_GLOBAL_TOKEN", token);
		// commit writes to disk synchronously and blocks the calling thread until done; it returns
		// whether the write succeeded, but that result is not passed back to the caller.
		editor.commit();
	}

	synchronized public static String getToken(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		// Returns "" both when no token was ever stored and when an empty token was stored, so
		// callers cannot tell the two apart.
		return preferences.getString("PREFERENCES_GLOBAL_TOKEN", "");
	}

	// imei
	synchronized public static void setImei(Context context, String imei)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// A null imei removes the key, after which getImei yields "".
		editor.putString("PREFERENCES_GLOBAL_PHONE_IMEI", imei);
		editor.commit();
	}

	synchronized public static String getImei(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		return preferences.getString("PREFERENCES_GLOBAL_PHONE_IMEI", "");
	}
	
	// 用户名称
	synchronized public static void setUserName(Context context, String userName)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Stored as given; no trimming or validation happens here.
		editor.putString("PREFERENCES_GLOBAL_USER_NAME", userName);
		editor.commit();
	}

	synchronized public static String getUserName(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		return preferences.getString("PREFERENCES_GLOBAL_USER_NAME", "");
	}
		
	// 用户id
	synchronized public static void setUserId(Context context, int id)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Stored with putInt, so the getter must read with getInt; reading this key as another
		// type would throw ClassCastException.
		editor.putInt("PREFERENCES_GLOBAL_USER_ID", id);
		editor.commit();
	}

	synchronized public static int getUserId(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		// -1 is the value when no id has been stored; an id explicitly stored as -1 reads back
		// identically.
		return preferences.getInt("PREFERENCES_GLOBAL_USER_ID", -1);
	}
		
	// 用户手机号
	synchronized public static void setUserPhone(Context context, String userPhone)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("PREFERENCES_GLOBAL_USER_PHONE", userPhone);
		editor.commit();
	}

	synchronized public static String getUserPhone(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		return preferences.getString("PREFERENCES_GLOBAL_USER_PHONE", "");
	}
		
	// 用户邮箱
	synchronized public static void setUserEmail(Context context, String userEmail)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("PREFERENCES_GLOBAL_USER_EMAIL", userEmail);
		editor.commit();
	}

	synchronized public static String getUserEmail(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		return preferences.getString("PREFERENCES_GLOBAL_USER_EMAIL", "");
	}
		
	// 用户QQ
	synchronized public static void setUserQQ(Context context, String userQQ)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("PREFERENCES_GLOBAL_USER_QQ", userQQ);
		editor.commit();
	}

	synchronized public static String getUserQQ(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		return preferences.getString("PREFERENCES_GLOBAL_USER_QQ", "");
	}

	// login status
	synchronized public static void setLoginStatus(Context context, int loginStatus)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Any int is accepted; the meaning of each value is decided by callers.
		editor.putInt("PREFERENCES_GLOBAL_LOGIN_STATUS", loginStatus);
		editor.commit();
	}

	synchronized public static int getLoginStatus(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(
			"PREFERENCES_GLOBAL_NAME",
			Context.MODE_PRIVATE
		);

		// The absent-key default is 1, not 0, so before the first setLoginStatus call the status
		// reads as 1.
		return preferences.getInt(
			"PREFERENCES_GLOBAL_LOGIN_STATUS",
			1
		);
	}
	
	// 用户图像获取地址
	synchronized public static void setHeadImageUrl(Context context, String headImageUrl)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Passing null removes the key and restores the built-in fallback URL on the next read.
		editor.putString("PREFERENCES_GLOBAL_HEAD_IMAGE_URL", headImageUrl);
		editor.commit();
	}

	synchronized public static String getHeadImageUrl(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		// When no URL has been stored, a fixed default image URL is returned instead of "", so
		// callers always get a non-empty string unless "" was explicitly saved.
		return preferences.getString("PREFERENCES_GLOBAL_HEAD_IMAGE_URL", 
			"http://images.example/default_head.jpg");
	}
	
	// baidu AI token
	synchronized public static void setBaiduAIToken(Context context, String BaiduAIToken)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Overwrites any earlier token under the same key; only the latest value is kept.
		editor.putString("PREFERENCES_GLOBAL_BAIDU_AI_TOKEN", BaiduAIToken);
		editor.commit();
	}

	synchronized public static String getBaiduAIToken(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		// Returns "" when no token is stored, so callers need to check for emptiness before using
		// it.
		return preferences.getString("PREFERENCES_GLOBAL_BAIDU_AI_TOKEN", "");
	}
	
	// 使用更新QQ权限
	synchronized public static void setReleaseQQ(Context context, boolean useQQ)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// The primitive boolean parameter cannot be null, so this always writes a value rather
		// than removing the key.
		editor.putBoolean("PREFERENCES_GLOBAL_RELEASE_QQ", useQQ);
		editor.commit();
	}

	synchronized public static Boolean getReleaseQQ(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		// Returns a boxed Boolean built from a primitive read with default true, so the result is
		// never null.
		return preferences.getBoolean("PREFERENCES_GLOBAL_RELEASE_QQ", true);
	}

	// 设置是否显示广告
	synchronized public static void setIsShowADs(Context context, boolean isShow)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Stores the flag as a boolean; reading it with getString would throw ClassCastException.
		editor.putBoolean("PREFERENCES_GLOBAL_IS_SHOW_ADS", isShow);
		editor.commit();
	}

	synchronized public static Boolean getIsShowADs(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		// Defaults to true, so ads count as enabled until setIsShowADs(context, false) is
		// committed.
		return preferences.getBoolean("PREFERENCES_GLOBAL_IS_SHOW_ADS", true);
	}

	// 纬度
	synchronized public static void setLatitude(Context context, String latitude)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Latitude is kept as text, with no parsing or range checks here; callers convert it
		// themselves.
		editor.putString("PREFERENCES_GLOBAL_LATITUDE", latitude);
		editor.commit();
	}

	synchronized public static String getLatitude(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		// "" signals that no latitude has been stored; parsing it as a number would fail, so
		// callers must handle the empty case.
		return preferences.getString("PREFERENCES_GLOBAL_LATITUDE", "");
	}

	// 经度
	synchronized public static void setLongitude(Context context, String longitude)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("PREFERENCES_GLOBAL_LONGITUDE", longitude);
		editor.commit();
	}

	synchronized public static String getLongitude(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		// Same empty-string default as latitude; the two coordinates are stored and read
		// independently, so one can be set without the other.
		return preferences.getString("PREFERENCES_GLOBAL_LONGITUDE", "");
	}

	// 获取当前粉丝数量
	synchronized public static void setCurrentFansNumber(Context context, int currentFansNumber)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Any int is stored unchanged, including negative values; nothing here clamps or
		// accumulates counts.
		editor.putInt("PREFERENCES_GLOBAL_CURRENT_FANS_NUMBER", currentFansNumber);
		editor.commit();
	}

	synchronized public static int getCurrentFansNumber(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		// Defaults to 0 when absent, so an unset count and a stored zero look the same.
		return preferences.getInt("PREFERENCES_GLOBAL_CURRENT_FANS_NUMBER", 0);
	}
	
	// 获取当前赞的数量
	synchronized public static void setCurrentPraiseNumber(Context context, int currentPraiseNumber)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("PREFERENCES_GLOBAL_CURRENT_PRAISE_NUMBER", currentPraiseNumber);
		editor.commit();
	}

	synchronized public static int getCurrentPraiseNumber(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		return preferences.getInt("PREFERENCES_GLOBAL_CURRENT_PRAISE_NUMBER", 0);
	}
	
	// 获取当前留言的数量
	synchronized public static void setCurrentMessageNumber(Context context, int currentMessageNumber)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// The key is PREFERENCES_GLOBAL_CURRENT_LEAVE_MSG_NUMBER, and the getter below reads the
		// same key; renaming it in only one place would make the getter return 0.
		editor.putInt("PREFERENCES_GLOBAL_CURRENT_LEAVE_MSG_NUMBER", currentMessageNumber);
		editor.commit();
	}

	synchronized public static int getCurrentMessageNumber(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		return preferences.getInt("PREFERENCES_GLOBAL_CURRENT_LEAVE_MSG_NUMBER", 0);
	}
	
	// 获取当前评论数量
	synchronized public static void setCurrentCommentNumber(Context context, int currentCommentNumber)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("PREFERENCES_GLOBAL_CURRENT_COMMENT_NUMBER", currentCommentNumber);
		editor.commit();
	}

	synchronized public static int getCurrentCommentNumber(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		// 0 when no comment count has been stored.
		return preferences.getInt("PREFERENCES_GLOBAL_CURRENT_COMMENT_NUMBER", 0);
	}

	// bmob push id
	synchronized public static void setBmobInstallationId(Context context, String BmobInstallationId)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// A null id removes the key, so the getter then returns "".
		editor.putString("PREFERENCES_GLOBAL_BMOBINSTALLATION_ID", BmobInstallationId);
		editor.commit();
	}

	synchronized public static String getBmobInstallationId(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		return preferences.getString("PREFERENCES_GLOBAL_BMOBINSTALLATION_ID", "");
	}

	// user object id
	synchronized public static void setUserObjectId(Context context, String UserObjectId)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("PREFERENCES_GLOBAL_USER_OBJECT_ID", UserObjectId);
		editor.commit();
	}

	synchronized public static String getUserObjectId(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		// "" when no object id is stored.
		return preferences.getString("PREFERENCES_GLOBAL_USER_OBJECT_ID", "");
	}

	// need notify user
	synchronized public static void setNotifyUser(Context context, Boolean isNotifyUser)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// The parameter is a boxed Boolean; passing null throws NullPointerException when it is
		// unboxed for putBoolean, before anything is written.
		editor.putBoolean("PREFERENCES_GLOBAL_MESSAGE_NOTIFY_USER", isNotifyUser);
		editor.commit();
	}

	// the peer of the chat on screen, kept apart from the chat-to id that notifications overwrite
	synchronized public static void setChatOpenUserId(Context context, String chatOpenUserId)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Writes PREFERENCES_GLOBAL_CHAT_OPEN_USERID, which setChatToUserId never touches, so
		// updating one id leaves the other as it was.
		editor.putString("PREFERENCES_GLOBAL_CHAT_OPEN_USERID", chatOpenUserId);
		editor.commit();
	}

	synchronized public static String getChatOpenUserId(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		// "" when no open chat peer is recorded.
		return preferences.getString("PREFERENCES_GLOBAL_CHAT_OPEN_USERID", "");
	}

	/**
	 * Reads the key written by setNotifyUser; with no stored value it returns true, so notifying
	 * is on by default.
	 */
	synchronized public static boolean isNotifyUser(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		return preferences.getBoolean("PREFERENCES_GLOBAL_MESSAGE_NOTIFY_USER", true);
	}

	// chat to user object id
	synchronized public static void setChatToUserId(Context context, String chatToUserId)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Only the latest id is kept; each call replaces the previous value under
		// PREFERENCES_GLOBAL_CHAT_TO_USERID.
		editor.putString("PREFERENCES_GLOBAL_CHAT_TO_USERID", chatToUserId);
		editor.commit();
	}

	synchronized public static String getChatToUserId(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		// "" when no chat target is stored.
		return preferences.getString("PREFERENCES_GLOBAL_CHAT_TO_USERID", "");
	}

	// 语音id
	synchronized public static void setVoiceId(Context context, String voiceId)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);		
		Editor editor = preferences.edit();
		// Stored independently of the voice key below; setting one does not clear or update the
		// other.
		editor.putString("PREFERENCES_GLOBAL_VOICE_ID", voiceId);
		editor.commit();
	}

	synchronized public static String getVoiceId(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		return preferences.getString("PREFERENCES_GLOBAL_VOICE_ID", "");
	}

	// 语音key
	synchronized public static void setVoiceKey(Context context, String voiceKey)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// A null key removes the entry, so getVoiceKey then returns "".
		editor.putString("PREFERENCES_GLOBAL_VOICE_KEY", voiceKey);
		editor.commit();
	}

	synchronized public static String getVoiceKey(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		return preferences.getString("PREFERENCES_GLOBAL_VOICE_KEY", "");
	}
	
	// tuiAD链接
	synchronized public static void setTuiAADurl(Context context, String url)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// The url is stored as given, with no format check.
		editor.putString("PREFERENCES_GLOBAL_TUIA_URL", url);
		editor.commit();
	}

	synchronized public static String getTuiAADurl(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		// "" when no url has been stored.
		return preferences.getString("PREFERENCES_GLOBAL_TUIA_URL", "");
	}
	
	// tuiAD素材链接
	synchronized public static void setTuiAADSucai(Context context, String url)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Uses its own key, PREFERENCES_GLOBAL_TUIA_SUCAI_URL, so it does not overwrite the url
		// saved by setTuiAADurl.
		editor.putString("PREFERENCES_GLOBAL_TUIA_SUCAI_URL", url);
		editor.commit();
	}

	synchronized public static String getTuiAADSucai(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME", Context.MODE_PRIVATE);
		// Returns "" until a value has been committed by setTuiAADSucai.
		return preferences.getString("PREFERENCES_GLOBAL_TUIA_SUCAI_URL", "");
	}
	

}
