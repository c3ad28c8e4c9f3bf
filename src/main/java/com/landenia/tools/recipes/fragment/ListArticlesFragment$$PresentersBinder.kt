/*
 * Lets Moxy create and inject the fragment's only presenter: the field gets an instance from the
 * fragment's own providePresenter, and bind stores it in the fragment's presenter property.
 */
package com.landenia.tools.recipes.fragment

import com.landenia.tools.recipes.presenter.ListArticlesPresenter

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ListArticlesFragment$$PresentersBinder` : moxy.PresenterBinder<ListArticlesFragment>() {

    override fun getPresenterFields() = arrayListOf<PresenterField<in ListArticlesFragment>>(
        PresenterBinder()
    )

    inner class PresenterBinder :
        PresenterField<ListArticlesFragment>("presenter", null, ListArticlesPresenter::class.java) {

        override fun bind(target: ListArticlesFragment, presenter: MvpPresenter<*>) {
            // The cast fails if a presenter of any other type is handed in.
            target.presenter = presenter as ListArticlesPresenter
        }

        override fun providePresenter(delegateTag: ListArticlesFragment): MvpPresenter<*> =
            delegateTag.providePresenter()
    }
}
