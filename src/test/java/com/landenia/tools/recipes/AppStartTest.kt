/*
 * Checks one cold start of the app: MainActivity opens on the home tab, the database is seeded
 * from the raw recipes and articles JSON, and the daily sync work is enqueued.
 */
package com.landenia.tools.recipes

import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.landenia.tools.recipes.data.ArticleRequestResult
import com.landenia.tools.recipes.data.Filter
import com.landenia.tools.recipes.data.RecipeRequestResult
import com.landenia.tools.recipes.fragment.HomeFragment
import com.landenia.tools.recipes.sync.SyncWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AppStartTest : AppTest() {

    @Test
    fun startOpensHomeSeedsTheDatabaseAndSchedulesTheDailySync() {
        val activity = startApp()

        assertEquals(R.id.home, activity.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId)
        assertTrue(activity.fragment<HomeFragment>()!!.isVisible)

        val raw = activity.resources
        // The expected counts come from parsing the same raw resources with Gson, so the test
        // follows the bundled data rather than fixed numbers.
        val recipes = Gson().fromJson(raw.openRawResource(R.raw.recipes).reader(), RecipeRequestResult::class.java)
        val articles = Gson().fromJson(raw.openRawResource(R.raw.articles).reader(), ArticleRequestResult::class.java)
        assertEquals(Filter(), db { dao.getFilter() })
        assertEquals(recipes.recipes.size, db { dao.getCountRecipes() })
        assertEquals(articles.articles.size, db { dao.getCountArticles() })

        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(SyncWorker::class.java.simpleName).get()
        // Exactly one unique work entry, named after SyncWorker's simple name, must exist, and it
        // must be in the ENQUEUED state.
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work.map { it.state })
    }
}
