package com.landenia.tools.recipes.presenter

import com.landenia.tools.recipes.view.`RecipeView$$State`

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this provider by its generated class name
class `ListRecipesPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call builds a new RecipeView state for the presenter.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `RecipeView$$State`()
}
