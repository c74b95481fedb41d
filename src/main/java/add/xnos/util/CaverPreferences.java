/*
 * Caches preference values in four static maps, one per value type, that every instance and Editor
 * share for the life of the process. Each getter first checks its map; on a miss it reads the
 * default SharedPreferences, using the caller's value as the fallback, and caches the result.
 * Editor puts write only into these maps, so edits become visible to getters at once but reach
 * storage only when saveAll copies every cached entry into the default SharedPreferences and
 * commits.
 */
package add.xnos.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class CaverPreferences
{

	/**
	 * Static, so a value put through one Editor is seen by every CaverPreferences instance,
	 * whatever Context it was built with.
	 */
	private static Map<String, Integer> mapInt = new HashMap<String, Integer>();

	private static Map<String, Boolean> mapBoolean = new HashMap<String, Boolean>();

	private static Map<String, Long> mapLong = new HashMap<String, Long>();

	private static Map<String, String> mapString = new HashMap<String, String>();

	/**
	 * Used only by the getters, to reach the default SharedPreferences on a cache miss.
	 */
	private Context _context = null;

	/**
	 * Writes every cached entry, whether it was read or put, in one batch. A key cached under two
	 * types is written once per type, and the last write wins.
	 */
	public static void saveAll(Context context)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor _editor = pref.edit();
		for (String key : mapInt.keySet())
		{
			Integer value = mapInt.get(key);
			_editor.putInt(key, value);
		}
		for (String key : mapBoolean.keySet())
		{
			Boolean value = mapBoolean.get(key);
			_editor.putBoolean(key, value);
		}
		for (String key : mapLong.keySet())
		{
			Long value = mapLong.get(key);
			_editor.putLong(key, value);
		}
		for (String key : mapString.keySet())
		{
			String value = mapString.get(key);
			_editor.putString(key, value);
		}
		// commit writes synchronously, so the values are on disk when saveAll returns.
		_editor.commit();
	}

	public Editor edit()
	{
		return new Editor();
	}

	public class Editor
	{

		public void putInt(String key, int value)
		{
			mapInt.put(key, value);
		}

		public void putBoolean(String key, boolean value)
		{
			mapBoolean.put(key, value);
		}

		public void putLong(String key, long value)
		{
			mapLong.put(key, value);
		}

		public void putString(String key, String value)
		{
			mapString.put(key, value);
		}

		/**
		 * Intentionally writes nothing: put calls already changed the shared cache, and only
		 * saveAll persists it.
		 */
		public void commit()
		{}

	}

	public CaverPreferences(Context context)
	{
		_context = context;
	}

	public int getInt(String key, int value)
	{
		// After the first lookup the fallback is cached. For example, getInt("k", 0) with nothing
		// stored caches 0, so a later getInt("k", 5) returns 0, not 5.
		Integer cached = mapInt.get(key);
		if (cached == null)
		{
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(_context);
			cached = pref.getInt(key, value);
			mapInt.put(key, cached);
		}
		return cached;
	}

	public boolean getBoolean(String key, boolean value)
	{
		Boolean cached = mapBoolean.get(key);
		if (cached == null)
		{
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(_context);
			cached = pref.getBoolean(key, value);
			mapBoolean.put(key, cached);
		}
		return cached.booleanValue();
	}

	public long getLong(String key, long value)
	{
		Long cached = mapLong.get(key);
		if (cached == null)
		{
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(_context);
			cached = pref.getLong(key, value);
			mapLong.put(key, cached);
		}
		return cached.longValue();
	}

	public String getString(String key, String value)
	{
		String cached = mapString.get(key);
		// If nothing is stored and the fallback is null, null is cached, and a null lookup reads
		// as a miss, so every such call goes back to SharedPreferences.
		if (cached == null)
		{
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(_context);
			cached = pref.getString(key, value);
			mapString.put(key, cached);
		}
		return cached;
	}

}
