/*
 * Loads station rows from a raw CSV resource once, at the first getInstance call, into a
 * SparseArray keyed by id, and answers lookups from that map. The per-id getters return null, 0 or
 * false for an unknown id instead of throwing. _Station.canGo decides access: a station with price
 * 0 always passes, and any other needs a KippuCSV ticket row for that station which PrefDAO
 * reports as held, read through the Context kept from the first getInstance call.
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

public final class StationCSV extends AbstractCSV {

	private SparseArray<_Station> mMap = new SparseArray<_Station>();

	private static StationCSV sInstance = null;
	/**
	 * Kept for _Station.canGo, which has no Context of its own; it holds whichever Context was
	 * passed on the first getInstance call.
	 */
	private static Context sContext = null;

	/**
	 * このクラスにアクセスするための唯一の窓口。
	 * シングルトンでインスタンスを管理
	 */
	public static StationCSV getInstance(Context context) {
		if(sInstance == null) {
			sInstance = new StationCSV(context);
		}
		return sInstance;
	}

	/**
	 * privateコンストラクタ。
	 * @param context	CSVファイルへのアクセスに使うContextが渡されます
	 */
	private StationCSV(Context context) {
		loadConfig(context);

		// Set only after loading finishes; canGo reads it, so it is in place by the time the
		// constructor returns.
		sContext = context;
	}

	/***
	 * IDから_Stationを取得し返します。
	 */
	public _Station get(int id) {
		return mMap.get(id, null);
	}

	public SparseArray<_Station> getAll() {
		return mMap;
	}

	/***
	 * 売り場IDに対応する_Stationのリストを作成し返します。
	 */
	public List<_Station> getByUribaId(int id) {
		List<_Station> list = new ArrayList<_Station>();
		// Scans every entry because the map is keyed by station id, not uriba id; the result comes
		// out in ascending station id order and is empty when nothing matches.
		int size = mMap.size();
		for(int i = 0; i < size; i++) {
			int key = mMap.keyAt(i);
			StationCSV._Station station = mMap.get(key);

			if(station.getUribaId() == id) {
				list.add(station);
			}
		}
		return list;
	}

	public String getName(int id) {
		_Station station = mMap.get(id, null);
		return station != null ? station.getName() : null;
	}

	public int getPrice(int id) {
		_Station station = mMap.get(id, null);
		return station == null ? 0 : station.getPrice();
	}

	public int getUribaId(int id) {
		_Station station = mMap.get(id, null);
		// 0 is also the answer for an unknown id, so callers cannot tell it apart from a stored
		// uriba id of 0.
		return station == null ? 0 : station.getUribaId();
	}

	public boolean canGo(int id) {
		_Station station = mMap.get(id, null);
		return station != null ? station.canGo() : false;
	}

	@Override
	protected void loadConfig(Context context) {
		List<String[]> list = null;
		try {
			list = CSVReader.read(context, Util.getId(context, "station", "raw"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A failed read leaves list null, so the map stays empty rather than the load failing.
		int size = list == null ? 0 : list.size();

		for(int i = 0; i < size; i++) {
			int j = 0;

			String[] line = list.get(i);

			// Columns are id, name, price, uribaId in that order; a short row throws
			// ArrayIndexOutOfBoundsException and a non-numeric field throws NumberFormatException,
			// ending the load, while a repeated id replaces the earlier row.
			int id = Integer.parseInt(line[j++]);
			String name = line[j++];
			int price = Integer.parseInt(line[j++]);
			int uribaId = Integer.parseInt(line[j++]);

			_Station data = new _Station(id, name, price, uribaId);
			mMap.put(id, data);
		}
	}

	/**
	 * 行き先のドメインクラス
	 * @category Domain
	 */
	public final class _Station {
		private final int mId;
		private final String mName;
		private final int mPrice;
		private final int mUribaId;

		public int getId() {
			return mId;
		}
		public String getName() {
			return mName;
		}
		public int getPrice() {
			return mPrice;
		}
		public int getUribaId() {
			return mUribaId;
		}

		public boolean canGo() {
			boolean result = false;
			if(this.mPrice == 0) {
				result = true;
			} else {
				// E.g. price 300 with no ticket row for this station gives false; with a row, the
				// result is whether PrefDAO records that ticket id as held.
				KippuCSV._Kippu ticket = KippuCSV.getInstance(StationCSV.sContext).getByStationId(this.mId);

				if(ticket != null) {
					int ticketId = ticket.getId();
					result = PrefDAO.hasTicket(StationCSV.sContext, ticketId);
				}
			}

			return result;
		}

		public _Station(int id, String name, int price, int uribaId) {
			this.mId = id;
			this.mName = name;
			this.mPrice = price;
			this.mUribaId = uribaId;
		}
	}
}
