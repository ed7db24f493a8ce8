/*
 * Wraps one private SharedPreferences file that holds the user's login state, name, id, mobile
 * number, profile picture path, device token and language, plus flags for which of four questions
 * were already asked. Every method looks the file up again from the given Context and keeps it in
 * a shared static field before reading or writing, so no setup call is needed first. Writes go
 * through apply, which updates the in-memory values at once and saves them to disk in the
 * background.
 */
package com.solbedor.onequestion.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class AppSettingsPref {


    /**
     * Reassigned on every call, so it only ever holds the most recent lookup and carries no state
     * between calls.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * Name of the preferences file on disk; changing it would leave every stored value behind in
     * the old file.
     */
    private static final String SHARD_PREF_NAME = "CYS";

    /**
     * Callers pass these keys to the typed methods below; a key must be read with the same type it
     * was written with, or SharedPreferences throws a ClassCastException.
     */
    public static final String MOBILE_NO_KEY = "user_mobile_key";
    public static final String LANGUAGE_KEY = "language_key";
    public static final String IS_USER_LOGIN = "is_user_login_key";
    public static final String USER_NAME_KEY = "user_name_key";
    public static final String USER_ID_KEY = "user_id_key";
    public static final String IS_MEMBER_KEY = "is_member_key";
    public static final String DEVICE_TOKEN = "device_token_key";
    public static final String KEY_TODAY_DATE_AND_TIME = "TimeToday";
    public static final String USER_PROFILE_PIC = "customer_image_path_key";
    /**
     * Four separate flags, one per question, each read with getBooleanValue and false until first
     * saved.
     */
    public static final String IS_FIRST_QUESTION_ASKED_BEFORE = "is_first_question_asked_before";
    public static final String IS_SECOND_QUESTION_ASKED_BEFORE = "is_second_question_asked_before";
    public static final String IS_THIRD_QUESTION_ASKED_BEFORE = "is_third_question_asked_before";
    public static final String IS_FORTH_QUESTION_ASKED_BEFORE = "is_forth_question_asked_before";

    public static void saveInt(Context context, String keyName, int value) {
        sharedPreferences = context.getSharedPreferences(SHARD_PREF_NAME, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(keyName, value);
        editor.apply();
    }

    public static void saveString(Context context, String keyName, String value) {
        sharedPreferences = context.getSharedPreferences(SHARD_PREF_NAME, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keyName, value);
        editor.apply();
    }

    /**
     * No value is taken, and null is stored under the key, which SharedPreferences treats as
     * removing it, so getStringSetValue then returns null.
     */
    public static void saveStringSet(Context context, String keyName) {
        sharedPreferences = context.getSharedPreferences(SHARD_PREF_NAME, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(keyName, null);
        editor.apply();
    }

    public static void saveBoolean(Context context, String keyName, boolean value) {
        sharedPreferences = context.getSharedPreferences(SHARD_PREF_NAME, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(keyName, value);
        editor.apply();
    }

    /**
     * A missing key returns the caller's default.
     */
    public static int getIntValue(Context context, String keyName, int defaultValue) {
        sharedPreferences = context.getSharedPreferences(SHARD_PREF_NAME, android.content.Context.MODE_PRIVATE);
        return sharedPreferences.getInt(keyName, defaultValue);
    }

    /**
     * A missing key gives an empty string rather than null, so callers test for emptiness.
     */
    public static String getStringValue(Context context, String keyName) {
        sharedPreferences = context.getSharedPreferences(SHARD_PREF_NAME, android.content.Context.MODE_PRIVATE);
        return sharedPreferences.getString(keyName, "");
    }

    public static Set<String> getStringSetValue(Context context, String keyName) {
        sharedPreferences = context.getSharedPreferences(SHARD_PREF_NAME, android.content.Context.MODE_PRIVATE);
        // Returns null when the key is absent, so callers must check for null before using the
        // set.
        return sharedPreferences.getStringSet(keyName, null);
    }

    /**
     * A missing key reads as false, so IS_USER_LOGIN is false until a login saves it.
     */
    public static boolean getBooleanValue(Context context, String keyName) {
        sharedPreferences = context.getSharedPreferences(SHARD_PREF_NAME, android.content.Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(keyName, false);
    }

    public static void removePreference(Context context, String keyName) {
        sharedPreferences = context.getSharedPreferences(SHARD_PREF_NAME, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(keyName);
        editor.apply();
    }

}
