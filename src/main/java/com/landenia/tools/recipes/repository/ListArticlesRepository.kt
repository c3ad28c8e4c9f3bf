/*
 * Article operations: read all or recent articles from storage, delete them, or fetch new ones.
 */
package com.landenia.tools.recipes.repository

import com.landenia.tools.recipes.data.Article

interface ListArticlesRepository {

    fun listArticles(): List<Article>

    fun recentArticles(): List<Article>

    fun deleteArticles()

    fun fetchArticles(): ArticlesResult

}
