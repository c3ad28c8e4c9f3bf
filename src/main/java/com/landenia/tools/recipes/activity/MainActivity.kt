/*
 * Hosts the app's bottom navigation. Each tab asks the ApplicationRouter to show a screen, and the
 * articles and recipes tabs carry badges holding the counts of new items read from Pref. A
 * SharedPreferences listener is registered in onCreate and removed in onDestroy, and it refreshes
 * those badges whenever the stored counts change. Back presses first collapse an expanded bottom
 * sheet, then switch to the home tab, and only reach the default handler when the router reports
 * the home fragment as visible.
 */
package com.landenia.tools.recipes.activity

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.router.ApplicationRouter
import com.landenia.tools.recipes.util.Pref
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

class MainActivity : AppCompatActivity() {

    /**
     * Built on first use rather than at construction, with the fragment manager and the activity
     * passed as Koin parameters. Its first use is the home selection in setupNavigationView.
     */
    private val router: ApplicationRouter by lazy {
        getKoin().rootScope.get<ApplicationRouter> {
            parametersOf(
                    supportFragmentManager,
                    this@MainActivity
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so that the inflated views
        // take the dark or light style.
        val theme = if (Pref.isDarkTheme(this)) {
            R.style.AppDarkTheme
        } else {
            R.style.AppTheme
        }
        setTheme(theme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_layout)
        setupNavigationView()

        val prefs = getSharedPreferences(Pref.PREF_NAME, Context.MODE_PRIVATE)
        // The listener is kept in a field so that onDestroy can unregister the same instance.
        // SharedPreferences holds its listeners weakly, so a listener stored only in a local
        // variable could be garbage-collected.
        prefs.registerOnSharedPreferenceChangeListener(badgeCountChangeListener)
    }
    /**
     * The property initialiser runs during construction, before onCreate, so the listener exists
     * by the time onCreate registers it.
     */
    private val badgeCountChangeListener =
        object : SharedPreferences.OnSharedPreferenceChangeListener {
            override fun onSharedPreferenceChanged(
                sharedPreferences: SharedPreferences?,
                key: String?
            ) {
                if (key == Pref.NEW_ARTICLES_PREF_KEY) {
                    setUpNewArticlesBadge()
                } else if (key == Pref.NEW_RECIPES_PREF_KEY) {
                    setupNewRecipesBadge()
                }
            }
        }

    override fun onDestroy() {
        super.onDestroy()
        val prefs = getSharedPreferences(Pref.PREF_NAME, Context.MODE_PRIVATE)
        prefs.unregisterOnSharedPreferenceChangeListener(badgeCountChangeListener)
    }

    /**
     * Because super is not called, no fragment or view state is saved, and a recreated activity
     * builds its screen from scratch and selects home again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Skips the default state saving.
    }

    private fun setupNavigationView() {
        val navView = findViewById<BottomNavigationView>(R.id.bottomNavView)
        navView.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.articles -> {
                    // Opening the tab clears its badge and stores a count of 0. The listener then
                    // sees a zero count and does nothing.
                    navView.removeBadge(it.itemId)
                    Pref.saveNewArticlesCount(this, 0)
                    router.showArticleList()
                }
                R.id.favourite -> router.showLikedRecipes()
                R.id.home -> router.showHomeScreen()
                R.id.recipes -> {
                    navView.removeBadge(it.itemId)
                    Pref.saveNewRecipesCount(this, 0)
                    router.showRecipeList()
                }
                R.id.shopping -> router.showShoppingList()
            }
            // Returning true shows the tapped item as selected for every id, including ids that
            // match no branch above.
            true
        }
        // Setting the selected id runs the listener above, so the home screen appears on startup.
        navView.selectedItemId = R.id.home
        setUpNewArticlesBadge()
        setupNewRecipesBadge()
    }

    private fun setUpNewArticlesBadge() {
        val newArticlesCount = Pref.getNewArticlesCount(this)
        // A count of zero or less leaves any existing badge as it is. Badges are removed only in
        // the tab listener.
        if (newArticlesCount > 0) {
            val navView = findViewById<BottomNavigationView>(R.id.bottomNavView)
            val badge = navView.getOrCreateBadge(R.id.articles)
            badge.number = newArticlesCount
        }
    }

    private fun setupNewRecipesBadge() {
        val newRecipesCount = Pref.getNewRecipesCount(this)
        if (newRecipesCount > 0) {
            val navView = findViewById<BottomNavigationView>(R.id.bottomNavView)
            val badge = navView.getOrCreateBadge(R.id.recipes)
            badge.number = newRecipesCount
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar Up button is handled the same way as the back button.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // A sheet view may be absent from the current layout, and a missing view counts as not
        // open.
        val isBottomSheetOpened = if (findViewById<RelativeLayout>(R.id.bottomSheetView) != null) {
            val bottomSheetBehavior = BottomSheetBehavior.from(findViewById<RelativeLayout>(R.id.bottomSheetView))
            bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED
        } else false

        val isBottomSettingsSheetOpened =
            if (findViewById<RelativeLayout>(R.id.bottomSheetSettingsView) != null) {
                BottomSheetBehavior.from(findViewById<RelativeLayout>(R.id.bottomSheetSettingsView))
                .state == BottomSheetBehavior.STATE_EXPANDED
        } else false

        when {
            isBottomSheetOpened -> {
                val sheetBehavior = BottomSheetBehavior.from(findViewById<RelativeLayout>(R.id.bottomSheetView))
                sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            isBottomSettingsSheetOpened -> {
                val sheetBehavior = BottomSheetBehavior.from(findViewById<RelativeLayout>(R.id.bottomSheetSettingsView))
                sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            // The activity is only left from the home screen. From any other tab, back selects
            // home, and the selection listener then shows the home screen.
            router.checkHomeFragmentVisibility() -> super.onBackPressed()
            else -> {
                val navView = findViewById<BottomNavigationView>(R.id.bottomNavView)
                navView.selectedItemId = R.id.home
            }
        }
    }
}
