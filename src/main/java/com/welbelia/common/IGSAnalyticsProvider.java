/*
 * Declares the calls that GSPlayerActivity and the game make on an analytics service. The activity
 * passes itself as the Context for each lifecycle call, in Android's order from onCreate to
 * onDestroy. Its getAnalytics method gives out this interface to callers that want the track
 * methods.
 */
package com.welbelia.common;

import android.content.Context;

/**
 * An analytics service as the player sees it: the activity lifecycle and the game's track calls.
 */
public interface IGSAnalyticsProvider {

    void onCreate(Context context);

    void onStart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void trackAdShown(String type, String networkName, String networkId);

    void trackAdLoadFailed(String type, String networkName, String networkId);

    void trackAdDisplayFailed(String type, String networkName, String networkId);

    void trackAdClicked(String type, String networkName, String networkId);

    void trackAdClosed(String type, String networkName, String networkId);

    void trackAdRewarded(String type, String networkName);

    void trackPurchase(String productName, String productId, String productDescription, int productPrice, String currencyCode, String orderNumber, String storeName, String transactionState);

    void trackMintConsumable(String currencyName, int amount, String itemId, String itemType);

    void trackSinkConsumable(String currencyName, int amount, String itemId, String itemType);

    void trackUpdateAchievement(String networkName, String achievementName, int value);

    void trackPostScore(String networkName, String leaderboardName, int value);

    void trackError(String message);

    void trackEvent(String eventName, String data);

    void trackSceneChange(String from, String to);

    /**
     * Consent arrives as a bare int, the same type that GSIFullScreenAdManager.updateConsentState
     * takes for the ad networks, and the two are set apart: the tests pass 1 to the ads and 0 to
     * analytics and find each value only in its own log.
     */
    void updateConsentState(int consentState);
}
