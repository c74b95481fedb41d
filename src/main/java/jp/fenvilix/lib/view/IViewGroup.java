/*
 * Contract for a container that swaps in a ViewBase scene by id and exposes child and front
 * containers, which ViewGroupBase empties on destroy.
 */
package jp.fenvilix.lib.view;

import android.view.ViewGroup;

public interface IViewGroup
{
	public void changeToView(int viewId, ViewBase newScene);

	public ViewGroup getChildContainer();

	public ViewGroup getFrontContainer();
}
