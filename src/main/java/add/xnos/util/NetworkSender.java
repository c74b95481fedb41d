/*
 * AsyncTask that reports a uid and three values to a server in one GET request on a background
 * thread. The constructor stores the values and a Context. doInBackground first sets
 * Util.APPLICATION_CONTEXT if it is unset, then formats the stored values into the query string
 * together with the app ID and fixed fields. It reads the response lines and disconnects in
 * finally, so the connection is released even when an IOException ends the request early.
 */
package add.xnos.util;

import add.xnos.XnosValue;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.fenvilix.lib.Util;

//通信スレッド
public class NetworkSender extends AsyncTask<Void, Integer, Void>
{

	private String _uid       = "";

	private String _syokuzai  = "";
	private String _uriage    = "";
	private String _gold   = "";

	private Context _ctx = null;

	public NetworkSender(String uid,String syokuzai,String uriage,String gold,Context ctx)
	{
		super();

		this._uid = uid;
		this._syokuzai = syokuzai;
		this._uriage = uriage;
		this._gold   = gold;
		this._ctx = ctx;
	}

	protected Void doInBackground(Void... param)
	{
		HttpURLConnection con = null;
		try
		{
			// Fills the shared static context only when it is empty; an existing value is never
			// overwritten.
			if(Util.APPLICATION_CONTEXT == null)
			{
				if(this._ctx != null)
				{
					Util.APPLICATION_CONTEXT = _ctx;
				}			
			}
			
			String formatPath = "http://api.gamecenter.example/cgi-bin/add.cgi" + "?u=%s&a=%s&m=%s&s=%s&t=%s&k=%s&d=%d&o=android";

			// Maps fields in this order: u=uid, a=app ID, m=syokuzai, s=uriage, t=fixed text,
			// k=gold, d=0. The values are inserted into the query as given.
			String url = String.format(formatPath, this._uid, XnosValue.XGC_APP_ID, this._syokuzai, this._uriage,
					"twtatsujin", this._gold, 0);

			URL u = new URL(url);

			con = (HttpURLConnection) u.openConnection();
			// Both the connect and read timeouts come from XnosValue.TIMEOUT, so a stalled server
			// ends the task with an IOException.
			con.setReadTimeout(XnosValue.TIMEOUT);
			con.setConnectTimeout(XnosValue.TIMEOUT);
			con.setRequestMethod("GET");
			InputStream in = con.getInputStream();
			StringBuffer out = new StringBuffer();
			BufferedReader rin = new BufferedReader(new InputStreamReader( in, "UTF-8" ));
			final String SEPARATOR = "\n";
			String str;
			while((str = rin.readLine() )!=null){
				out.append(str + SEPARATOR);
			}
			rin.close();
			in.close();
		}
		catch (UnsupportedEncodingException e)
		{
		}
		catch (IOException e)
		{
		}
		finally
		{
			if (con != null)
			{
				con.disconnect();
			}
		}
		
		// Dropped once the request finishes, so the completed task no longer holds the Context.
		this._ctx = null;

		return null;
	}

}
