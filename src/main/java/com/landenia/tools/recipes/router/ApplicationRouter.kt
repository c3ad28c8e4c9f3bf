/*
 * Switches the screen in R.id.container between main tab fragments and preview fragments, and
 * starts outside activities for the browser, the app store, sharing and email. Every navigation
 * method passes a class simple-name tag and a factory to showFragment. showFragment first pops the
 * whole back stack, then hides other main fragments, removes preview fragments, and shows the
 * fragment found under the tag or adds a new one. Main fragments stay attached and are only
 * hidden, so each is reused on later visits. checkHomeFragmentVisibility reads the same two tag
 * lists.
 */
package com.landenia.tools.recipes.router

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.data.Article
import com.landenia.tools.recipes.data.Recipe
import com.landenia.tools.recipes.fragment.HomeFragment
import com.landenia.tools.recipes.fragment.LikedListRecipesFragment
import com.landenia.tools.recipes.fragment.ListArticlesFragment
import com.landenia.tools.recipes.fragment.ListRecipesFragment
import com.landenia.tools.recipes.fragment.PreviewArticleFragment
import com.landenia.tools.recipes.fragment.PreviewRecipeFragment
import com.landenia.tools.recipes.fragment.ShoppingListFragment
import com.landenia.tools.recipes.util.InterstitialAdHolder

class ApplicationRouter(
    private val fm: FragmentManager,
    private val context: Context,
    private val interstitialAdHolder: InterstitialAdHolder
) {
    /**
     * Tags of main fragments; showFragment hides these rather than removing them, so their
     * instances and state survive tab switches.
     */
    private val mainFragmentTagsList = listOf(
        HomeFragment::class.java.simpleName,
        ListRecipesFragment::class.java.simpleName,
        ListArticlesFragment::class.java.simpleName,
        LikedListRecipesFragment::class.java.simpleName,
        ShoppingListFragment::class.java.simpleName
    )

    /**
     * Tags of preview fragments; showFragment removes any of these it finds on every navigation.
     */
    private val previewFragmentTagsList = listOf(
        PreviewRecipeFragment::class.java.simpleName,
        PreviewArticleFragment::class.java.simpleName
    )

    fun showRecipePreview(recipe: Recipe) {
        val fragmentName = PreviewRecipeFragment::class.java.simpleName
        showFragment(fragmentName, true) {
            PreviewRecipeFragment.newInstance(recipe)
        }
        // Runs after the transaction is queued, and only on recipe previews, not on article
        // previews.
        interstitialAdHolder.openRecipe()

    }

    fun showArticlePreview(article: Article) {
        val fragmentName = PreviewArticleFragment::class.java.simpleName
        showFragment(fragmentName, true) {
            PreviewArticleFragment.newInstance(article)
        }
    }

    fun showRecipeList() {
        val fragmentName = ListRecipesFragment::class.java.simpleName
        showFragment(fragmentName) {
            ListRecipesFragment()
        }
    }

    fun showArticleList() {
        val fragmentName = ListArticlesFragment::class.java.simpleName
        showFragment(fragmentName) {
            ListArticlesFragment()
        }
    }

    fun showHomeScreen() {
        val fragmentName = HomeFragment::class.java.simpleName
        showFragment(fragmentName) {
            HomeFragment()
        }
    }

    fun showLikedRecipes() {
        val fragmentName = LikedListRecipesFragment::class.java.simpleName
        showFragment(fragmentName) {
            LikedListRecipesFragment()
        }
    }

    fun showShoppingList() {
        val fragmentName = ShoppingListFragment::class.java.simpleName
        showFragment(fragmentName) {
            ShoppingListFragment()
        }
    }

    private fun showFragment(
        tag: String,
        addToBackStack: Boolean = false,
        create: () -> Fragment
    ) {
        fm.apply {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry; the pop is queued ahead
            // of the transaction committed below.
            popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            beginTransaction().apply {

                // Hide main fragments
                mainFragmentTagsList
                    .filter { it != tag }
                    .forEach {
                        // For main screens (addToBackStack false) every other main fragment is
                        // hidden; for previews only the visible ones are, e.g. opening a recipe
                        // from the list hides the list and leaves an already hidden home alone.
                        fm.findFragmentByTag(it)?.let {
                            if (!addToBackStack) {
                                hide(it)
                            }
                            if (it.isVisible) hide(it)
                        }
                    }

                // Remove preview fragments
                previewFragmentTagsList.forEach {
                    fm.findFragmentByTag(it)?.let { remove(it) }
                }

                // create() runs only when no fragment carries the tag, so an existing instance is
                // reused rather than rebuilt.
                fm.findFragmentByTag(tag)?.let {
                    show(it)
                } ?: add(R.id.container, create(), tag)

                // Only preview transactions are recorded, so Back reverses a preview and re-shows
                // the main fragment it hid.
                if (addToBackStack) addToBackStack(null)
                commit()
            }
        }
    }

    /**
     * True when any preview fragment exists, visible or not, or when home is visible; a visible
     * recipe list with no preview gives false.
     */
    fun checkHomeFragmentVisibility(): Boolean {

        // Any preview fragment show up?
        previewFragmentTagsList.forEach {
            fm.findFragmentByTag(it)?.let { return true }
        }

        // Check home fragment
        fm.findFragmentByTag(HomeFragment::class.java.simpleName)
            ?.let { if (it.isVisible) return true }

        return false
    }

    fun openPrivacyPolicy() {
        val uri =
            Uri.parse("https://privacy.example/index.html")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // NEW_DOCUMENT with MULTIPLE_TASK opens the page in its own task, and NO_HISTORY keeps
        // that activity off the history.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        // With no app to handle the URI, the exception is swallowed and nothing opens.
        try {
            context.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
        }
    }

    fun openMarket() {
        val uri =
            Uri.parse("market://details?id=" + context.packageName)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        // The market: scheme is tried first; a web store URL is the fallback.
        try {
            context.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            // The fallback is started outside the try and without the flags used above.
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.packageName)
                )
            )
        }
    }

    fun shareRecipe(subject: String, text: String) {


        val shareIntent = Intent(Intent.ACTION_SEND)

        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        shareIntent.putExtra(Intent.EXTRA_TEXT, text)

        // resolveActivity returns null when no app accepts the intent, and then nothing is started
        // instead of throwing.
        if (shareIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(shareIntent)
        }
    }

    fun sendEmail(subject: String, text: String) {
        val sendToIntent = Intent(Intent.ACTION_SENDTO)

        // Uri.encode escapes subject and body so spaces or '&' cannot split the query; "Salt &
        // pepper" becomes "Salt%20%26%20pepper".
        sendToIntent.data = Uri.parse(
            "mailto:support@example.com?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(text)
        )

        if (sendToIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(sendToIntent)
        }
    }

}
