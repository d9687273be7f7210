/*
 * These tests check the manager's rules through its own log tag at DEBUG level. Each
 * "onAdFinished" line the manager writes is counted as the game continuing, and the helpers shared
 * with GSPlayerActivityTest supply the ad log and the clock steps.
 */
package com.welbelia.player.ad.base;

import static com.welbelia.common.GSPlayerActivityTest.adsShown;
import static com.welbelia.common.GSPlayerActivityTest.fromEngineThread;
import static com.welbelia.common.GSPlayerActivityTest.logsFor;
import static com.welbelia.common.GSPlayerActivityTest.passDelay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.welbelia.common.GSIFullScreenAdManager;
import com.welbelia.common.GSPlayerActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

/** The rules the ad jobs rest on; the game continues on each "onAdFinished" the manager logs. */
@RunWith(RobolectricTestRunner.class)
public class GSFullScreenAdManagerTest
{
	private static final String MANAGER_TAG = "GSAds_Fullscreen";
	private GSIFullScreenAdManager _ads;

	@Before
	public void setUp()
	{
		_ads = Robolectric.buildActivity(GSPlayerActivity.class).setup().get().getFullScreenAdManager();
		ShadowLog.setLoggable(MANAGER_TAG, Log.DEBUG);
	}

	private static long gameContinued()
	{
		return logsFor(MANAGER_TAG).stream().filter("onAdFinished"::equals).count();
	}

	@Test
	public void typeZeroAndUnknownPlacementHandBackAtOnce()
	{
		passDelay();
		_ads.showAd(0, false);
		_ads.showAd(0, "admob");
		_ads.showAd(1, "chartboost");
		// Type 0 on either showAd overload, and a placement key with no provider, each hand
		// control back at once: three continues and no ad shown.
		assertEquals(3, gameContinued());
		assertEquals(List.of(), adsShown());
	}

	@Test
	public void delayIsStrictInWholeSeconds()
	{
		// This brings elapsedRealtime to exactly 30,000 ms whatever the clock started at. At 30 s
		// the ad is refused, and one second later it is shown.
		ShadowSystemClock.advanceBy(Duration.ofMillis(30_000 - SystemClock.elapsedRealtime()));
		_ads.showAd(1, false);
		assertEquals(List.of(), adsShown());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		_ads.showAd(1, false);
		assertEquals(List.of("interstitial shown"), adsShown());
	}

	@Test
	public void callWhileAnAdShowsIsIgnored() throws InterruptedException
	{
		passDelay();
		fromEngineThread(() -> _ads.showAd(1, "admob"));
		_ads.showAd(2, false);
		// The engine-thread request is still queued on the main looper, yet the second call is
		// dropped: it produces no continue of its own.
		assertEquals(0, gameContinued());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("interstitial shown"), adsShown());
		// Idling the main looper runs the queued interstitial, and the stub closes it at once,
		// which gives the single continue.
		assertEquals(1, gameContinued());
	}

	@Test
	public void startOfGameShowsNoAd()
	{
		passDelay();
		_ads.showAd(1, true);
		assertEquals(List.of(), adsShown());
		// With startOfGame set, no ad is shown even after the delay, and the game continues once.
		assertEquals(1, gameContinued());
	}

	/** The resources name a default provider ("ironsrc") that has no class here. */
	public static class DefaultNotLoadedActivity extends GSPlayerActivity
	{
		private Resources _resources;

		@Override
		public Resources getResources()
		{
			// The wrapper is built on the first call and reused afterwards.
			if (_resources == null)
			{
				Resources base = super.getResources();
				int defaultId = base.getIdentifier("GSFullscreenAdProvider", "string", getPackageName());
				_resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration())
				{
					@Override
					public String getString(int id)
					{
						// Only the string looked up by the name GSFullscreenAdProvider is
						// replaced; every other id resolves as before.
						return id == defaultId ? "ironsrc" : super.getString(id);
					}
				};
			}
			return _resources;
		}
	}

	@Test
	public void restartKeepsTheLoadedProvidersWhenTheDefaultIsNotLoaded()
	{
		ShadowLog.clear();
		ShadowLog.setLoggable(MANAGER_TAG, Log.DEBUG);
		Robolectric.buildActivity(DefaultNotLoadedActivity.class).setup().stop().start();
		// A launch followed by stop and start produces a single "Instantiating" line, so the
		// restart creates no provider again.
		assertEquals(1, logsFor(MANAGER_TAG).stream().filter(msg -> msg.startsWith("Instantiating")).count());
	}

	@Test
	public void unknownKeyOrMissingClassGivesNoProvider()
	{
		assertNull(GSFullScreenAdManager.providerToClassString("unknown"));
		// "chartboost" gives no instance, which matches showAd(1, "chartboost") handing control
		// straight back earlier.
		assertNull(GSFullScreenAdManager.getProviderInstance("chartboost"));
	}
}
