/*
 * Tests the Room DAO and the repository against the seeded database. It covers the filter query's
 * conditions and limit, and checks that caching fetched recipes keeps user fields already stored.
 * It also covers the migration from a schema-1 database file.
 */
package com.landenia.tools.recipes

import android.database.sqlite.SQLiteDatabase
import com.landenia.tools.recipes.data.Filter
import com.landenia.tools.recipes.repository.ListRecipesRepository
import com.landenia.tools.recipes.repository.database.EntitiesDatabaseConverter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext

class DatabaseTest : AppTest() {

    /**
     * The defaults let each assertion change one argument while the others keep these values; only
     * the ids are compared.
     */
    private fun filtered(maxDuration: Int = Filter.MAX_DURATION, categories: List<String> = Filter().category,
                         time: String = "", query: String = "", limit: Int = 1000) =
        db { dao.getFilteredRecipes(maxDuration, categories, time, query, limit) }.map { it.id }

    @Test
    fun filteredRecipesFollowCategoryTimeNameDurationAndLimit() {
        // Recipe 50 tells the two duration bounds apart: it is returned with maxDuration at
        // MAX_DURATION but dropped at MAX_DURATION - 1.
        val long = db { dao.getRecipe(7) }.copy(id = 50, duration = 300)
        db { dao.insertRecipe(long) }

        assertEquals(listOf(1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 50L), filtered())
        assertEquals(listOf(1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L), filtered(maxDuration = Filter.MAX_DURATION - 1))
        assertEquals(listOf(1L, 3L, 4L, 8L), filtered(maxDuration = 20))
        assertEquals(listOf(7L, 50L), filtered(categories = listOf("Десерты")))
        // time and query are patterns with % wildcards that the caller adds, so a substring
        // matches only when it is wrapped in them.
        assertEquals(listOf(2L, 6L), filtered(time = "%Обед%"))
        assertEquals(listOf(7L, 50L), filtered(query = "%мусс%"))
        // The expected lists are in ascending id order, so a limit of 2 keeps ids 1 and 2.
        assertEquals(listOf(1L, 2L), filtered(limit = 2))
    }

    @Test
    fun cachingAFetchedRecipeKeepsTheStoredRow() {
        val stored = db { dao.getRecipe(1) }.apply { likeDate = 5L; comment = "Мой" }
        db { dao.updateRecipe(stored) }
        val fetched = stored.copy(name = "Другое имя", comment = null, likeDate = null)
        // The fetched copy has another name and no comment or like date. Afterwards the row still
        // has its stored name, comment and like date, so caching does not overwrite an existing
        // row.
        db { GlobalContext.get().koin.get<ListRecipesRepository>().cacheResult(listOf(fetched)) }

        val kept = db { dao.getRecipe(1) }
        assertEquals(listOf("Омлет со шпинатом", "Мой", 5L), listOf(kept.name, kept.comment, kept.likeDate))
    }

    @Test
    fun migrationFromSchemaOneAddsColumnsSeedRecipesAndCalories() {
        // The version-1 file is written before the first dao call. Room opens its database lazily,
        // so that call runs the migration on this file.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("keto_db1").apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE `Recipe` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `time` TEXT NOT NULL, `duration` INTEGER NOT NULL, `thumb` TEXT NOT NULL, `category` TEXT NOT NULL, `ingredients` TEXT NOT NULL, `instruction` TEXT NOT NULL, `addingDate` INTEGER NOT NULL, `likeDate` INTEGER, `openDate` INTEGER, `addedShoppingDate` INTEGER, PRIMARY KEY(`id`))")
            it.execSQL("CREATE TABLE `Article` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `age` INTEGER NOT NULL, `source` TEXT NOT NULL, `text` TEXT NOT NULL, `thumb` TEXT NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            it.execSQL("CREATE TABLE `Filter` (`id` INTEGER NOT NULL, `category` TEXT NOT NULL, `time` TEXT NOT NULL, `duration` INTEGER NOT NULL, `complexity` TEXT NOT NULL, PRIMARY KEY(`id`))")
            it.execSQL(
                "INSERT INTO Recipe (id, name, time, duration, thumb, category, ingredients, instruction, addingDate, likeDate) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                arrayOf<Any>(1, "Старый омлет", "Завтрак", 15, "", "Вторые блюда", "[]", "[]", 0, 7)
            )
            // Setting the SQLite user_version to 1 is what marks the file as schema one for Room.
            it.version = 1
        }

        val migrated = db { dao.getRecipe(1) }
        assertEquals(listOf("Старый омлет", 7L, null), listOf(migrated.name, migrated.likeDate, migrated.comment))
        // After migration recipe 1 has four calorie lines, the seed recipes bring the count to 8,
        // and recipe 3's calories equal the converter's result for null.
        assertEquals(listOf("Белки: 20 г", "Жиры: 25 г", "Углеводы: 3 г", "320 ккал"), migrated.calories)
        assertEquals(8, db { dao.getCountRecipes() })
        assertEquals(EntitiesDatabaseConverter().restoreList(null), db { dao.getRecipe(3) }.calories)
    }
}
