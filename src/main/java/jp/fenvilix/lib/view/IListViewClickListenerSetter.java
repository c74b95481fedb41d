/*
 * Contract for views that take an IListViewClickListener and expose a notifyUpdate hook.
 */
package jp.fenvilix.lib.view;

public interface IListViewClickListenerSetter
{
	public void setOnListViewClickListener(IListViewClickListener listener);

	public void notifyUpdate();
}
