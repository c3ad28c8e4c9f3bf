/*
 * Tests the recipes tab's search and filter panel against the list adapter and the Filter row
 * saved through the dao. Each step changes a control, then polls until the adapter's recipes
 * match, because loading is asynchronous.
 */
package com.landenia.tools.recipes

import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.landenia.tools.recipes.data.Filter
import com.landenia.tools.recipes.fragment.ListRecipesFragment
import com.landenia.tools.recipes.ui.RecipeAdapter
import com.robertlevonyan.views.chip.Chip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class RecipesTabTest : AppTest() {

    @Test
    fun searchFilterAndResetChangeTheList() {
        val activity = startApp()
        selectTab(activity, R.id.recipes)
        val view = activity.fragment<ListRecipesFragment>()!!.requireView()
        val adapter = view.findViewById<RecyclerView>(R.id.recyclerView).adapter as RecipeAdapter
        val all = db { dao.getCountRecipes() }
        // Waits for the full list and for the first category chip to be selected, which is the
        // starting state that the chip clicks below toggle from.
        waitUntil { adapter.recipes.size == all && view.findViewById<Chip>(R.id.categoryTagsView).chipSelected }

        val search = view.findViewById<SearchView>(R.id.searchView)
        // Passing false means no submit, so the list must refilter on text change alone.
        search.setQuery("Омлет", false)
        waitUntil { adapter.recipes.map { it.name } == listOf("Омлет со шпинатом") }
        search.setQuery("нет такого", false)
        // A query with no match empties the adapter and shows messageView.
        waitUntil { adapter.recipes.isEmpty() && view.findViewById<View>(R.id.messageView).visibility == View.VISIBLE }
        search.setQuery("", false)
        waitUntil { adapter.recipes.size == all }

        // One category, breakfast, at most 20 minutes.
        for (id in listOf(R.id.categoryTagsView, R.id.categoryTagsView3, R.id.categoryTagsView4, R.id.categoryTagsView5)) {
            // Each click toggles a chip, so from the starting state this leaves categoryTagsView2
            // as the only selection, which the saved Filter stores as its single category.
            view.findViewById<Chip>(id).performClick()
        }
        view.findViewById<View>(R.id.breakfastView).performClick()
        // The seek bar progress is stored directly as the Filter's duration, 20 here.
        view.findViewById<SeekBar>(R.id.durationSeekView).progress = 20
        view.findViewById<View>(R.id.applyView).performClick()
        waitUntil { adapter.recipes.map { it.name } == listOf("Яйца с авокадо") }
        // Applying also saves the filter to the database, not only the list.
        assertEquals(Filter(category = listOf("Закуски"), time = "Завтрак", duration = 20), db { dao.getFilter() })

        // The last selected category stays selected.
        val last = view.findViewById<Chip>(R.id.categoryTagsView2)
        last.performClick()
        // The Chip click handler turns the chip off, so seeing it still selected shows the app
        // reselected it.
        assertTrue(last.chipSelected)
        assertEquals(activity.getString(R.string.no_category_selected_warning), ShadowToast.getTextOfLatestToast())

        // Reset brings back the full list and saves a default Filter.
        view.findViewById<View>(R.id.resetView).performClick()
        waitUntil { adapter.recipes.size == all }
        assertEquals(Filter(), db { dao.getFilter() })
    }
}
