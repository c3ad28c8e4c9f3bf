/*
 * Drives an article list screen: it loads articles through listArticles whenever a view attaches,
 * and on request it fetches, deletes or opens them. Repository calls run on the IO dispatcher, and
 * their results reach viewState from the main scope. Results from fetchArticles pass through
 * displayResults, which turns failures into error messages.
 */
package com.landenia.tools.recipes.presenter

import com.landenia.tools.recipes.data.Article
import com.landenia.tools.recipes.repository.ArticlesResult
import com.landenia.tools.recipes.repository.ListArticlesRepository
import com.landenia.tools.recipes.router.ApplicationRouter
import com.landenia.tools.recipes.view.ListArticlesView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import moxy.InjectViewState

@InjectViewState
class ListArticlesPresenter(internal val repository: ListArticlesRepository,
                            private val router: ApplicationRouter) : BaseCoroutinePresenter<ListArticlesView>() {


    override fun attachView(view: ListArticlesView) {
        super.attachView(view)
        // This runs on every attach, including a reattach, so the list is reloaded each time.
        uiScope.launch { loadArticles() }
    }

    internal suspend fun loadArticles() {
        val result = GlobalScope.async(Dispatchers.IO) {
            repository.listArticles()
        }
        viewState.showListArticle(result.await())
    }

    fun handleClickOnArticle(article: Article) {
        router.showArticlePreview(article)
    }

    fun fetchArticles() {
        uiScope.launch {
            val result = GlobalScope.async(Dispatchers.IO) {
                repository.fetchArticles()
            }
            displayResults(result.await())
        }
    }

    fun deleteArticles() {
        ioScope.launch {
            repository.deleteArticles()
            // After deletion finishes, control switches back to the main scope to clear the
            // displayed list.
            uiScope.launch { viewState.showListArticle(listOf()) }
        }
    }

    internal fun displayResults(result : ArticlesResult) {
        when (result) {
            is ArticlesResult.Fail -> {
                viewState.showError("Error code: " + result.errorCode)
            }
            is ArticlesResult.Error -> {
                viewState.showError(result.description)
            }
            is ArticlesResult.Success -> {
                // A successful result with a null or empty list leaves the current list on screen
                // instead of clearing it.
                if (!result.list.isNullOrEmpty()) viewState.showListArticle(result.list)
            }
        }
    }
}
