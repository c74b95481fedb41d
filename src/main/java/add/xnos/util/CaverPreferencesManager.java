/*
 * Static helpers that wrap a Context in a new CaverPreferences, or return an Editor over its
 * shared cache.
 */
package add.xnos.util;

import android.content.Context;

public class CaverPreferencesManager
{
    public static CaverPreferences getDefaultSharedPreferences(Context context)
    {
    	return new CaverPreferences(context);
    }
    public static CaverPreferences.Editor getEditor(Context context)
    {
    	return new CaverPreferences(context).edit();
    }
}
