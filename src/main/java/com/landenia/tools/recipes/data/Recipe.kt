/*
 * Defines a recipe record as a Room entity. Its @Expose fields hold the recipe content, while
 * addingDate and the three nullable dates are unmarked fields set on the object itself.
 */
package com.landenia.tools.recipes.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.landenia.tools.recipes.ui.RecipeAdapter
import com.google.gson.annotations.Expose

@Entity
data class Recipe(
        @PrimaryKey @Expose val id: Long,
        @Expose val name: String,
        @Expose val time: String,
        @Expose val duration: Int,
        @Expose val thumb: String,
        @Expose val category: String,
        @Expose var comment: String?,
        @Expose val calories: List<String>?,
        @Expose val ingredients: List<Ingredient>,
        @Expose val instruction: List<String>,
        var addingDate: Long,
        var likeDate: Long? = null,
        var openDate: Long? = null,
        var addedShoppingDate: Long? = null
    ){
    /**
     * Elapsed milliseconds since addingDate are compared with RecipeAdapter.TIMEOUT_FOR_NEW_LABEL;
     * elapsed time equal to the timeout counts as not recent, and a future addingDate gives a
     * negative difference, so it returns true.
     */
    fun isRecentlyAdded(): Boolean {
        return (System.currentTimeMillis() - addingDate) < RecipeAdapter.TIMEOUT_FOR_NEW_LABEL
    }
}
