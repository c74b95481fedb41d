/*
 * Reads a raw resource line by line and splits each line at every comma.
 */
package jp.fenvilix.lib;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * CSV読み込みクラス
 */
public final class CSVReader {

	/**
	 * 読み込み
	 * @param ctx コンテキスト
	 * @param id リソースID
	 * @return 行ごとにカンマで分割した値のリスト
	 * @throws IOException
	 */
	public static List<String[]> read(Context ctx, int id) throws IOException {
		InputStream is = ctx.getResources().openRawResource(id);
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String str;
		List<String[]> list = new ArrayList<String[]>();
		try {
			while((str = br.readLine()) != null) {
				// There is no quote handling, and String.split drops trailing empty fields:
				// "a,,b," gives ["a", "", "b"].
				String[] value = str.split(",");
				list.add(value);
			}
		} finally {
			br.close();
		}
		return list;
	}
	
}
