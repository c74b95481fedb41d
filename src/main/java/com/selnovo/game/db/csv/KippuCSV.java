/*
 * Loads the kippu raw CSV once into a map of immutable _Kippu records keyed by id and answers
 * lookups from it. getInstance creates the single instance on first use and its constructor fills
 * the map; later calls ignore their context. Lookups go by id through get or the per-field
 * getters, or by station through a scan of the whole map.
 */
package com.selnovo.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

import java.io.IOException;
import java.util.List;

import jp.fenvilix.lib.CSVReader;
import jp.fenvilix.lib.Util;

/**
 * 切符データ取得
 */
public final class KippuCSV extends AbstractCSV {
	/**
	 * インスタンス
	 */
	private static KippuCSV sInstance = null;

	/**
	 * map
	 */
	private SparseArray<_Kippu> mMap = new SparseArray<_Kippu>();

	/**
	 * インスタンス取得
	 * @param context
	 * @return インスタンス
	 */
	public static KippuCSV getInstance(Context context) {
		if (sInstance == null) sInstance = new KippuCSV(context);
		return sInstance;
	}

	/**
	 * コンストラクタ
	 * @param context
	 */
	private KippuCSV(Context context) {
		loadConfig(context);
	}

	public _Kippu get(int key) {
		return mMap.get(key, null);
	}

	/**
	 * Returns the live map itself, so any change a caller makes is seen by every later lookup.
	 */
	public SparseArray<_Kippu> getAll() {
		return mMap;
	}

	public _Kippu getByStationId(int station_id) {
		// Scans in ascending key order, since SparseArray keeps its keys sorted, so when several
		// records share a station the one with the lowest id wins; returns null when none match.
		int size = mMap.size();
		for (int i = 0; i < size; i++) {
			int key = mMap.keyAt(i);
			_Kippu o = mMap.get(key, null);
			if (o != null && o.getStationId() == station_id) {
				return o;
			}
		}

		return null;
	}

	public String getName(int key) {
		_Kippu o = mMap.get(key, null);
		return o != null ? o.getName() : null;
	}

	public int getStationId(int key) {
		_Kippu o = mMap.get(key, null);
		// -1 stands for an unknown id, here and in getPrice; the String getters use null instead.
		return o == null ? -1 : o.getStationId();
	}

	public int getPrice(int key) {
		_Kippu o = mMap.get(key, null);
		return o == null ? -1 : o.getPrice();
	}

	public String getDescription(int key) {
		_Kippu o = mMap.get(key, null);
		return o != null ? o.getDescription() : null;
	}

	/**
	 * 初期化
	 * @param context
	 */
	protected void loadConfig(Context context) {
		List<String[]> csvReadAll = null;
		try {
			csvReadAll = CSVReader.read(context, Util.getId(context, "kippu", "raw"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Each row needs five columns in the order id, name, station id, price, description; a
		// shorter row or a non-integer number field throws out of the constructor and leaves
		// sInstance null. A repeated id replaces the earlier record, since put overwrites.
		int size = csvReadAll == null ? 0 : csvReadAll.size();
		for (int i = 0; i < size; i++) {
			String[] row = csvReadAll.get(i);
			int id = Integer.parseInt(row[0]);
			String name = row[1];
			int station_id = Integer.parseInt(row[2]);
			int price = Integer.parseInt(row[3]);
			String description = row[4];
			_Kippu o = new _Kippu(id, name, station_id, price, description);
			mMap.put(id, o);
		}
	}

	/**
	 * Immutable record of one CSV row.
	 */
	public final class _Kippu {
		private final int mId;
		private final String mName;
		private final int mStationId;
		private final int mPrice;
		private final String mDescription;

		public int getId() {
			return mId;
		}

		public String getName() {
			return mName;
		}

		public int getStationId() {
			return mStationId;
		}

		public int getPrice() {
			return mPrice;
		}

		public String getDescription() {
			return mDescription;
		}

		/**
		 * コンストラクタ
		 * @param id
		 * @param name
		 * @param station_id
		 * @param price
		 * @param description
		 */
		public _Kippu(int id, String name, int station_id, int price, String description) {
			mId = id;
			mName = name;
			mStationId = station_id;
			mPrice = price;
			mDescription = description;
		}
	}
}
