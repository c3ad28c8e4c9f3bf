package com.landenia.tools.recipes.repository.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.landenia.tools.recipes.data.Article
import com.landenia.tools.recipes.data.Filter
import com.landenia.tools.recipes.data.Recipe

/**
 * Data Access Object for the recipes table.
 */
@Dao
interface RecipesDao {

    /**
     * These queries hand back LiveData, so callers observe the rows instead of receiving them
     * directly.
     */
    @Query("SELECT * FROM Recipe WHERE openDate IS NOT NULL ORDER BY openDate DESC LIMIT $HOME_ROW_SIZE")
    fun listRecentlyOpenedRecipes(): LiveData<List<Recipe>>

    @Query("SELECT * FROM Recipe WHERE likeDate IS NOT NULL ORDER BY likeDate DESC")
    fun getLikedRecipes(): LiveData<List<Recipe>>

    @Query("SELECT * FROM Recipe WHERE addedShoppingDate IS NOT NULL ORDER BY addedShoppingDate DESC")
    fun getShoppingRecipes(): LiveData<List<Recipe>>

    /**
     * The result is capped by limit and may be null, as may its elements.
     */
    @Query(
        "SELECT * FROM Recipe WHERE (duration <= :maxDuration OR :maxDuration >= ${Filter.MAX_DURATION})" +
                " AND category IN (:categoryIn) AND (:time = '' OR time LIKE :time)" +
                " AND (:query = '' OR name LIKE :query) LIMIT :limit"
    )
    fun getFilteredRecipes(
        maxDuration: Int,
        categoryIn: List<String?>?,
        time: String,
        query: String, limit: Int
    ): List<Recipe>

    @Query("SELECT * FROM Recipe ORDER BY RANDOM() LIMIT $HOME_ROW_SIZE")
    fun listRandomRecipes(): List<Recipe>

    @Query("SELECT * FROM Recipe WHERE category = :category AND id != :previewRecipeId LIMIT $HOME_ROW_SIZE")
    fun listRelatedRecipes(category: String, previewRecipeId: Long): List<Recipe>

    @Query("SELECT * FROM Recipe ORDER BY addingDate DESC LIMIT $HOME_ROW_SIZE")
    fun listRecentRecipes(): List<Recipe>

    @Query("SELECT * FROM Recipe ORDER BY duration LIMIT $HOME_ROW_SIZE")
    fun listQuickRecipes(): List<Recipe>

    /**
     * Select all recipes from the recipes table.
     *
     * @return all recipes.
     */
    @Query("SELECT * FROM Recipe")
    fun getAllRecipes(): LiveData<List<Recipe>>

    /**
     * Select all articles from the articles table.
     *
     * @return all articles.
     */
    @Query("SELECT * FROM Article ORDER BY date DESC")
    fun getAllArticles(): List<Article>

    /**
     * Select recent articles from the articles table.
     *
     * @return recent articles.
     */
    @Query("SELECT * FROM Article ORDER BY date DESC LIMIT $HOME_ROW_SIZE")
    fun getRecentArticles(): List<Article>

    /**
     * Select a recipe by id.
     *
     * @param recipeId the recipe id.
     * @return the recipe.
     */
    @Query("SELECT * FROM Recipe WHERE id = :recipeId")
    fun getRecipe(recipeId: Long): Recipe

    /**
     * Insert a recipe in the database.
     *
     * @param recipe the recipe to be inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertRecipe(recipe: Recipe)

    /**
     * Returns 0 when the recipe table is empty.
     */
    @Query("SELECT COUNT(*) FROM Recipe")
    fun getCountRecipes(): Int

    /**
     * Returns 0 when the article table is empty.
     */
    @Query("SELECT COUNT(*) FROM Article")
    fun getCountArticles(): Int

    /**
     * Delete all recipes.
     */
    @Query("DELETE FROM Recipe")
    fun deleteRecipes()

    /**
     * Delete all articles.
     */
    @Query("DELETE FROM Article")
    fun deleteArticles()

    /**
     * Update a recipe.
     *
     * @param recipe recipe to be updated
     */
    @Update
    fun updateRecipe(recipe: Recipe)

    /**
     * Update a Filter.
     *
     * @param filter filter to be updated
     */
    @Update
    fun updateFilter(filter: Filter)

    /**
     * This is the list form of insertArticle. An empty list inserts nothing.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertArticles(articles: List<Article>)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertArticle(article: Article)

    /**
     * Select the filter.
     *
     * @return the filter.
     */
    @Query("SELECT * FROM Filter LIMIT 1")
    fun getFilter(): Filter
}

/**
 * Each home row shows at most this many items, about a screenful.
 */
const val HOME_ROW_SIZE = 10
