/*
 * Each test launches GSPlayerActivity through Robolectric's ActivityController, drives it or its
 * managers, and then checks what the AdmobFullscreenAd and LogProvider stubs wrote to the log
 * under their tags. Calls from the engine thread are imitated with a second thread, and the ad
 * delay is passed by moving Robolectric's system clock. The static helpers are public because
 * GSFullScreenAdManagerTest imports them and reads the same logs the same way.
 */
package com.welbelia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;


import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

/** What the player does, each from a fresh launch as Android launches the activity. */
@RunWith(RobolectricTestRunner.class)
public class GSPlayerActivityTest
{
	/**
	 * This is the tag that the AdmobFullscreenAd stub logs under, so logsFor(AD_TAG) holds every
	 * call the admob provider received.
	 */
	public static final String AD_TAG = "GSAds_Admob";
	/**
	 * This is the tag that the LogProvider stub logs under, one line per call.
	 */
	private static final String ANALYTICS_TAG = "GSAnalytics_Log";
	private ActivityController<GSPlayerActivity> _controller;
	private GSPlayerActivity _activity;
	private GSIFullScreenAdManager _ads;

	@Before
	public void setUp()
	{
		// setup() takes the activity through create, start and resume, so the logs already hold
		// the launch calls before any test body runs.
		_controller = Robolectric.buildActivity(GSPlayerActivity.class).setup();
		_activity = _controller.get();
		_ads = _activity.getFullScreenAdManager();
	}

	public static List<String> logsFor(String tag)
	{
		// Only the message text of each entry is kept, in the order logged; the log level is
		// dropped.
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	/** The ads that the stand-in network was asked to show, in order. */
	public static List<String> adsShown()
	{
		// Only the stub's requestAd and requestRewardAd lines end in " shown", so lifecycle,
		// back-press and consent lines drop out.
		return logsFor(AD_TAG).stream().filter(msg -> msg.endsWith(" shown")).collect(Collectors.toList());
	}

	/** Lets more than InterstitialAdDelaySecs (30) whole seconds pass. */
	public static void passDelay()
	{
		// The step is 31 seconds rather than 30 because the delay check is strict in whole
		// seconds: delayIsStrictInWholeSeconds shows that no ad is shown at exactly 30 seconds.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
	}

	/** The engine calls from its own thread, so the ad request waits on the UI thread's queue. */
	public static void fromEngineThread(Runnable call) throws InterruptedException
	{
		Thread engine = new Thread(call);
		engine.start();
		// join only waits for showAd to return on the other thread; whatever it posts to the main
		// looper waits until that looper is idled.
		engine.join();
	}

	@Test
	public void startSetsInstanceAndCreatesBothManagers()
	{
		// Instance is static, so it points at the activity most recently created, which is the one
		// that setUp launched.
		assertSame(_activity, GSPlayerActivity.Instance);
		assertNotNull(_activity.getAnalytics());
		assertNotNull(_ads);
	}

	@Test
	public void lifecycleReachesEveryProviderAndStartAfterDestroyReloadsAds()
	{
		_activity.onBackPressed();
		_controller.pause().stop().destroy();
		// The ad list has no onCreate because GSIFullScreenAdManager has no onCreate method. The
		// back press with no ad showing still reaches the provider's onBackPressed.
		assertEquals(List.of("onStart", "onResume", "onBackPressed", "onPause", "onStop", "onDestroy"), logsFor(AD_TAG));
		assertEquals(List.of("onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy"), logsFor(ANALYTICS_TAG));

		ShadowLog.clear();
		_ads.onStart();
		// After onDestroy the same manager still answers onStart, and the admob provider receives
		// exactly one onStart call.
		assertEquals(List.of("onStart"), logsFor(AD_TAG));
	}

	@Test
	public void sceneAdShowsInterstitialOrRewardedOnceTheDelayHasPassed()
	{
		_ads.showAd(1, false);
		assertEquals(List.of(), adsShown());
		passDelay();
		_ads.showAd(1, false);
		passDelay();
		_ads.showAd(2, false);
		// The first call comes before the delay has passed and shows nothing. After passDelay,
		// type 1 requests the interstitial and then type 2 the rewarded ad.
		assertEquals(List.of("interstitial shown", "rewarded shown"), adsShown());
	}

	@Test
	public void placementAdShowsThroughTheProviderLoadedUnderTheKey()
	{
		passDelay();
		// The key "admob" selects the AdmobFullscreenAd provider that was loaded at launch.
		_ads.showAd(2, "admob");
		assertEquals(List.of("rewarded shown"), adsShown());
	}

	@Test
	public void adFinishedOrResumeEndsTheShowingAd() throws InterruptedException
	{
		passDelay();
		fromEngineThread(() -> _ads.showAd(1, "admob"));
		_activity.onAdFinished();
		passDelay();
		_ads.showAd(2, "admob");
		// onAdFinished ends the pending interstitial before it is drawn, so only the later
		// rewarded ad appears as shown.
		assertEquals(List.of("rewarded shown"), adsShown());

		passDelay();
		fromEngineThread(() -> _ads.showAd(1, "admob"));
		_controller.pause().resume();
		passDelay();
		_ads.showAd(2, "admob");
		// Pausing and resuming the activity also ends the pending interstitial; the second
		// rewarded ad goes through, which makes two in all.
		assertEquals(2, adsShown().stream().filter("rewarded shown"::equals).count());
	}

	@Test
	public void consentReachesEachLoadedProvider()
	{
		ShadowLog.clear();
		_ads.updateConsentState(1);
		_activity.getAnalytics().updateConsentState(0);
		assertEquals(List.of("consent 1"), logsFor(AD_TAG));
		// Each consent value reaches only the manager it was given to.
		assertEquals(List.of("updateConsentState 0"), logsFor(ANALYTICS_TAG));
	}

	@Test
	public void everyTrackCallReachesTheAnalyticsProvider()
	{
		ShadowLog.clear();
		IGSAnalyticsProvider analytics = _activity.getAnalytics();
		analytics.trackAdShown("interstitial", "admob", "a1");
		analytics.trackAdLoadFailed("interstitial", "admob", "a2");
		analytics.trackAdDisplayFailed("rewarded", "admob", "a3");
		analytics.trackAdClicked("rewarded", "admob", "a4");
		analytics.trackAdClosed("rewarded", "admob", "a5");
		analytics.trackAdRewarded("rewarded", "admob");
		analytics.trackPurchase("Cake", "cake1", "A cake", 99, "EUR", "o7", "play", "done");
		analytics.trackMintConsumable("coins", 5, "cake1", "food");
		analytics.trackSinkConsumable("coins", 3, "cup", "tool");
		analytics.trackUpdateAchievement("games", "first", 1);
		analytics.trackPostScore("games", "best", 120);
		analytics.trackError("oops");
		analytics.trackEvent("level", "2");
		// Each call becomes its name followed by its arguments in order, joined by single spaces;
		// int values appear as digits.
		assertEquals(List.of(
				"trackAdShown interstitial admob a1",
				"trackAdLoadFailed interstitial admob a2",
				"trackAdDisplayFailed rewarded admob a3",
				"trackAdClicked rewarded admob a4",
				"trackAdClosed rewarded admob a5",
				"trackAdRewarded rewarded admob",
				"trackPurchase Cake cake1 A cake 99 EUR o7 play done",
				"trackMintConsumable coins 5 cake1 food",
				"trackSinkConsumable coins 3 cup tool",
				"trackUpdateAchievement games first 1",
				"trackPostScore games best 120",
				"trackError oops",
				"trackEvent level 2"), logsFor(ANALYTICS_TAG));
	}

	@Test
	public void sceneChangeIsTrackedWithASpaceAsNull()
	{
		ShadowLog.clear();
		_activity.getAnalytics().trackSceneChange(" ", "Kitchen");
		_activity.getAnalytics().trackSceneChange("Kitchen", " ");
		// LogProvider writes its arguments as given, so a scene name of a single space has already
		// become null before it reaches the provider.
		assertEquals(List.of("trackSceneChange null Kitchen", "trackSceneChange Kitchen null"), logsFor(ANALYTICS_TAG));
	}
}
