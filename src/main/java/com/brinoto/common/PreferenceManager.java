/*
 * Keeps one private SharedPreferences file behind a lazily created singleton, with typed save and
 * get helpers keyed by string. Callers take the shared object from getInstance and must call
 * initialize with a Context before any save or get, because preference stays null until then. Each
 * save opens an editor and commits synchronously. Getters return an empty string, 0 or false when
 * a key is absent.
 */
package com.brinoto.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceManager
{
	private static PreferenceManager manager = null;

	private SharedPreferences preference;
	
	public String  SHARED_PREFERENCES_FILE = "JYou_data";
    
	public String USER_NET_ID = "user_net_id";
	
	public String ENGLISH_UNIT_SWITCH = "english_unit_switch";
	
	private PreferenceManager()
	{
	}

	public static PreferenceManager getInstance()
	{
		if (null == manager)
		{
			manager = new PreferenceManager();
		}
		return manager;
	}
	
	public void initialize(Context context)
	{
		// Only the first Context passed is used; later calls keep the preferences already bound.
		if (null == preference)
		{
			preference = context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
		}
	}
	
	public void saveString(String key, String value)
	{
		Editor editor = preference.edit();
		editor.putString(key, value);
		// commit writes before returning, so a get right after this sees the new value.
		editor.commit();
	}
	
	public String getString(String key)
	{
		synchronized(key)
		{
			return preference.getString(key, "");
		}
	}
	
	public void saveInt(String key, int value)
	{
		Editor editor = preference.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public void saveLong(String key, long value)
	{
		Editor editor = preference.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	/**
	 * The caller chooses the fallback here, while the one-argument overload below falls back to 0.
	 */
	public int getInt(String key, int defaultValue)
	{
		synchronized(key)
		{
			return preference.getInt(key, defaultValue);
		}
	}
	
	public int getInt(String key)
	{
		return preference.getInt(key,0);
	}
	
	public long getLong(String key)
	{
		return preference.getLong(key, 0);
	}
	
	public void saveBoolean(String key, Boolean value)
	{
		Editor editor = preference.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public boolean getBoolean(String key)
	{
		synchronized(key){
		return preference.getBoolean(key, false);
		}
	}
	
	/**
	 * Reads the stored user net id, giving "" until one has been saved.
	 */
	public String getUserNetId()
	{
		synchronized(USER_NET_ID){
		return preference.getString(USER_NET_ID, "");
		}
	}
	
	/**
	 * Reads the unit switch, giving false until it has been saved as true.
	 */
	public boolean isEnglishUnit()
	{
		synchronized(ENGLISH_UNIT_SWITCH){
		return preference.getBoolean(ENGLISH_UNIT_SWITCH, false);
		}
	}
	
}
