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
	private Bitmap mBitmap;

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
		final Request request = new Request(url, getContext().getCacheDir(), new Runnable() {
			@Override
			public void run()
			{
				setImageBitmap(mBitmap);
			}
		});
		mRequest = request;

		new Thread(new Runnable() {
			@Override
			public void run()
			{
				load(request);
			}
		}).start();
	}

	private void load(Request request)
	{
		request.setStatus(Request.Status.LOADING);
		File file = ImageCache.getFile(request.getCacheDir(), request.getUrl());
		try {
			if (!file.exists()) {
				File tmp = new File(file.getPath() + ".tmp");
				InputStream in = new URL(request.getUrl()).openStream();
				OutputStream out = new FileOutputStream(tmp);
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
				tmp.renameTo(file);
			}
			Bitmap bm = BitmapFactory.decodeFile(file.getPath());
			request.setStatus(Request.Status.LOADED);
			if (bm != null && request == mRequest) {
				mBitmap = bm;
				post(request.getRunnable());
			}
		} catch (Exception e) {
			request.setStatus(Request.Status.WAIT);
			Log.w("UrlImageView", "image not loaded: " + request.getUrl() + " " + e);
		}
	}
}
