/*
 * Stand-in for the AppLovin ad SDK, which is not rebuilt here: it takes the one call the app makes
 * and shows no ads.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
	public static void initializeSdk(Context context) {
	}
}
