// Stand-in for Google's native-templates TemplateView, which no registry here serves: a plain grey
// box with the word "Ad" that takes the stand-in native ad.
package com.google.android.ads.nativetemplates

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.showAdPlaceholder

class TemplateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    init {
        showAdPlaceholder()
    }

    fun setNativeAd(ad: UnifiedNativeAd) {}
}
