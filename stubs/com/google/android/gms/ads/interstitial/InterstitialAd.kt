// Stand-in for Google Mobile Ads' interstitials: every load fails.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

class InterstitialAd private constructor() {
    /**
     * In this stub, show does nothing, unlike the real library, which displays a full-screen ad.
     */
    fun show(activity: Activity) {}

    companion object {
        /**
         * The callback runs inside load, before load returns, unlike the real library, which
         * reports the result later.
         */
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) =
            callback.onAdFailedToLoad(LoadAdError())
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(ad: InterstitialAd) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}
