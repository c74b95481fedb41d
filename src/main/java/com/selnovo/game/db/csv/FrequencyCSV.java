/*
 * Counts how often each integer appears in any cell of the frequency raw CSV and serves those
 * counts from a lazily created singleton. getInstance builds the instance on the first call, its
 * constructor loads the file, and later calls return the same instance whatever context they pass.
 */
package com.selnovo.game.db.csv;

import android.content.Context;
import android.util.SparseIntArray;

import java.io.IOException;
import java.util.List;

import jp.fenvilix.lib.CSVReader;
import jp.fenvilix.lib.Util;

/**
 * 頻度データ取得
 */
public final class FrequencyCSV extends AbstractCSV {
	/**
	 * インスタンス
	 */
	private static FrequencyCSV sInstance = null;

	/**
	 * map
	 */
	private SparseIntArray mMap = new SparseIntArray();

	/**
	 * インスタンス取得
	 * @param context
	 * @return インスタンス
	 */
	public static FrequencyCSV getInstance(Context context) {
		if (sInstance == null) sInstance = new FrequencyCSV(context);
		return sInstance;
	}

	/**
	 * コンストラクタ
	 * @param context
	 */
	private FrequencyCSV(Context context) {
		loadConfig(context);
	}

	public int get(int key) {
		return mMap.get(key, 0);
	}

	public int getTotal() {
		// Sums the count of every key, which equals the number of cells read: for rows [1,2] and
		// [2,3] the map holds 1→1, 2→2, 3→1 and the total is 4.
		int total = 0;
		int size = mMap.size();
		for (int i = 0; i < size; i++) {
			int key = mMap.keyAt(i);
			total += mMap.get(key, 0);
		}
		return total;
	}

	/**
	 * 初期化
	 * @param context
	 */
	protected void loadConfig(Context context) {
		List<String[]> csvReadAll = null;
		try {
			csvReadAll = CSVReader.read(context, Util.getId(context, "frequency", "raw"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A failed read leaves csvReadAll null and the map empty, so get and getTotal return 0. A
		// cell that is not an integer makes parseInt throw out of the constructor, and sInstance
		// then stays null.
		int size = csvReadAll == null ? 0 : csvReadAll.size();
		for (int i = 0; i < size; i++) {
			String[] row = csvReadAll.get(i);
			for (int j = 0, jLen = row.length; j < jLen; j++) {
				int key = Integer.parseInt(row[j]);
				int value = mMap.get(key, 0) + 1;
				mMap.put(key, value);
			}
		}
	}
}
