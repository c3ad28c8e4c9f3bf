package com.landenia.tools.recipes.repository.database

import com.landenia.tools.recipes.data.Ingredient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores lists in single text columns as JSON strings and restores them.
 */
class EntitiesDatabaseConverter {

    /**
     * Null, empty, and the literal "null" all restore as an empty list. Gson writes "null" when
     * saveList gets a null list.
     */
    fun restoreList(listOfString: String?): List<String> = if (listOfString.isNullOrEmpty() ||
        "null" == listOfString
    ) {
        emptyList()
    } else {
        Gson().fromJson(listOfString, object : TypeToken<List<String>?>() {}.type)
    }

    fun saveList(listOfString: List<String>?): String =
        Gson().toJson(listOfString)

    fun restoreIntList(listOfInt: String): List<Int> =
        Gson().fromJson(listOfInt, object : TypeToken<List<Int?>?>() {}.type)

    fun saveIntList(listOfString: List<Int>): String =
        Gson().toJson(listOfString)

    fun restoreIngredientList(listOfIngredient: String): List<Ingredient> =
        Gson().fromJson(listOfIngredient, object : TypeToken<List<Ingredient?>?>() {}.type)

    fun saveIngredientList(listOfString: List<Ingredient>): String =
        Gson().toJson(listOfString)
}
