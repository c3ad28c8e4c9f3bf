/*
 * Draws one shopping-list ingredient. It counts as checked when addedToShoppingListTime is
 * non-null, which strikes through its text and ticks the checkbox. A tap anywhere on the row
 * reports the recipe and ingredient, but only when a recipe is known.
 */
package com.landenia.tools.recipes.ui

import android.graphics.Paint
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.landenia.tools.recipes.data.Ingredient
import com.landenia.tools.recipes.data.Recipe

class ShoppingListIngredientsViewHolder(
    private val rootView: View,
    private val checkBox: CheckBox,
    private val ingredientView: TextView
) : RecyclerView.ViewHolder(rootView) {

    fun bind(ingredient: Ingredient, recipe: Recipe?, clickListener: (Recipe, Ingredient) -> Unit) {
        ingredientView.text = ingredient.name
        // Each bind replaces the previous listener, so a recycled row never reports the ingredient
        // it showed before.
        rootView.setOnClickListener {
            recipe?.let {
                clickListener.invoke(recipe, ingredient)
            }
        }
        val itemChecked = ingredient.addedToShoppingListTime != null

        // Both branches are needed because rows are recycled. For example, a row that last showed
        // a checked item keeps the strike flag unless it is cleared here. Other paint flags are
        // left as they are.
        ingredientView.paintFlags =
            if (itemChecked) {
                ingredientView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                ingredientView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
        // The user cannot toggle the checkbox directly, so its state comes only from the
        // ingredient.
        checkBox.isClickable = false
        checkBox.isChecked = itemChecked
    }
}
