/*
 * Stores the signed-in user's profile in the private preferences file guoxue_user, one key per
 * field, with static helpers to write and read each value. initUser writes the whole profile from
 * a server response, the put methods update single fields, and logout erases the file's contents.
 * A stored user id other than 0 marks the user as logged in, so a stored or default 0 means signed
 * out.
 */
package com.jalsafen.ai.guoxue;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalsafen.ai.guoxue.http.service.UserInfoResponse;

public class UserData {

	/**
	 * Preference keys. Renaming one makes values saved under the old key unreadable.
	 */
	private static final String USER_BREIF = "user_breif";
	private final static String USER_ID = "user_id";
	private final static String USER_NAME = "user_name";
	private final static String USER_HEAD = "user_head";
	private static final String USER_SCORE = "user_score";
	private static final String USER_RANK = "user_rank";
	private static final String USER_STATE = "user_state";
	private static final String USER_LV = "user_lv";
	private static final String USER_PUSH_TIME = "user_push_time";
	private static final String USER_PA = "user_pa";
	private static final String USER_PB = "user_pb";
	private static final String USER_PC = "user_pc";
	private static final String USER_PD = "user_pd";
	public final static String PREFS_USER = "guoxue_user";

	/**
	 * Logged in means a nonzero user id; when no id is stored, the default 0 gives false.
	 */
	public static boolean isLogin(Context context) {
		boolean islogin = false;
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_USER, Context.MODE_PRIVATE);
		if (preferences.getInt(USER_ID, 0) != 0) {
			islogin = true;
		}
		return islogin;
	}

	/**
	 * Clears every key in the file, not just the id, and returns whether the commit succeeded.
	 */
	public static boolean logout(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_USER, Context.MODE_PRIVATE).edit();
		editor.clear();
		return editor.commit();
	}

	/**
	 * Writes all fields through one editor and commits once, so the profile is saved as a whole;
	 * the commit result is ignored. A response whose user_id is 0 leaves the user counted as
	 * logged out.
	 */
	public static void initUser(Context context, UserInfoResponse response) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_USER, Context.MODE_PRIVATE).edit();
		editor.putInt(USER_ID, response.user_id);
		editor.putString(USER_NAME, response.user_name);
		editor.putString(USER_HEAD, response.user_icon_url);
		editor.putString(USER_BREIF, response.user_info);
		editor.putInt(USER_SCORE, response.user_score);
		editor.putString(USER_RANK, response.user_rank);
		editor.putInt(USER_STATE, response.user_state);
		editor.putString(USER_LV, response.user_lv);
		editor.putBoolean(USER_PA, response.pa);
		editor.putBoolean(USER_PB, response.pb);
		editor.putBoolean(USER_PC, response.pc);
		editor.putBoolean(USER_PD, response.pd);
		editor.putInt(USER_PUSH_TIME, response.push_time);
		editor.commit();
	}

	/**
	 * Each put method opens its own editor and commits synchronously, so several calls in a row
	 * write the file several times.
	 */
	public static void putUserId(Context context, int userId) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_USER, Context.MODE_PRIVATE).edit();
		editor.putInt(USER_ID, userId);
		editor.commit();
	}

	public static void putUserName(Context context, String userName) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_USER, Context.MODE_PRIVATE).edit();
		editor.putString(USER_NAME, userName);
		editor.commit();
	}

	public static void putUserHead(Context context, String userHead) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_USER, Context.MODE_PRIVATE).edit();
		editor.putString(USER_HEAD, userHead);
		editor.commit();
	}

	public static void putUserBrief(Context context, String userBrief) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_USER, Context.MODE_PRIVATE).edit();
		editor.putString(USER_BREIF, userBrief);
		editor.commit();
	}

	/**
	 * The score arrives as text but is stored as an int. " 120 " is trimmed and saved as 120,
	 * while non-numeric text throws NumberFormatException before anything is written.
	 */
	public static void putUserScore(Context context, String userScore) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_USER, Context.MODE_PRIVATE).edit();
		editor.putInt(USER_SCORE, Integer.parseInt(userScore.trim()));
		editor.commit();
	}

	public static void putUserRank(Context context, String userRank) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_USER, Context.MODE_PRIVATE).edit();
		editor.putString(USER_RANK, userRank);
		editor.commit();
	}

	/**
	 * The getters return fixed defaults for missing keys: 0 for numbers, an empty string for text,
	 * and false for flags.
	 */
	public static int getUserId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_USER, Context.MODE_PRIVATE);
		return preferences.getInt(USER_ID, 0);
	}

	public static String getUserName(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_USER, Context.MODE_PRIVATE);
		return preferences.getString(USER_NAME, "");
	}

	public static String getUserHead(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_USER, Context.MODE_PRIVATE);
		return preferences.getString(USER_HEAD, "");
	}

	public static int getUserScore(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_USER, Context.MODE_PRIVATE);
		return preferences.getInt(USER_SCORE, 0);
	}

	public static String getUserBrief(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_USER, Context.MODE_PRIVATE);
		return preferences.getString(USER_BREIF, "");
	}

	public static String getUserRank(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_USER, Context.MODE_PRIVATE);
		return preferences.getString(USER_RANK, "");
	}

	public static String getUserLv(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_USER, Context.MODE_PRIVATE);
		return preferences.getString(USER_LV, "");
	}

	public static int getUserPushTime(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_USER, Context.MODE_PRIVATE);
		return preferences.getInt(USER_PUSH_TIME, 0);
	}

	/**
	 * Reads back the flag that initUser saved from response.pa, or false if none was saved.
	 */
	public static boolean getUserPa(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_USER, Context.MODE_PRIVATE);
		return preferences.getBoolean(USER_PA, false);
	}

	public static boolean getUserPb(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_USER, Context.MODE_PRIVATE);
		return preferences.getBoolean(USER_PB, false);
	}

	public static boolean getUserPc(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_USER, Context.MODE_PRIVATE);
		return preferences.getBoolean(USER_PC, false);
	}

	public static boolean getUserPd(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_USER, Context.MODE_PRIVATE);
		return preferences.getBoolean(USER_PD, false);
	}

}
