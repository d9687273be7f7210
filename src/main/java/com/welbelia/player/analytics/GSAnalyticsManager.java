/*
 * Acts as a single analytics provider that forwards every lifecycle and tracking call to a list of
 * concrete providers chosen by app resources. onCreate must run first: initialize reads a
 * string-array resource of provider names, turns each into a class name, builds each class by
 * reflection through its no-argument constructor and keeps the ones that load, then reads a bool
 * resource that gates scene-change tracking. Every other method walks the shared provider list in
 * order and passes its arguments on unchanged, except trackSceneChange, which maps a single-space
 * name to null, and the one-argument trackEvent, which sends null data.
 */
package com.welbelia.player.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.welbelia.common.IGSAnalyticsProvider;

import java.util.ArrayList;

public class GSAnalyticsManager implements IGSAnalyticsProvider {

    private static final String LOG_TAG = "GSAnalytics";
    /**
     * Filled only by initialize, in the order of the resource entries, which becomes the dispatch
     * order. initialize appends without clearing, so a second onCreate adds each provider again
     * and each later call reaches it twice. The field is public, so the null checks in every
     * method allow outside code to set it to null.
     */
    public ArrayList<IGSAnalyticsProvider> _providers = new ArrayList<IGSAnalyticsProvider>();
    /**
     * Stays false until initialize reads the bool resource; while false, trackSceneChange forwards
     * nothing.
     */
    private boolean _trackSceneChanges = false;

    /**
     * getIdentifier returns 0 when the array resource is absent, and getStringArray then throws
     * Resources.NotFoundException, so the array must exist. A name that cannot be resolved is only
     * logged and skipped.
     */
    private void initialize(Context context) {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "Checking For Enabled Analytics Providers");
        }

        //
        // get the android app resources and package name for resource lookups
        //
        Resources appR = context.getResources();
        String pkg = context.getPackageName();

        //
        // Grab the list of enabled analytics providers out of resources
        //
        String[] analyticsProviderNames = appR.getStringArray(appR.getIdentifier("GSAnalyticsProviders", "array", pkg));
        // For entries {"Foo", ""}, "Foo" adds a FooProvider instance if that class exists and
        // builds, while "" is rejected at once and logged as not found.
        for (String analyticsProviderName : analyticsProviderNames) {
            if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                Log.d(LOG_TAG, "Requesting Analytics Provider: " + analyticsProviderName);
            }

            IGSAnalyticsProvider provider = getImplementationForProvider(analyticsProviderName);
            if (provider != null) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "Analytics Provider Found: " + analyticsProviderName);
                }
                _providers.add(provider);
            } else {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "Analytics Provider Not Found: " + analyticsProviderName);
                }
            }
        }

        //
        // Grab the track scene changes option
        //
        // The bool resource must also exist. An id of 0 makes getBoolean throw instead of
        // defaulting to false.
        _trackSceneChanges = appR.getBoolean(appR.getIdentifier("GSAnalyticsTrackSceneChanges", "bool", pkg));

        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "Tracking Scene Changes: " + _trackSceneChanges);
        }
    }

    private boolean isKeyValid(String key) {
        return key != null && !key.equals("") && !key.equals("default");
    }

    @Override
    public void onCreate(Context context) {
        // initialize runs before the forwarding so that freshly loaded providers get onCreate too.
        // If initialize throws on a missing resource, no provider receives onCreate.
        initialize(context);
        if (_providers != null) {
            _providers.forEach(provider -> provider.onCreate(context));
        }
    }

    @Override
    public void onStart(Context context) {
        if (_providers != null) {
            _providers.forEach(provider -> provider.onStart(context));
        }
    }

    @Override
    public void onResume(Context context) {
        if (_providers != null) {
            _providers.forEach(provider -> provider.onResume(context));
        }
    }

    @Override
    public void onPause(Context context) {
        if (_providers != null) {
            _providers.forEach(provider -> provider.onPause(context));
        }
    }

    @Override
    public void onStop(Context context) {
        if (_providers != null) {
            _providers.forEach(provider -> provider.onStop(context));
        }
    }

    @Override
    public void onDestroy(Context context) {
        if (_providers != null) {
            _providers.forEach(provider -> provider.onDestroy(context));
        }
    }

    @Override
    public void trackAdShown(String type, String networkName, String networkId) {
        if (_providers != null) {
            // ArrayList.forEach stops at the first exception, so a provider that throws keeps the
            // providers after it in the list from seeing the call.
            _providers.forEach(provider -> provider.trackAdShown(type, networkName, networkId));
        }
    }

    @Override
    public void trackAdLoadFailed(String type, String networkName, String networkId) {
        if (_providers != null) {
            _providers.forEach(provider -> provider.trackAdLoadFailed(type, networkName, networkId));
        }
    }

    @Override
    public void trackAdDisplayFailed(String type, String networkName, String networkId) {
        if (_providers != null) {
            _providers.forEach(provider -> provider.trackAdDisplayFailed(type, networkName, networkId));
        }
    }

    @Override
    public void trackAdClicked(String type, String networkName, String networkId) {
        if (_providers != null) {
            _providers.forEach(provider -> provider.trackAdClicked(type, networkName, networkId));
        }
    }

    @Override
    public void trackAdClosed(String type, String networkName, String networkId) {
        if (_providers != null) {
            _providers.forEach(provider -> provider.trackAdClosed(type, networkName, networkId));
        }
    }

    @Override
    public void trackAdRewarded(String type, String networkName) {
        if (_providers != null) {
            _providers.forEach(provider -> provider.trackAdRewarded(type, networkName));
        }
    }

    @Override
    public void trackPurchase(String productName, String productId, String productDescription, int productPrice, String currencyCode, String orderNumber, String storeName, String transactionState) {
        if (_providers != null) {
            _providers.forEach(provider -> provider.trackPurchase(productName, productId, productDescription, productPrice, currencyCode, orderNumber, storeName, transactionState));
        }
    }

    @Override
    public void trackMintConsumable(String currencyName, int amount, String itemId, String itemType) {
        if (_providers != null) {
            _providers.forEach(provider -> provider.trackMintConsumable(currencyName, amount, itemId, itemType));
        }
    }

    @Override
    public void trackSinkConsumable(String currencyName, int amount, String itemId, String itemType) {
        if (_providers != null) {
            _providers.forEach(provider -> provider.trackSinkConsumable(currencyName, amount, itemId, itemType));
        }
    }

    @Override
    public void trackUpdateAchievement(String networkName, String achievementName, int value) {
        if (_providers != null) {
            _providers.forEach(provider -> provider.trackUpdateAchievement(networkName, achievementName, value));
        }
    }

    @Override
    public void trackPostScore(String networkName, String leaderboardName, int value) {
        if (_providers != null) {
            _providers.forEach(provider -> provider.trackPostScore(networkName, leaderboardName, value));
        }
    }

    @Override
    public void trackError(String message) {
        if (_providers != null) {
            _providers.forEach(provider -> provider.trackError(message));
        }
    }

    /**
     * Not part of the interface; it forwards the event with null data, so each provider's
     * two-argument trackEvent must accept a null data value.
     */
    public void trackEvent(String eventName) {
        if (_providers != null) {
            _providers.forEach(provider -> provider.trackEvent(eventName, null));
        }
    }

    @Override
    public void trackEvent(String eventName, String data) {
        if (_providers != null) {
            _providers.forEach(provider -> provider.trackEvent(eventName, data));
        }
    }

    @Override
    public void trackSceneChange(String from, String to) {
        // Checked before the list, so with the option off, no provider sees scene changes,
        // whatever the list holds.
        if (_trackSceneChanges) {
            if (_providers != null) {
                // Only an exact single space becomes null. For example, trackSceneChange(" ",
                // "Menu") forwards (null, "Menu"), while "" or two spaces pass through unchanged.
                if (" ".equals(from)) {
                    from = null;
                }
                if (" ".equals(to)) {
                    to = null;
                }
                // A lambda can capture only effectively final locals, and from and to were
                // reassigned above, so their final values are copied here.
                String finalFrom = from;
                String finalTo = to;
                _providers.forEach(provider -> provider.trackSceneChange(finalFrom, finalTo));
            }
        }
    }

    @Override
    public void updateConsentState(int consentState) {
        if (_providers != null) {
            _providers.forEach(provider -> provider.updateConsentState(consentState));
        }
    }

    /**
     * Returns null for a null, empty or excluded name, a class that cannot be loaded, or a
     * constructor that fails. The caller treats all of these alike as a provider not found.
     */
    private IGSAnalyticsProvider getImplementationForProvider(String providerName) {
        //
        // short out here on invalid providers or the manager itself
        //
        if (providerName == null || providerName.isEmpty() || "GSAnalyticsManager".equals(providerName)) {
            return null;
        }

        //
        // resolve the provider class by name
        //
        IGSAnalyticsProvider provider = null;
        // The class name is built from the resource entry. An entry "Foo" loads
        // com.welbelia.player.analytics.FooProvider, so the entries must leave off the package
        // and the "Provider" suffix.
        String providerClassName = "com.welbelia.player.analytics." + providerName + "Provider";

        Class<?> providerClass = null;
        try {
            // Class.forName also initializes the class, so errors thrown by a static initializer
            // are caught here as well. When that happens, providerClass stays null.
            providerClass = Class.forName(providerClassName);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Analytics Provider class not found: " + providerClassName, e);
        }

        if (providerClass != null) {
            if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                Log.d(LOG_TAG, "Instantiating Analytics Provider class " + providerClassName);
            }

            try {
                // Needs a public no-argument constructor. A class that does not implement
                // IGSAnalyticsProvider throws ClassCastException, which the catch below turns into
                // null.
                provider = (IGSAnalyticsProvider)providerClass.getConstructor().newInstance();
            } catch (Exception e) {
                Log.e(LOG_TAG, "Unable to create Analytics Provider: " + providerName, e);
                return null;
            }
        }
        else {
            // Reached only after a failed class lookup, so that failure is logged twice. provider
            // is still null here and is returned as null.
            Log.e(LOG_TAG, "Unknown Analytics Provider requested: " + providerName);
        }
        return provider;
    }
}
