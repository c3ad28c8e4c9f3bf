/*
 * Binds one recipe card. Glide loads the thumbnail, the text views are filled in, and taps go to
 * the supplied listeners. The optional views are nullable so one holder can serve layouts that
 * leave them out, and each one is updated only when it is present.
 */
package com.landenia.tools.recipes.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.data.Recipe

class ImageViewHolder(
    private val rootView: View,
    private val image: ImageView,
    private val name: TextView,
    private val newLabel: View?,
    private val time: TextView?,
    private val deleteView: View?,
    private val categoryView: TextView?
) : RecyclerView.ViewHolder(rootView) {

    private val color = ContextCompat.getColor(rootView.context, R.color.accent)

    fun bind(
        recipe: Recipe,
        ingredients: Set<String>?,
        clickListener: (Recipe) -> Unit,
        deleteListener: ((Recipe) -> Unit)?
    ) {
        // Loading into the same ImageView replaces that view's earlier Glide request, so a
        // recycled card does not end up with a stale thumbnail. The cross-fade lasts 100 ms.
        Glide.with(itemView).load(recipe.thumb).centerCrop()
            .transition(DrawableTransitionOptions.withCrossFade(100)).into(image)
        name.text = recipe.name
        time?.text = recipe.time
        // Both branches are set because a recycled view may keep its earlier visibility. GONE also
        // frees the label's space.
        newLabel?.visibility = if (recipe.isRecentlyAdded()) View.VISIBLE else View.GONE
        categoryView?.text = recipe.category

        itemView.setOnClickListener {
            clickListener.invoke(recipe)
        }

        // If deleteListener is null, the click is still registered but does nothing.
        deleteView?.setOnClickListener {
            deleteListener?.invoke(recipe)
        }
    }
}
