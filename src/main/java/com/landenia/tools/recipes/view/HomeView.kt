/*
 * Declares the home screen's display commands for a Moxy presenter. The class-level
 * OneExecutionStateStrategy makes each command reach a view once instead of being replayed on
 * every reattach.
 */
package com.landenia.tools.recipes.view

import androidx.lifecycle.LiveData
import com.landenia.tools.recipes.data.Article
import com.landenia.tools.recipes.data.Recipe
import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(OneExecutionStateStrategy::class)
interface HomeView : MvpView {
    fun showSettings()
    fun showRecentRecipes(recipes: List<Recipe>)
    fun showRandomRecipes(recipes: List<Recipe>)
    fun showQuickRecipes(recipes: List<Recipe>)
    fun showRecentArticles(articles: List<Article>)

    fun showRecentlyOpenedRecipes(recipes: LiveData<List<Recipe>>)
}
