/*
 * Supplies the view state for ListArticlesPresenter, and each getViewState call returns a new
 * ListArticlesView$$State instance.
 */
package com.landenia.tools.recipes.presenter

import com.landenia.tools.recipes.view.`ListArticlesView$$State`

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ListArticlesPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState() : MvpViewState<out MvpView> {
        return `ListArticlesView$$State`()
    }
}
