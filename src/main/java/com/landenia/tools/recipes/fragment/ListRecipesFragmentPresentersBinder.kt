/*
 * Lets Moxy handle the fragment's presenter field. It declares one field, named "presenter", with
 * a null tag. New presenters come from the fragment's own providePresenter, and bind stores them
 * in the fragment.
 */
package com.landenia.tools.recipes.fragment

import com.landenia.tools.recipes.presenter.ListRecipesPresenter

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ListRecipesFragment$$PresentersBinder` :
    moxy.PresenterBinder<ListRecipesFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in ListRecipesFragment>> {
        val presenterFields = ArrayList<PresenterField<in ListRecipesFragment>>(1)
        presenterFields.add(PresenterBinder())
        return presenterFields
    }

    inner class PresenterBinder :
        PresenterField<ListRecipesFragment>(
            "presenter",
            null,
            ListRecipesPresenter::class.java) {

        override fun bind(target: ListRecipesFragment, presenter: MvpPresenter<*>) {
            // The cast fails if Moxy hands over a presenter of any other type.
            target.presenter = presenter as ListRecipesPresenter
        }

        override fun providePresenter(target: ListRecipesFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }

}
