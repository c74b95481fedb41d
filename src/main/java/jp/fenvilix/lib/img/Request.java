/*
 * Describes one image load: a source URL, a cache directory and a callback, plus a status that
 * starts at WAIT. Only the status can change, and its accessors are synchronized so it can be read
 * and set from different threads.
 */
package jp.fenvilix.lib.img;

import java.io.File;

public final class Request
{
	private Status mStatus;
	private final String mUrl;
	private final File mCacheDir;
	private final Runnable mRunnable;

	public Request(final String url, final File cacheDir)
	{
		this.mStatus = Status.WAIT;
		this.mUrl = url;
		this.mCacheDir = cacheDir;
		this.mRunnable = getDefaultRunnable();
	}

	public Request(final String url, final File cacheDir, final Runnable runnable)
	{
		this.mStatus = Status.WAIT;
		this.mUrl = url;
		this.mCacheDir = cacheDir;
		this.mRunnable = runnable;
	}

	public synchronized void setStatus(Status status)
	{
		this.mStatus = status;
	}

	public synchronized Status getStatus()
	{
		return this.mStatus;
	}

	public String getUrl()
	{
		return this.mUrl;
	}

	public File getCacheDir()
	{
		return this.mCacheDir;
	}

	public Runnable getRunnable()
	{
		// A null runnable given to the second constructor becomes a fresh no-op here, so callers
		// can run the result without a null check.
		return this.mRunnable != null ? this.mRunnable : getDefaultRunnable();
	}

	public enum Status
	{
		WAIT,
		LOADING,
		LOADED
	}

	/**
	 * Returns a new Runnable whose run does nothing.
	 */
	public Runnable getDefaultRunnable()
	{
		return new Runnable() {
			@Override
			public void run()
			{

			}
		};
	}
}
