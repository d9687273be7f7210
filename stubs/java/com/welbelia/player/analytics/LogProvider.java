/*
 * Stand-in for an analytics service, which can't be had here: it writes each call it gets, with its
 * arguments, to the log.
 */
package com.welbelia.player.analytics;

import android.content.Context;
import android.util.Log;

import com.welbelia.common.IGSAnalyticsProvider;

public class LogProvider implements IGSAnalyticsProvider {

    private static final String LOG_TAG = "GSAnalytics_Log";

    private void log(String call, Object... args) {
        StringBuilder line = new StringBuilder(call);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        Log.i(LOG_TAG, line.toString());
    }

    @Override
    public void onCreate(Context context) {
        log("onCreate");
    }

    @Override
    public void onStart(Context context) {
        log("onStart");
    }

    @Override
    public void onResume(Context context) {
        log("onResume");
    }

    @Override
    public void onPause(Context context) {
        log("onPause");
    }

    @Override
    public void onStop(Context context) {
        log("onStop");
    }

    @Override
    public void onDestroy(Context context) {
        log("onDestroy");
    }

    @Override
    public void trackAdShown(String type, String networkName, String networkId) {
        log("trackAdShown", type, networkName, networkId);
    }

    @Override
    public void trackAdLoadFailed(String type, String networkName, String networkId) {
        log("trackAdLoadFailed", type, networkName, networkId);
    }

    @Override
    public void trackAdDisplayFailed(String type, String networkName, String networkId) {
        log("trackAdDisplayFailed", type, networkName, networkId);
    }

    @Override
    public void trackAdClicked(String type, String networkName, String networkId) {
        log("trackAdClicked", type, networkName, networkId);
    }

    @Override
    public void trackAdClosed(String type, String networkName, String networkId) {
        log("trackAdClosed", type, networkName, networkId);
    }

    @Override
    public void trackAdRewarded(String type, String networkName) {
        log("trackAdRewarded", type, networkName);
    }

    @Override
    public void trackPurchase(String productName, String productId, String productDescription, int productPrice, String currencyCode, String orderNumber, String storeName, String transactionState) {
        log("trackPurchase", productName, productId, productDescription, productPrice, currencyCode, orderNumber, storeName, transactionState);
    }

    @Override
    public void trackMintConsumable(String currencyName, int amount, String itemId, String itemType) {
        log("trackMintConsumable", currencyName, amount, itemId, itemType);
    }

    @Override
    public void trackSinkConsumable(String currencyName, int amount, String itemId, String itemType) {
        log("trackSinkConsumable", currencyName, amount, itemId, itemType);
    }

    @Override
    public void trackUpdateAchievement(String networkName, String achievementName, int value) {
        log("trackUpdateAchievement", networkName, achievementName, value);
    }

    @Override
    public void trackPostScore(String networkName, String leaderboardName, int value) {
        log("trackPostScore", networkName, leaderboardName, value);
    }

    @Override
    public void trackError(String message) {
        log("trackError", message);
    }

    @Override
    public void trackEvent(String eventName, String data) {
        log("trackEvent", eventName, data);
    }

    @Override
    public void trackSceneChange(String from, String to) {
        log("trackSceneChange", from, to);
    }

    @Override
    public void updateConsentState(int consentState) {
        log("updateConsentState", consentState);
    }
}
