/*
 * Lists one recipe's ingredients inside a shopping-list row, each shown as a checkbox with text.
 * The owning row sets ingredients and recipe on every bind. onBindViewHolder then pairs the
 * current recipe with each ingredient, so a tap can report both.
 */
package com.landenia.tools.recipes.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.data.Ingredient
import com.landenia.tools.recipes.data.Recipe

class ShoppingListIngredientAdapter(
    private val clickListener: (recipe: Recipe, ingredient: Ingredient) -> Unit
) : RecyclerView.Adapter<ShoppingListIngredientsViewHolder>() {

    var ingredients: List<Ingredient> = listOf()
        set(value) {
            field = value
            // Setting ingredients requests a full rebind. recipe has no such setter, so changing
            // it alone does not refresh rows that are already bound.
            notifyDataSetChanged()
        }
    /**
     * Stays null until the owner assigns it. Rows bound while it is null ignore taps.
     */
    var recipe: Recipe? = null

    override fun onBindViewHolder(holder: ShoppingListIngredientsViewHolder, position: Int) {
        holder.bind(ingredients[position], recipe, clickListener)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ShoppingListIngredientsViewHolder {
        val rootView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.shopping_list_ingredient_item_layout, parent, false)
        val checkboxView = rootView.findViewById<CheckBox>(R.id.checkboxView)
        val textView = rootView.findViewById<TextView>(R.id.ingredientView)
        return ShoppingListIngredientsViewHolder(rootView, checkboxView, textView)
    }

    override fun getItemCount(): Int = ingredients.size
}
