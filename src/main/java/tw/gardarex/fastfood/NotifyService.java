/*
 * A started service that, once a minute, picks a reminder level from how long ago it was first
 * started and how many products are still uncreated, then posts a status-bar notification for that
 * level. onStartCommand records the start time in a static field and starts a single Timer on the
 * first call. The timer task gets the level from create_message, turns it into text with
 * get_message, and posts it through notification only when the text is non-empty and differs from
 * the last one posted. onDestroy resets the start time, cancels the timer and removes all four
 * notification ids.
 */
package tw.gardarex.fastfood;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.SparseArray;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.ProductCSV;

import java.util.Timer;
import java.util.TimerTask;

import jp.fenvilix.lib.Util;

public class NotifyService extends Service {
	/**
	 * Timer period in milliseconds: 1000 * 60 = 60000, one minute.
	 */
	private static final long MINTIME = 1000 * 60; // 1分
	/**
	 * Static, so it outlives a single service instance until onDestroy sets it to 0; 0 means not
	 * started yet.
	 */
	private static long _startTime = 0;

	/**
	 * Starts empty, which the task never posts, so the first non-empty message always goes out.
	 */
	private String _lastMessage = "";
	private Timer _timer = null;
	private final TimerTask _task = new TimerTask() {

		private long lastRealTime = 0;
		private long now = 0;

		@Override
		public void run() {
			long realTime = System.currentTimeMillis();
			if (0 == lastRealTime) {
				lastRealTime = realTime;
			}

			now += (realTime - lastRealTime);

			int val = create_message(realTime, now);
			String message = get_message(val);
			// Because only changed text is posted, a level that holds for many minutes is shown
			// once.
			if (!message.equals("") && !message.equals(_lastMessage)) {
				_lastMessage = message;
				notification(val, message);
			}
		}
	};

	/**
	 * Later checks overwrite earlier ones, so the last matching rule wins: 30 hours with one
	 * product uncreated gives 2, at 50 hours it becomes 3, and 13 hours with every product created
	 * gives 4. Under 10 minutes it returns 0.
	 */
	public int create_message(long realTime, long now) {
		int val = 0;

		long elapsed = realTime - _startTime;

		// The comparisons are strict, so exactly 10 minutes still counts as false.
		boolean syokuzaiFull = (1000 * 60 * 10 < elapsed); // 10分
		boolean timeConf12 = (1000 * 60 * 60 * 12 < elapsed); // 12時間
		boolean timeConf24 = (1000 * 60 * 60 * 24 < elapsed); // 24時間
		boolean timeConf48 = (1000 * 60 * 60 * 48 < elapsed); // 48時間

		Context context = getApplicationContext();

		// ----------------------------------------------------------------------
		// 作成済み弁当カウント
		SparseArray<ProductCSV._Product> ekibenList = ProductCSV.getInstance(context)
				.getAll();
		int ekibenSize = ekibenList.size();
		int ekibenCount = 0;
		for (int i = 0; i < ekibenSize; i++) {
			int key = ekibenList.keyAt(i);
			ProductCSV._Product data = ekibenList.get(key);
			int id = data.getId();
			if (PrefDAO.isEkibenCreated(context, id)) {
				ekibenCount++;
			}
		}

		// Uncreated products are the total minus those that PrefDAO marks as created.
		int ekiben = ekibenSize - ekibenCount;

		boolean conf2 = (ekiben != 0); // 未作成の駅弁あり
		boolean conf3 = (ekiben == 0); // 未作成の駅弁がなし

		if (syokuzaiFull)
			val = 1;
		if (timeConf24)
			val = 2;
		if (conf2 && timeConf48)
			val = 3;
		if (conf3 && timeConf12)
			val = 4;

		return val;
	}

	/**
	 * Returns the empty string for 0 or any other unknown level, which the task treats as nothing
	 * to post.
	 */
	public String get_message(int val) {
		String message = "";
		Context context = getApplicationContext();

		switch (val) {
		case 1:
			// Strings are looked up by resource name through Util.getId.
			message = context.getString(Util.getId(context, "NOTIFICATION_MESSAGE_1", "string"));
			break;
		case 2:
			message = context.getString(Util.getId(context, "NOTIFICATION_MESSAGE_2", "string"));
			break;
		// Recounts the uncreated products when the message is built and formats that count into
		// the level-3 string.
		case 3: {
			SparseArray<ProductCSV._Product> ekibenList = ProductCSV.getInstance(context)
					.getAll();
			int ekibenSize = ekibenList.size();
			int ekibenCount = 0;
			for (int i = 0; i < ekibenSize; i++) {
				int key = ekibenList.keyAt(i);
				ProductCSV._Product data = ekibenList.get(key);
				int id = data.getId();
				if (PrefDAO.isEkibenCreated(context, id)) {
					ekibenCount++;
				}
			}

			int ekiben = ekibenSize - ekibenCount;

			String str = context.getString(Util.getId(context, "NOTIFICATION_MESSAGE_3", "string"));
			message = String.format(str, ekiben);
		}
			break;
		case 4:
			message = context.getString(Util.getId(context, "NOTIFICATION_MESSAGE_4", "string"));
			break;
		default:
			break;
		}

		return message;
	}

	public void destroy_message() {
		// Notifications are tagged with the app name and keyed by level, and only levels 1 to 4
		// ever produce text, so these four cancels cover every notification this service posts.
		String sid = getString(R.string.app_name);
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(sid, 1);
		nm.cancel(sid, 2);
		nm.cancel(sid, 3);
		nm.cancel(sid, 4);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStart(intent, startId);

		// 開始時間の取得
		if (0 == _startTime) {
			_startTime = System.currentTimeMillis();
		}

		// 通知
		if (_timer == null) {
			_timer = new Timer();
			// The first run happens at once (delay 0), then again every MINTIME.
			_timer.schedule(_task, 0, MINTIME);
		}

		super.onStartCommand(intent, flags, startId);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clearing the static start time makes the next start measure elapsed time from zero.
		_startTime = 0;

		if (_timer != null) {
			_timer.cancel();
			_timer = null;
		}

		destroy_message();
	}

	private void notification(int val, String message) {
		Notification notification = new Notification();
		notification.tickerText = message;
		notification.icon = R.drawable.icon;

		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		// Tapping the notification opens MainActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

		notification.setLatestEventInfo(getApplicationContext(), getString(R.string.app_name), message, pendingIntent);

		String sid = getString(R.string.app_name);
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Posting under the same tag and level id replaces any earlier notification at that level.
		nm.notify(sid, val, notification);
	}
}
