/*
 * Static wrapper over the app's default SharedPreferences, obtained once from the application
 * instance when the class loads. Getters supply per-key defaults, and every setter commits its
 * single change synchronously.
 */
package com.quanenia.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quanenia.QuaneniaApplication;

public final class AppSettings {

	public static SharedPreferences preferences =
			PreferenceManager.getDefaultSharedPreferences(QuaneniaApplication.getInstance().getApplicationContext());
	
	
	/**
	 * Both engine keys default to "iflytek" and pre_input_type to "speaker". pre_shortcut defaults
	 * to null so callers can tell unset from empty. Any other key defaults to "".
	 */
	public static String getString(String key){
		if (key.equals("pre_engine_play")) {
			return preferences.getString(key, "iflytek");
		}else if(key.equals("pre_engine_recognize")){
			return preferences.getString(key, "iflytek");
		}else if(key.equals("pre_input_type")){
			return preferences.getString(key, "speaker");
		}else if(key.equals("pre_shortcut")){
			return preferences.getString(key, null);
		}
		return preferences.getString(key, "");
	}
	
	public static void putString(String key, String value){
		// commit writes to disk on the calling thread before returning; its success result is
		// ignored.
		preferences.edit().putString(key, value).commit();
	}
	
	public static void putBoolean(String key, boolean value){
		preferences.edit().putBoolean(key, value).commit();
	}
	
	public static boolean isVoiceEnabled() {
		// Voice stays on until the switch is first toggled and stores a value.
		return preferences.getBoolean("pre_engine_voice", true);
	}

	/**引擎设置的key*/
	public final static Object prefsName = "pre_engine_setting";
	
	public static int getInt(String key){
		return preferences.getInt(key, 0);
	}
	
	public static void putInt(String key, int value){
		preferences.edit().putInt(key, value).commit();
	}
	
	public static long getLong(String key){
		return preferences.getLong(key, 0);
	}
	
	public static void putLong(String key, long value){
		preferences.edit().putLong(key, value).commit();
	}
}
