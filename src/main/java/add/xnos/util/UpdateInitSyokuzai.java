/*
 * Runs one-time first-start setup: when the init flag is unset it sets it and then, through the
 * private constructor, stores 100L as the last evo start time and saves all CaverPreferences.
 * maxFoods runs the same setup without checking the flag.
 */
package add.xnos.util;

import android.content.Context;

import com.selnovo.game.db.PrefDAO;

public class UpdateInitSyokuzai {
	//初期フラグ
	public static void initFirst( Context context ){
		boolean fconfirm = UpdatePrefDAO.getInitFlg(context);
		if( fconfirm == false ){
			UpdatePrefDAO.setInitFlg(context);
			
			//初期食材配布処理
			UpdateInitSyokuzai.maxFoods(context);
		}
	}
	
	public static void maxFoods( Context context ){
		new UpdateInitSyokuzai( context );
	}
	
	private UpdateInitSyokuzai ( Context context )
	{
		//初期配布食材設定
		PrefDAO.setLastEvoStartTime(context, 100L);
		CaverPreferences.saveAll(context);
	}
}
