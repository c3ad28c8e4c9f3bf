/*
 * Room type converters that store string, int and Ingredient lists as Gson JSON text, with each
 * save function paired with a restore function.
 */
package com.landenia.tools.recipes.repository.database

import androidx.room.TypeConverter
import com.landenia.tools.recipes.data.Ingredient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class EntitiesDatabaseConverter {

    /**
     * Null, empty text or the literal text null all yield an empty list. The last case is what
     * saveList(null) writes, since Gson serializes null as null. The other restore functions have
     * no such guard.
     */
    @TypeConverter
    fun restoreList(listOfString: String?): List<String> = if (listOfString.isNullOrEmpty() ||
        "null" == listOfString
    ) {
        emptyList()
    } else {
        Gson().fromJson(listOfString, object : TypeToken<List<String>?>() {}.type)
    }

    @TypeConverter
    fun saveList(listOfString: List<String>?): String =
        Gson().toJson(listOfString)

    @TypeConverter
    fun restoreIntList(listOfInt: String): List<Int> =
        Gson().fromJson(listOfInt, object : TypeToken<List<Int?>?>() {}.type)

    @TypeConverter
    fun saveIntList(listOfString: List<Int>): String =
        Gson().toJson(listOfString)

    @TypeConverter
    fun restoreIngredientList(listOfIngredient: String): List<Ingredient> =
        Gson().fromJson(listOfIngredient, object : TypeToken<List<Ingredient?>?>() {}.type)

    @TypeConverter
    fun saveIngredientList(listOfString: List<Ingredient>): String =
        Gson().toJson(listOfString)
}
