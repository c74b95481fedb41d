/*
 * Builds the ingredient-selection step of recipe development: backgrounds and buttons, an embedded
 * SyokuzaiListView in selection mode, and three ingredient slots filled from the KaihatsuViewGroup
 * parent's syokuzaiId1..3 fields. Tapping a list item runs mListener, which checks stock and free
 * slots, takes one unit of the ingredient through PrefDAO, refreshes the list and stores the id in
 * the first empty slot. Those parent fields are the state the cooking-method view later reads to
 * show the same ingredients. destroy releases the controller, then the list view, then the base
 * state.
 */
package com.selnovo.game.view.recipe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnovo.game.controller.recipe.KaihatsuSelectSyokuzaiViewController;
import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.view.listview.SyokuzaiListView;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IListViewClickListener;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class KaihatsuSelectSyokuzaiView extends ViewBase {
	private ControllerBase mController;
	
	/**
	 * The embedded list view, created in setup and destroyed in destroy.
	 */
	private ViewBase mContent;
	
	public KaihatsuSelectSyokuzaiView() {
	}

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		this.mActivity = act;
		this.mParent = parent;
		this.mContainer = container;

		View.inflate(act, _layout("kaihatsu_select_syokuzai"), container);
		Resources res = act.getResources();
		BitmapFactory.Options opt;
		Bitmap bitmap;
		int _id;
		ImageView im;

		// 背景
		opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;	// 16bit
		bitmap = BitmapFactory.decodeResource(res, _drawable("kaihatsu_select_bg"), opt);
		mBitmapList.put(_drawable("kaihatsu_select_bg"), bitmap);
		ImageView bg = (ImageView)act.findViewById(__("background_kaihatsu_syokuzai"));
		bg.setImageBitmap(Util.setBitmapSize(act, bitmap, 640, 960));
		this.mImageViewList.add(bg);

		// もどるボタン
		opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ALPHA_8;	// 8bit
		bitmap = BitmapFactory.decodeResource(res, _drawable("btn_back"), opt);
		mBitmapList.put(_drawable("btn_back"), bitmap);
		ImageView quit_button = (ImageView)act.findViewById(__("quit_button"));
		quit_button.setImageBitmap(bitmap);
		this.mImageViewList.add(quit_button);
		Util.setImageSize(act, quit_button, 250, 60);
		Util.setPosition(act, quit_button, 370, 12);
		
		// 食材選択リスト
		RelativeLayout list_pane = (RelativeLayout)act.findViewById(__("container_syokuzai_listview"));
		Util.setImageSize(act, list_pane, 640, 524);
		Util.setPosition(act, list_pane, 0, 260);
		this.mContent = new SyokuzaiListView();
		((SyokuzaiListView)this.mContent).setListType(SyokuzaiListView.TYPE_SENTAKU);
		((SyokuzaiListView)this.mContent).setOnListViewClickListener(this.mListener);
		// The list view gets the same parent group, and list_pane serves as its container.
		this.mContent.setup(act, parent, list_pane);
		
		
		// レシピヘ
		opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;	// 16bit
		bitmap = BitmapFactory.decodeResource(res, _drawable("btn_recipe_back"), opt);
		mBitmapList.put(_drawable("btn_recipe_back"), bitmap);
		ImageView prev_button = (ImageView)act.findViewById(__("prev_step_button"));
		this.mImageViewList.add(prev_button);
		prev_button.setImageBitmap(bitmap);
		prev_button.setImageBitmap(Util.setBitmapSize(act, bitmap, 640, 60));
		Util.setPosition(act, prev_button, 0, 802);

		// 調理方法
		opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ALPHA_8;	// 8bit
		bitmap = BitmapFactory.decodeResource(res, _drawable("btn_step2go"), opt);
		mBitmapList.put(_drawable("btn_step2go"), bitmap);
		ImageView next_button = (ImageView)act.findViewById(__("next_step_button"));
		this.mImageViewList.add(next_button);
		next_button.setImageBitmap(bitmap);
		Util.setImageSize(act, next_button, 341, 80);
		Util.setPosition(act, next_button, 300, 782);
		
		
		// バツボタン
		bitmap = BitmapFactory.decodeResource(res, _drawable("btn_batsu"));
		mBitmapList.put(_drawable("btn_batsu"), bitmap);

		// 食材枠表示
		for(int i=0; i<3; i++){
			_id = Util.getId(act, "syokuzai_"+String.valueOf(i+1), "id");
			
			im = (ImageView)act.findViewById(_id);
			Util.setImageSize(act, im, 160, 160);
			Util.setPosition(act, im, i*210+30, 88);
			
			// バツボタン
			bitmap = mBitmapList.get(_drawable("btn_batsu"));
			_id = Util.getId(mActivity, "cancel_button_"+String.valueOf(i+1), "id");
			ImageView cancel_button = (ImageView)act.findViewById(_id);
			cancel_button.setImageBitmap(bitmap);
			Util.setImageSize(act, cancel_button, 50, 50);
			Util.setPosition(act, cancel_button, i*210+140, 93);
			// Hidden by default and shown below only when the matching parent field holds a
			// nonzero ingredient id.
			cancel_button.setVisibility(View.INVISIBLE);
			
			switch(i){
			case 0:
				if(((KaihatsuViewGroup)mParent).syokuzaiId1!=0){
					int syokuzai_id = ((KaihatsuViewGroup)mParent).syokuzaiId1;
					int drawableId = Util.getDrawableId(act, "syokuzai_"+String.valueOf(syokuzai_id));
					// Reuses a bitmap already registered for this ingredient and decodes one only
					// on a miss.
					bitmap = mBitmapList.get(drawableId, null);
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(res, drawableId);
						mBitmapList.put(drawableId, bitmap);
					}
					im.setImageBitmap(bitmap);
					cancel_button.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				if(((KaihatsuViewGroup)mParent).syokuzaiId2!=0){
					int syokuzai_id = ((KaihatsuViewGroup)mParent).syokuzaiId2;
					int drawableId = Util.getDrawableId(act, "syokuzai_"+String.valueOf(syokuzai_id));
					bitmap = mBitmapList.get(drawableId, null);
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(res, drawableId);
						mBitmapList.put(drawableId, bitmap);
					}
					im.setImageBitmap(bitmap);
					cancel_button.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				if(((KaihatsuViewGroup)mParent).syokuzaiId3!=0){
					int syokuzai_id = ((KaihatsuViewGroup)mParent).syokuzaiId3;
					int drawableId = Util.getDrawableId(act, "syokuzai_"+String.valueOf(syokuzai_id));
					bitmap = mBitmapList.get(drawableId, null);
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(res, drawableId);
						mBitmapList.put(drawableId, bitmap);
					}
					im.setImageBitmap(bitmap);
					cancel_button.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
		
		// ControllerBase 初期化
		this.mController = new KaihatsuSelectSyokuzaiViewController();
		this.mController.setup(act, parent, this);
	}

	@Override
	public void destroy() {
		if (this.mDestroyed) return;

		// ControllerBase 終了
		if (this.mController != null) {
			this.mController.destroy();
			this.mController = null;
		}

		// その他コンテンツ
		if (this.mContent != null) {
			this.mContent.destroy();
			this.mContent = null;
		}
		
		super.destroy();
	}

	
	
	
	// リストビュークリックリスナー
	private IListViewClickListener mListener = new IListViewClickListener() {
		@Override
		public void onClickListView(View v, Object obj) {
			
			// The clicked item's payload is unboxed as the ingredient id.
			int syokuzai_id = (Integer) obj;
			
			int amt = PrefDAO.getSyokuzaiAmount(mActivity, syokuzai_id);
			// At first i counts the filled slots (those with nonzero ids); later it is reused as
			// the 1-based number of the slot to fill.
			int i = 0;
			
			if(((KaihatsuViewGroup)mParent).syokuzaiId1!=0){i++;}
			if(((KaihatsuViewGroup)mParent).syokuzaiId2!=0){i++;}
			if(((KaihatsuViewGroup)mParent).syokuzaiId3!=0){i++;}
			
			// Stock is checked before the slot count, so an out-of-stock item shows the shortage
			// message even when all three slots are full.
			if(amt<=0){
				Sound.closeTouch.start();
				AlertDialog.Builder a_dialog = new AlertDialog.Builder(mActivity);
				a_dialog.setMessage(_string("MSG_SYOKUZAI_NOT_ENOUGH"));
				a_dialog.setPositiveButton("OK", null);
				AlertDialog alert = a_dialog.create();
				alert.show();
				
			}else if(i>=3){
				Sound.closeTouch.start();
				AlertDialog.Builder a_dialog = new AlertDialog.Builder(mActivity);
				a_dialog.setMessage(_string("MSG_MAX_SELECT_SYOKUZAI"));
				a_dialog.setPositiveButton("OK", null);
				AlertDialog alert = a_dialog.create();
				alert.show();
				
			}else{
				// SE再生
				Sound.syokuzaiSelected.start();
				
				// 食材選択
				PrefDAO.setSyokuzaiAmount(mActivity, syokuzai_id, amt-1);
	
				// 画面更新
				((SyokuzaiListView)mContent).notifyUpdate();
				
				// 選択表示
				Bitmap bitmap;
				int _id, id;
				ImageView im;
				
				// 選択した食材表示
				id = Util.getDrawableId(mActivity, "syokuzai_"+String.valueOf(syokuzai_id));
				bitmap = mBitmapList.get(id, null);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(mActivity.getResources(), id);
					mBitmapList.put(id, bitmap);
				}
				
				// Picks the first empty slot. For example, with slot 1 filled, slot 2 empty and
				// slot 3 filled, i becomes 2. The final else is reached only when slots 1 and 2
				// are filled, and since fewer than three slots are filled, slot 3 is then empty.
				if(((KaihatsuViewGroup)mParent).syokuzaiId1==0){
					i = 1;
				}else if(((KaihatsuViewGroup)mParent).syokuzaiId2==0){
					i = 2;
				}else{
					i = 3;
				}
				_id = Util.getId(mActivity, "syokuzai_"+String.valueOf(i), "id");
				im = (ImageView)mActivity.findViewById(_id);
				im.setImageBitmap(bitmap);
				
				// Shows the slot's cancel button, the same way setup does for slots that were
				// filled beforehand.
				_id = Util.getId(mActivity, "cancel_button_"+String.valueOf(i), "id");
				View cancel_button = mActivity.findViewById(_id);
				cancel_button.setVisibility(View.VISIBLE);
				
				// Parent(KaihatsuViewGroup)に選択した食材のIDを、格納
				switch(i){
				case 1:
					((KaihatsuViewGroup)mParent).syokuzaiId1 = syokuzai_id;
					break;
				case 2:
					((KaihatsuViewGroup)mParent).syokuzaiId2 = syokuzai_id;
					break;
				case 3:
					((KaihatsuViewGroup)mParent).syokuzaiId3 = syokuzai_id;
					break;
				}
			}
		}
	};
	
	
}
