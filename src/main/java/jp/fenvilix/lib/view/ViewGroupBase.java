/*
 * Scene that hosts a current child scene and an optional front scene. Resume, pause and stop run
 * on itself first, then on the current scene, then on the front scene. Touches go to the front
 * scene when there is one. destroy tears down the front scene, then the current one, empties both
 * IViewGroup containers, and then runs ViewBase.destroy.
 */
package jp.fenvilix.lib.view;

import android.view.MotionEvent;
import android.view.ViewGroup;

public abstract class ViewGroupBase extends ViewBase implements IViewGroup
{
	protected int mCurrentScene;
	protected ViewBase mCurrentView;
	protected ViewBase mFrontView;

	public int getCurrentScene()
	{
		return mCurrentScene;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (mCurrentView != null)
		{
			mCurrentView.onResume();
		}

		if (mFrontView != null)
		{
			mFrontView.onResume();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		if (mCurrentView != null)
		{
			mCurrentView.onPause();
		}

		if (mFrontView != null)
		{
			mFrontView.onPause();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();

		if (mCurrentView != null)
		{
			mCurrentView.onStop();
		}

		if (mFrontView != null)
		{
			mFrontView.onStop();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A front scene takes every touch and its result is returned. Otherwise the current scene
		// gets the event, but its result is dropped and false is returned.
		if (mFrontView != null)
		{
			return mFrontView.onTouchEvent(event);
		}
		else
		{
			if (mCurrentView != null)
			{
				mCurrentView.onTouchEvent(event);
			}
		}
		return false;
	}

	@Override
	public void destroy()
	{
		// Checked here as well, so a second call does not destroy the children again;
		// super.destroy is what sets the flag.
		if (mDestroyed) return;

		if (mFrontView != null)
		{
			mFrontView.destroy();
			mFrontView = null;
		}

		if (mCurrentView != null)
		{
			mCurrentView.destroy();
			mCurrentView = null;
		}

		ViewGroup child = getChildContainer();
		if (child != null)
		{
			child.removeAllViews();
		}

		ViewGroup front = getFrontContainer();
		if (front != null)
		{
			front.removeAllViews();
		}

		// Runs the base cleanup last, which resets the overlay scene, releases this scene's own
		// views and marks it destroyed.
		super.destroy();
	}
}
