/*
 * Holds one recycler row built around a native ad template view, and bind passes each given ad
 * straight to that template for display.
 */
package com.landenia.tools.recipes.ui

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.formats.UnifiedNativeAd

class AdsViewHolder(private val rootView: View, private val adsView: TemplateView): RecyclerView.ViewHolder(rootView) {
    fun bind(ad: UnifiedNativeAd) {
        adsView.setNativeAd(ad)
    }
}
