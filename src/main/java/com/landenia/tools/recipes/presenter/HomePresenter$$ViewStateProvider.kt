package com.landenia.tools.recipes.presenter

import com.landenia.tools.recipes.view.HomeViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy finds this provider by the presenter's name and uses a new HomeViewState as its viewState.
 */
class `HomePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = HomeViewState()
}
