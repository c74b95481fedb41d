/*
 * Maps an image URL to a file in the given cache directory, named by a fixed prefix plus the
 * URL-encoded address, and deletes every file in that directory that carries the prefix.
 */
package jp.fenvilix.lib.img;

import java.io.File;

import android.net.Uri;

/**
 * ネットから取得した画像のキャッシュ(アプリのキャッシュディレクトリ)
 */
public final class ImageCache
{
	private static final String PREFIX = "urlimage_";

	/**
	 * URLに対応するキャッシュファイル
	 */
	public static File getFile(File cacheDir, String url)
	{
		return new File(cacheDir, PREFIX + Uri.encode(url));
	}

	/**
	 * キャッシュした画像を全て削除
	 */
	public static void deleteAll(File cacheDir)
	{
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.getName().startsWith(PREFIX)) {
				f.delete();
			}
		}
	}
}
