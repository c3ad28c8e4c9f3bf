/*
 * Tells Moxy how to fill PreviewRecipeFragment's presenter field. The single PresenterField names
 * the field "presenter" with type ListRecipesPresenter, creates the presenter through the
 * fragment's providePresenter and assigns it in bind. @Keep stops shrinking from removing or
 * renaming these classes.
 */
package com.landenia.tools.recipes.fragment

import androidx.annotation.Keep
import com.landenia.tools.recipes.presenter.ListRecipesPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

@Keep
class `PreviewRecipeFragment$$PresentersBinder` : moxy.PresenterBinder<PreviewRecipeFragment>() {
    @Keep
    inner class PresenterBinder : PresenterField<PreviewRecipeFragment>("presenter", null, ListRecipesPresenter::class.java) {
        override fun bind(target: PreviewRecipeFragment, presenter: MvpPresenter<*>) {
            // The cast throws if a presenter of another type is passed.
            target.presenter = presenter as ListRecipesPresenter
        }

        override fun providePresenter(target: PreviewRecipeFragment): MvpPresenter<*> {
            return target.providePresenter()
        }

    }

    override fun getPresenterFields(): List<PresenterField<in PreviewRecipeFragment>> {
        val presenterBinders = ArrayList<PresenterField<PreviewRecipeFragment>>(1)
        presenterBinders.add(PresenterBinder())

        return presenterBinders
    }
}
