/*
 * Outcome of a recipe request: a possibly null recipe list, a numeric failure code, or an error
 * text.
 */
package com.landenia.tools.recipes.repository

import com.landenia.tools.recipes.data.Recipe

sealed class Result {
    data class Success(val list: List<Recipe>?) : Result()
    data class Fail(val errorCode: Int) : Result()
    data class Error(val description: String?) : Result()
}
