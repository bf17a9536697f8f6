// Stand-in for the Appnext ad SDK: no network; loadAd readies an ad, showAd logs it.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.util.Log;

import com.appnext.core.callbacks.OnAdError;

public class Interstitial {

	private boolean loaded;

	public Interstitial(Context context, String placementId) {}

	public void loadAd() {
		loaded = true;
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public void showAd() {
		Log.i("Interstitial", "ad shown");
		loaded = false;
	}

	public void setOnAdErrorCallback(OnAdError callback) {}
}
