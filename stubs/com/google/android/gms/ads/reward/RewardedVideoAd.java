/*
 * Stand-in for Google Mobile Ads' RewardedVideoAd (no ad service here). It serves a blank ad: a
 * load reports loaded on the main thread; show plays nothing and reports what a video watched to
 * its end reports, in order; destroy unloads it and stops any further callback.
 */
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    loaded = true;
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Each step reads the listener afresh, so a destroy in one callback stops the rest.
        if (listener != null) listener.onRewardedVideoAdOpened();
        if (listener != null) listener.onRewardedVideoStarted();
        if (listener != null) listener.onRewardedVideoCompleted();
        if (listener != null) listener.onRewarded(new RewardItem("blank", 0));
        if (listener != null) listener.onRewardedVideoAdClosed();
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
