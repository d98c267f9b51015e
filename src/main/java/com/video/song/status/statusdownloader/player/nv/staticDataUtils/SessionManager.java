/*
 * Typed get and set wrappers over a single private preferences file named by SESSIONTAG, which is
 * separate from the file Preferance uses. Each call looks the file up again through the stored
 * context, and setters write synchronously with commit.
 */
package com.video.song.status.statusdownloader.player.nv.staticDataUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

	Context context;
	String SESSIONTAG="Chutkule";

	public SessionManager(Context con) {
		this.context = con;

	}

	public void setStringPreferences(String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(SESSIONTAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key, value);
		edit.commit();
	}

	public String getStringPreferences(String key, String defValue) {
		SharedPreferences pref = context.getSharedPreferences(SESSIONTAG, Context.MODE_PRIVATE);
		return pref.getString(key, defValue);
	}

	/**
	 * This takes a Boolean, so a null value fails when it is unboxed for putBoolean. A null
	 * default in getBooleanPreferences fails the same way.
	 */
	public void setBooleanPreferences(String key, Boolean value) {
		SharedPreferences pref = context.getSharedPreferences(SESSIONTAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	public Boolean getBooleanPreferences(String key, Boolean defValue) {
		SharedPreferences pref = context.getSharedPreferences(SESSIONTAG, Context.MODE_PRIVATE);
		return pref.getBoolean(key, defValue);
	}

	public void setIntPreferences(String key, int value) {
		SharedPreferences pref = context.getSharedPreferences(SESSIONTAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	public int getIntPreferences(String key, int defValue) {
		SharedPreferences pref = context.getSharedPreferences(SESSIONTAG, Context.MODE_PRIVATE);
		return pref.getInt(key, defValue);
	}



	/**
	 * This is true for a value of any type stored under the key, so it can tell an absent value
	 * from one equal to the default.
	 */
	public boolean has(String key)
	{
		SharedPreferences pref = context.getSharedPreferences(SESSIONTAG, Context.MODE_PRIVATE);
		if(pref.contains(key))
			return true;
		else
			return false;
	}

	/**
	 * This removes every key in this file only; Preferance's store is untouched.
	 */
	public void clear() {
		SharedPreferences pref = context.getSharedPreferences(SESSIONTAG, Context.MODE_PRIVATE);
		pref.edit().clear().commit();

	}
	
}
