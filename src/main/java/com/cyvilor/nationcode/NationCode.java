/*
 * Keeps the network country ISO code and device ID read from the TelephonyManager in static fields
 * that the two getters return, so Initialize must run before the getters return real values.
 */
package com.cyvilor.nationcode;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public class NationCode 
{
	public static String countryCode = "none";
	public static String deviceId = "none";
	
	public static void Initialize(Activity currentActivity)
	{
		// If no TelephonyManager is returned, both fields keep their "none" defaults.
		TelephonyManager tm = (TelephonyManager)currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm != null)
		{
			countryCode = tm.getNetworkCountryIso();
			deviceId = tm.getDeviceId();
		}
	}

	public static String GetNationCode()
	{
		return countryCode;
	}

	public static String GetAndroidDeviceId()
	{
		return deviceId;
	}
}
