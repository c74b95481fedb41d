/*
 * Shows a tweet button over the given frame and shares an item through an external app when it is
 * tapped. open stores the item id and shows the button; a tap asks TweetCreater for an image and a
 * comment, writes the image to a PNG file and hands both to doTweet. doTweet sends an ACTION_SEND
 * intent straight to an installed activity whose class name contains "twitter", otherwise opens
 * the web tweet page in a browser. Either way it hides the button and clears _running, the flag
 * that makes repeated taps do nothing during a share.
 */
package add.xnos.util;

import add.xnos.TweetCreater;
import add.xnos.XnosValue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.Vector;

import jp.fenvilix.lib.Util;

public class TweetView implements View.OnClickListener {
	
	private FrameLayout windowFrame = null;
	private ImageView _button = null;
	private boolean _running = false;
	
	public TweetView( FrameLayout frame ){	
		Context context = frame.getContext();

		windowFrame = new FrameLayout( context );
		windowFrame.setVisibility( View.GONE );
		frame.addView( windowFrame );
		
		
		_button = new ImageView( context );
		_button.setImageResource(Util.getDrawableId( context, "btn_tweet" ) );
		_button.setScaleType( ImageView.ScaleType.FIT_XY );
		_button.setOnClickListener(this);
		UtilPos.setpos(context, _button, XnosValue.TWEETX, XnosValue.TWEETY, XnosValue.TWEETW, XnosValue.TWEETH);
		windowFrame.addView( _button );
		
		
		_running = false;
	}
	
	
	public void destroy() {
		
		if(windowFrame != null){
			windowFrame.removeAllViews();
			windowFrame = null;
		}
		
		if(_button != null){
			_button = null;
		}
	}
	/**
	 * Set by open and passed to TweetCreater for both the image and the comment.
	 */
	private int _tweetItemId = 0;
	public void open( int tweet_item_id ){
		_tweetItemId = tweet_item_id;
		windowFrame.setVisibility( View.VISIBLE );
		windowFrame.bringToFront();	
	}
	public void close() {
		windowFrame.setVisibility( View.GONE );
	}
	
	@Override
	public void onClick( View v ) {
		if( _running == false ){
			_running = true;
			Context context = windowFrame.getContext();
			
			TweetCreater.insentive(context);
			
			//ツイート内容設定
			int itemID = _tweetItemId;
			// May be null if writing the file failed; doTweet still puts it as the stream extra.
			Uri imgUri = getImgUri( context, itemID );
			String comment = TweetCreater.tweetComment( context, itemID );
			doTweet( context, imgUri, comment );
		}
	}
	
	private Uri getImgUri(Context context, int ekibenId) {
		String fileName;
		String fileDir;
		String filePath;
		File file = null;
		Uri imgUri = null;
		Bitmap bitmap = TweetCreater.tweetImage(context, ekibenId);

		try {
			// The name is fixed, so each share overwrites the previous image at
			// <Pictures>/<package name>/screenshot.png.
			fileName = "screenshot.png";
			// 外部ストレージの書き込み可能なディレクトリ
			fileDir = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES).getPath()
					+ "/"
					+ context.getPackageName() + "/";
			filePath = fileDir + fileName;

			// ファイルの作成
			file = new File(filePath);
			
			{
				// Collects every ancestor from the nearest up to the root, then creates them root
				// first so each mkdir already has its parent; mkdir on an existing directory just
				// returns false, and errors are ignored.
				final File now = file;
				Vector<File> temp = new Vector<File>();
				for( File parent=now; parent!=null; ){
					parent = parent.getParentFile();
					if(parent == null){
						break;
					}
					temp.add(parent);
				}
				for( int i = temp.size()-1; i>=0; i-- ){
					try{
						File pt = temp.get(i);
						pt.mkdir();
					}	catch( Exception e ){
					}
				}
			}
			
			// false overwrites rather than appends.
			FileOutputStream fileOutputStream = new FileOutputStream(filePath,
					false);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.close();
			imgUri = Uri.fromFile(file);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs whether or not saving failed; the bitmap cannot be drawn after this.
		bitmap.recycle();
		return imgUri;
	}
	
	private void doTweet( Context context, Uri imageUri, String comment ){
		String sentmsg = XnosValue.TWITTER_URL;

		boolean noTwitterApp = true;
		Intent intent = new Intent();
		{
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, imageUri);
			intent.putExtra(Intent.EXTRA_TEXT,
					comment + "\n" + sentmsg);

			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> lai = pm.queryIntentActivities(intent, 0);
			int size = lai.size();
			for (int i = 0; i < size; i++) {
				ResolveInfo ri = lai.get(i);
				String actName = ri.activityInfo.name;
				// Case-sensitive match on the activity class name; the first match wins and the
				// loop stops.
				if (actName.contains("twitter")) {
					ActivityInfo actInfo = ri.activityInfo;
					ComponentName actCmpName = new ComponentName(
							actInfo.applicationInfo.packageName, actInfo.name);
					intent.setComponent(actCmpName);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
					// Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
					noTwitterApp = false;
					break;
				}
			}
		}

		// The fallback carries text only, no image; %%20 yields a literal %20 between the encoded
		// comment and the encoded link.
		if (noTwitterApp) {
			String url = String.format(
					"http://twitter.com/intent/tweet?text=%1$s%%20%2$s", URLEncoder.encode(comment),
					URLEncoder.encode(sentmsg));
			Uri myUri = Uri.parse(url);
			intent = new Intent(Intent.ACTION_VIEW, myUri);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					);

			context.startActivity(intent);
		}
		
		close();
		_running = false;
	}
}
