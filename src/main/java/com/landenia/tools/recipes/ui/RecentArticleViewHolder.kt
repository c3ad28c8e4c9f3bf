/*
 * Holds a nested list of articles: a single ArticleAdapter is created per holder and attached once
 * in init, and each bind replaces its article list and ad, so recycled holders reuse the same
 * adapter.
 */
package com.landenia.tools.recipes.ui

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.data.Article
import com.google.android.gms.ads.formats.UnifiedNativeAd

class RecentArticleViewHolder(
    rootView: View,
    recycledView: RecyclerView,
    articlesClickListener: (Article) -> Unit
) : RecyclerView.ViewHolder(rootView) {
    private val adapter = ArticleAdapter(
        R.layout.recent_article_item_layout,
        R.layout.recent_ads_article_item_layout, articlesClickListener
    )

    init {
        recycledView.adapter = adapter
    }

    fun bind(articles: List<Article>, ads: UnifiedNativeAd?) {
        adapter.article = articles
        adapter.ad = ads
    }
}
