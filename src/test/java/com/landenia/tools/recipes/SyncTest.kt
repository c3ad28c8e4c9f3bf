/*
 * Runs the background sync against a local mock server and checks its effects on the database, the
 * saved new-item counts, notifications and tab badges. serveNewItems answers requests by path with
 * recipe and article JSON or a thumbnail image. runSyncFromTheMenu taps the Home menu item and
 * polls WorkManager until the tagged work finishes, returning its final state. The badge test
 * needs no server and drives the counts through Pref directly.
 */
package com.landenia.tools.recipes

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.appcompat.widget.Toolbar
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.landenia.tools.recipes.fragment.HomeFragment
import com.landenia.tools.recipes.sync.SyncWorker
import com.landenia.tools.recipes.util.Pref
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SyncTest : AppTest() {

    /**
     * Each recipe's thumb URL points back at the mock server, so the sync also fetches images from
     * it.
     */
    private fun recipe(id: Int, name: String) = """{"id": $id, "name": "$name", "time": "Обед", "duration": 30,
        "thumb": "${serverUrl("/thumb/$id.webp")}", "category": "Другое", "ingredients": [], "instruction": ["Готово."]}"""

    /**
     * When brokenThumb matches a request path, that one request gets a 404.
     */
    private fun serveNewItems(brokenThumb: String? = null) = serveFromThisMachine { request ->
        val path = request.path!!
        when {
            path == brokenThumb -> MockResponse().setResponseCode(404)
            path.contains("recipies.json") -> MockResponse().setBody(
                """{"recipes": [${recipe(1, "Изменённый омлет")}, ${recipe(101, "Салат")}, ${recipe(102, "Суп")}]}"""
            )
            path.contains("articles.json") -> MockResponse().setBody(
                """{"articles": [{"id": 10, "title": "Новая статья о жирах", "age": 0, "source": "Редакция",
                "text": "Текст.", "thumb": "${serverUrl("/thumb/a10.webp")}", "date": 1600000000000}]}"""
            )
            else -> MockResponse().setHeader("Content-Type", "image/webp")
                .setBody(Buffer().write(app.assets.open("recipe_images/recipe_id1.webp").readBytes()))
        }
    }

    /** Taps Home's fetchAll menu item, which enqueues the sync, and waits for WorkManager to run it. */
    private fun runSyncFromTheMenu(): WorkInfo.State {
        val activity = startApp()
        activity.fragment<HomeFragment>()!!.requireView().findViewById<Toolbar>(R.id.toolbar)
            .menu.performIdentifierAction(R.id.fetchAll, 0)
        // Re-queried on each poll, because get() returns one snapshot of the work list.
        fun work() = WorkManager.getInstance(app).getWorkInfosByTag(SyncWorker::class.java.simpleName).get()
        // singleOrNull keeps waiting while there is no work item or more than one, so this passes
        // only once exactly one sync has finished.
        waitUntil { work().singleOrNull()?.state?.isFinished == true }
        return work().single().state
    }

    private fun notifications() =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun syncCachesNewRowsSavesCountsAndNotifies() {
        serveNewItems()
        assertEquals(WorkInfo.State.SUCCEEDED, runSyncFromTheMenu())

        // The seeded name survives, so the sync did not overwrite the existing row with id 1.
        assertEquals("Омлет со шпинатом", db { dao.getRecipe(1).name })
        assertEquals("Суп", db { dao.getRecipe(102).name })
        // Two new recipes, 101 and 102, and one new article give counts of 2 and 1.
        assertEquals(2, Pref.getNewRecipesCount(app))
        assertEquals(1, Pref.getNewArticlesCount(app))
        val recipeNotice = notifications().single { it.extras.getString(Notification.EXTRA_TITLE) == app.getString(R.string.new_recipe_notification) }
        // The notification text is the name of 102, the last new recipe in the payload.
        assertEquals("Суп", recipeNotice.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("main", recipeNotice.channelId)
        assertEquals(2, notifications().size)
    }

    @Test
    fun anArticleThumbnailThatFailsToLoadLeavesTheRestOfTheSync() {
        // Only the article thumbnail fails, yet the sync still succeeds, keeps the recipes and
        // counts, and posts both notifications.
        serveNewItems(brokenThumb = "/thumb/a10.webp")
        assertEquals(WorkInfo.State.SUCCEEDED, runSyncFromTheMenu())
        assertEquals("Суп", db { dao.getRecipe(102).name })
        assertEquals(2, Pref.getNewRecipesCount(app))
        assertEquals(2, notifications().size)
    }

    @Test
    fun serverErrorEndsTheSyncAsFailureWithoutNotification() {
        // Every request returns 500, so the work ends as FAILED with nothing saved or posted.
        serveFromThisMachine { MockResponse().setResponseCode(500) }
        assertEquals(WorkInfo.State.FAILED, runSyncFromTheMenu())
        assertEquals(0, notifications().size)
        assertEquals(0, Pref.getNewRecipesCount(app))
    }

    @Test
    fun badgesShowSavedCountsFollowChangesAndClearWhenTheTabOpens() {
        // Saved before startApp, so the badges must read the stored counts at startup.
        Pref.saveNewRecipesCount(app, 3)
        Pref.saveNewArticlesCount(app, 2)
        val activity = startApp()
        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottomNavView)
        assertEquals(3, tabs.getBadge(R.id.recipes)!!.number)
        assertEquals(2, tabs.getBadge(R.id.articles)!!.number)

        Pref.saveNewRecipesCount(app, 5)
        // Lets the badge pick up a count changed after start.
        idle()
        assertEquals(5, tabs.getBadge(R.id.recipes)!!.number)

        // Opening a tab removes its badge and resets its stored count to 0.
        selectTab(activity, R.id.recipes)
        assertNull(tabs.getBadge(R.id.recipes))
        assertEquals(0, Pref.getNewRecipesCount(app))
        selectTab(activity, R.id.articles)
        assertNull(tabs.getBadge(R.id.articles))
        assertEquals(0, Pref.getNewArticlesCount(app))
    }
}
