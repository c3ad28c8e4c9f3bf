/*
 * Article repository over the local database and the network. Reads go straight to the DAO.
 * fetchArticles downloads the list, saves each article, then returns what the database holds, so
 * the database stays the single source for callers.
 */
package com.landenia.tools.recipes.repository

import com.landenia.tools.recipes.data.Article
import com.landenia.tools.recipes.data.ArticleRequestResult
import com.landenia.tools.recipes.repository.database.AppDatabase
import com.landenia.tools.recipes.util.log

class ListArticleRepositoryImpl(
        private val service: DataService,
        private val database: AppDatabase
) : ListArticlesRepository {

    override fun listArticles(): List<Article> =
            database.recipesDao().getAllArticles()

    override fun recentArticles(): List<Article> =
            database.recipesDao().getRecentArticles()

    override fun deleteArticles() =
            database.recipesDao().deleteArticles()

    /**
     * Blocks the calling thread. A 2xx response caches the body and returns every stored article,
     * not only the new ones. Any other status gives Fail with that code, and any thrown exception
     * gives Error with its toString text.
     */
    override fun fetchArticles(): ArticlesResult {
        return try {
            val response = service.listArticles().execute()
            log("Articles", "body=${response.body()?.articles}")
            if (response.isSuccessful) {
                val result: ArticleRequestResult? = response.body()
                cacheArticles(result?.articles)
                ArticlesResult.Success(listArticles())
            } else {
                ArticlesResult.Fail(response.code())
            }
        } catch (ex: Exception) {
            log("Articles", ex.message)
            ArticlesResult.Error(ex.toString())
        }
    }

    /**
     * A null list stores nothing; if one insert fails, it is logged and the rest still go in.
     */
    private fun cacheArticles(result: List<Article>?) {
        result?.forEach { article ->
            try {
                database.recipesDao().insertArticle(article)
            } catch (ex: Exception) {
                log("Articles", ex.message)
            }
        }
    }

}
