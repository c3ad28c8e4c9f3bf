/*
 * Holds a row whose nested RecyclerView shows related recipes. The adapter is created and attached
 * once per holder, and bind replaces its recipes and ad each time the row is reused.
 */
package com.landenia.tools.recipes.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.data.Recipe
import com.google.android.gms.ads.formats.UnifiedNativeAd

class RelatedViewHolder(
    rootView: View,
    recycledView: RecyclerView,
    recentClickListener: (Recipe) -> Unit
) : RecyclerView.ViewHolder(rootView) {

    private val adapter = RecipeAdapter(
        R.layout.related_recipe_item_layout,
        R.layout.related_recipe_ads_item_layout,
        1,
        clickListener = { recipe -> recentClickListener(recipe) }
    )

    init {
        recycledView.adapter = adapter
    }

    fun bind(recipes: List<Recipe>, relatedAd: UnifiedNativeAd?) {
        adapter.recipes = recipes
        adapter.ad = relatedAd
    }
}
