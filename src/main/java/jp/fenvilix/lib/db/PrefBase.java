/*
 * Lazily creates one default preferences store and one editor, caching both in static fields
 * shared by every subclass, so later calls reuse them whatever context they pass.
 */
package jp.fenvilix.lib.db;

import add.xnos.util.CaverPreferences;
import add.xnos.util.CaverPreferencesManager;

import android.content.Context;

public class PrefBase
{
	protected static CaverPreferences.Editor mEditor = null;
	protected static CaverPreferences mSettings = null;

	protected static CaverPreferences getSettings(Context context)
	{
		if (PrefBase.mSettings == null) {
			PrefBase.mSettings = CaverPreferencesManager.getDefaultSharedPreferences(context);
		}
		return PrefBase.mSettings;
	}

	/**
	 * Builds the editor from getSettings, so both come from the same cached store; once it is set,
	 * the context argument is ignored.
	 */
	protected static CaverPreferences.Editor getEditor(Context context)
	{
		if (PrefBase.mEditor == null) {
			PrefBase.mEditor = PrefBase.getSettings(context).edit();
		}
		return PrefBase.mEditor;
	}
}
