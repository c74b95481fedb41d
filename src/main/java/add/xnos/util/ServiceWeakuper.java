/*
 * Starts and stops NotifyService with explicit intents built from the given Activity; a single
 * stopService call stops the service however many times it was started.
 */
package add.xnos.util;

import android.app.Activity;
import android.content.Intent;

import tw.gardarex.fastfood.NotifyService;

public class ServiceWeakuper
{
	public static void weakupService(Activity act)
	{
		Intent service = new Intent(act, NotifyService.class);
		act.startService(service);
	}

	public static void shutdownService(Activity act)
	{
		Intent service = new Intent(act, NotifyService.class);
		act.stopService(service);
	}

}
