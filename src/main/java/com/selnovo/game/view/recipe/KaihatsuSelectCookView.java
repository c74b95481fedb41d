/*
 * Builds the cooking-method step of recipe development. It decodes normal and "_on" bitmaps for
 * six cooking-method buttons into mBitmapList, then sets the backgrounds and the back,
 * previous-step and start buttons. It lays the six method buttons out in a grid and shows up to
 * three ingredients already chosen in the KaihatsuViewGroup parent's syokuzaiId1..3 fields. Last,
 * it hands the built view to a KaihatsuSelectCookViewController, and destroy releases that
 * controller before the base teardown.
 */
package com.selnovo.game.view.recipe;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnovo.game.controller.recipe.KaihatsuSelectCookViewController;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class KaihatsuSelectCookView extends ViewBase {
	private ControllerBase mController;
	
	public int selectedCook = 0;
	
	public KaihatsuSelectCookView() {
	}

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		this.mActivity = act;
		this.mParent = parent;
		this.mContainer = container;

		View.inflate(act, _layout("kaihatsu_select_cook"), container);
		Resources res = act.getResources();
		BitmapFactory.Options opt;
		Bitmap bitmap;
		int _id, id;
		ImageView im;

		// 調理方法設定
		opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;	// 16bit
		// With i + 1, the names run from btn_chouri1 to btn_chouri6, each with an "_on" variant,
		// and both decodes share one Options object. These bitmaps are only registered under their
		// drawable ids; no ImageView in this class is given them.
		for (int i=0; i<6; i++) {
			id = Util.getDrawableId(act, "btn_chouri"+String.valueOf(i+1));
			bitmap = BitmapFactory.decodeResource(res, id, opt);
			mBitmapList.put(id, bitmap);
			id = Util.getDrawableId(act, "btn_chouri"+String.valueOf(i+1)+"_on");
			bitmap = BitmapFactory.decodeResource(res, id, opt);
			mBitmapList.put(id, bitmap);
		}
		
		// 背景
		opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;	// 16bit
		bitmap = BitmapFactory.decodeResource(res, _drawable("kaihatsu_cook_bg"), opt);
		mBitmapList.put(_drawable("kaihatsu_cook_bg"), bitmap);
		ImageView bg = (ImageView)act.findViewById(__("background_kaihatsu_cook"));
		bg.setImageBitmap(Util.setBitmapSize(act, bitmap, 640, 960));
		this.mImageViewList.add(bg);

		// 背景2
		try {
			opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;	// 16bit
			bitmap = BitmapFactory.decodeResource(res, _drawable("kaihatsu_cooking_bg"), opt);
			mBitmapList.put(_drawable("kaihatsu_cooking_bg"), bitmap);
			bg = (ImageView)act.findViewById(__("background_chouri_base"));
			bg.setImageBitmap(Util.setBitmapSize(act, bitmap, 640, 960));
			this.mImageViewList.add(bg);
		} catch(Exception e) { }
		
		// もどるボタン
		opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ALPHA_8;	// 8bit
		bitmap = BitmapFactory.decodeResource(res, _drawable("btn_back"), opt);
		mBitmapList.put(_drawable("btn_back"), bitmap);
		ImageView quit_button = (ImageView)act.findViewById(__("quit_button"));
		// Unlike the backgrounds, the back button keeps its bitmap as decoded, and the ImageView
		// itself is sized to 250x60.
		quit_button.setImageBitmap(bitmap);
		this.mImageViewList.add(quit_button);
		Util.setImageSize(act, quit_button, 250, 60);
		Util.setPosition(act, quit_button, 370, 12);
		
		// 食材選択へ
		opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;	// 16bit
		bitmap = BitmapFactory.decodeResource(res, _drawable("btn_syokuzai_back"), opt);
		mBitmapList.put(_drawable("btn_syokuzai_back"), bitmap);
		ImageView prev_button = (ImageView)act.findViewById(__("prev_step_button"));
		this.mImageViewList.add(prev_button);
		prev_button.setImageBitmap(Util.setBitmapSize(act, bitmap, 640, 60));
		Util.setPosition(act, prev_button, 0, 802);

		// 開発開始
		opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ALPHA_8;	// 8bit
		bitmap = BitmapFactory.decodeResource(res, _drawable("btn_kaihatsu_start"), opt);
		mBitmapList.put(_drawable("btn_kaihatsu_start"), bitmap);
		ImageView next_button = (ImageView)act.findViewById(__("next_step_button"));
		this.mImageViewList.add(next_button);
		next_button.setImageBitmap(bitmap);
		Util.setImageSize(act, next_button, 341, 80);
		Util.setPosition(act, next_button, 300, 782);
		
		// 合成背景
		try {
			opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;	// 16bit
			opt.inSampleSize = 2;
			bitmap = BitmapFactory.decodeResource(res, _drawable("gousei"), opt);
			mBitmapList.put(_drawable("gousei"), bitmap);
			bg = (ImageView)act.findViewById(__("background_chouri"));
			bg.setImageBitmap(Util.setBitmapSize(act, bitmap, 640, 960));
			bg.setVisibility(View.INVISIBLE);
		} catch(Exception e) { }
		
		// 調理法ボタン設置
		for (int i=0; i<6; i++) {
			// The view ids chouri_1..chouri_6 are looked up by name at runtime.
			_id = Util.getId(act, "chouri_"+String.valueOf(i+1), "id");
			im = (ImageView)act.findViewById(_id);
			this.mImageViewList.add(im);
			
			int col = i % 3;
			int row = i / 3;
			int px = (col*202)+28;
			int py = (row*190)+390;
			Util.setImageSize(act, im, 180, 176);
			Util.setPosition(act,im, px, py);
		}
		
		// 選択した食材表示 1
		if(((KaihatsuViewGroup)mParent).syokuzaiId1!=0){
			
			int syokuzai_id = ((KaihatsuViewGroup)mParent).syokuzaiId1;
			id = Util.getDrawableId(act, "syokuzai_"+String.valueOf(syokuzai_id));
			// Reuses a bitmap already registered under this drawable id and decodes with default
			// options only on a miss, so two slots holding the same ingredient share one bitmap.
			bitmap = mBitmapList.get(id, null);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(res, id);
				mBitmapList.put(id, bitmap);
			}
			im = (ImageView)act.findViewById(__("syokuzai_1"));
			im.setImageBitmap(bitmap);
			Util.setImageSize(act,im, 160, 160);
			Util.setPosition(act,im, 30, 88);
		}
		
		// 選択した食材表示 2
		if(((KaihatsuViewGroup)mParent).syokuzaiId2!=0){
			int syokuzai_id = ((KaihatsuViewGroup)mParent).syokuzaiId2;
			id = Util.getDrawableId(act, "syokuzai_"+String.valueOf(syokuzai_id));
			bitmap = mBitmapList.get(id, null);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(res, id);
				mBitmapList.put(id, bitmap);
			}
			im = (ImageView)act.findViewById(__("syokuzai_2"));
			im.setImageBitmap(bitmap);
			Util.setImageSize(act,im, 160, 160);
			Util.setPosition(act,im, 240, 88);
		}
		
		// 選択した食材表示 3
		if(((KaihatsuViewGroup)mParent).syokuzaiId3!=0){
			int syokuzai_id = ((KaihatsuViewGroup)mParent).syokuzaiId3;
			id = Util.getDrawableId(act, "syokuzai_"+String.valueOf(syokuzai_id));
			bitmap = mBitmapList.get(id, null);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(res, id);
				mBitmapList.put(id, bitmap);
			}
			im = (ImageView)act.findViewById(__("syokuzai_3"));
			im.setImageBitmap(bitmap);
			Util.setImageSize(act,im, 160, 160);
			Util.setPosition(act,im, 450, 88);
		}

		// ControllerBase 初期化
		this.mController = new KaihatsuSelectCookViewController();
		this.mController.setup(act, parent, this);
	}

	@Override
	public void destroy() {
		// Returns early once mDestroyed is set, which skips both the controller teardown and the
		// base teardown.
		if (this.mDestroyed) return;

		// ControllerBase 終了
		if (this.mController != null) {
			this.mController.destroy();
			this.mController = null;
		}

		super.destroy();
	}
}
