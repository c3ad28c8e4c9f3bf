/*
 * Tests the Favourites and Shopping tabs end to end. Liking or adding a recipe from its preview
 * makes it appear in the tab. A row's delete icon clears the stored date, and the cancel action
 * that follows brings it back. The shopping list strikes through tapped ingredients and shares its
 * contents as text.
 */
package com.landenia.tools.recipes

import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import com.landenia.tools.recipes.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class FavouritesAndShoppingTest : AppTest() {

    /**
     * Opens the recipe's preview from the Recipes tab, taps one of its buttons, waits until the
     * recipe is stored with the change, and goes back.
     */
    private fun MainActivity.pressInPreview(name: String, button: Int, stored: () -> Boolean) {
        // The click returns at once, but the DAO write happens on another thread, so the test
        // polls the database before going back.
        openPreview(name).requireView().findViewById<View>(button).performClick()
        waitUntil(stored)
        onBackPressed()
        settle()
    }

    /**
     * The row is the direct parent of the name's text view, and deleteView is searched for inside
     * it.
     */
    private fun MainActivity.rowOf(name: String) = textView(name)!!.parent as View

    @Test
    fun likedRecipeIsListedAndItsDeleteIconUnlikesWithUndo() {
        val activity = startApp()
        selectTab(activity, R.id.favourite)
        // Before any like, the tab shows emptyView together with the empty_favourite text.
        waitUntil { activity.findViewById<View>(R.id.emptyView).isShown && activity.textView(activity.getString(R.string.empty_favourite)) != null }

        activity.pressInPreview("Сырные лепёшки", R.id.likeFab) { db { dao.getRecipe(6).likeDate } != null }
        selectTab(activity, R.id.favourite)
        waitUntil { activity.textView("Сырные лепёшки") != null }
        // With one liked recipe messageView is GONE; it appears after a delete, to offer the
        // cancel action.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.messageView).visibility)

        activity.rowOf("Сырные лепёшки").findViewById<View>(R.id.deleteView).performClick()
        waitUntil { activity.textView("Сырные лепёшки") == null && db { dao.getRecipe(6).likeDate } == null }
        waitUntil { activity.findViewById<View>(R.id.messageView).isShown }
        activity.tap(activity.getString(R.string.cancel))
        waitUntil { activity.textView("Сырные лепёшки") != null && db { dao.getRecipe(6).likeDate } != null }
    }

    @Test
    fun shoppingListMarksIngredientsRemovesWithUndoAndShares() {
        installAppFor(Intent.ACTION_SEND)
        val activity = startApp()
        activity.pressInPreview("Чай с корицей", R.id.addFab) { db { dao.getRecipe(8).addedShoppingDate } != null }
        selectTab(activity, R.id.shopping)
        waitUntil { activity.textView("Чай с корицей") != null && activity.textView("Корица, 1 палочка") != null }

        fun ingredientRow() = activity.textView("Корица, 1 палочка")!!.parent as LinearLayout
        // Struck means the strike-through flag is set in the text's paint flags; each tap toggles
        // this flag and the row's checkbox together.
        fun struck() = activity.textView("Корица, 1 палочка")!!.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0
        ingredientRow().performClick()
        waitUntil { struck() && ingredientRow().findViewById<CheckBox>(R.id.checkboxView).isChecked }
        // Only the second of the recipe's two ingredients was tapped, so only it has
        // addedToShoppingListTime set.
        assertEquals(listOf(false, true), db { dao.getRecipe(8).ingredients.map { it.addedToShoppingListTime != null } })
        ingredientRow().performClick()
        waitUntil { !struck() && !ingredientRow().findViewById<CheckBox>(R.id.checkboxView).isChecked }

        activity.findViewById<View>(R.id.shareFab).performClick()
        val shared = shadowOf(app).nextStartedActivity
        // The shared text is a heading and a blank line, followed by each recipe's name and its
        // ingredients as dash lines; at this point none of the ingredients is marked.
        assertEquals("Список покупок\n\nЧай с корицей\n- Чай, 1 пакетик\n- Корица, 1 палочка", shared.getStringExtra(Intent.EXTRA_TEXT))

        activity.rowOf("Чай с корицей").findViewById<View>(R.id.deleteView).performClick()
        waitUntil { activity.textView("Чай с корицей") == null && db { dao.getRecipe(8).addedShoppingDate } == null }
        // Deleting the recipe also removes its ingredient rows from the list.
        assertNull(activity.textView("Корица, 1 палочка"))
        activity.tap(activity.getString(R.string.cancel))
        waitUntil { activity.textView("Чай с корицей") != null && db { dao.getRecipe(8).addedShoppingDate } != null }
    }
}
