/*
 * Loads Zakka rows from a raw CSV once, at the first getInstance call, into a SparseArray keyed by
 * id and answers lookups from it, returning null for text and -1 for numbers when an id is
 * unknown.
 */
package com.selnovo.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

import java.io.IOException;
import java.util.List;

import jp.fenvilix.lib.CSVReader;
import jp.fenvilix.lib.Util;

public final class ZakkaCSV extends AbstractCSV {

	/**
	 * Public as well as returned by getAll, so code elsewhere can read or change the table
	 * directly.
	 */
	public SparseArray<_Zakka> mMap = new SparseArray<_Zakka>();

	private static ZakkaCSV sInstance = null;
	public static ZakkaCSV getInstance(Context context) {
		if(sInstance == null) {
			sInstance = new ZakkaCSV(context);
		}
		return sInstance;
	}

	private ZakkaCSV(Context context) {
		loadConfig(context);
	}

	public _Zakka get(int id) {
		return mMap.get(id, null);
	}

	public SparseArray<_Zakka> getAll() {
		return mMap;
	}

	public String getName(int id) {
		_Zakka data = mMap.get(id, null);
		return data != null ? data.getName() : null;
	}

	public int getSetsubiId(int id) {
		_Zakka data = mMap.get(id, null);
		return data == null ? -1 : data.getSetsubiId();
	}

	public int getPrice(int id) {
		_Zakka data = mMap.get(id, null);
		return data == null ? -1 : data.getPrice();
	}

	public String getDescription(int id) {
		_Zakka data = mMap.get(id, null);
		return data != null ? data.getDescription() : null;
	}

	@Override
	protected void loadConfig(Context context) {
		List<String[]> list = null;
		try {
			list = CSVReader.read(context, Util.getId(context, "zakka", "raw"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A failed read leaves list null, so size is 0 and the table stays empty.
		int size = list == null ? 0 : list.size();

		for(int i = 0; i < size; i++) {
			int j = 0;
			String[] line = list.get(i);

			// Five columns: id, name, setsubiId, price, description. A short row or a non-numeric
			// number field throws and ends the load, and a repeated id overwrites the earlier
			// entry.
			int id = Integer.parseInt(line[j++]);
			String name = line[j++];
			int setsubiId = Integer.parseInt(line[j++]);
			int price = Integer.parseInt(line[j++]);
			String detail = line[j++];

			_Zakka data = new _Zakka(id, name, setsubiId, price, detail);
			mMap.put(id, data);
		}
	}

	/**
	 * 雑貨のドメインクラス
	 * @category Domain
	 */
	public final class _Zakka {
		private final int mId;
		private final String mName;
		private final int mSetsubiId;
		private final int mPrice;
		private final String mDescription;

		public int getId() {
			return mId;
		}
		public String getName() {
			return mName;
		}
		public int getSetsubiId() {
			return mSetsubiId;
		}
		public int getPrice() {
			return mPrice;
		}
		public String getDescription() {
			return mDescription;
		}

		public _Zakka(int id, String name, int setsubiId, int price, String description) {
			this.mId = id;
			this.mName = name;

			this.mSetsubiId = setsubiId;
			this.mPrice = price;
			this.mDescription = description;
		}
	}
}
