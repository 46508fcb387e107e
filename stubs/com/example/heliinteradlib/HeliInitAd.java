// Stand-in for the house-ad library: gives the ads in `available`, on the main looper; a click opens
// the ad's app in the store.
package com.example.heliinteradlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class HeliInitAd {
    public static final ArrayList<InterItems> available = new ArrayList<>();
    private final Context context;
    private HeliInterAdListener listener;

    public HeliInitAd(Context context) {
        this.context = context;
    }

    public void setHeliInterAdListener(HeliInterAdListener listener) {
        this.listener = listener;
    }

    public void HeliLoadAd(Context context, String packageName) {
        final ArrayList<InterItems> ads = new ArrayList<>(available);
        new Handler(Looper.getMainLooper()).post(() -> listener.onInterAdLoaded(ads));
    }

    public void AdClickNative(String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public interface HeliInterAdListener {
        void onInterAdLoaded(ArrayList<InterItems> Ads);
        void onInterAdError(String bool);
        void onInterAdReady(String bool);
    }
}
