/*
 * Recipe repository backed by the database DAO and the Retrofit DataService. Most methods hand off
 * directly to the DAO. listRecipes combines the stored Filter with a title query into LIKE
 * patterns. fetchRecipes runs the network call synchronously, rebuilds and inserts each recipe
 * through cacheResult, then answers with the filtered database list instead of the raw response.
 */
package com.landenia.tools.recipes.repository

import androidx.lifecycle.LiveData
import com.landenia.tools.recipes.data.Filter
import com.landenia.tools.recipes.data.Recipe
import com.landenia.tools.recipes.data.RecipeRequestResult
import com.landenia.tools.recipes.repository.database.AppDatabase
import com.landenia.tools.recipes.util.log
import retrofit2.Call

class ListRecipesRepositoryImpl(
        private val service: DataService,
        private val database: AppDatabase
) : ListRecipesRepository {

    /**
     * The filter's duration and category are passed unchanged. query and the filter's time are
     * wrapped as substring patterns; for example, query "soup" becomes "%soup%". A null or empty
     * value becomes "".
     */
    override fun listRecipes(query: String?, limit: Int): List<Recipe> =
            with(getFilter()) {
                val recipesDao = database.recipesDao()
                val title = if (query.isNullOrEmpty()) "" else "%$query%"
                val time = if (this.time.isEmpty()) "" else "%${this.time}%"
                return recipesDao.getFilteredRecipes(duration, category, time, title, limit)
            }

    override fun getRecipe(recipeId: Long): Recipe =
            database.recipesDao().getRecipe(recipeId)

    override fun getFilter(): Filter =
            database.recipesDao().getFilter()

    override fun listRandomRecipes(): List<Recipe> =
            database.recipesDao().listRandomRecipes()

    override fun listRecentRecipes(): List<Recipe> =
            database.recipesDao().listRecentRecipes()

    override fun listQuickRecipes(): List<Recipe> =
            database.recipesDao().listQuickRecipes()

    override fun listRelatedRecipes(category: String, previewRecipeId: Long): List<Recipe> =
            database.recipesDao().listRelatedRecipes(category, previewRecipeId)

    override fun getCountRecipes(): Int =
            database.recipesDao().getCountRecipes()

    override fun getCountArticles(): Int =
            database.recipesDao().getCountArticles()

    /**
     * Creates a new Call on each invocation, because a Retrofit Call can be executed only once.
     */
    override fun fetchRecipes(): Result =
            fetchRecipes(service.listRecipes())

    override fun listAllRecipes(): LiveData<List<Recipe>> =
            database.recipesDao().getAllRecipes()

    override fun listLikesRecipes(): LiveData<List<Recipe>> =
            database.recipesDao().getLikedRecipes()

    override fun listShoppingRecipes(): LiveData<List<Recipe>> =
            database.recipesDao().getShoppingRecipes()

    override fun listRecentlyOpenedRecipes(): LiveData<List<Recipe>> =
            database.recipesDao().listRecentlyOpenedRecipes()

    override fun deleteRecipes() =
            database.recipesDao().deleteRecipes()

    override fun updateRecipe(recipe: Recipe) =
            database.recipesDao().updateRecipe(recipe)

    override fun updateFilter(filter: Filter) =
            database.recipesDao().updateFilter(filter)

    /**
     * Blocks the calling thread. A 2xx response caches the body and returns listRecipes() with its
     * default arguments, so the stored filter and the 1000-row limit shape the result. Any other
     * status gives Fail with the code. An exception gives Error with its message, which may be
     * null.
     */
    private fun fetchRecipes(call: Call<RecipeRequestResult>): Result {
        return try {
            val response = call.execute()
            log("Recipes", "body=${response.body()?.recipes})")
            if (response.isSuccessful) {
                val result: RecipeRequestResult? = response.body()
                cacheResult(result?.recipes)
                Result.Success(listRecipes())
            } else {
                Result.Fail(response.code())
            }
        } catch (ex: Exception) {
            log("Recipes", ex.message)
            Result.Error(ex.message)
        }
    }

    /**
     * Also reachable through the interface; a null list leaves the database unchanged.
     */
    override fun cacheResult(result: List<Recipe>?) {
        // Each recipe is rebuilt before insertion, with an empty comment and the insertion time as
        // addingDate. A failing insert is logged and skipped.
        result?.forEach { recipe ->
            try {
                database.recipesDao().insertRecipe(Recipe(recipe.id,
                        recipe.name, recipe.time, recipe.duration, recipe.thumb, recipe.category, "",
                        recipe.calories, recipe.ingredients, recipe.instruction, System.currentTimeMillis()))
            } catch (ex: Exception) {
                log("Recipes", ex.message)
            }
        }
    }
}
