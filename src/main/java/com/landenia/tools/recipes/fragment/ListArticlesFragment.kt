/*
 * Shows the article list in a RecyclerView as the Moxy view of ListArticlesPresenter, which is
 * built from a repository and a router resolved lazily through Koin. Item clicks and menu actions
 * go to the presenter, which answers through showListArticle or showError. A native ad is loaded
 * when the view is created, and again on unhide once 30 seconds have passed since the last
 * successful load recorded in adLoadedTime.
 */
package com.landenia.tools.recipes.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.data.Article
import com.landenia.tools.recipes.presenter.ListArticlesPresenter
import com.landenia.tools.recipes.repository.ListArticlesRepository
import com.landenia.tools.recipes.router.ApplicationRouter
import com.landenia.tools.recipes.ui.ArticleAdapter
import com.landenia.tools.recipes.view.ListArticlesView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.util.concurrent.TimeUnit

import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

class ListArticlesFragment : MvpAppCompatFragment(), ListArticlesView {

    @InjectPresenter
    lateinit var presenter: ListArticlesPresenter

    private val repository: ListArticlesRepository by lazy {
        getKoin().rootScope.get<ListArticlesRepository>()
    }

    /**
     * fragmentManager and context are read once, at first access, so the router keeps those values
     * even if the fragment's change later.
     */
    private val router: ApplicationRouter by lazy {
        getKoin().rootScope.get<ApplicationRouter> { parametersOf(fragmentManager, context) }
    }

    /**
     * Called through the generated binder when Moxy needs a presenter, which is the first point
     * where repository and router are resolved.
     */
    @ProvidePresenter
    fun providePresenter() = ListArticlesPresenter(repository, router)

    /**
     * Starts at construction, not at the first ad load, so unhiding within 30 seconds of creation
     * never refetches, even if no ad has arrived yet.
     */
    private var adLoadedTime: Long = System.currentTimeMillis()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.list_article_fragment_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupToolbar()
        setHasOptionsMenu(false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // The adapter gets separate layouts for article rows and the ad row, and forwards a
            // clicked article to the presenter.
            adapter = ArticleAdapter(R.layout.article_item_layout, R.layout.article_ads_item_layout) {
                presenter.handleClickOnArticle(it)
            }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val recyclerViewLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // At position 0 the button is hidden; elsewhere show is called only when it
                    // isn't already visible, so each scroll step doesn't repeat it.
                    if (recyclerViewLayoutManager.findFirstVisibleItemPosition() == 0) {
                        requireView().findViewById<FloatingActionButton>(R.id.scrollUpButton).hide()
                    } else if (requireView().findViewById<FloatingActionButton>(R.id.scrollUpButton).visibility != View.VISIBLE) {
                        requireView().findViewById<FloatingActionButton>(R.id.scrollUpButton).show()
                    }
                }
            })
        }

        requireView().findViewById<FloatingActionButton>(R.id.scrollUpButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Stopping the running fling first keeps it from carrying the list away again
                // after the jump to position 0.
                requireView().findViewById<RecyclerView>(R.id.recyclerView).stopScroll()
                (requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager).scrollToPosition(0)
            }
        })

        fetchAdvertisement()
    }

    private fun setupToolbar() {
        // The toolbar becomes the action bar only when the host is an AppCompatActivity; otherwise
        // it is left untouched.
        if (activity is AppCompatActivity) {
            requireView().findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.articles)
            (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            val currentTime = System.currentTimeMillis()
            val delayMilliseconds = TimeUnit.SECONDS.toMillis(30)
            // Example: last ad loaded at 0 s and the fragment shown again at 45 s gives 45000 >
            // 30000, so a new ad is fetched; shown at 20 s, nothing happens.
            if (currentTime - adLoadedTime > delayMilliseconds) {
                fetchAdvertisement()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // No options menu is inflated
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.fetchNew -> presenter.fetchArticles()
            R.id.deleteAll -> presenter.deleteArticles()
        }
        // Returns true for every item, including ids matched by neither branch.
        return true
    }

    override fun showListArticle(articles: List<Article>) {
        (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as ArticleAdapter).article = articles
    }

    override fun showError(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    private fun fetchAdvertisement() {
        // The ad may arrive after the view is gone, so it is dropped when the RecyclerView can't
        // be found, and adLoadedTime then stays unchanged.
        AdLoader.Builder(context, resources.getString(R.string.article_list_ads_key))
            .forUnifiedNativeAd { ad ->
                val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)
                if (recyclerView != null) {
                    adLoadedTime = System.currentTimeMillis()
                    (recyclerView.adapter as ArticleAdapter).ad = ad
                }
            }
            .withAdListener(object : AdListener() {
                // A failed load leaves adLoadedTime as it was, so the next unhide past 30 seconds
                // tries again.
                override fun onAdFailedToLoad(errorCode: Int) {
                    // Failed ad loads are ignored
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }
}
