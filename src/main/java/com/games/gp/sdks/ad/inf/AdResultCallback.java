/*
 * Outcome callbacks for an ad placement; every method except OnGMGWallReward gets the position,
 * and OnCD also gets the remaining cooldown.
 */
package com.games.gp.sdks.ad.inf;

public interface AdResultCallback {
	void OnGMGWallReward(float reward);
	void OnSuccess(int position);
	void OnFail(int position);
	void OnCD(float _remainTime, int position);
	void OnNoData(int position);
	void OnLimit(int position);
	void OnSkip(int position);
	void OnPlaying(int position);
	void OnVIPSkip(int position);
}
