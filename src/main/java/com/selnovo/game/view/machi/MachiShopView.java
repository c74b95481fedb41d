/*
 * Lists the goods of one shop type and handles buying them. setup lays out the header, the money
 * icons and the label, then creates a Kippu, Syokuzai or Zakka list inside a 640 by 700 area and
 * registers mListener on it. A tap looks up the item's price and name in the matching CSV and
 * checks the shop's rules. It then calls purchase, either at once for ichiba or after a yes/no
 * dialog for the other types. purchase checks the money stored through PrefDAO, grants the item,
 * deducts the price, refreshes the label and asks the list to update. setShopType must be called
 * before setup, because both setup and the listener read mShopType.
 */
package com.selnovo.game.view.machi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnovo.game.controller.machi.MachiShopViewController;
import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.KippuCSV;
import com.selnovo.game.db.csv.SyokuzaiCSV;
import com.selnovo.game.db.csv.ZakkaCSV;
import com.selnovo.game.view.listview.KippuListView;
import com.selnovo.game.view.listview.SyokuzaiListView;
import com.selnovo.game.view.listview.ZakkaListView;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IListViewClickListener;
import jp.fenvilix.lib.view.IListViewClickListenerSetter;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class MachiShopView extends ViewBase {

	/**
	 * Expects the tapped item's id as an Integer in object; any other type makes the cast fail.
	 */
	private IListViewClickListener mListener = new IListViewClickListener() {

		@Override
		public void onClickListView(View v, Object object) {
			Sound.closeTouch.start();

			// 購入アイテムを決定
			int price = 0;
			String name = "";
			// Declared final so the anonymous dialog listener below can capture it.
			final int id = (Integer)object;
			switch (mShopType) {
			case MachiViewGroup.SHOP_TYPE_KIPPU:
				KippuCSV._Kippu k = KippuCSV.getInstance(mActivity).get(id);
				price = k.getPrice();
				name = k.getName();
				break;
			case MachiViewGroup.SHOP_TYPE_ICHIBA:
				SyokuzaiCSV._Syokuzai s = SyokuzaiCSV.getInstance(mActivity).get(id);
				price = s.getPrice();
				name = s.getName();
				break;
			case MachiViewGroup.SHOP_TYPE_ZAKKA:
				ZakkaCSV._Zakka z = ZakkaCSV.getInstance(mActivity).get(id);
				price = z.getPrice();
				name = z.getName();
				
				// A Zakka name ending in the full-width "２" marks a second item that needs the
				// entry at id - 1 owned first. For example, tapping id 8 while id 7 is not owned
				// shows a dialog naming id 7's item.
				if (name.endsWith("２")) {
					ZakkaCSV._Zakka prevZakka = ZakkaCSV.getInstance(mActivity).get(id - 1);
					String oldName = prevZakka.getName();
					if (!PrefDAO.hasZakka(mActivity, id - 1)) {
						AlertDialog.Builder ab = new AlertDialog.Builder(mActivity);
						ab.setMessage(String.format(mActivity.getString(_string("MSG_NEED_OTHER_ZAKKA"), oldName)));
						ab.setPositiveButton("OK", null);
						AlertDialog ad = ab.create();
						ad.show();
						// Returning here skips both the confirmation dialog and purchase.
						return;
					}
				}
				break;
			default:
				break;
			}

			// 購入処理
			if (mShopType == MachiViewGroup.SHOP_TYPE_ICHIBA) {
				// The stored amount is checked against the PICKED_ITEM_MAX resource. If the max
				// were 10, holding 10 shows the limit dialog, while holding 9 buys at once and
				// makes 10. No confirmation is asked for this shop type.
				if (PrefDAO.getSyokuzaiAmount(mActivity, id) >= mActivity.getResources().getInteger(_integer("PICKED_ITEM_MAX"))) {
					Sound.closeTouch.start();
					AlertDialog.Builder ab = new AlertDialog.Builder(mActivity);
					ab.setMessage(String.format(mActivity.getString(_string("MSG_SYOKUZAI_MAX")), mActivity.getResources().getInteger(_integer("PICKED_ITEM_MAX"))));
					ab.setPositiveButton("OK", null);
					AlertDialog ad = ab.create();
					ad.show();
				} else {
					purchase(id, price);
				}
			} else {
				AlertDialog.Builder ab = new AlertDialog.Builder(mActivity);
				String msg = mActivity.getString(_string("MSG_ASK_PURCHASE"));
				ab.setMessage(String.format(msg, name, Util.toMoneyFormat(price)));
				// "いいえ" is the positive button with no listener, so it only closes the dialog;
				// "はい" sits on the negative button and is the one that buys.
				ab.setPositiveButton("いいえ", null);
				// price is reassigned in the switch above, so a final copy is needed for the
				// anonymous listener to capture.
				final int purchasePrice = price;
				ab.setNegativeButton("はい", new android.content.DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						purchase(id, purchasePrice);
					}
				});
				AlertDialog ad = ab.create();
				ad.show();
			}
		}

	};

	private int mShopType = 0;
	public int getShopType() {
		return mShopType;
	}
	public void setShopType(int shopType) {
		this.mShopType = shopType;
	}

	/**
	 * Holds the list view for the current shop type; it is created in setup and destroyed in
	 * destroy.
	 */
	private ViewBase mContent = null;
	private ControllerBase mController = null;

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;

		// レイアウト設定
		View.inflate(activity, _layout("machi_shop"), container);
		
		// リソース取得
		Resources res = activity.getResources();

		// お金アイコン
		int draw = _drawable("icon_money");
		BitmapFactory.Options options;
		options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		// A sample size of 2 halves both sides of the icon bitmap, which the three money icons
		// share.
		Bitmap bitmap = BitmapFactory.decodeResource(res, draw, options);
		mBitmapList.put(draw, bitmap);

		// ヘッダー
		BitmapFactory.Options options2 = new BitmapFactory.Options();
		options2.inPreferredConfig = Bitmap.Config.RGB_565;
		int drawableId = 0;
		switch (mShopType) {
		case MachiViewGroup.SHOP_TYPE_KIPPU:
			drawableId = _drawable("header_kippu");
			break;
		case MachiViewGroup.SHOP_TYPE_ICHIBA:
			drawableId = _drawable("header_ichiba");
			break;
		case MachiViewGroup.SHOP_TYPE_ZAKKA:
			drawableId = _drawable("header_zakka");
			break;
		default:
			break;
		}
		bitmap = BitmapFactory.decodeResource(res, drawableId, options2);
		mBitmapList.put(drawableId, bitmap);
		ImageView headerView = (ImageView) activity.findViewById(__("title_bar_shop"));
		headerView.setImageBitmap(Util.setBitmapSize(activity, bitmap, 640, 86));
		mImageViewList.add(headerView);

		// お金アイコン
		Bitmap moneyIconBitmap = mBitmapList.get(draw);
		// The same bitmap goes to three overlapping views, each 10 higher than the last, with the
		// middle one shifted 20 left.
		ImageView moneyIcon = (ImageView) activity.findViewById(__("money_icon_1"));
		moneyIcon.setImageBitmap(moneyIconBitmap);
		mImageViewList.add(moneyIcon);
		Util.setImageSize(activity, moneyIcon, 79, 34);
		Util.setPosition(activity, moneyIcon, 320, 37);
		
		moneyIconBitmap = mBitmapList.get(draw);
		moneyIcon = (ImageView) activity.findViewById(__("money_icon_2"));
		moneyIcon.setImageBitmap(moneyIconBitmap);
		mImageViewList.add(moneyIcon);
		Util.setImageSize(activity, moneyIcon, 79, 34);
		Util.setPosition(activity, moneyIcon, 300, 27);
		
		moneyIconBitmap = mBitmapList.get(draw);
		moneyIcon = (ImageView) activity.findViewById(__("money_icon_3"));
		moneyIcon.setImageBitmap(moneyIconBitmap);
		mImageViewList.add(moneyIcon);
		Util.setImageSize(activity, moneyIcon, 79, 34);
		Util.setPosition(activity, moneyIcon, 320, 17);

		// 所持金
		View moneyLabel = activity.findViewById(__("money_label_shop"));
		Util.setImageSize(activity, moneyLabel, 280, 60);
		Util.setPosition(activity, moneyLabel, 330, 15);

		// The content area starts right under the 86-high header and is 700 high, so it reaches y
		// 786.
		RelativeLayout rl = (RelativeLayout) activity.findViewById(__("container_machi_shop_contents"));
		Util.setImageSize(activity, rl, 640, 700);
		Util.setPosition(activity, rl, 0, 86);

		// コンテンツ設定
		switch (mShopType) {
		case MachiViewGroup.SHOP_TYPE_KIPPU:
			mContent = new KippuListView();
			break;
		case MachiViewGroup.SHOP_TYPE_ICHIBA:
			// The ingredient list is switched to its TYPE_KOUNYUU mode before it is set up.
			mContent = new SyokuzaiListView();
			((SyokuzaiListView)mContent).setListType(SyokuzaiListView.TYPE_KOUNYUU);
			break;
		case MachiViewGroup.SHOP_TYPE_ZAKKA:
			mContent = new ZakkaListView();
			break;
		default:
			break;
		}
		((IListViewClickListenerSetter)mContent).setOnListViewClickListener(mListener);
		// Each list class used above must implement IListViewClickListenerSetter, and the listener
		// is attached before the list's setup runs.
		mContent.setup(activity, parent, rl);
		
		// 戻るボタン
		BitmapFactory.Options options5 = new BitmapFactory.Options();
		options5.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(res, _drawable("machi_btn_shopout2"), options5);
		mBitmapList.put(_drawable("machi_btn_shopout2"), bitmap);
		ImageView shopOutView = (ImageView) activity.findViewById(__("exit_button"));
		shopOutView.setImageBitmap(bitmap);
		mImageViewList.add(shopOutView);
		// This replaces the unscaled bitmap set two lines earlier with a copy scaled to 640 by 80,
		// so only the scaled one shows.
		shopOutView.setImageBitmap(Util.setBitmapSize(activity, bitmap, 640, 80));
		Util.setPosition(activity, shopOutView, 0, 784);
		
		// 広告バナー
		setWebView(__("webview_shop"), _string("ad04"), 640, 100);		
		WebView webView = (WebView) activity.findViewById(__("webview_shop"));
		Util.setPosition(activity, webView, 0, 860);

		// コントローラ設定
		mController = new MachiShopViewController();
		mController.setup(activity, parent, this);
	}

	@Override
	public void destroy() {
		// Releases the controller, then the list view, then runs the base cleanup; each field is
		// nulled so a repeated call does not destroy it twice.
		if (!mDestroyed) {
			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			if (mContent != null) {
				mContent.destroy();
				mContent = null;
			}
			super.destroy();
		}
	}

	/**
	 * Reads the stored money and shows it as the formatted amount followed by "円"; purchase calls
	 * it so the label matches the new balance.
	 */
	private void setupMoney() {
		// 所持金
		TextView label = (TextView) mActivity.findViewById(__("money_label_shop"));
		int money = PrefDAO.getMoney(mActivity);
		label.setText(Util.toMoneyFormat(money) + "円");
	}

	private void purchase(int id, int price) {
		// お金チェック
		if (PrefDAO.getMoney(mActivity) < price) {
			Sound.closeTouch.start();
			String msg = mActivity.getString(_string("MSG_MONEY_NOT_ENOUGH"));
			AlertDialog.Builder ab = new AlertDialog.Builder(mActivity);
			ab.setMessage(msg);
			ab.setPositiveButton("OK", null);
			AlertDialog ad = ab.create();
			ad.show();
		} else {
			// 購入音
			Sound.itemBuy.start();

			// 購入処理（チケット、アイテム、素材）
			switch (mShopType) {
			// The item is granted before money is deducted: a ticket or Zakka flag is set to true,
			// or the ingredient count goes up by one.
			case MachiViewGroup.SHOP_TYPE_KIPPU:
				PrefDAO.setHasTicket(mActivity, id, true);
				break;
			case MachiViewGroup.SHOP_TYPE_ICHIBA:
				int amount = PrefDAO.getSyokuzaiAmount(mActivity, id);
				PrefDAO.setSyokuzaiAmount(mActivity, id, amount + 1);
				break;
			case MachiViewGroup.SHOP_TYPE_ZAKKA:
				PrefDAO.setHasZakka(mActivity, id, true);
				break;
			default:
				break;
			}

			// お金処理
			int money = PrefDAO.getMoney(mActivity);
			// Money is read again rather than reused from the check above, then reduced by the
			// price: 1,000 minus 300 stores 700.
			PrefDAO.setMoney(mActivity, money - price);
			// The label is refreshed first, then the list is told to redraw with the new ownership
			// or amounts.
			setupMoney();
			
			((IListViewClickListenerSetter)mContent).notifyUpdate();
		}
	}
}
