// Stand-in for the Waps offer-wall (ad) SDK, whose server can't be had here. The online switch
// answers "open", and the balance starts unpaid; no offer can be installed, so nothing here raises it.
package cn.waps;

import android.content.Context;

public class AppConnect {
	private static AppConnect instance;
	private static int points;

	public static AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public void setCrashReport(boolean report) {
	}

	public String getConfig_Sync(String key) {
		return "open";
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("金币", points);
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		if (amount > points) {
			notifier.getUpdatePointsFailed("balance short");
			return;
		}
		points -= amount;
		notifier.getUpdatePoints("金币", points);
	}

	public void showAppOffers(Context context) {
	}

	public void close() {
		instance = null;
	}
}
