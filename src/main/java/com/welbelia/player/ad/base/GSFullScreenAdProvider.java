package com.welbelia.player.ad.base;

/**
 * One fullscreen ad network. GSFullScreenAdManager creates subclasses by name through their public
 * no-argument constructor and hands on the activity lifecycle, the consent state and the ad requests.
 * A provider calls GSPlayerActivity.Instance.onAdFinished() when its ad is closed.
 */
public abstract class GSFullScreenAdProvider
{
	public abstract void onStart();

	public abstract void onPause();

	public abstract void onResume();

	public abstract void onStop();

	public abstract void onDestroy();

	public abstract void onBackPressed();

	/**
	 * showAd type 1 reaches requestAd and type 2 requestRewardAd. Each must end in onAdFinished,
	 * or later ad calls are ignored until the activity resumes.
	 */
	public abstract void requestAd();

	public abstract void requestRewardAd();

	public abstract boolean isEnabled();

	public abstract void setConsentState(int privacyConsentState);
}
