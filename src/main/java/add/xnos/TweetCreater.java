/*
 * Builds the sharing content for one product and a reward step. The image is 640 by 640 and holds
 * the product name, the product picture and the text from getDescZukan, wrapped into lines. The
 * message fills a string template with the app name, the product name and the completion
 * percentage. insentive adds money and then calls UpdateInitSyokuzai.maxFoods.
 */
package add.xnos;

import add.xnos.util.UpdateInitSyokuzai;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.ProductCSV;

import java.util.Vector;

import jp.fenvilix.lib.Util;

public class TweetCreater {

	/**
	 * ツイート用の画像を作成します
	 * 
	 * @param context
	 * @param tweetId
	 */
	public static Bitmap tweetImage(Context context, int tweetId) {
		Resources res = context.getResources();
		// Eキベン本体
		ProductCSV._Product p = ProductCSV.getInstance(context).get(tweetId);
		String name = p.getName();
		String info = p.getDescZukan();
		Bitmap bitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
		Bitmap back = BitmapFactory.decodeResource(res, Util.getDrawableId(
				context, "kaihatsu_success_bg"));
		int resId = Util.getDrawableId(context, "ekiben_" + tweetId);
		Bitmap bm = BitmapFactory.decodeResource(res, resId);
		Vector<String> buf = new Vector<String>();
		{ // 説明文を17文字ごとに分割
			// Cuts the text into 17-character pieces, and the last piece keeps the remainder. For
			// 40 characters the pieces are 0–17 and 17–34; then at s=34 the test 39 < 51 holds, so
			// the last piece is 34–40. An empty text adds no lines.
			int len = info.length();
			int s = 0;
			int width = 17;
			while (s < len) {
				if ((len - 1) < (s + width)) {
					buf.add(info.substring(s, len));
					break;
				}
				buf.add(info.substring(s, s + width));
				s += width;
			}
		}
		Canvas c = new Canvas(bitmap);
		// The background is shifted up 100 pixels, and the product picture is centred horizontally
		// with its top at y=100. Both decoded bitmaps are recycled after drawing, so only the
		// returned bitmap stays usable.
		c.drawBitmap(back, 0, -100, null);
		c.drawBitmap(bm, (640 - bm.getWidth()) / 2, 100, null);
		{ // 品名を書き込む
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setAntiAlias(true);
			paint.setTextSize(50);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextAlign(Paint.Align.CENTER);
			c.drawText(name, 320, 70, paint);
		}
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setTextSize(30);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(Paint.Align.LEFT);
		{ // 説明文を書き込む

			if (1 <= buf.size()) {
				String s2 = buf.get(0);
				float wid = paint.measureText(s2);
				// Every line starts at the x that centres the first line, so a shorter last line
				// stays left-aligned under it. Baselines start at y=470 and are 30 pixels apart.
				float startx = (640.0f - wid) / 2;
				for (int i = 0; i < buf.size(); i++) {
					c.drawText(buf.get(i), startx, 470 + 30 * i, paint);
				}
			}
		}
		bm.recycle();
		back.recycle();
		return bitmap;
	}

	public static String tweetComment(Context context, int tweetId) {
		String app_name = context.getString(Util.getId(context, "app_name",
				"string"));
		ProductCSV._Product ekiben = ProductCSV.getInstance(context).get(
				tweetId);
		String ekibenName = ekiben.getName();
		SparseArray<ProductCSV._Product> pci = ProductCSV.getInstance(context)
				.getAll();
		int allsize = pci.size();
		int count = 0;
		for (int i = 0; i < allsize; i++) {
			int k = pci.keyAt(i);
			ProductCSV._Product p = pci.get(k);
			int id = p.getId();
			if (PrefDAO.isEkibenCreated(context, id)) {
				count++;
			}
		}
		int comp = count * 100 / allsize;
		String ekibensacho = Integer.toString(comp) + "%";
		String template = context.getString(Util.getId(context,
				"TWEET_TEMPLATE", "string"));
		// The template must take three string arguments in this order: app name, product name,
		// then the percentage with a percent sign. For example, 12 of 40 products created gives
		// "30%".
		return String.format(template, app_name, ekibenName, ekibensacho);
	}

	public static void insentive(Context context) {
		int money = PrefDAO.getMoney(context);
		money += 2000;
		PrefDAO.setMoney(context, money);// お金を増やす！
		UpdateInitSyokuzai.maxFoods(context);// 食材を最大まで追加
	}

}
