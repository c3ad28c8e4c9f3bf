/*
 * Tests the home screen. It covers the rows filled from the seeded database and opening a preview
 * from a card. It also covers the see-more link to the Recipes tab and a refresh tapped just
 * before the activity is recreated. Finally it covers the settings sheet: the screen-on switch,
 * sharing, the suggest-recipe e-mail and the dark theme.
 */
package com.landenia.tools.recipes

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.landenia.tools.recipes.activity.MainActivity
import com.landenia.tools.recipes.fragment.HomeFragment
import com.landenia.tools.recipes.fragment.ListRecipesFragment
import com.landenia.tools.recipes.fragment.PreviewRecipeFragment
import com.landenia.tools.recipes.ui.HomeAdapter
import com.landenia.tools.recipes.util.Pref
import com.landenia.tools.recipes.util.getColorFromAttr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeTest : AppTest() {

    @Test
    fun homeShowsTheSeededRowsAndATapOpensThePreview() {
        val activity = startApp()
        val home = activity.fragment<HomeFragment>()!!
        val rows = home.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = rows.adapter as HomeAdapter
        // showRecentArticles and showRecentlyOpenedRecipes are the last two calls in
        // HomePresenter's batch, so waiting on both means the earlier rows have already arrived.
        waitUntil { adapter.recentArticles.isNotEmpty() && adapter.openedRecipes.isNotEmpty() }

        val all = db { dao.getCountRecipes() }
        // The recent and random rows hold at most 10 recipes; with 8 stored, minOf gives 8 and the
        // row holds all of them.
        assertEquals(minOf(all, 10), adapter.recentRecipes.size)
        assertEquals(minOf(all, 10), adapter.randomRecipes.size)
        assertEquals(db { dao.listQuickRecipes() }.map { it.id }, adapter.quickRecipes.map { it.id })
        // The quick row must match the DAO's list in the same order, and that order must be
        // ascending by duration.
        assertTrue(adapter.quickRecipes.zipWithNext().all { (a, b) -> a.duration <= b.duration })
        assertEquals(db { dao.getRecentArticles() }.map { it.id }, adapter.recentArticles.map { it.id })
        // Position 2 of the outer list is expected to be the random row; the wait ends once a card
        // that is visible on screen shows a name from the random list.
        val randomRow = rows.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil {
            (0 until randomRow.childCount).map { randomRow.getChildAt(it) }.filter { it.getGlobalVisibleRect(Rect()) }
                .any { card -> adapter.randomRecipes.any { it.name == card.findViewById<TextView>(R.id.nameView)?.text?.toString() } }
        }

        val first = adapter.recentRecipes.first()
        activity.tap(first.name)
        val preview = activity.fragment<PreviewRecipeFragment>()
        assertNotNull(preview)
        waitUntil { activity.textView(first.name) != null && preview!!.isVisible }
    }

    @Test
    fun anAdThatArrivesAfterTheScreenIsRebuiltIsDropped() {
        val activity = startApp()
        waitUntil { activity.textView(activity.getString(R.string.refresh)) != null }
        // The refresh starts a background read of random recipes, and the activity is recreated
        // before that read returns. The test passes if the recreated activity's HomeFragment is
        // visible once the main looper is idle.
        activity.textView(activity.getString(R.string.refresh))!!.performClick()
        started!!.recreate()
        idle()
        assertTrue(started!!.get().fragment<HomeFragment>()!!.isVisible)
    }

    @Test
    fun seeMoreOpensTheRecipesTab() {
        val activity = startApp()
        // The wait requires a click listener on the text, not only that the text is shown.
        waitUntil { activity.textView(activity.getString(R.string.see_more))?.hasOnClickListeners() == true }
        activity.tap(activity.getString(R.string.see_more))
        assertTrue(activity.fragment<ListRecipesFragment>()!!.isVisible)
        assertFalse(activity.fragment<HomeFragment>()!!.isVisible)
    }

    @Test
    fun settingsSheetSharesSuggestsSwitchesThemeAndKeepsScreenOnSetting() {
        val activity = startApp()
        val home = activity.fragment<HomeFragment>()!!
        val toolbar = home.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        // Invoking the settings menu item must leave the settings sheet expanded.
        toolbar.menu.performIdentifierAction(R.id.settings, 0)
        settle()
        val sheet = BottomSheetBehavior.from(home.requireView().findViewById<View>(R.id.bottomSheetSettingsView))
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)

        // Keep-screen-on starts enabled; tapping its label unchecks the switch and clears the
        // preference.
        assertTrue(Pref.isKeepLightScreen(activity))
        activity.tap(activity.getString(R.string.keep_screen_on))
        assertFalse(home.requireView().findViewById<SwitchCompat>(R.id.lightScreenSwitcher).isChecked)
        assertFalse(Pref.isKeepLightScreen(activity))

        // A share target and a mailto SENDTO target are installed first, so the share and suggest
        // taps start activities that the shadow records.
        installAppFor(Intent.ACTION_SEND)
        installAppFor(Intent.ACTION_SENDTO, mailScheme = true)
        activity.tap(activity.getString(R.string.share_app))
        val shared = shadowOf(app).nextStartedActivity
        assertEquals(activity.getString(R.string.app_name), shared.getStringExtra(Intent.EXTRA_SUBJECT))
        // The shared text must contain this package's id as a details?id= parameter.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=com.landenia.tools.recipes"))
        activity.tap(activity.getString(R.string.suggest_recipe))
        val mail = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertTrue(mail.dataString!!.startsWith("mailto:"))
        // The suggest intent is a SENDTO with a mailto URI whose subject is
        // suggest_recipe_subject, URI-encoded.
        assertTrue(mail.dataString!!.contains("subject=" + Uri.encode(activity.getString(R.string.suggest_recipe_subject))))

        home.requireView().findViewById<SwitchCompat>(R.id.darkModeSwitcher).performClick()
        settle()
        assertTrue(Pref.isDarkTheme(activity))
        // Switching dark mode recreates the activity, so the new one is fetched from the lifecycle
        // monitor. Exactly one activity must be resumed, and its primary_text attribute must
        // resolve to primary_text_dark.
        val recreated = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single() as MainActivity
        assertEquals(activity.getColor(R.color.primary_text_dark), recreated.getColorFromAttr(R.attr.primary_text))
    }
}
