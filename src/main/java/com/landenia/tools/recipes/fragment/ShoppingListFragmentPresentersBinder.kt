/*
 * Gives Moxy the fragment's single presenter field. Moxy creates the presenter by calling the
 * fragment's providePresenter and then assigns it to the fragment's presenter property.
 */
package com.landenia.tools.recipes.fragment

import com.landenia.tools.recipes.presenter.ShoppingListPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField
import java.util.ArrayList

class `ShoppingListFragment$$PresentersBinder` : moxy.PresenterBinder<ShoppingListFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ShoppingListFragment>> {
        val presenters = ArrayList<PresenterField<in ShoppingListFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    /**
     * The name "presenter" matches the fragment property, and the null argument means no tag is
     * given.
     */
    inner class PresenterBinder : PresenterField<ShoppingListFragment>("presenter", null, ShoppingListPresenter::class.java) {

        override fun bind(target: ShoppingListFragment, presenter: MvpPresenter<*>) {
            // The cast only holds if Moxy passes the instance created by providePresenter.
            target.presenter = presenter as ShoppingListPresenter
        }

        override fun providePresenter(target: ShoppingListFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
