/*
 * Shows a full-screen interstitial ad on some recipe openings, but only after the rate button has
 * been clicked. At most one ad is held at a time. One openRecipe call creates the ad and starts
 * loading it. A later call shows it once it has loaded, then drops it so another can be loaded.
 */
package com.landenia.tools.recipes.util

import android.content.Context
import com.landenia.tools.recipes.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class InterstitialAdHolder(val context: Context) {
    private var interstitialAd: InterstitialAd? = null
    private var openCount = 0

    fun openRecipe() {
        if (Pref.isRateButtonClicked(context) && interstitialAd == null) {
            // The counter moves only while no ad is held. The first qualifying call (count 1)
            // skips, and the second (count 2) starts a load, then 4, 6 and so on.
            if (++openCount % 2 == 0) {
                interstitialAd = InterstitialAd(context)
                with(interstitialAd!!) {
                    adUnitId = context.getString(R.string.full_screen_ads_key)
                    // A failed load frees the holder, so a later call can start a new one.
                    adListener = object : AdListener() {
                        override fun onAdFailedToLoad(errorCode: Int) {
                            interstitialAd = null
                        }
                    }
                    loadAd(AdRequest.Builder()
                            .build())
                }
            }
        }
        // Loading runs asynchronously, so this usually succeeds on a later call than the one that
        // started the load.
        if (interstitialAd?.isLoaded == true) {
            with(interstitialAd!!){
                show()
                // Clearing the field after show means each ad is shown once and frees the holder
                // for the next even count.
                interstitialAd = null
            }
        }
    }
}
