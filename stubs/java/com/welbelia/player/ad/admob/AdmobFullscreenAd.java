/*
 * Stand-in for the AdMob ad network, which can't be had here: no ad is fetched or drawn. It logs each
 * call it gets and closes a requested ad at once, handing control back as a closed ad would.
 */
package com.welbelia.player.ad.admob;

import android.util.Log;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.ad.base.GSFullScreenAdProvider;

public class AdmobFullscreenAd extends GSFullScreenAdProvider
{
	private static final String LOG_TAG = "GSAds_Admob";

	@Override
	public void onStart()
	{
		Log.i(LOG_TAG, "onStart");
	}

	@Override
	public void onPause()
	{
		Log.i(LOG_TAG, "onPause");
	}

	@Override
	public void onResume()
	{
		Log.i(LOG_TAG, "onResume");
	}

	@Override
	public void onStop()
	{
		Log.i(LOG_TAG, "onStop");
	}

	@Override
	public void onDestroy()
	{
		Log.i(LOG_TAG, "onDestroy");
	}

	@Override
	public void onBackPressed()
	{
		Log.i(LOG_TAG, "onBackPressed");
	}

	@Override
	public void requestAd()
	{
		Log.i(LOG_TAG, "interstitial shown");
		GSPlayerActivity.Instance.onAdFinished();
	}

	@Override
	public void requestRewardAd()
	{
		Log.i(LOG_TAG, "rewarded shown");
		GSPlayerActivity.Instance.onAdFinished();
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}

	@Override
	public void setConsentState(int privacyConsentState)
	{
		Log.i(LOG_TAG, "consent " + privacyConsentState);
	}
}
