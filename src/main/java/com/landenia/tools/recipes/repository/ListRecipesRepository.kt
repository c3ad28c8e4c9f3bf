/*
 * Recipe data operations. Synchronous list reads sit beside LiveData queries that the UI observes,
 * along with writes for recipes and the single stored Filter. fetchRecipes reports its outcome as
 * a Result.
 */
package com.landenia.tools.recipes.repository

import androidx.lifecycle.LiveData
import com.landenia.tools.recipes.data.Filter
import com.landenia.tools.recipes.data.Recipe

interface ListRecipesRepository {

    /**
     * By default there is no title query and at most 1000 rows.
     */
    fun listRecipes(query: String? = null, limit: Int = 1000): List<Recipe>

    fun listRandomRecipes(): List<Recipe>

    fun listRecentRecipes(): List<Recipe>

    fun listQuickRecipes(): List<Recipe>

    fun listRelatedRecipes(category: String, previewRecipeId: Long): List<Recipe>

    fun getRecipe(recipeId: Long): Recipe

    fun getCountRecipes(): Int

    fun getCountArticles(): Int

    fun fetchRecipes(): Result

    fun listAllRecipes(): LiveData<List<Recipe>>

    fun listLikesRecipes(): LiveData<List<Recipe>>

    fun listShoppingRecipes(): LiveData<List<Recipe>>

    fun listRecentlyOpenedRecipes(): LiveData<List<Recipe>>

    fun cacheResult(result: List<Recipe>?)

    fun deleteRecipes()

    fun updateRecipe(recipe: Recipe)

    fun getFilter(): Filter

    fun updateFilter(filter: Filter)

}
