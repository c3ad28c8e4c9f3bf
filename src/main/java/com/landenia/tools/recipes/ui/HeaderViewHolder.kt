/*
 * Shows a recipe header. The back and edit buttons get their click listeners once, in init, so
 * rebinding never touches them. bind loads the recipe image with a 50 ms cross-fade and fills the
 * title, the category and a duration label. The duration gets a fixed minutes suffix, so 25
 * becomes "25 мин".
 */
package com.landenia.tools.recipes.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class HeaderViewHolder(rootView: View, private val imageView: ImageView, private val titleView: TextView, private val categoryView: TextView, private val durationView: TextView, private val backView: View, private val editView: View, private val closeClickListener: View.OnClickListener, private val editClickListener: View.OnClickListener): RecyclerView.ViewHolder(rootView) {

  init {
    editView.setOnClickListener(editClickListener)
    backView.setOnClickListener(closeClickListener)
  }

  fun bind(context: Context, recipeImage: String, title: String, recipeCategory: String, duration: Int) {
    Glide.with(context)
      .load(recipeImage)
      .transition(DrawableTransitionOptions.withCrossFade(50))
      .into(imageView)
    titleView.text = title
    categoryView.text = recipeCategory
    durationView.text = "$duration мин"
  }
}
