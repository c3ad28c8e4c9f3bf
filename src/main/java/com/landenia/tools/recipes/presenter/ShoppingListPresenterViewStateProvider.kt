/*
 * Gives Moxy a new `ShoppingListView$$State` instance each time it asks for the presenter's view
 * state.
 */
package com.landenia.tools.recipes.presenter

import com.landenia.tools.recipes.view.`ShoppingListView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ShoppingListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ShoppingListView$$State`()

}
