/*
 * Upgrades the schema by adding comment and calories columns to Recipe, then reloads the bundled
 * recipes and fills in their calories.
 */
package com.landenia.tools.recipes.repository.database

import android.content.res.Resources
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.data.RecipeRequestResult
import com.google.gson.Gson

class Migration1(
    private val resource: Resources,
    startVersion: Int,
    endVersion: Int
) : Migration(startVersion, endVersion) {


    /**
     * The columns must be added first because fillRecipeTable inserts into calories. The UPDATE
     * loop then sets calories by id for each recipe with a non-empty list, which also reaches rows
     * that existed before the migration.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE Recipe ADD COLUMN comment TEXT")
        database.execSQL("ALTER TABLE Recipe ADD COLUMN calories TEXT")
        //fill table of recipes
        AppDatabaseCallback.fillRecipeTable(resource, database, R.raw.recipes)
        val jsonString = resource.openRawResource(R.raw.recipes).bufferedReader().use { it.readText() }
        val recipesList = Gson().fromJson(jsonString, RecipeRequestResult::class.java)
        for (recipe in recipesList.recipes) {
            if (!recipe.calories.isNullOrEmpty()) {
                database.execSQL(
                    "UPDATE Recipe SET calories = ? WHERE id = ?",
                    arrayOf<Any?>(EntitiesDatabaseConverter().saveList(recipe.calories), recipe.id)
                )
            }
        }
    }
}
