/*
 * Binds a header row that holds its own nested RecyclerView of recipes plus an action view. The
 * RecipeAdapter is made once per holder and attached in init, so later binds only swap its data.
 */
package com.landenia.tools.recipes.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.data.Recipe

class HomeHeaderViewHolder(
    rootView: View,
    recycledView: RecyclerView,
    recentClickListener: (Recipe) -> Unit,
    private val actionView: TextView,
    private val actionClickListener: (Int) -> Unit
) : RecyclerView.ViewHolder(rootView) {

    private val adapter =
        RecipeAdapter(R.layout.home_header_new_item_layout, clickListener =
            recentClickListener)

    init {
        recycledView.adapter = adapter
    }

    /**
     * Each bind replaces the adapter's recipe list and sets the action click again, so a reused
     * holder reports the current actionType. Recipe taps go to recentClickListener.
     */
    fun bind(recipes: List<Recipe>, actionType: Int) {
        adapter.recipes = recipes
        actionView.setOnClickListener { actionClickListener.invoke(actionType) }
    }
}
