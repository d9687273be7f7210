package com.welbelia.common;

import android.app.Activity;
import android.os.Bundle;

import com.welbelia.player.ad.base.GSFullScreenAdManager;
import com.welbelia.player.analytics.GSAnalyticsManager;

/**
 * The player's activity. It holds the analytics and fullscreen-ad managers and hands the activity
 * lifecycle on to both; the game engine reaches them through Instance.
 */
public class GSPlayerActivity extends Activity
{
	public static GSPlayerActivity Instance;
	private GSAnalyticsManager _analytics;
	private GSFullScreenAdManager _fullScreenAdManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before the managers are made, since ad providers report a closed ad through
		// Instance.onAdFinished().
		Instance = this;
		_analytics = new GSAnalyticsManager();
		_analytics.onCreate(this);
		_fullScreenAdManager = new GSFullScreenAdManager();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		_analytics.onStart(this);
		_fullScreenAdManager.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		_analytics.onResume(this);
		_fullScreenAdManager.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		_analytics.onPause(this);
		_fullScreenAdManager.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		_analytics.onStop(this);
		_fullScreenAdManager.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		_analytics.onDestroy(this);
		_fullScreenAdManager.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// The default back handling, which finishes the activity, runs only when the ad manager
		// did not take the press.
		if (!_fullScreenAdManager.onBackPressed())
		{
			super.onBackPressed();
		}
	}

	/** Called when a fullscreen ad closes, or when none is shown, so that the game continues. */
	public void onAdFinished()
	{
		// Ends the showing ad, so later showAd calls are no longer ignored.
		_fullScreenAdManager.onAdFinished();
	}

	public IGSAnalyticsProvider getAnalytics()
	{
		return _analytics;
	}

	public GSIFullScreenAdManager getFullScreenAdManager()
	{
		return _fullScreenAdManager;
	}
}
