package jp.fenvilix.lib.controller;

import android.app.Activity;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * Controller基底クラス
 * 
 */
public abstract class ControllerBase {

	protected ViewBase mView;
	protected IViewGroup mParent;
	/**
	 * Subclasses must assign mActivity in setup, because every resource lookup here reads it.
	 */
	protected Activity mActivity;
	
	/**
	 * Controller構築
	 * 
	 * @param activity
	 *            Activity
	 * @param parent
	 *            親のインタフェース
	 * @param view
	 *            子となるインタフェース
	 */
	public abstract void setup(Activity activity, IViewGroup parent,
			ViewBase view);

	/**
	 * Controller破棄
	 */
	public void destroy() {
		// 参照を解放
		mActivity = null;
		// After this, __, _resource and _drawable pass a null context to Util.getId. Call them
		// only between setup and destroy.
		mParent = null;
		mView = null;
	}
	
	/**
	 * リソースIDの取得(idリソース)
	 * @param name リソース名
	 * @return リソースID
	 */
	public int __(String name) {
		return _resource(name, "id");
	}

	/**
	 * リソースID取得
	 * @param name リソース名
	 * @param type リソースタイプ
	 * @return リソースID
	 */
	public int _resource(String name, String type) {
		return Util.getId(mActivity, name, type);
	}
	
	/**
	 * drawableリソースIDの取得
	 * @param name リソース名
	 * @return リソースID
	 */
	public int _drawable(String name) {
		return _resource(name, "drawable");
	}

}
