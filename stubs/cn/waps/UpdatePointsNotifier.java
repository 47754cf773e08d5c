// Stand-in for the Waps offer-wall SDK's callback: how AppConnect reports the coin balance.
package cn.waps;

public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
