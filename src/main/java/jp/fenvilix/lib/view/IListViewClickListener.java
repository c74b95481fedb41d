/*
 * Callback that reports a clicked view together with an object the caller supplies.
 */
package jp.fenvilix.lib.view;

import android.view.View;

public interface IListViewClickListener
{
	public void onClickListView(View v, Object obj);
}
