/*
 * Loads the product raw CSV once into a map of _Product records keyed by id, turning each row's
 * fourth column into a list of integers. getInstance creates the single instance on first use, its
 * constructor fills the map, and later calls return it whatever context they pass. Lookups by id
 * go through get or the per-field getters, which return null or -1 for an unknown id, and getAll
 * hands out the map itself, so changes made through it are seen by every later lookup.
 */
package com.selnovo.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.fenvilix.lib.CSVReader;
import jp.fenvilix.lib.Util;

/**
 * 商品データ取得
 */
public final class ProductCSV extends AbstractCSV {
	/**
	 * インスタンス
	 */
	private static ProductCSV sInstance = null;

	/**
	 * map
	 */
	private SparseArray<_Product> mMap = new SparseArray<_Product>();

	/**
	 * インスタンス取得
	 * @param context
	 * @return インスタンス
	 */
	public static ProductCSV getInstance(Context context) {
		if (sInstance == null) sInstance = new ProductCSV(context);
		return sInstance;
	}

	/**
	 * コンストラクタ
	 * @param context
	 */
	private ProductCSV(Context context) {
		loadConfig(context);
	}

	public _Product get(int key) {
		return mMap.get(key, null);
	}

	public SparseArray<_Product> getAll() {
		return mMap;
	}

	public String getName(int key) {
		_Product o = mMap.get(key, null);
		return o != null ? o.getName() : null;
	}

	public int getStationId(int key) {
		_Product o = mMap.get(key, null);
		return o == null ? -1 : o.getStationId();
	}

	public List<Integer> getRecipeSyokuzai(int key) {
		_Product o = mMap.get(key, null);
		// Returns the list held by the record, not a copy, so changing it changes the stored
		// recipe for every caller.
		return o != null ? o.getRecipeSyokuzai() : null;
	}

	public int getRecipeCook(int key) {
		_Product o = mMap.get(key, null);
		return o == null ? -1 : o.getRecipeCook();
	}

	public int getPrice(int key) {
		_Product o = mMap.get(key, null);
		return o == null ? -1 : o.getPrice();
	}

	public String getDescRecipe(int key) {
		_Product o = mMap.get(key, null);
		return o != null ? o.getDescRecipe() : null;
	}

	public String getDescZukan(int key) {
		_Product o = mMap.get(key, null);
		return o != null ? o.getDescZukan() : null;
	}

	public String getRyakusho(int key) {
		_Product o = mMap.get(key, null);
		return o != null ? o.getRyakusho() : null;
	}

	/**
	 * 初期化
	 * @param context
	 */
	protected void loadConfig(Context context) {
		List<String[]> csvReadAll = null;
		try {
			csvReadAll = CSVReader.read(context, Util.getId(context, "product", "raw"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Rows need nine columns: id, name, station id, the plus-separated list, an integer
		// recipe_cook value, price, then desc_recipe, desc_zukan and ryakusho; a short row or a
		// bad number throws out of the constructor and leaves sInstance null. A repeated id
		// replaces the earlier record.
		int size = csvReadAll == null ? 0 : csvReadAll.size();
		for (int i = 0; i < size; i++) {
			String[] row = csvReadAll.get(i);
			int id = Integer.parseInt(row[0]);
			String name = row[1];
			int station_id = Integer.parseInt(row[2]);
			// The splitter is a regular expression, so the plus sign is escaped: 3+12+7 becomes
			// [3, 12, 7].
			List<Integer> recipe_syokuzai = parseStringToIntArray(row[3], "\\+");
			int recipe_cook = Integer.parseInt(row[4]);
			int price = Integer.parseInt(row[5]);
			String desc_recipe = row[6];
			String desc_zukan = row[7];
			String ryakusho = row[8];
			_Product o = new _Product(id, name, station_id, recipe_syokuzai, recipe_cook, price, desc_recipe, desc_zukan, ryakusho);
			mMap.put(id, o);
		}
	}

	private List<Integer> parseStringToIntArray(String str, String splitter) {
		// String.split drops trailing empty parts, so 3+ gives [3], but an empty cell or a leading
		// plus yields an empty part that parseInt rejects with NumberFormatException.
		String[] temp = str.split(splitter);
		int size = temp.length;
		List<Integer> arrayList = new ArrayList<Integer>();
		for (int i = 0; i < size; i++) {
			arrayList.add(Integer.parseInt(temp[i]));
		}
		return arrayList;
	}

	/**
	 * Its fields are final, but the recipe list it holds is an ArrayList that stays modifiable.
	 */
	public final class _Product {
		private final int mId;
		private final String mName;
		private final int mStationId;
		private final List<Integer> mRecipeSyokuzai;
		private final int mRecipeCook;
		private final int mPrice;
		private final String mDescRecipe;
		private final String mDescZukan;
		private final String mRyakusho;

		public int getId() {
			return mId;
		}

		public String getName() {
			return mName;
		}

		public int getStationId() {
			return mStationId;
		}

		public List<Integer> getRecipeSyokuzai() {
			return mRecipeSyokuzai;
		}

		public int getRecipeCook() {
			return mRecipeCook;
		}

		public int getPrice() {
			return mPrice;
		}

		public String getDescRecipe() {
			return mDescRecipe;
		}

		public String getDescZukan() {
			return mDescZukan;
		}

		public String getRyakusho() {
			return mRyakusho;
		}

		/**
		 * コンストラクタ
		 * @param id
		 * @param name
		 * @param station_id
		 * @param recipe_syokuzai
		 * @param recipe_cook
		 */
		public _Product(int id, String name, int station_id, List<Integer> recipe_syokuzai, int recipe_cook, int price, String desc_recipe, String desc_zukan, String ryakusho) {
			mId = id;
			mName = name;
			mStationId = station_id;
			mRecipeSyokuzai = recipe_syokuzai;
			mRecipeCook = recipe_cook;
			mPrice = price;
			mDescRecipe = desc_recipe;
			mDescZukan = desc_zukan;
			mRyakusho = ryakusho;
		}
	}
}
