/*
 * Runs the shopping list screen. The fragment observes the presenter's shopping list and feeds it
 * to an adapter, and it passes recipe taps, deletions and ingredient checks back to the presenter.
 * Koin supplies the repository and router, and Moxy passes them to the presenter through
 * providePresenter. The list contents decide whether the share button or the empty state is shown.
 * A deletion raises a snackbar whose action restores the recipe's previous shopping date.
 */
package com.landenia.tools.recipes.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.data.Recipe
import com.landenia.tools.recipes.presenter.ShoppingListPresenter
import com.landenia.tools.recipes.repository.ListRecipesRepository
import com.landenia.tools.recipes.router.ApplicationRouter
import com.landenia.tools.recipes.ui.ShoppingListAdapter
import com.landenia.tools.recipes.util.getColorFromAttr
import com.landenia.tools.recipes.view.ShoppingListView
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.shopping_list_fragment_layout.*
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class ShoppingListFragment : MvpAppCompatFragment(), ShoppingListView {

    private val repository by inject<ListRecipesRepository>()
    /**
     * The injection is lazy, so fragmentManager and context are read on first access rather than
     * at construction; here that access happens in providePresenter.
     */
    private val router by inject<ApplicationRouter> {
        parametersOf(fragmentManager, context)
    }

    @InjectPresenter
    lateinit var presenter: ShoppingListPresenter

    /**
     * Moxy calls this when it needs a presenter, and this is where both injected dependencies are
     * first resolved.
     */
    @ProvidePresenter
    fun providePresenter(): ShoppingListPresenter = ShoppingListPresenter(repository, router)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.shopping_list_fragment_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupToolbar(activity as AppCompatActivity)

        // In the delete listener, the shopping date is read before the delete call so the undo
        // action can restore the value the item had beforehand.
        val adapter = ShoppingListAdapter(
            recipeClickListener = {
                presenter.showRecipePreview(it)
            },
            deleteClickListener = {
                val savedAddedDate = it.addedShoppingDate

                presenter.deleteFromShoppingList(it)

                showDeletedWarning(it, savedAddedDate)

            },
            ingredientsClickListener = { recipe, ingredient ->
                presenter.markShoppingListItem(recipe, ingredient)
            }
        )

        recyclerView.adapter = adapter

        // Hide the share button while scrolling down, show it again when scrolling up
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                // Only these two cases change anything, and dy == 0 leaves the button as it is;
                // for example, a downward scroll with dy = 12 hides a visible button.
                when {
                    dy > 0 && shareFab.visibility == View.VISIBLE -> {
                        shareFab.hide()
                    }
                    dy < 0 && shareFab.visibility != View.VISIBLE -> {
                        shareFab.show()
                    }
                }
            }
        })

        // The observer is bound to the view lifecycle, so it stops when the view is destroyed; a
        // null list is handled like an empty one.
        presenter.loadShoppingList().observe(viewLifecycleOwner, Observer { list ->
            adapter.recipes = list ?: emptyList()

            if (list.isNullOrEmpty()) {
                shareFab.hide()
                emptyView.show()
                messageView.visibility = View.VISIBLE
            } else {
                shareFab.show()
                // The listener is set again on each non-empty emission, so sharing always uses the
                // latest list.
                shareFab.setOnClickListener { presenter.shareShoppingList(getString(R.string.order_list), list) }
                emptyView.hide()
                messageView.visibility = View.GONE
            }
        })
    }

    private fun showDeletedWarning(
        currentItem: Recipe,
        shoppingDate: Long?
    ) {
        // Context is null while the fragment is detached, and in that case no snackbar is shown.
        val safeContext = context

        if (safeContext != null) {
            // Lets the user undo the removal by restoring the previous shopping date
            Snackbar.make(coordinator, R.string.cancel_removing, Snackbar.LENGTH_LONG)
                .setActionTextColor(safeContext.getColorFromAttr(R.attr.primary_light))
                .setAction(R.string.cancel) {
                    // The saved date is written back onto the same object before the presenter
                    // handles the revert.
                    currentItem.addedShoppingDate = shoppingDate
                    presenter.handleRevertDeleteButton(currentItem)
                }.show()
        }
    }

    private fun setupToolbar(activity: AppCompatActivity) {

        toolbar.setTitle(R.string.order_list)
        activity.setSupportActionBar(toolbar)
    }
}
