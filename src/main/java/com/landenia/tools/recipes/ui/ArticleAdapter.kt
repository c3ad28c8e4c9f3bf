/*
 * Feeds a RecyclerView a list of articles, with at most one native ad row slotted in at position
 * 1. Replacing the article list refreshes every row, while setting the ad sends a single insert,
 * change or remove notice. getItemViewType decides which row is the ad, and onBindViewHolder
 * shifts article indices past it. Article rows report clicks through the given listener.
 */
package com.landenia.tools.recipes.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.data.Article
import com.google.android.gms.ads.formats.UnifiedNativeAd

class ArticleAdapter(private val layoutId: Int, private val adsLayoutId: Int, private val clickListener: (Article) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  var article: List<Article> = listOf()
    set(value) {
      field = value
      notifyDataSetChanged()
    }

  var ad: UnifiedNativeAd? = null
    set(value) {
        // True when no ad was set before this assignment, meaning the ad row does not exist yet
        // and must be inserted rather than changed.
        val isShow = field == null
        field = value
        // ADS_VIEW_TYPE doubles as the ad's position: the ad always sits at position 1. An empty
        // list has no ad row, and clearing the ad removes its row.
        if (article.isEmpty()) return
        if (value == null) { if (!isShow) notifyItemRemoved(ADS_VIEW_TYPE) }
        else if (isShow) { notifyItemInserted(ADS_VIEW_TYPE) }
        else { notifyItemChanged(ADS_VIEW_TYPE) }
    }

  /**
   * Any view type other than ARTICLE_VIEW_TYPE builds an ad holder.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      ARTICLE_VIEW_TYPE -> {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        ArticleViewHolder(view,
          view.findViewById(R.id.imageView),
          view.findViewById(R.id.titleView),
          view.findViewById(R.id.textView))
      } else -> {
        val view = LayoutInflater.from(parent.context).inflate(adsLayoutId, parent, false)
        AdsViewHolder(view, view.findViewById(R.id.adsTemplateView))
      }
    }
  }

  override fun getItemViewType(position: Int): Int {
    // Only position 1 can be the ad, and only while an ad is set; with three articles and an ad,
    // positions 0, 2 and 3 are articles.
    return if (position == ADS_VIEW_TYPE && ad != null) {
      ADS_VIEW_TYPE
    } else {
      ARTICLE_VIEW_TYPE
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (getItemViewType(position) != ARTICLE_VIEW_TYPE) {
      ad?.let { (holder as AdsViewHolder).bind(it) }
    } else {
      // the ad takes position 1, so later articles are shifted by one
      val index = if (ad != null && position  > 0) position - 1 else position
      (holder as ArticleViewHolder).bind(article[index], clickListener)
    }

  }

  override fun getItemCount(): Int {
    // For example, 5 articles plus an ad give 6 rows, while an empty list shows no ad row, which
    // matches the early return in the ad setter.
    return article.size + if (ad != null && article.isNotEmpty()) 1 else 0
  }

  companion object {
    const val ARTICLE_VIEW_TYPE = 0
    const val ADS_VIEW_TYPE = 1
  }
}
