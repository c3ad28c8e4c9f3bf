/*
 * Room database holding recipes, articles and the filter row at schema version 2. List-valued
 * columns pass through EntitiesDatabaseConverter, and recipesDao is its only access point.
 */
package com.landenia.tools.recipes.repository.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.landenia.tools.recipes.data.Article
import com.landenia.tools.recipes.data.Filter
import com.landenia.tools.recipes.data.Recipe

@Database(entities = [Recipe::class, Article::class, Filter::class], version = 2, exportSchema = false)
@TypeConverters(EntitiesDatabaseConverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun recipesDao(): RecipesDao
}
