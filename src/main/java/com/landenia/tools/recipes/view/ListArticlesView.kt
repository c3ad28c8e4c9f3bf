/*
 * Declares the article list screen's two display commands, a list or an error message, each
 * delivered once to a view.
 */
package com.landenia.tools.recipes.view

import com.landenia.tools.recipes.data.Article
import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = OneExecutionStateStrategy::class)
interface ListArticlesView : MvpView {
    fun showListArticle(articles: List<Article>)
    fun showError(message: String)
}
