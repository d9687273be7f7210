/*
 * Manages full-screen ads. It builds provider objects by reflection from the keys in a
 * string-array resource, picks a default provider from a string resource, and passes activity
 * lifecycle and consent calls to every loaded provider. Two showAd entry points gate each request
 * on the ad type, a minimum gap in seconds since the last request, and a busy flag, then run the
 * request on the UI thread. When no ad is requested, the activity's onAdFinished is called at once
 * so the game goes on. Otherwise _isShowingAd stays set until onAdFinished here clears it.
 */
package com.welbelia.player.ad.base;

import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Log;

import com.welbelia.common.GSIFullScreenAdManager;
import com.welbelia.common.GSPlayerActivity;

import java.util.HashMap;

public class GSFullScreenAdManager implements GSIFullScreenAdManager
{
	protected static final String LOG_TAG = "GSAds_Fullscreen";
	/**
	 * Set by initProviders to the default key from resources, or to "" when that string is null;
	 * "" blocks the scene-based showAd path.
	 */
	private String _selectedProvider = null;
	/**
	 * Used only by showAd(int, boolean). It is looked up by the default key, so it stays null when
	 * that key is missing from the loaded map, and onDestroy resets it.
	 */
	private GSFullScreenAdProvider _provider;
	/**
	 * Only its initializer sets this field, so showAd(int, true) never requests an ad.
	 */
	private boolean _showAtStart = false;
	private boolean _showBetweenScenes = false;
	/**
	 * Minimum whole seconds between requests. It defaults to 10 and initProviders replaces it with
	 * the InterstitialAdDelaySecs integer resource. The test is strict: with 10, a request at
	 * second 100 blocks others until second 111.
	 */
	private long _secsBetweenViews = 10;
	/**
	 * Uptime in seconds at the last dispatched request. It starts at 0, so the first request
	 * passes once uptime exceeds the delay.
	 */
	private long _lastTimeAdShown = 0;
	/**
	 * Set when a request is dispatched and cleared in onAdFinished. While it is set, both showAd
	 * overloads return without calling the activity's onAdFinished.
	 */
	private boolean _isShowingAd;
	private int _privacyConsentState = -2;
	/**
	 * Holds only providers that were built successfully, keyed by their resource key. A repeated
	 * key keeps the later instance, because put overwrites.
	 */
	private HashMap<String, GSFullScreenAdProvider> _loadedProviders = new HashMap<>();

	/**
	 * A switch on a null String throws NullPointerException, so callers must pass a non-null key.
	 */
	public static String providerToClassString(String provider) {
		switch (provider) {
			case "admob":
				return "com.welbelia.player.ad.admob.AdmobFullscreenAd";
			case "chartboost":
				return "com.welbelia.player.ad.chartboost.ChartboostFullscreenAd";
			case "pollfish":
				return "com.welbelia.player.ad.pollfish.PollfishFullscreenAd";
			case "ironsrc":
				return "com.welbelia.player.ad.ironsource.IronSourceFullscreenAd";
			default:
				return null;
		}
	}

	/**
	 * Returns a new instance built with the public no-argument constructor. It returns null when
	 * the key is unknown, the class cannot be loaded, or construction or the cast fails. Each
	 * failure is logged, not thrown.
	 */
	public static GSFullScreenAdProvider getProviderInstance(String providerKey)
	{
		String className = providerToClassString(providerKey);
		if (Log.isLoggable(LOG_TAG, Log.DEBUG))
		{
			Log.d(LOG_TAG, "Fullscreen Ad Provider class: " + className);
		}
		if (className == null)
		{
			return null;
		}
		Class<?> providerClass = null;
		try
		{
			providerClass = Class.forName(className);
		}
		catch (Exception e)
		{
			Log.e(LOG_TAG, "Ad Provider class not found: " + className, e);
		}

		if (providerClass == null)
		{
			Log.e(LOG_TAG, "Unknown Full Screen Ad provider requested: " + providerKey);
			return null;
		}
		try
		{
			if (Log.isLoggable(LOG_TAG, Log.DEBUG))
			{
				Log.d(LOG_TAG, "Instantiating Fullscreen Ad Provider class " + className);
			}

			return (GSFullScreenAdProvider)providerClass.getConstructor().newInstance();
		}
		catch (Exception e)
		{
			Log.e(LOG_TAG, "Unable to create Full Screen Ad provider: " + providerKey, e);
		}
		return null;
	}

	/**
	 * Providers load right away, so GSPlayerActivity.Instance and its resources must already exist
	 * when this object is built.
	 */
	public GSFullScreenAdManager()
	{
		initProviders();
		if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
			Log.d(LOG_TAG, "Full Screen Ad Provider: " + _selectedProvider);
		}
		_isShowingAd = false;
	}

	private void initProviders() {
		GSPlayerActivity activity = GSPlayerActivity.Instance;
		Resources resources = activity.getResources();
		if (Log.isLoggable(LOG_TAG, Log.DEBUG))
		{
			Log.d(LOG_TAG, "Checking For Enabled Fullscreen Providers");
		}
		// Resources are looked up by name at run time using the app's package, not through
		// compiled R constants.
		int arrayId = resources.getIdentifier("GSFullscreenAdProviders", "array", activity.getPackageName());
		String[] providers = resources.getStringArray(arrayId);
		if (providers != null && providers.length > 0)
		{
			for (String p : providers) {
				GSFullScreenAdProvider provider = getProviderInstance(p);
				if (provider != null)
				{
					_loadedProviders.put(p, provider);
				}
			}
		}
		if (Log.isLoggable(LOG_TAG, Log.DEBUG))
		{
			Log.d(LOG_TAG, "Checking For Default Fullscreen Provider");
		}
		int id = resources.getIdentifier("GSFullscreenAdProvider", "string", activity.getPackageName());
		String defaultProvider = resources.getString(id);
		if (Log.isLoggable(LOG_TAG, Log.DEBUG))
		{
			Log.d(LOG_TAG, "Fullscreen Ad Provider: " + defaultProvider);
		}
		// A default key turns on between-scene ads and reads the delay. _provider can still be
		// null if that key is not among the loaded providers.
		if (defaultProvider != null)
		{
			_selectedProvider = defaultProvider;
			_showBetweenScenes = true;
			int delayId = resources.getIdentifier("InterstitialAdDelaySecs", "integer", activity.getPackageName());
			_secsBetweenViews = resources.getInteger(delayId);
			_provider = _loadedProviders.get(_selectedProvider);
		}
		else
		{
			_selectedProvider = "";
		}
	}

	@Override
	public void onStart()
	{
		if (Log.isLoggable(LOG_TAG, Log.DEBUG))
		{
			Log.d(LOG_TAG, "onStart");
		}
		// No loaded providers means either none could be created or onDestroy cleared them, so
		// startup loading runs again. Loaded ones are kept, even when none is the default.
		if (_loadedProviders.isEmpty()) {
			initProviders();
		}
		if (_loadedProviders.size() > 0)
		{
			// Each provider gets onStart, not only the default, because the placement overload of
			// showAd can use any of them.
			_loadedProviders.forEach((s, provider) -> provider.onStart());
		}
	}

	@Override
	public void onPause()
	{
		if (Log.isLoggable(LOG_TAG, Log.DEBUG))
		{
			Log.d(LOG_TAG, "onPause");
		}
		if (_loadedProviders.size() > 0)
		{
			_loadedProviders.forEach((s, provider) -> provider.onPause());
		}
	}

	@Override
	public void onResume()
	{
		if (Log.isLoggable(LOG_TAG, Log.DEBUG))
		{
			Log.d(LOG_TAG, "onResume");
		}
		if (_loadedProviders.size() > 0)
		{
			_loadedProviders.forEach((s, provider) -> provider.onResume());
		}
		// If the flag is still set on resume, the ad is treated as over and the activity is told
		// so. The flag itself is cleared only when onAdFinished runs here.
		if (_isShowingAd)
		{
			GSPlayerActivity.Instance.onAdFinished();
		}
	}

	@Override
	public void onStop()
	{
		if (Log.isLoggable(LOG_TAG, Log.DEBUG))
		{
			Log.d(LOG_TAG, "onStop");
		}
		if (_loadedProviders.size() > 0)
		{
			_loadedProviders.forEach((s, provider) -> provider.onStop());
		}
	}

	@Override
	public void onDestroy()
	{
		if (Log.isLoggable(LOG_TAG, Log.DEBUG))
		{
			Log.d(LOG_TAG, "onDestroy");
		}
		if (_loadedProviders.size() > 0)
		{
			_loadedProviders.forEach((s, provider) -> provider.onDestroy());
			// Emptying the map makes the next onStart run initProviders again, which builds new
			// instances and rereads all resources.
			_loadedProviders.clear();
			_provider = null;
		}
	}

	@Override
	public boolean onBackPressed()
	{
		if (Log.isLoggable(LOG_TAG, Log.DEBUG))
		{
			Log.d(LOG_TAG, "onBackPressed");
		}
		if (_loadedProviders.size() > 0)
		{
			_loadedProviders.forEach((s,provider) -> provider.onBackPressed());
		}
		// Always returns false, whatever the providers do, so this manager never consumes the back
		// press.
		return false;
	}

	@Override
	public void onAdFinished()
	{
		if (Log.isLoggable(LOG_TAG, Log.DEBUG))
		{
			Log.d(LOG_TAG, "onAdFinished");
		}
		long currentTime = SystemClock.elapsedRealtime() / 1000;
		if (Log.isLoggable(LOG_TAG, Log.DEBUG))
		{
			Log.d(LOG_TAG, "GSFullScreenAdManager.onAdFinished" +
					 " currentTime=" + currentTime + ", _lastTimeAdShown = " + _lastTimeAdShown);
		}
		// Clearing the flag lets the next showAd proceed. Spacing is still enforced from
		// _lastTimeAdShown, which is set when the request is made.
		_isShowingAd = false;
	}

	@Override
	public void updateConsentState(int privacyConsentState) {
		// The value is stored and then pushed to each loaded provider. With no providers loaded,
		// only an info message is logged.
		_privacyConsentState = privacyConsentState;
		if (_loadedProviders.size() > 0) {
			_loadedProviders.forEach((providerName, providerInstance) -> providerInstance.setConsentState(_privacyConsentState));
		} else {
			Log.i(LOG_TAG, "Setting consent state before banner provider init.");
		}
	}

	/**
	 * Attempts to show an ad from the given loaded provider. The ad type must not be 0
	 * and the defined delay between views must have elapsed.
	 *
	 * @param showAdType 0 = do not play ad, 1 = Interstitial, 2 = RewardedVideo
	 * @param placementKey The key of the loaded provider to show the ad with.
	 */
	@Override
	public void showAd(final int showAdType, String placementKey)
	{
		// Returns without calling the activity's onAdFinished, so the caller keeps waiting for the
		// current ad to end.
		if (_isShowingAd)
		{
			return;
		}
		GSPlayerActivity activity = GSPlayerActivity.Instance;
		boolean canPlayAd = false;
		// elapsedRealtime counts from boot, sleep included, and wall-clock changes do not affect
		// it, so the spacing cannot be skipped by changing the time.
		long currentTime = SystemClock.elapsedRealtime() / 1000;
		if (showAdType != 0 &&
				(currentTime - _lastTimeAdShown > _secsBetweenViews))
		{
			// The placement key picks the provider directly. Unlike the other overload, this path
			// does not check the scene flags, the default provider or isEnabled.
			final GSFullScreenAdProvider loadedProvider = _loadedProviders.get(placementKey);
			if (Log.isLoggable(LOG_TAG, Log.DEBUG))
			{
				Log.d(LOG_TAG, "showAd Provider : " + placementKey + " -- " +
								((loadedProvider != null) ? loadedProvider.toString() : "null"));
			}
			if (loadedProvider != null)
			{
				// The flag and timestamp are set on the calling thread before the runnable is
				// posted, so a second call made before it runs is rejected.
				_isShowingAd = true;
				canPlayAd = true;
				_lastTimeAdShown = currentTime;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Type 2 requests a rewarded ad. Every other nonzero type, including
						// values above 2, requests an interstitial.
						if (showAdType == 2) {
							if (Log.isLoggable(LOG_TAG, Log.DEBUG))
							{
								Log.d(LOG_TAG, "GSFullScreenAdManager.showAd - Reward Ad");
							}
							loadedProvider.requestRewardAd();
						} else {
							if (Log.isLoggable(LOG_TAG, Log.DEBUG))
							{
								Log.d(LOG_TAG, "GSFullScreenAdManager.showAd - Interstitial Ad");
							}
							loadedProvider.requestAd();
						}
					}
				});
			}
		}
		if (!canPlayAd) // no ads were shown -- continue
		{
			activity.onAdFinished();
		}
	}

	/**
	 * Attempts to show an ad. Note that showing an ad depends on certain conditions being met including:
	 * - the ad type must not be 0 and a default provider must be selected
	 * - the defined delay between views must have elapsed
	 *   and/or setShowAdAtStart/setShowAdBetweenScenes must be true
	 *
	 * @param showAdType 0 = do not play ad, 1 = Interstitial, 2 = RewardedVideo
	 * @param startOfGame True if this call is being made before the first scene is run
	 */
	@Override
	public void showAd(final int showAdType, boolean startOfGame)
	{
		if (_isShowingAd)
		{
			return;
		}
		GSPlayerActivity activity = GSPlayerActivity.Instance;
		boolean canPlayAd = false;
		// For example, startOfGame=false with _showBetweenScenes=true gives true. startOfGame=true
		// depends only on _showAtStart.
		boolean showAd = (startOfGame && _showAtStart) || (!startOfGame && _showBetweenScenes);
		if (Log.isLoggable(LOG_TAG, Log.DEBUG))
		{
			Log.d(LOG_TAG, "GSFullScreenAdManager.showAd" +
							" startOfGame=" + startOfGame + ", _showAtStart " + _showAtStart +
							", _showBetweenScenes = " + _showBetweenScenes
			);
		}
		if (showAd)
		{
			if (Log.isLoggable(LOG_TAG, Log.DEBUG))
			{
				Log.d(LOG_TAG, "GSFullScreenAdManager.showAd" +
								" _selectedProvider=" + _selectedProvider +
								", _selectedProvider.isEmpty() = " + _selectedProvider.isEmpty() +
								", showAdType " + showAdType
				);
			}
			// An empty key means the default-provider string was null, so no ad can be shown here.
			if ((_selectedProvider != null) && !_selectedProvider.isEmpty() && (showAdType != 0))
			{
				long currentTime = SystemClock.elapsedRealtime() / 1000;
				if (Log.isLoggable(LOG_TAG, Log.DEBUG))
				{
					Log.d(LOG_TAG, "GSFullScreenAdManager.showAd" +
									" currentTime=" + currentTime + ", _lastTimeAdShown = " + _lastTimeAdShown);
				}
				if (currentTime - _lastTimeAdShown > _secsBetweenViews)
				{
					if (Log.isLoggable(LOG_TAG, Log.DEBUG))
					{
						Log.d(LOG_TAG, "Can Play Ad " + ((_provider != null) ? "Provider Enabled" : "No Provider"));
					}
					// Only this overload checks isEnabled. A disabled or missing provider falls
					// through to the immediate onAdFinished below.
					if ((_provider != null) && _provider.isEnabled())
					{
						if (Log.isLoggable(LOG_TAG, Log.DEBUG))
						{
							Log.d(LOG_TAG, "GSFullScreenAdManager.showAd - Showing ad - type:" + showAdType);
						}
						_isShowingAd = true;
						canPlayAd = true;
						_lastTimeAdShown = currentTime;
						// The runnable reads the _provider field when it runs on the UI thread. It
						// does not capture the value checked above.
						activity.runOnUiThread(new Runnable() {
							public void run() {
								if (showAdType == 2) {
									if (Log.isLoggable(LOG_TAG, Log.DEBUG))
									{
										Log.d(LOG_TAG, "GSFullScreenAdManager.showAd - Reward Ad");
									}
									_provider.requestRewardAd();
								} else {
									if (Log.isLoggable(LOG_TAG, Log.DEBUG))
									{
										Log.d(LOG_TAG, "GSFullScreenAdManager.showAd - Interstitial Ad");
									}
									_provider.requestAd();
								}
							}
						});
					}
				}
			}
		}

		if (!canPlayAd) // no ads were shown -- continue
		{
			activity.onAdFinished();
		}
	}
}
