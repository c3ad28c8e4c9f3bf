/*
 * Shows the user's liked recipes in a list and lets them unlike one with an undo. The adapter's
 * like callback saves the recipe's likeDate, passes the recipe to the presenter, then offers a
 * Snackbar. The Snackbar's action writes the saved date back and asks the presenter to revert. The
 * liked-recipes LiveData drives both the list and the empty state, which shows a button and a
 * message when there are no recipes.
 */
package com.landenia.tools.recipes.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.data.Recipe
import com.landenia.tools.recipes.ui.RecipeAdapter
import com.landenia.tools.recipes.util.getColorFromAttr
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

class LikedListRecipesFragment : ListRecipesFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.list_liked_recipe_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupToolbar(activity as AppCompatActivity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = RecipeAdapter(
                R.layout.liked_recipe_item_layout,
                R.layout.recent_ads_article_item_layout,
                3,
                {
                    // Read before handleLikeButton so the undo gets the date the recipe had before
                    // the presenter acted on it.
                    val time = it.likeDate
                    presenter.handleLikeButton(it)
                    showDeletedWarning(it, time)
                },
                { presenter.showRecipePreview(it) }
            )
        }
        // The observer is tied to this view's lifecycle and stops receiving updates once the view
        // is destroyed.
        presenter.loadLikedRecipes().observe(viewLifecycleOwner, Observer {
            // A null emission is shown as an empty list and also counts as empty for the checks
            // below.
            showListRecipes(it ?: emptyList())
            if (it.isNullOrEmpty()) {
                requireView().findViewById<FloatingActionButton>(R.id.emptyView).show()
                requireView().findViewById<TextView>(R.id.messageView).isVisible = true
            } else {
                requireView().findViewById<FloatingActionButton>(R.id.emptyView).hide()
                requireView().findViewById<TextView>(R.id.messageView).isVisible = false
            }
        })
    }

    /**
     * Does nothing when the fragment has no context; otherwise the warning stays for
     * Snackbar.LENGTH_LONG and offers a single cancel action.
     */
    fun showDeletedWarning(recipe: Recipe, likeDate: Long?) {
        context?.let {
            Snackbar.make(
                requireView().findViewById<CoordinatorLayout>(R.id.coordinator),
                R.string.cancel_removing, Snackbar.LENGTH_LONG
            ).setActionTextColor(it.getColorFromAttr(R.attr.primary_light))
                .setAction(R.string.cancel) {
                    // The date is restored on the recipe itself before handleRevertLikeButton
                    // receives it.
                    recipe.likeDate = likeDate
                    presenter.handleRevertLikeButton(recipe)
                }.show()
        }
    }

    private fun fetchAdvertisement() {
        val builder = AdLoader.Builder(context, resources.getString(R.string.liked_recipes_ads_key))
        // Runs when a native ad arrives, and the ad is handed to the list's RecipeAdapter through
        // its ad property.
        builder.forUnifiedNativeAd { nativeAd ->
            if (requireView().findViewById<RecyclerView>(R.id.recyclerView) != null) {
                val adapter =
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as RecipeAdapter
                adapter.ad = nativeAd
            }
        }
        val adLoader = builder.build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    override fun setupToolbar(activity: AppCompatActivity) {
        // Requires the view to exist, which holds here because it is called from onViewCreated.
        requireView().findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.favourite)
        activity.setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
    }
}
