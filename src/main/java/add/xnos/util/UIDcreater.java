/*
 * Returns an id string that stays fixed across calls by keeping it in a file on external storage
 * through MyZip. When the file is missing or empty it builds "UID_" plus a hash of the network
 * interfaces' hardware addresses and the current time, stores it Base64-encoded and then decodes
 * the stored text back into the returned id. Any exception makes the result null.
 */
package add.xnos.util;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIDcreater {
	
	/**
	 * Shared buffer that getMacAddress empties and refills for each interface.
	 */
	static private StringBuilder mStringBuilder = new StringBuilder();
	public static String getUID( Context context ){
		String uid = null;
		{
			String fpath = Environment.getExternalStorageDirectory().toString();
			fpath += "/" + "xnos" + "/" + "twtatsujin";
			fpath += "/" + "XGC_USER_ID";
			
		    try{
			    byte[] loaddata = null;
			    String enc_uid = null;
			    loaddata = MyZip.load( fpath );
			    if( loaddata != null ){
			    	enc_uid = new String( loaddata, "UTF-8" );
			    }
			    // A new id is made only when nothing usable was loaded; otherwise the stored one
			    // is returned.
			    if( enc_uid == null || enc_uid.equals("") ){
			    	String time = "_" + System.currentTimeMillis();
					// Example: if mac.hashCode() is -12345 the id is "UID_-12345"; the time suffix
					// makes two generations differ even on the same hardware.
					String mac  = "HASH_" + getMac().hashCode() + time ;
					uid = "UID_" + mac.hashCode();
					
					byte[] encarray = uid.getBytes("UTF-8");
					// 反転値は配列へ書き戻されない
					for(int i=0, len=encarray.length; i<len; i++)
					{
						byte inverted = (byte) ~ encarray[i];
					}
					enc_uid = Base64.encodeToString( encarray, Base64.NO_WRAP );
					MyZip.save( fpath, enc_uid.getBytes("UTF-8") );
			    }
			    if( enc_uid != null ){
					byte[] decarray = Base64.decode( enc_uid, Base64.NO_WRAP );
					for(int i=0, len=decarray.length; i<len; i++)
					{
						{	
							byte inverted = (byte) ~ decarray[i];
						}
					}
					uid = new String( decarray, "UTF-8" );
			    }
		    }catch( Exception e ){
		    	uid = null;
		    }
		}
		return uid;
	}
	
	private static String getMac()
	{
		String ret = "";
		Map<String, String> macAddress = getMacAddress();
        // HashMap order is unspecified, and an interface without a hardware address shows as
        // "name:null".
        for (String key : macAddress.keySet()) {
        	ret += key + ":" + macAddress.get(key) + "\n";
        }
	    return ret;
	}
	
	/** NetworkInterfaceのマップを返す */
    private static Map<String, String> getMacAddress(){
        try{
        	Map<String, String> ret = new HashMap<String, String>();
        	// If getNetworkInterfaces returns null, Collections.list throws and the catch below
        	// returns an empty map, making getMac return "".
        	List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());  
    		for( NetworkInterface ni : nilist ){
        		final String name = ni.getName();
        		if (name != null) 
	        	{
	        		final byte[] mac = ni.getHardwareAddress();
	        		if( mac != null ){
	        	        mStringBuilder.setLength(0);
	        	        for (byte a : mac) {
	        	        	// Each byte becomes two lowercase hex digits, so byte -1 gives "ff".
	        	        	mStringBuilder.append(String.format("%02x", a));
	        	        }
	        	        final String adrs = mStringBuilder.toString();
	        	        ret.put(name,adrs);     			
	        		}
	        		else{
	        			ret.put( name, null );
	        		}
	        	}
    		}
	        return ret;
        }
        catch( Exception e ){
        	return new HashMap<String, String>();
        }
    }
}
