// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here
// serves. It holds no network code: it only lets the app's ad code run. Every load succeeds with a
// plain ad, handed back on the main thread after the call returns.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.google.android.gms.ads.formats.UnifiedNativeAd

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

object MobileAds {
    fun initialize(context: Context, appKey: String) {}

    fun setAppVolume(volume: Float) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(errorCode: Int) {}
}

class AdLoader private constructor(
    private val nativeAdListener: ((UnifiedNativeAd) -> Unit)?,
    private val adListener: AdListener?
) {
    fun loadAd(request: AdRequest) {
        mainHandler.post {
            nativeAdListener?.invoke(UnifiedNativeAd())
            adListener?.onAdLoaded()
        }
    }

    class Builder(context: Context?, adUnitId: String) {
        private var nativeAdListener: ((UnifiedNativeAd) -> Unit)? = null
        private var adListener: AdListener? = null

        fun forUnifiedNativeAd(listener: (UnifiedNativeAd) -> Unit) = apply { nativeAdListener = listener }

        fun withAdListener(listener: AdListener) = apply { adListener = listener }

        fun build() = AdLoader(nativeAdListener, adListener)
    }
}

/** Becomes loaded on the main thread after loadAd returns; show() shows nothing. */
class InterstitialAd(context: Context) {
    var adUnitId: String = ""
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        mainHandler.post { isLoaded = true }
    }

    fun show() {}
}

/** A banner place holder: a plain grey bar with the word "Ad". */
class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    var adListener: AdListener? = null

    init {
        showAdPlaceholder()
    }

    fun loadAd(request: AdRequest) {
        post { adListener?.onAdLoaded() }
    }
}

/** The plain placeholder that the stand-in's ad views show: a grey box with the word "Ad". */
internal fun TextView.showAdPlaceholder() {
    text = "Ad"
    gravity = Gravity.CENTER
    setTextColor(Color.WHITE)
    setBackgroundColor(Color.GRAY)
}
