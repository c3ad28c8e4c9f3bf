/*
 * Seeds a newly created database from bundled raw JSON resources. onCreate writes one default
 * Filter row, then the articles, then the recipes. The fill helpers live in the companion object
 * so that Migration1 can reuse the recipe loader. Each helper reads a whole resource into a
 * string, parses it with Gson, and runs one parameterized INSERT per entry. List fields are
 * serialized through EntitiesDatabaseConverter, so they match what Room's converters read back.
 */
package com.landenia.tools.recipes.repository.database

import android.content.res.Resources
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.data.ArticleRequestResult
import com.landenia.tools.recipes.data.Filter
import com.landenia.tools.recipes.data.RecipeRequestResult
import com.landenia.tools.recipes.ui.RecipeAdapter
import com.landenia.tools.recipes.util.log
import com.google.gson.Gson

/**
 * Callback-class to fill full-list-of-recipes table.
 */
class AppDatabaseCallback(private val resource: Resources) : RoomDatabase.Callback() {

    override fun onCreate(db: SupportSQLiteDatabase) {
        super.onCreate(db)
        //there is always one row in the Filter table
        val filterToInsert = Filter()
        // Category is written as the JSON text from saveList, the same form restoreList parses
        // when Room reads the Filter back.
        db.execSQL(
            "Insert into Filter (id, category, time, duration, complexity) values (?, ?, ?, ?, ?)",
            arrayOf<Any?>(
                filterToInsert.id,
                EntitiesDatabaseConverter().saveList(filterToInsert.category),
                filterToInsert.time, filterToInsert.duration, filterToInsert.complexity
            )
        )
        //fill table of articles
        fillArticlesTable(resource, db)
        //fill table of recipes
        fillRecipeTable(resource, db, R.raw.recipes)
    }

    companion object {
        fun fillArticlesTable(
            resource: Resources,
            db: SupportSQLiteDatabase
        ) {
            val jsonString = resource.openRawResource(R.raw.articles).bufferedReader().use { it.readText() }
            val articlesList = Gson().fromJson(jsonString, ArticleRequestResult::class.java)
            for (article in articlesList.articles) {
                // Each insert has its own try, so a row that SQLite rejects is logged and skipped
                // while the other articles are still written. Malformed JSON fails earlier, in
                // fromJson, outside this guard.
                try {
                    db.execSQL(
                        "Insert into Article (id, title, age, source, text, thumb, date) values (?, ?, ?, ?, ?, ?, ?)",
                        arrayOf<Any?>(
                            article.id, article.title, article.age.toString(),
                            article.source, article.text, "file:///android_asset/article_images/" +
                                    "article_id${article.id}.webp",
                            article.date.toString()
                        )
                    )
                } catch (e: Exception) {
                    log("Recipes", e.message)
                }
            }
        }

        /**
         * Loads recipes from the given raw resource. Migration1 calls this only after adding the
         * calories column, because the insert writes to that column.
         */
        fun fillRecipeTable(
            resource: Resources,
            db: SupportSQLiteDatabase,
            rawId: Int
        ) {
            val jsonString = resource.openRawResource(rawId).bufferedReader().use { it.readText() }
            val recipesList = Gson().fromJson(jsonString, RecipeRequestResult::class.java)
            for (recipe in recipesList.recipes) {
                try {
                    // addingDate is set one TIMEOUT_FOR_NEW_LABEL before now, and openDate is set
                    // to now. Every seeded recipe therefore has a non-null openDate and can appear
                    // in the recently-opened query.
                    db.execSQL(
                        "Insert into Recipe (id, name, time, duration, thumb, category, calories," +
                                " instruction, ingredients, addingDate, openDate) values (?, ?, ?, ?, ?, ?, ?," +
                                " ?, ?, ?, ?)",
                        arrayOf<Any?>(
                            recipe.id, recipe.name, recipe.time, recipe.duration, "file:///android_asset" +
                                    "/recipe_images/recipe_id${recipe.id}" +
                                    ".webp", recipe.category, EntitiesDatabaseConverter()
                                .saveList(recipe.calories),
                            EntitiesDatabaseConverter().saveList(recipe.instruction),
                            EntitiesDatabaseConverter().saveIngredientList(recipe.ingredients),
                            System.currentTimeMillis() - RecipeAdapter.TIMEOUT_FOR_NEW_LABEL, System.currentTimeMillis()
                        )
                    )
                } catch (e: Exception) {
                    log("Recipes", e.message)
                }
            }
        }
    }
}
