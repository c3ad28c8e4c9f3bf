/*
 * Binds one ingredient row by showing only the ingredient's name in its single text view.
 */
package com.landenia.tools.recipes.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.landenia.tools.recipes.data.Ingredient

class IngredientsViewHolder(
    private val rootView: View,
    private val ingredientView: TextView
) : RecyclerView.ViewHolder(rootView) {

    fun bind(ingredient: Ingredient) {
        ingredientView.text = ingredient.name
    }
}
