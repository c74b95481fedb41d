package add.xnos.util;

import android.content.Context;

public class CaverPreferencesManager
{
    public static CaverPreferences getDefaultSharedPreferences(Context context)
    {
    	CaverPreferences cp  = new CaverPreferences(context);
    	return cp;
    }
    public static CaverPreferences.Editor getEditor(Context context)
    {
    	CaverPreferences cp  = new CaverPreferences(context);
    	return cp.edit();
    }
}
