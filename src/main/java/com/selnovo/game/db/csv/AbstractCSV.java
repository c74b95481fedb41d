package com.selnovo.game.db.csv;

import android.content.Context;

/**
 * CSVデータ取得
 */
public abstract class AbstractCSV {
	/**
	 * 初期化
	 * @param context
	 */
	protected abstract void loadConfig(Context context);
}
