/*
 * Hosts a nested list of recipes inside one outer row: a RecipeAdapter is built with an item
 * layout and an ad layout, attached to the given RecyclerView once in init, and refilled on every
 * bind.
 */
package com.landenia.tools.recipes.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.data.Recipe
import com.google.android.gms.ads.formats.UnifiedNativeAd

open class RecipesViewHolder(
    rootView: View,
    recycledView: RecyclerView,
    recentClickListener: (Recipe) -> Unit
) : RecyclerView.ViewHolder(rootView) {

    private val adapter = RecipeAdapter(
        R.layout.related_recipe_item_layout,
        R.layout.related_recipe_ads_item_layout,
        clickListener = { recipe -> recentClickListener(recipe) }
    )

    init {
        recycledView.adapter = adapter
    }

    /**
     * ad defaults to null, so callers with no native ad can pass only the recipes, and any earlier
     * ad is cleared.
     */
    fun bind(recipes: List<Recipe>, ad : UnifiedNativeAd? = null) {
        adapter.recipes = recipes
        adapter.ad = ad
    }
}
