package com.landenia.tools.recipes.repository.database

import androidx.lifecycle.LiveData
import com.landenia.tools.recipes.data.Article
import com.landenia.tools.recipes.data.Filter
import com.landenia.tools.recipes.data.Recipe

/**
 * Data Access Object for the recipes table.
 */
interface RecipesDao {

    /**
     * These queries hand back LiveData, so callers observe the rows instead of receiving them
     * directly.
     */
    fun listRecentlyOpenedRecipes(): LiveData<List<Recipe?>?>

    fun getLikedRecipes(): LiveData<List<Recipe?>?>

    fun getShoppingRecipes(): LiveData<List<Recipe?>?>

    /**
     * The result is capped by limit and may be null, as may its elements.
     */
    fun getFilteredRecipes(
        maxDuration: Int,
        categoryIn: List<String?>?,
        time: String,
        query: String, limit: Int
    ): List<Recipe?>?

    fun listRandomRecipes(): List<Recipe>

    fun listRelatedRecipes(category: String, previewRecipeId: Long): List<Recipe>

    fun listRecentRecipes(): List<Recipe?>?

    fun listQuickRecipes(): List<Recipe>

    /**
     * Select all recipes from the recipes table.
     *
     * @return all recipes.
     */
    fun getAllRecipes(): LiveData<List<Recipe?>?>

    /**
     * Select all articles from the articles table.
     *
     * @return all articles.
     */
    fun getAllArticles(): List<Article?>?

    /**
     * Select recent articles from the articles table.
     *
     * @return recent articles.
     */
    fun getRecentArticles(): List<Article?>?

    /**
     * Select a recipe by id.
     *
     * @param recipeId the recipe id.
     * @return the recipe.
     */
    fun getRecipe(recipeId: Long): Recipe?

    /**
     * Insert a recipe in the database.
     *
     * @param recipe the recipe to be inserted.
     */
    fun insertRecipe(recipe: Recipe)

    /**
     * Returns 0 when the recipe table is empty.
     */
    fun getCountRecipes(): Int

    /**
     * Returns 0 when the article table is empty.
     */
    fun getCountArticles(): Int

    /**
     * Delete all recipes.
     */
    fun deleteRecipes()

    /**
     * Delete all articles.
     */
    fun deleteArticles()

    /**
     * Update a recipe.
     *
     * @param recipe recipe to be updated
     */
    fun updateRecipe(recipe: Recipe)

    /**
     * Update a Filter.
     *
     * @param filter filter to be updated
     */
    fun updateFiler(filter: Filter)

    /**
     * This is the list form of insertArticle. An empty list inserts nothing.
     */
    fun insertArticles(articles: List<Article>)

    fun insertArticle(article: Article)

    /**
     * Select the filter.
     *
     * @return the filter.
     */
    fun getFilter(): Filter
}
