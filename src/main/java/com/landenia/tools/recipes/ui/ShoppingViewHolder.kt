/*
 * Renders one recipe in the shopping list: its thumbnail is loaded circle-cropped through Glide,
 * its name is shown, and its ingredients feed a nested list. The nested
 * ShoppingListIngredientAdapter is created once per holder in init and reused across binds, which
 * is why bind casts ingredients.adapter back to that type.
 */
package com.landenia.tools.recipes.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.landenia.tools.recipes.data.Ingredient
import com.landenia.tools.recipes.data.Recipe

class ShoppingViewHolder(
    private val rootView: View,
    private val image: ImageView,
    private val name: TextView,
    private val deleteView: View,
    private val ingredients: RecyclerView,
    private val ingredientsClickListener: (recipe: Recipe, ingredient: Ingredient) -> Unit
) : RecyclerView.ViewHolder(rootView) {

    init {
        ingredients.adapter = ShoppingListIngredientAdapter(ingredientsClickListener)
    }

    fun bind(
        recipe: Recipe,
        clickListener: (Recipe) -> Unit,
        deleteClickListener: (Recipe) -> Unit
    ) {
        Glide.with(itemView).load(recipe.thumb)
            .apply(RequestOptions.circleCropTransform()).into(image)
        name.text = recipe.name
        (ingredients.adapter as ShoppingListIngredientAdapter).ingredients = recipe.ingredients
        (ingredients.adapter as ShoppingListIngredientAdapter).recipe = recipe

        // Name and image share the open-recipe callback, while deleteView sends the same recipe to
        // the delete callback. All three listeners are reset on each bind so they capture the
        // current recipe.
        name.setOnClickListener {
            clickListener.invoke(recipe)
        }
        image.setOnClickListener {
            clickListener.invoke(recipe)
        }
        deleteView.setOnClickListener {
            deleteClickListener.invoke(recipe)
        }
    }
}
