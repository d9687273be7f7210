package com.welbelia.common;

/**
 * What the activity and the game engine ask of the fullscreen-ad manager.
 */
public interface GSIFullScreenAdManager
{
	void onStart();

	void onPause();

	void onResume();

	void onStop();

	void onDestroy();

	/**
	 * True means the manager used the press, so GSPlayerActivity skips its own back handling.
	 */
	boolean onBackPressed();

	void onAdFinished();

	void updateConsentState(int privacyConsentState);

	void showAd(int showAdType, String placementKey);

	void showAd(int showAdType, boolean startOfGame);
}
