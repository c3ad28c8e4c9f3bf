/*
 * Moxy view state for ListArticlesView. Both methods follow the same sequence: record the command,
 * forward it to every attached view, then mark it applied so the one-execution strategy can
 * discard it.
 */
package com.landenia.tools.recipes.view

import com.landenia.tools.recipes.data.Article
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `ListArticlesView$$State` : MvpViewState<ListArticlesView>(), ListArticlesView {

    inner class ShowListArticleCommand internal constructor(val articles: List<Article>) : ViewCommand<ListArticlesView>("showListArticle", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ListArticlesView) {
            view.showListArticle(articles)
        }
    }

    override fun showListArticle(articles: List<Article>) {
        ShowListArticleCommand(articles).let {
            viewCommands.beforeApply(it)
            // Returning here without afterApply keeps the command queued until a view attaches,
            // when it is replayed through ShowListArticleCommand.apply.
            if (hasNotView()) return
            views.forEach { it.showListArticle(articles) }
            viewCommands.afterApply(it)
        }
    }

    inner class ShowErrorCommand internal constructor(val message: String) : ViewCommand<ListArticlesView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ListArticlesView) {
            view.showError(message)
        }
    }

    override fun showError(message: String) {
        ShowErrorCommand(message).let {
            viewCommands.beforeApply(it)
            // Same rule for errors: a message sent while detached is kept and shown once on
            // attach.
            if (hasNotView()) return
            views.forEach { it.showError(message) }
            viewCommands.afterApply(it)
        }
    }
}
