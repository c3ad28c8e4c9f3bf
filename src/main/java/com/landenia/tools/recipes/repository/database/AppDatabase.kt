package com.landenia.tools.recipes.repository.database

import androidx.room.RoomDatabase

/**
 * Room database whose single DAO reaches recipes, articles and the Filter row.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun recipesDao(): RecipesDao
}
