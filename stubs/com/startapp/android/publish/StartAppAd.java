// Stand-in for the StartApp ad SDK: no network; showAd logs an ad.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

	public StartAppAd(Context context) {}

	public void loadAd() {}

	public void showAd() {
		Log.i("StartAppAd", "ad shown");
	}
}
