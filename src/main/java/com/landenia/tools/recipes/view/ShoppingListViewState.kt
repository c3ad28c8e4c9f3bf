/*
 * View state for ShoppingListView; with no view methods, it has no commands to queue or relay.
 */
package com.landenia.tools.recipes.view

import moxy.viewstate.MvpViewState

class `ShoppingListView$$State` : MvpViewState<ShoppingListView>(), ShoppingListView {

}
