/*
 * Turns a list of recipes into shopping-list rows, each with an image, a name, a delete control
 * and its own nested ingredient list. Assigning recipes redraws the whole list. onCreateViewHolder
 * inflates the layout and looks up the child views once per holder, and onBindViewHolder hands
 * that row's recipe and its callbacks to ShoppingViewHolder.bind.
 */
package com.landenia.tools.recipes.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.data.Ingredient
import com.landenia.tools.recipes.data.Recipe

class ShoppingListAdapter(
    private val recipeClickListener: (Recipe) -> Unit,
    private val deleteClickListener: (Recipe) -> Unit,
    private val ingredientsClickListener: (recipe: Recipe, ingredient: Ingredient) -> Unit
) : RecyclerView.Adapter<ShoppingViewHolder>() {

    var recipes: List<Recipe> = listOf()
        set(value) {
            field = value
            // A full data-change notice makes RecyclerView rebind every visible row, and no
            // per-item diff is done, so callers should assign a new list rather than mutate the
            // old one.
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: ShoppingViewHolder, position: Int) {
        // The recipe and delete callbacks go in at bind time, while the ingredient callback went
        // to the constructor, so the nested adapter can be built once per holder.
        holder.bind(recipes[position], recipeClickListener, deleteClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShoppingViewHolder {
        val rootView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.shopping_list_item_layout, parent, false)
        // The ids are resolved here rather than in bind, so recycled rows skip these lookups.
        val imageView = rootView.findViewById<ImageView>(R.id.imageView)
        val nameView = rootView.findViewById<TextView>(R.id.nameView)
        val deleteView = rootView.findViewById<View>(R.id.deleteView)
        val ingredientsList = rootView.findViewById<RecyclerView>(R.id.ingredientsList)
        return ShoppingViewHolder(
            rootView,
            imageView,
            nameView,
            deleteView,
            ingredientsList,
            ingredientsClickListener
        )
    }

    override fun getItemCount(): Int = recipes.size
}
