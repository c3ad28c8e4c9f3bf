/*
 * Shows one recipe in a RecyclerView driven by ListRecipesPresenter. The fragment passes only a
 * recipe id, asks the presenter to load it once the view exists, and the presenter answers through
 * RecipeView callbacks. showRecipe stores the recipe, installs a PreviewRecipeAdapter and starts
 * the related-recipes load and two native ad requests. The later callbacks cast the list's adapter
 * to PreviewRecipeAdapter, so they depend on showRecipe having run first. The three floating
 * buttons and the comment dialog act on the stored recipe and do nothing until it is set. While
 * the view exists the activity's status bar is translucent, and onDestroyView restores it.
 */
package com.landenia.tools.recipes.fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.data.Recipe
import com.landenia.tools.recipes.presenter.ListRecipesPresenter
import com.landenia.tools.recipes.repository.ListRecipesRepository
import com.landenia.tools.recipes.router.ApplicationRouter
import com.landenia.tools.recipes.ui.PreviewRecipeAdapter
import com.landenia.tools.recipes.util.Pref
import com.landenia.tools.recipes.view.RecipeView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class PreviewRecipeFragment : MvpAppCompatFragment(), RecipeView, View.OnClickListener {

    companion object {

        private const val RECIPE_ARG = "recipe"

        /**
         * Only the id goes into the arguments, so a recreated fragment reads the same id back and
         * reloads the recipe through the presenter.
         */
        fun newInstance(recipe: Recipe) = PreviewRecipeFragment().apply {
            arguments = Bundle().apply {
                putLong(RECIPE_ARG, recipe.id)
            }
        }
    }

    private val repository: ListRecipesRepository by inject()
    /**
     * The parameters are evaluated when router is first used, so it gets the fragmentManager and
     * context the fragment has at that moment.
     */
    private val router: ApplicationRouter by inject { parametersOf(fragmentManager, context) }

    @InjectPresenter
    lateinit var presenter: ListRecipesPresenter

    private var recipe: Recipe? = null

    /**
     * Moxy calls this to build the presenter for the annotated field, handing it the injected
     * repository and router.
     */
    @ProvidePresenter
    fun providePresenter() = ListRecipesPresenter(repository, router)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View? = inflater.inflate(R.layout.preview_recipe_fragment_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<FloatingActionButton>(R.id.likeFab).setOnClickListener(this)
        requireView().findViewById<FloatingActionButton>(R.id.shareFab).setOnClickListener(this)
        requireView().findViewById<FloatingActionButton>(R.id.addFab).setOnClickListener(this)

        // Without arguments nothing is loaded, recipe stays null and the buttons stay inert.
        arguments?.let { bundle -> presenter.loadRecipe(bundle.getLong(RECIPE_ARG))}

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Clearing every flag also drops the light-status-bar flag, so the icons are light
            // over the translucent bar until onDestroyView sets them again.
            activity?.window?.decorView?.systemUiVisibility = 0
        }

        if (Pref.isKeepLightScreen(view.context)) view.keepScreenOn = true

        // With this check the dialog appears on open counts 3, 6, 9 and so on, and never again
        // once the rate button has been pressed; "later" only dismisses it.
        if (Pref.getOpenAppTimes(view.context) % 3 == 0 && !Pref.isRateButtonClicked(view.context)) {
            val alertDialog = AlertDialog.Builder(view.context)
            alertDialog.setTitle(R.string.rate_app_ftue_title)
            alertDialog.setMessage(R.string.rate_app_ftue_description)
            alertDialog.setPositiveButton(R.string.rate_app) { _, _ ->
                Pref.markAsClickedRateButton(view.context)
                router.openMarket()
            }
            alertDialog.setNegativeButton(R.string.later) { _, _ -> }
            alertDialog.show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity?.let {
                it.window?.decorView?.systemUiVisibility =
                        when (Pref.isDarkTheme(it)) {
                            true -> 0
                            // A dark theme keeps light icons, and a light theme gets dark
                            // status-bar icons.
                            false -> View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        }
            }
        }
    }

    override fun showRecipe(recipe: Recipe) {
        this.recipe = recipe
        // Tapping a related recipe loads it into this same fragment, so showRecipe runs again and
        // replaces this adapter and the stored recipe.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                PreviewRecipeAdapter(
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).context,
                        recipe, View.OnClickListener { fragmentManager?.popBackStack() },
                        View.OnClickListener {
                            with(requireView().findViewById<RecyclerView>(R.id.recyclerView)) {
                                showEditDialog(context, recipe.comment)
                            }
                        })
                {
                    presenter.loadRecipe(it.id)
                }

        // Each icon's state follows whether the matching date is set on the recipe.
        updateLikeButton(recipe.likeDate != null)
        updateShoppingButton(recipe.addedShoppingDate != null)
        presenter.loadRelatedRecipes(recipe)

        // Every showRecipe call, including one for a tapped related recipe, starts two new ad
        // requests.
        presenter.markAsViewed(recipe)
        fetchAdvertisement()
        fetchRelatedAdvertisement()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // A click that arrives before a recipe has loaded is ignored.
            R.id.likeFab -> recipe?.let { presenter.handleLikeButton(it) }
            R.id.addFab -> recipe?.let { presenter.handleShoppingListButton(it) }
            R.id.shareFab -> recipe?.let { presenter.shareRecipe(it) }
        }
    }

    override fun updateLikeButton(liked: Boolean) {
        requireView().findViewById<FloatingActionButton>(R.id.likeFab).apply {
            setImageResource(if (liked) R.drawable.ic_favorite_filled else R.drawable.ic_favorite)
        }
    }

    override fun updateShoppingButton(added: Boolean) {
        requireView().findViewById<FloatingActionButton>(R.id.addFab).apply {
            setImageResource(if (added) R.drawable.ic_shopping_cart_filled else R.drawable.ic_shopping_cart)
        }
    }

    override fun showListRecipes(recipes: List<Recipe>) {
        // This relies on showRecipe having already installed the adapter.
        with (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as PreviewRecipeAdapter) {
            this.recipes = recipes
        }
    }

    private fun fetchAdvertisement() {
        val adLoader = AdLoader.Builder(context, resources.getString(R.string.recipe_preview_ads_key))
                .forUnifiedNativeAd { ad: UnifiedNativeAd ->
                    // the view may already be gone when the ad arrives
                    val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)
                    if (recyclerView != null) {
                        with (recyclerView.adapter as PreviewRecipeAdapter) {
                            this.ad = ad
                        }
                    }
                }
                .build()

        // The ad arrives later in the callback above and fills the adapter's ad slot, while the
        // second request fills relatedAd.
        adLoader.loadAd(AdRequest.Builder().build())
    }

    private fun fetchRelatedAdvertisement() {
        val adLoader = AdLoader.Builder(context, resources.getString(R.string.recipe_preview2_ads_key))
                .forUnifiedNativeAd { ad: UnifiedNativeAd ->
                    // the view may already be gone when the ad arrives
                    val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)
                    if (recyclerView != null) {
                        with (recyclerView.adapter as PreviewRecipeAdapter) {
                            relatedAd = ad
                        }
                    }
                }
                .build()

        adLoader.loadAd(AdRequest.Builder().build())
    }

    override fun showRecipeComment(comment: String?) {
        // The comment is written into both the fragment's recipe and the adapter's recipe before
        // the whole list is redrawn and scrolled to its last item.
        recipe?.comment = comment
        with (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as PreviewRecipeAdapter) {
            recipe.comment = comment
            notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager?.scrollToPosition(itemCount - 1)
        }
    }

    private fun showEditDialog(context: Context, comment: String?) {
        // The view is inflated with no parent because the dialog supplies the container.
        val view = LayoutInflater.from(context).inflate(R.layout.edit_text_layout, null)
        val editText = view.findViewById<EditText>(R.id.commentsView)
        editText.setText(comment)
        val builder = AlertDialog.Builder(context)
        with (builder) {
            setTitle(R.string.add_comments)
            setView(view)
            // The input is trimmed before saving, so a whitespace-only entry is saved as an empty
            // string.
            setPositiveButton(R.string.save) { _, _ ->
                recipe?.let { presenter.saveComment(it, editText.text.toString().trim()) }
            }
            setNegativeButton(R.string.cancel, null)
            create()
            show()
        }
    }
}
