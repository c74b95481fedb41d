/*
 * Loads Syokuzai rows from a raw CSV once, at the first getInstance call, into a SparseArray keyed
 * by id and answers lookups from it. Per-id getters return null for text and -1 for numbers when
 * the id is unknown. getAllAvailableId joins the table with saved progress in PrefDAO and keeps
 * only entries whose related Syokuzai, Zakka and item conditions are all met, while getSize and
 * getIdAt let callers walk the ids by index.
 */
package com.selnovo.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

import com.selnovo.game.db.PrefDAO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.fenvilix.lib.CSVReader;
import jp.fenvilix.lib.Util;

public final class SyokuzaiCSV extends AbstractCSV {

	private SparseArray<_Syokuzai> mMap = new SparseArray<_Syokuzai>();

	private static SyokuzaiCSV sInstance = null;
	public static SyokuzaiCSV getInstance(Context context) {
		if(sInstance == null) {
			sInstance = new SyokuzaiCSV(context);
		}
		return sInstance;
	}

	private SyokuzaiCSV(Context context) {
		loadConfig(context);
	}

	public _Syokuzai get(int id) {
		return mMap.get(id, null);
	}

	/**
	 * Returns the live map, so any change a caller makes is seen by every later lookup.
	 */
	public SparseArray<_Syokuzai> getAll() {
		return mMap;
	}

	public int getSize() {
		return mMap.size();
	}

	/**
	 * index runs from 0 to getSize() - 1; SparseArray keeps its keys sorted, so index 0 gives the
	 * smallest id.
	 */
	public int getIdAt(int index) {
		return mMap.keyAt(index);
	}

	public List<Integer> getAllAvailableId(Context context) {
		List<Integer> list = new ArrayList<Integer>();
		int size = mMap.size();
		for(int i = 0; i < size; i++) {
			int key = mMap.keyAt(i);
			_Syokuzai data = mMap.get(key);

			int id = data.getId();
			// A related id of 0 means no condition, and a nonzero one must be satisfied or the
			// entry is skipped. E.g. a row with related Syokuzai 5 and related Zakka 0 is listed
			// only when PrefDAO's amount for 5 is not -1, provided any related item condition also
			// holds.
			if(data.getRelatedSyokuzaiId() != 0) {
				// Only an amount of -1 excludes the entry; any other amount, including 0, passes.
				if(PrefDAO.getSyokuzaiAmount(context, data.getRelatedSyokuzaiId()) == -1) {
					continue;
				}
			}
			if(data.getRelatedZakkaId() != 0) {
				if(PrefDAO.hasZakka(context, data.getRelatedZakkaId()) == false) {
					continue;
				}
			}
			if(data.getRelatedItemId() != 0) {
				if(PrefDAO.isEkibenCreated(context, data.getRelatedItemId()) == false) {
					continue;
				}
			}
			list.add(id);
		}
		return list;
	}

	public String getName(int id) {
		_Syokuzai data = mMap.get(id, null);
		return data != null ? data.getName() : null;
	}

	public int getType(int id) {
		_Syokuzai data = mMap.get(id, null);
		return data == null ? -1 : data.getType();
	}

	public int getKakuritsu(int id) {
		_Syokuzai data = mMap.get(id, null);
		return data == null ? -1 : data.getKakuritsu();
	}

	public int getRelatedSyokuzaiId(int id) {
		_Syokuzai data = mMap.get(id, null);
		// -1 for an unknown id keeps it apart from 0, which in the table means no related
		// Syokuzai.
		return data == null ? -1 : data.getRelatedSyokuzaiId();
	}

	public int getRelatedZakkaId(int id) {
		_Syokuzai data = mMap.get(id, null);
		return data == null ? -1 : data.getRelatedZakkaId();
	}

	public int getRelatedItemId(int id) {
		_Syokuzai data = mMap.get(id, null);
		return data == null ? -1 : data.getRelatedItemId();
	}

	public int getPrice(int id) {
		_Syokuzai data = mMap.get(id, null);
		return data == null ? -1 : data.getPrice();
	}

	public String getDescription(int id) {
		_Syokuzai data = mMap.get(id, null);
		return data != null ? data.getDescription() : null;
	}

	@Override
	protected void loadConfig(Context context) {
		List<String[]> list = null;
		try {
			list = CSVReader.read(context, Util.getId(context, "syokuzai", "raw"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A failed read leaves list null, so the table stays empty.
		int size = list == null ? 0 : list.size();

		for(int i = 0; i < size; i++) {
			int j = 0;

			String[] line = list.get(i);

			// Nine columns in this order: id, name, type, kakuritsu, related Syokuzai id, related
			// Zakka id, related item id, price, description. A short row or a non-numeric number
			// field throws and stops the load, and a repeated id replaces the earlier row.
			int id = Integer.parseInt(line[j++]);
			String name = line[j++];
			int type = Integer.parseInt(line[j++]);
			int kakuritsu = Integer.parseInt(line[j++]);
			int syokuzaiId = Integer.parseInt(line[j++]);
			int zakkaId = Integer.parseInt(line[j++]);
			int itemId = Integer.parseInt(line[j++]);
			int price = Integer.parseInt(line[j++]);
			String description = line[j++];

			_Syokuzai data = new _Syokuzai(
					id, name,
					type, kakuritsu,
					syokuzaiId, zakkaId, itemId,
					price, description);
			mMap.put(id, data);
		}
	}

	/**
	 * 食材のドメインクラス
	 * @category Domain
	 */
	public final class _Syokuzai {
		private final int mId;
		private final String mName;
		private final int mType;
		private final int mKakuritsu;
		private final int mRelatedSyokuzaiId;
		private final int mRelatedZakkaId;
		private final int mRelatedItemId;
		private final int mPrice;
		private final String mDescription;
		public int getId() {
			return mId;
		}
		public String getName() {
			return mName;
		}
		public int getType() {
			return mType;
		}
		public int getKakuritsu() {
			return mKakuritsu;
		}
		public int getRelatedSyokuzaiId() {
			return mRelatedSyokuzaiId;
		}
		public int getRelatedZakkaId() {
			return mRelatedZakkaId;
		}
		public int getRelatedItemId() {
			return mRelatedItemId;
		}
		public int getPrice() {
			return mPrice;
		}
		public String getDescription() {
			return mDescription;
		}

		public _Syokuzai(int id, String name, int type, int kakuritsu,
				int syokuzaiId, int zakkaId, int itemId, int price, String description) {
			this.mId = id;
			this.mName = name;

			this.mType = type;
			this.mKakuritsu = kakuritsu;
			this.mRelatedSyokuzaiId = syokuzaiId;
			this.mRelatedZakkaId = zakkaId;
			this.mRelatedItemId = itemId;
			this.mPrice = price;
			this.mDescription = description;
		}
	}
}
