// Stand-in for Baidu's statistics SDK, whose server can't be had here: it logs each page's stay.
package com.baidu.mobstat;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class StatService {
	private static long resumedAt;

	public static void onResume(Context context) {
		resumedAt = SystemClock.elapsedRealtime();
	}

	public static void onPause(Context context) {
		Log.i("StatService", context.getClass().getName() + " " + (SystemClock.elapsedRealtime() - resumedAt) + " ms");
	}
}
