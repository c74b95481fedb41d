/*
 * Shows an image fetched from a URL, doing the download and decoding on a new thread and keeping
 * the downloaded file in the app's cache directory. setImageUrl stores the newest request in
 * mRequest and starts a thread that runs load. load downloads a missing file into a temporary file
 * and renames it onto the cache file. It then decodes the cached file and posts the bitmap to the
 * UI thread, where the bitmap is applied only if its request is still the one in mRequest.
 */
package jp.fenvilix.lib.img;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * URLの画像を別スレッドで取得(キャッシュ)して表示するImageView
 */
public class UrlImageView extends ImageView
{
	private Request mRequest;

	public UrlImageView(Context context)
	{
		super(context);
	}

	public UrlImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setImageUrl(String url)
	{
		final Request request = new Request(url, getContext().getCacheDir());
		mRequest = request;

		new Thread(new Runnable() {
			@Override
			public void run()
			{
				load(request);
			}
		}).start();
	}

	private void load(final Request request)
	{
		request.setStatus(Request.Status.LOADING);
		File file = ImageCache.getFile(request.getCacheDir(), request.getUrl());
		try {
			if (!file.exists()) {
				// 同じURLを同時に読んでも書き込み先が重ならないように、一時ファイルは読み込みごとに作る
				File tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
				InputStream in = null;
				OutputStream out = null;
				try {
					in = new URL(request.getUrl()).openStream();
					out = new FileOutputStream(tmp);
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					tmp.renameTo(file);
				} finally {
					if (out != null) out.close();
					if (in != null) in.close();
					tmp.delete();
				}
			}
			// A file that does not decode gives null, so nothing is posted, yet the status still
			// becomes LOADED.
			final Bitmap bm = BitmapFactory.decodeFile(file.getPath());
			request.setStatus(Request.Status.LOADED);
			if (bm != null) {
				// 表示はUIスレッドで、その時点の最新の要求のものだけ
				post(new Runnable() {
					@Override
					public void run()
					{
						if (request == mRequest) {
							setImageBitmap(bm);
						}
					}
				});
			}
		} catch (Exception e) {
			// A failure while downloading or decoding sets the request back to WAIT and is only
			// logged, so the view keeps whatever it showed before.
			request.setStatus(Request.Status.WAIT);
			Log.w("UrlImageView", "image not loaded: " + request.getUrl() + " " + e);
		}
	}
}
