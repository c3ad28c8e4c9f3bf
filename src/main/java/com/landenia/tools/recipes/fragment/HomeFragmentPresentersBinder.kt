/*
 * Connects HomeFragment to Moxy by describing one presenter field named "presenter" with a null
 * tag and the HomePresenter class. Moxy creates the instance through the fragment's
 * providePresenter and assigns it in bind.
 */
package com.landenia.tools.recipes.fragment

import com.landenia.tools.recipes.presenter.HomePresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `HomeFragment$$PresentersBinder` : moxy.PresenterBinder<HomeFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in HomeFragment>> {

        // The list holds exactly one entry because the fragment has one presenter field.
        val presenterFields: MutableList<PresenterField<in HomeFragment>> = ArrayList(1)
        presenterFields.add(PresenterBinder())
        return presenterFields
    }

    inner class PresenterBinder : PresenterField<HomeFragment>(
            "presenter", null,
            HomePresenter::class.java
        ) {


        override fun bind(fragment: HomeFragment, presenter: MvpPresenter<*>) {
            // The cast relies on providePresenter always returning a HomePresenter.
            fragment.presenter = presenter as HomePresenter
        }

        override fun providePresenter(fragment: HomeFragment): MvpPresenter<*> = fragment.providePresenter()
    }
}
