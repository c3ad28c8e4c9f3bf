/*
 * Implements HomeView as a Moxy view state that the presenter calls in place of the real views.
 * Each method wraps its arguments in a command object and records it in the command queue. It then
 * forwards the call to every attached view and tells the queue the command was applied. The
 * strategy decides what the queue keeps, which is why that order of steps matters.
 */
package com.landenia.tools.recipes.view

import androidx.lifecycle.LiveData
import com.landenia.tools.recipes.data.Article
import com.landenia.tools.recipes.data.Recipe
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

class HomeViewState : MvpViewState<HomeView>(), HomeView {
    /**
     * Each command keeps its arguments and a tag equal to the method name, with the interface's
     * strategy. This lets apply replay the call on a view that attaches later.
     */
    inner class ShowSettingsCommand internal constructor() : ViewCommand<HomeView>("showSettings", OneExecutionStateStrategy::class.java) {
        override fun apply(view: HomeView) = view.showSettings()
    }

    override fun showSettings() {
        ShowSettingsCommand().let {
            // Recording the command before the view check keeps it queued when no view is
            // attached, so it can be delivered on attach.
            viewCommands.beforeApply(it)
            // With no view, the early return skips afterApply and leaves the command pending.
            if (hasNotView()) return
            views.forEach { it.showSettings() }
            // afterApply lets the one-execution strategy drop the command now that it has been
            // delivered.
            viewCommands.afterApply(it)
        }
    }

    inner class ShowRecentRecipesCommand internal constructor(val recipes: List<Recipe>) : ViewCommand<HomeView>("showRecentRecipes", OneExecutionStateStrategy::class.java) {
        override fun apply(view: HomeView) = view.showRecentRecipes(recipes)
    }

    override fun showRecentRecipes(recipes: List<Recipe>) {
        ShowRecentRecipesCommand(recipes).let {
            viewCommands.beforeApply(it)
            if (hasNotView()) return
            views.forEach { it.showRecentRecipes(recipes) }
            viewCommands.afterApply(it)
        }
    }

    inner class ShowRandomRecipesCommand internal constructor(val recipes: List<Recipe>) : ViewCommand<HomeView>("showRandomRecipes", OneExecutionStateStrategy::class.java) {
        override fun apply(view: HomeView) = view.showRandomRecipes(recipes)
    }

    override fun showRandomRecipes(recipes: List<Recipe>) {
        ShowRandomRecipesCommand(recipes).let {
            viewCommands.beforeApply(it)
            if (hasNotView()) return
            views.forEach { it.showRandomRecipes(recipes) }
            viewCommands.afterApply(it)
        }
    }

    inner class ShowQuickRecipesCommand internal constructor(val recipes: List<Recipe>) : ViewCommand<HomeView>("showQuickRecipes", OneExecutionStateStrategy::class.java) {
        override fun apply(view: HomeView) = view.showQuickRecipes(recipes)
    }

    override fun showQuickRecipes(recipes: List<Recipe>) {
        ShowQuickRecipesCommand(recipes).let {
            viewCommands.beforeApply(it)
            if (hasNotView()) return
            views.forEach { it.showQuickRecipes(recipes) }
            viewCommands.afterApply(it)
        }
    }

    inner class ShowRecentArticlesCommand internal constructor(val articles: List<Article>) : ViewCommand<HomeView>("showRecentArticles", OneExecutionStateStrategy::class.java) {
        override fun apply(view: HomeView) = view.showRecentArticles(articles)
    }

    override fun showRecentArticles(articles: List<Article>) {
        ShowRecentArticlesCommand(articles).let {
            viewCommands.beforeApply(it)
            if (hasNotView()) return
            views.forEach { it.showRecentArticles(articles) }
            viewCommands.afterApply(it)
        }
    }

    /**
     * The LiveData object itself is queued rather than its current list, so a view reached later
     * observes whatever value it holds at that time.
     */
    inner class ShowRecentlyOpenedRecipesCommand internal constructor(val recipes: LiveData<List<Recipe>>) : ViewCommand<HomeView>("showRecentlyOpenedRecipes", OneExecutionStateStrategy::class.java) {
        override fun apply(view: HomeView) = view.showRecentlyOpenedRecipes(recipes)
    }

    override fun showRecentlyOpenedRecipes(recipes: LiveData<List<Recipe>>) {
        ShowRecentlyOpenedRecipesCommand(recipes).let {
            viewCommands.beforeApply(it)
            if (hasNotView()) return
            views.forEach { it.showRecentlyOpenedRecipes(recipes) }
            viewCommands.afterApply(it)
        }
    }
}
