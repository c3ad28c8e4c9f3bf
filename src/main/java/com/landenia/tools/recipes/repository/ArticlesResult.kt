/*
 * Outcome of an article fetch: cached list on success, HTTP status on failure, exception text on
 * error.
 */
package com.landenia.tools.recipes.repository

import com.landenia.tools.recipes.data.Article

sealed class ArticlesResult {
    data class Success(val list: List<Article>?) : ArticlesResult()
    data class Fail(val errorCode: Int) : ArticlesResult()
    data class Error(val description: String) : ArticlesResult()
}
