/*
 * Loads the home screen's rows from the recipe and article repositories and forwards taps to the
 * router. Each load runs in an ioScope coroutine that awaits the repository calls one after
 * another, then launches a uiScope coroutine to hand every result to the view state. The view is
 * therefore called only after all the reads have finished.
 */
package com.landenia.tools.recipes.presenter

import android.content.res.Resources
import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.data.Article
import com.landenia.tools.recipes.data.Recipe
import com.landenia.tools.recipes.repository.ListArticlesRepository
import com.landenia.tools.recipes.repository.ListRecipesRepository
import com.landenia.tools.recipes.router.ApplicationRouter
import com.landenia.tools.recipes.view.HomeView
import kotlinx.coroutines.launch
import moxy.InjectViewState

@InjectViewState
class HomePresenter(
    private val repository: ListRecipesRepository,
    private val articleRepository: ListArticlesRepository,
    private val router: ApplicationRouter
) : BaseCoroutinePresenter<HomeView>() {

    /**
     * The rows are read once, when the first view attaches; the recently opened row is LiveData and
     * follows later changes itself.
     */
    override fun onFirstViewAttach() {
        // If any of these five reads throws, no row is shown, because the UI launch below is never
        // reached.
        ioScope.launch {
            val recent = repository.listRecentRecipes()
            val random = repository.listRandomRecipes()
            val quick = repository.listQuickRecipes()
            val articles = articleRepository.recentArticles()
            val opened = repository.listRecentlyOpenedRecipes()
            // The view is called from uiScope, not from the I/O coroutine, and it receives the
            // rows in this order.
            uiScope.launch {
                viewState.showRecentRecipes(recent)
                viewState.showRandomRecipes(random)
                viewState.showQuickRecipes(quick)
                viewState.showRecentArticles(articles)
                viewState.showRecentlyOpenedRecipes(opened)
            }
        }
    }

    /**
     * Reads only the random row again and replaces it; the other rows stay as they were.
     */
    fun refreshRandomRecipes() {
        ioScope.launch {
            val random = repository.listRandomRecipes()
            uiScope.launch { viewState.showRandomRecipes(random) }
        }
    }

    fun showRecipePreview(recipe: Recipe) = router.showRecipePreview(recipe)

    fun showArticlePreview(article: Article) = router.showArticlePreview(article)

    /**
     * Only asks the view to show its settings; nothing about the theme is changed here.
     */
    fun switchTheme() = viewState.showSettings()

    fun openPrivacyPolicy() = router.openPrivacyPolicy()

    fun openMarket() = router.openMarket()

    /**
     * The app name goes out as the subject; HomeTest expects exactly app_name there.
     */
    fun shareApplication(resources: Resources) = router.shareRecipe(
        resources.getString(R.string.app_name),
        resources.getString(R.string.share_app_text)
    )

    fun suggestRecipe(resources: Resources) = router.sendEmail(
        resources.getString(R.string.suggest_recipe_subject),
        resources.getString(R.string.suggest_recipe_text)
    )
}
