/*
 * Reads and writes values in one private SharedPreferences file, opened anew on each call. Writers
 * build an Editor and finish with apply(), which updates memory at once and writes to disk in the
 * background, so a read right after a put sees the new value. The array forms write all pairs in
 * one apply and check their arrays before touching the file. Getters fall back for missing keys to
 * "" for strings, 0 for ints, false or a given default for booleans, and null for string sets.
 */
package com.norvotro.vpn.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PreferenceUtil {

    /**
     * Every method uses this one file, so all callers share a single key namespace and two callers
     * using the same key overwrite each other.
     */
    private static final String PREFERENCE_FILE_NAME = "blackhole";

    public static String getString(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        // A stored empty string also returns "", so the two cases look alike. A key holding
        // another type makes getString throw ClassCastException.
        return sharedPreferences.getString(key, "");
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
    /**
     * A null set removes the key, the same as putString with null.
     */
    public static void putStringSet(Context context, String key,Set set) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(key, set);
        editor.apply();
    }

    public static void putInts(Context context, String[] key, int[] value) {
        // Keys and values pair by index: {"a","b"} with {1,2} stores a=1 and b=2. A null or empty
        // key array, or arrays of different lengths, throw IllegalArgumentException; a null value
        // array throws NullPointerException at the length check. A key repeated in the array keeps
        // its last value.
        if (key == null || key.length <= 0 || key.length != value.length) {
            throw new IllegalArgumentException("设置偏好设置整数值数组，参数不合法！");
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (int i = 0; i < key.length; i++) {
            editor.putInt(key[i], value[i]);
        }
        editor.apply();
    }

    public static void putStrings(Context context, String[] key, String[] value) {
        // Same checks, pairing and duplicate handling as putInts, for string values.
        if (key == null || key.length <= 0 || key.length != value.length) {
            throw new IllegalArgumentException("设置偏好设置字符串值数组，参数不合法！");
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (int i = 0; i < key.length; i++) {
            editor.putString(key[i], value[i]);
        }
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static String[] getStrings(Context context, String[] keys) {
        // Returns one entry per key in the same order, with "" for absent keys. A null or empty
        // key array throws rather than returning an empty array.
        if (keys == null || keys.length <= 0) {
            throw new IllegalArgumentException("获取偏好设置字符串值数组，参数不合法！");
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        String[] arr = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            arr[i] = sharedPreferences.getString(keys[i], "");
        }
        return arr;
    }
    public static Set<String>  getStringSet(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        // Returns null rather than an empty set for an absent key. The platform does not allow the
        // returned set to be modified.
        return sharedPreferences.getStringSet(key, null);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static int getInt(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        // An absent key and a stored 0 both return 0.
        return sharedPreferences.getInt(key, 0);
    }


    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        // Same as the three-argument getBoolean with a default of false.
        return sharedPreferences.getBoolean(key, false);
    }

}
