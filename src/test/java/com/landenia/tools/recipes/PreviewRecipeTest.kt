/*
 * Exercises the recipe preview screen under Robolectric, using AppTest helpers to start the app,
 * open a preview, poll with waitUntil and read rows through db. The first test opens one recipe,
 * waits for its ingredients, steps, category, nutrition text and related recipes to render, then
 * clicks each button and polls recipe row 2 until the like, shopping and comment fields change. It
 * ends by checking the share intent. The second test opens a preview three times and expects a
 * dialog only on the third.
 */
package com.landenia.tools.recipes

import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class PreviewRecipeTest : AppTest() {

    @Test
    fun previewShowsTheRecipeAndItsButtonsStoreLikeCartCommentAndShare() {
        // Called before startApp, with the same action that the share button later sends.
        installAppFor(Intent.ACTION_SEND)
        val activity = startApp()
        val seededOpenDate = db { dao.getRecipe(2).openDate!! }
        val preview = activity.openPreview("Курица с брокколи")

        for (text in listOf("Куриное филе, 300 г", "Тушите 20 минут.", "Вторые блюда", "Белки: 35 г\nЖиры: 18 г\nУглеводы: 6 г\n330 ккал\n")) {
            waitUntil { activity.textView(text) != null }
        }
        waitUntil { activity.textView("Омлет со шпинатом") != null }
        // Checked only after the related list has rendered, so a missing view means the recipe is
        // left out rather than still loading.
        assertNull(activity.textView("Огурцы с творожным сыром"))
        waitUntil { db { dao.getRecipe(2).openDate!! } > seededOpenDate }
        assertTrue(preview.requireView().keepScreenOn)

        val view = preview.requireView()
        // The like button toggles: the first click sets likeDate and the second clears it back to
        // null.
        view.findViewById<android.view.View>(R.id.likeFab).performClick()
        waitUntil { db { dao.getRecipe(2).likeDate } != null }
        view.findViewById<android.view.View>(R.id.likeFab).performClick()
        waitUntil { db { dao.getRecipe(2).likeDate } == null }
        view.findViewById<android.view.View>(R.id.addFab).performClick()
        waitUntil { db { dao.getRecipe(2).addedShoppingDate } != null }

        view.findViewById<android.view.View>(R.id.editView).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The surrounding spaces must be trimmed away: both the stored comment and the screen text
        // are expected without them.
        dialog.findViewById<EditText>(R.id.commentsView)!!.setText(" Вкусно ")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { db { dao.getRecipe(2).comment } == "Вкусно" && activity.textView("Вкусно") != null }

        view.findViewById<android.view.View>(R.id.shareFab).performClick()
        // Pops the intent that Robolectric recorded for the share click; if none was started it is
        // null and reading action throws.
        val shared = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertEquals("Курица с брокколи", shared.getStringExtra(Intent.EXTRA_SUBJECT))
        val text = shared.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text is the name, a blank line, then one dash-prefixed line per ingredient,
        // and later the steps numbered as "1 - ", "2 - ".
        assertTrue(text, text.startsWith("Курица с брокколи\n\n- Куриное филе, 300 г\n"))
        assertTrue(text, text.contains("\n\n1 - Нарежьте филе и обжарьте до золотистого цвета.\n2 - "))
    }

    @Test
    fun rateDialogComesOnTheThirdOpen() {
        val activity = startApp()
        repeat(2) {
            activity.openPreview("Омлет со шпинатом")
            // Expects no dialog on the first and second opens.
            assertNull(ShadowDialog.getLatestDialog())
            activity.onBackPressed()
            // Lets the back navigation finish before the next open.
            settle()
        }
        activity.openPreview("Омлет со шпинатом")
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        assertTrue(dialog.isShowing)
    }
}
