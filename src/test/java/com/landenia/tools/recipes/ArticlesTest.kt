/*
 * Drives the Articles tab through the real app. The list shows every stored article title, and a
 * tapped article opens a preview that shares and then closes. A failed server fetch shows its HTTP
 * code as a toast.
 */
package com.landenia.tools.recipes

import android.content.Intent
import android.view.View
import com.landenia.tools.recipes.fragment.ListArticlesFragment
import com.landenia.tools.recipes.fragment.PreviewArticleFragment
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ArticlesTest : AppTest() {

    @Test
    fun articlesTabListsArticlesAndOpensSharesAndClosesAPreview() {
        installAppFor(Intent.ACTION_SEND)
        val activity = startApp()
        selectTab(activity, R.id.articles)
        val titles = db { dao.getAllArticles() }.map { it.title }
        // The titles are read from the database rather than written in, so the wait holds for
        // whatever articles were seeded.
        waitUntil { titles.all { activity.textView(it) != null } }

        activity.tap("Как считать углеводы")
        val preview = activity.fragment<PreviewArticleFragment>()!!
        assertTrue(preview.isVisible)
        val text = "Считайте чистые углеводы: из общего количества вычтите клетчатку."
        for (shown in listOf(text, activity.getString(R.string.source, "Редакция"))) {
            assertTrue(shown, activity.textView(shown) != null)
        }

        // installAppFor(ACTION_SEND) above gives the share intent an activity to resolve to. The
        // started intent carries the article title as its subject and the article text as its
        // body.
        activity.tap(activity.getString(R.string.share))
        val shared = shadowOf(app).nextStartedActivity
        assertEquals("Как считать углеводы", shared.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(text, shared.getStringExtra(Intent.EXTRA_TEXT))

        preview.requireView().findViewById<View>(R.id.backView).performClick()
        settle()
        assertNull(activity.fragment<PreviewArticleFragment>())
        assertTrue(activity.fragment<ListArticlesFragment>()!!.isVisible)
    }

    @Test
    fun failedFetchShowsTheHttpCode() {
        // Every request gets a 500 answer, and the fetch is called on the presenter directly; the
        // toast must read exactly Error code: 500.
        serveFromThisMachine { MockResponse().setResponseCode(500) }
        val activity = startApp()
        selectTab(activity, R.id.articles)
        activity.fragment<ListArticlesFragment>()!!.presenter.fetchArticles()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Error code: 500" }
    }
}
