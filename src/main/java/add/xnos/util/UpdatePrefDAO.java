/*
 * Stores yes/no flags in the settings from PrefBase; every getter defaults to false, and every
 * setter can only write true and commits at once, so no method here clears a flag.
 */
package add.xnos.util;

import android.content.Context;

import jp.fenvilix.lib.db.PrefBase;

public class UpdatePrefDAO extends PrefBase {
	
	//最初の食材の貸し出し
	public static boolean getInitFlg( Context context){ return getSettings(context).getBoolean( "InitFlg", false );}
	public static void setInitFlg( Context context){ CaverPreferences.Editor editor = getEditor( context);editor.putBoolean( "InitFlg", true );	editor.commit();}
	
	/**
	 * Each step has its own key, so stage 3 reads and writes "TutorialStep3".
	 */
	public static boolean getTutorialStepFlg( Context context, int stage){ return getSettings(context).getBoolean( "TutorialStep" + stage, false );}
	public static void setTutorialStepFlg( Context context, int stage ){ CaverPreferences.Editor editor = getEditor( context);editor.putBoolean( "TutorialStep" + stage, true );editor.commit();}
	
	//フライパン調理チュートリアル
	public static boolean getPanCook(Context context){ return getSettings(context).getBoolean("PanCook", false);}
	public static void setPanCook( Context context){ CaverPreferences.Editor editor = getEditor( context );editor.putBoolean("PanCook", true );editor.commit();}
	
}
