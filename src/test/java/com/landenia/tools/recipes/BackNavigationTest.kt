/*
 * Follows the order in which the back button closes things. It first closes an open recipe
 * preview, then collapses an expanded filter sheet, then moves from another tab back to home. Only
 * on home does it finish the activity.
 */
package com.landenia.tools.recipes

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.landenia.tools.recipes.fragment.ListRecipesFragment
import com.landenia.tools.recipes.fragment.PreviewRecipeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BackNavigationTest : AppTest() {

    @Test
    fun backClosesThePreviewOrTheSheetThenReturnsHomeThenLeaves() {
        val activity = startApp()
        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottomNavView)
        assertTrue(activity.openPreview("Омлет со шпинатом").isVisible)
        val recipes = activity.fragment<ListRecipesFragment>()!!
        activity.onBackPressed()
        settle()
        assertNull(activity.fragment<PreviewRecipeFragment>())
        assertTrue(recipes.isVisible)

        // The filter button expands the sheet; back must collapse it again while the recipes list
        // stays shown.
        val sheet = BottomSheetBehavior.from(recipes.requireView().findViewById<View>(R.id.bottomSheetView))
        recipes.requireView().findViewById<View>(R.id.filterFabView).performClick()
        settle()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)
        activity.onBackPressed()
        settle()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.state)
        assertTrue(recipes.isVisible)

        selectTab(activity, R.id.shopping)
        activity.onBackPressed()
        settle()
        assertEquals(R.id.home, tabs.selectedItemId)
        // From a tab other than home, back selects home and the activity keeps running; a second
        // back on home finishes it.
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
