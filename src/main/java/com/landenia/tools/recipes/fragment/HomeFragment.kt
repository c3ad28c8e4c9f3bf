/*
 * Shows the home screen: a list of recipe and article sections, a settings bottom sheet and a
 * toolbar menu. HomePresenter, built from the two injected repositories and the router, sends data
 * through the HomeView methods, and each of them writes one property of the HomeAdapter that
 * onViewCreated installs. Those methods cast the adapter, so they depend on onViewCreated having
 * run first. Taps on the settings rows reach onClick and go to the presenter or to Pref, and a
 * theme change recreates the activity after a short delay. The splash view works as a scrim over
 * the list: it shows while the sheet settles or when showSettings expands it, hides once the sheet
 * collapses, and collapses the sheet when tapped.
 */
package com.landenia.tools.recipes.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.data.Article
import com.landenia.tools.recipes.data.Recipe
import com.landenia.tools.recipes.presenter.HomePresenter
import com.landenia.tools.recipes.repository.ListArticlesRepository
import com.landenia.tools.recipes.repository.ListRecipesRepository
import com.landenia.tools.recipes.router.ApplicationRouter
import com.landenia.tools.recipes.sync.SyncWorker
import com.landenia.tools.recipes.ui.HomeAdapter
import com.landenia.tools.recipes.util.Pref
import com.landenia.tools.recipes.view.HomeView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.home_fragment_layout.view.*
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class HomeFragment : MvpAppCompatFragment(), HomeView, View.OnClickListener, Toolbar.OnMenuItemClickListener {
    private val repository: ListRecipesRepository by inject()
    private val articleRepository: ListArticlesRepository by inject()
    /**
     * The Koin lazy delegate resolves the router on first use, passing the fragmentManager and
     * context that exist at that moment; providePresenter is where it is first read.
     */
    private val router: ApplicationRouter by inject { parametersOf(fragmentManager, context) }

    /**
     * Moxy fills this field through the presenter binder, which obtains the instance from
     * providePresenter.
     */
    @InjectPresenter
    lateinit var presenter: HomePresenter
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    @ProvidePresenter
    fun providePresenter() =
        HomePresenter(repository, articleRepository, router)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.home_fragment_layout, container, false)

    /**
     * The ad request goes out before the adapter is installed, but its result comes back later
     * through a callback that reads whatever adapter the recycler holds at that point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupToolbar()
        configureBottomSheetView()
        setUpViews()
        fetchAdvertisement()

        requireView().recyclerView.adapter =
            HomeAdapter(
                view.context,
                actionClickListener = {
                    when(it) {
                        // The show actions select their tab in the activity's bottom navigation.
                        // Refresh reloads the random recipes together with a fresh ad.
                        HomeAdapter.SHOW_RECIPES_ACTION -> activity?.findViewById<BottomNavigationView>(R.id.bottomNavView)
                            ?.let { navView -> navView.selectedItemId = R.id.recipes }
                        HomeAdapter.SHOW_ARTICLES_ACTION -> activity?.findViewById<BottomNavigationView>(R.id.bottomNavView)
                            ?.let { navView -> navView.selectedItemId = R.id.articles }
                        // Refresh asks the presenter for new random recipes and also loads a new
                        // ad for the adapter.
                        HomeAdapter.REFRESH_RECIPES_ACTION -> {
                            presenter.refreshRandomRecipes()
                            fetchAdvertisement()
                        }
                    }
                },
                recipesClickListener = { presenter.showRecipePreview(it) },
                articlesClickListener = { presenter.showArticlePreview(it) }
            )
    }

    private fun setUpViews() {
        requireView().darkModeSwitcher.isChecked = Pref.isDarkTheme(requireView().darkModeSwitcher.context)
        requireView().lightScreenSwitcher.isChecked = Pref.isKeepLightScreen(requireView().darkModeSwitcher.context)

        requireView().darkModeSwitcher.setOnClickListener(this)
        requireView().lightScreenSwitcher.setOnClickListener(this)
        requireView().blackThemeView.setOnClickListener(this)
        requireView().suggestView.setOnClickListener(this)
        requireView().rateAppView.setOnClickListener(this)
        requireView().shareAppBtn.setOnClickListener(this)
        requireView().lightScreenView.setOnClickListener(this)
        requireView().privacyView.setOnClickListener(this)
    }

    private fun configureBottomSheetView() {
        bottomSheetBehavior = BottomSheetBehavior.from(requireView().bottomSheetSettingsView)
        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            // Only the collapsed and settling states touch the splash view; expanded, dragging and
            // other states leave its visibility unchanged.
            override fun onStateChanged(bottomSheet: View, state: Int) {
                if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                    requireView().splashView.visibility = View.GONE
                } else if (state == BottomSheetBehavior.STATE_SETTLING) {
                    requireView().splashView.visibility = View.VISIBLE
                }
            }
        })

        requireView().splashView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding the fragment, for example when another tab is shown, collapses an open sheet, and
        // the collapse callback then hides the splash view.
        if (hidden && bottomSheetBehavior?.state != BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.blackThemeView,
            R.id.darkModeSwitcher -> {
                // A tap on the row toggles the switch by hand so that its state matches, while a
                // tap on the switch itself has already toggled it.
                if (view.id == R.id.blackThemeView) {
                    requireView().darkModeSwitcher.toggle()
                }
                presenter.switchTheme()
                Pref.switchTheme(view.context)

                activity?.run {
                    view.postDelayed({
                        // Pref.switchTheme has already flipped the stored value, so isDarkTheme
                        // returns the new theme here: light theme gets the light-status-bar flag
                        // and dark theme clears all flags. Only API 23 and above get these flags.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            window?.decorView?.systemUiVisibility =
                                if (Pref.isDarkTheme(this)) 0 else View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        }
                        // Recreation runs 200 ms later on the view's message queue, after the
                        // status bar flags are set.
                        recreate()
                    }, 200)
                }
            }
            // A tap on the switch has already changed isChecked, so the new state is what gets
            // saved.
            R.id.lightScreenSwitcher -> Pref.saveKeepLightScreen(view.context, requireView().lightScreenSwitcher.isChecked)
            R.id.lightScreenView -> {
                requireView().lightScreenSwitcher.toggle()
                Pref.saveKeepLightScreen(view.context, requireView().lightScreenSwitcher.isChecked)
            }
            R.id.privacyView -> {
                presenter.openPrivacyPolicy()
            }
            R.id.rateAppView -> {
                presenter.openMarket()
            }
            R.id.shareAppBtn -> {
                presenter.shareApplication(resources)
            }
            R.id.suggestView -> {
                presenter.suggestRecipe(resources)
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.settings -> {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
            R.id.resetOpenTimes -> {
                Pref.resetOpenAppTimes(requireContext())
            }
            R.id.resetFirstFeedPromo -> {
                Pref.resetFirstFeedPromo(requireContext())
            }
            R.id.fetchAll -> {
                // Each tap enqueues a new one-time SyncWorker request, with no uniqueness check.
                // Its tag is the worker's simple class name, so the request can be found by tag.
                WorkManager.getInstance(requireContext())
                    .enqueue(
                        OneTimeWorkRequest.Builder(SyncWorker::class.java)
                            .addTag(SyncWorker::class.java.simpleName)
                            .build()
                    )

            }

        }
        // The return value comes from the fragment's options-item handling and is not a fixed
        // true.
        return super.onOptionsItemSelected(item)
    }

    override fun showSettings() {
        // The splash view is made visible right away instead of waiting for the sheet's SETTLING
        // callback.
        requireView().splashView.visibility = View.VISIBLE
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun setupToolbar() {
        requireView().toolbar.setTitle(R.string.app_name)
        requireView().toolbar.setOnMenuItemClickListener(this)
        requireView().toolbar.inflateMenu(R.menu.home_menu)
    }

    override fun showRandomRecipes(recipes: List<Recipe>) {
        (requireView().recyclerView.adapter as HomeAdapter).randomRecipes = recipes
    }

    override fun showRecentRecipes(recipes: List<Recipe>) {
        (requireView().recyclerView.adapter as HomeAdapter).recentRecipes = recipes
    }

    override fun showQuickRecipes(recipes: List<Recipe>) {
        (requireView().recyclerView.adapter as HomeAdapter).quickRecipes = recipes
    }

    override fun showRecentArticles(articles: List<Article>) {
        (requireView().recyclerView.adapter as HomeAdapter).recentArticles = articles
        // Change animations are turned off after the articles arrive, so later adapter updates
        // rebind items without a change animation.
        requireView().recyclerView.itemAnimator?.changeDuration = 0
    }

    override fun showRecentlyOpenedRecipes(recipes: LiveData<List<Recipe>>) {
        // The observer is tied to the view's lifecycle, and a null list becomes empty.
        recipes.observe(viewLifecycleOwner, Observer { (requireView().recyclerView.adapter as HomeAdapter).openedRecipes = it ?: listOf() })
    }

    /**
     * The native ad arrives asynchronously and is handed to the adapter, which must already be a
     * HomeAdapter. An ad that arrives after the view is gone is dropped.
     */
    private fun fetchAdvertisement() {
        // The ad unit id comes from a string resource, and one native ad is requested per call.
        AdLoader.Builder(context, resources.getString(R.string.home_banner_ads_key))
            .forUnifiedNativeAd {
                view?.recyclerView?.let { recycler ->
                    (recycler.adapter as HomeAdapter).ad = it
                }
            }
            .build()
            .loadAd(AdRequest.Builder().build())
    }
}
