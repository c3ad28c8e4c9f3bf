/*
 * Fills one article row. Glide loads the thumbnail centre-cropped with a 100 ms cross-fade, and
 * the title and text go into their views. The image's transition name is set to the thumbnail
 * value, so the image can be matched by that name. A click anywhere on the row passes this article
 * to the listener.
 */
package com.landenia.tools.recipes.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.landenia.tools.recipes.data.Article

class ArticleViewHolder(private val rootView: View, private val imageView: ImageView, private val titleView: TextView, private val textView: TextView): RecyclerView.ViewHolder(rootView) {
  fun bind(article: Article, clickListener: (Article) -> Unit) {
    Glide.with(itemView)
      .load(article.thumb)
      .centerCrop()
      .transition(DrawableTransitionOptions.withCrossFade(100))
      .into(imageView)
    titleView.text = article.title
    textView.text = article.text
    ViewCompat.setTransitionName(imageView, article.thumb)
    rootView.setOnClickListener {
      clickListener.invoke(article)
    }
  }
}
