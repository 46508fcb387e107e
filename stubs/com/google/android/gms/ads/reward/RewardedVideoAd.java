// Stand-in for the AdMob SDK: a rewarded video that loads at once and, shown, is watched to its end,
// earning rewardAmount. It answers on the main looper.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    public static int rewardAmount = 10;
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        main.post(() -> {
            loaded = true;
            if (listener != null) listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        main.post(() -> {
            if (listener == null) return;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoCompleted();
            listener.onRewarded(new RewardItem(rewardAmount));
            listener.onRewardedVideoAdClosed();
        });
    }

    /**
     * Does nothing here; AdMob's pause and resume stop and restart the ad's extra processing.
     */
    public void pause(Context context) {}

    public void resume(Context context) {}

    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
