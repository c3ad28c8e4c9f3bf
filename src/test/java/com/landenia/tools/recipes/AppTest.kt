package com.landenia.tools.recipes

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.work.impl.WorkManagerImpl
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.landenia.tools.recipes.activity.MainActivity
import com.landenia.tools.recipes.repository.database.AppDatabase
import com.landenia.tools.recipes.di.createWebService
import com.landenia.tools.recipes.fragment.PreviewRecipeFragment
import com.landenia.tools.recipes.repository.DataService
import java.time.Duration
import java.util.concurrent.Executors
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts the app as Android does (the Application from the manifest, then MainActivity) and clears
 * what the app keeps in static singletons (Koin, WorkManager, Glide), which Robolectric keeps from
 * one test to the next.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val app get() = RuntimeEnvironment.getApplication() as ApplicationWrapper

    val dao get() = GlobalContext.get().koin.get<AppDatabase>().recipesDao()

    private val dbThread = Executors.newSingleThreadExecutor()

    /** Runs a database call off the main thread, where Room allows it. */
    fun <T> db(call: () -> T): T = dbThread.submit(call).get()

    var started: ActivityController<MainActivity>? = null

    fun startApp(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).also { started = it }.setup().get().also { idle() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the main looper's clock run on, for layout, animations and delayed posts. */
    fun settle(millis: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun selectTab(activity: MainActivity, id: Int) {
        activity.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = id
        settle()
    }

    inline fun <reified T : Fragment> MainActivity.fragment(): T? =
        supportFragmentManager.findFragmentByTag(T::class.java.simpleName) as T?

    /** The shown text view with exactly this text, searched from the activity's window. */
    fun MainActivity.textView(text: String): TextView? = findText(window.decorView, text)

    private fun findText(view: View, text: String): TextView? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    private var server: MockWebServer? = null

    /**
     * The recipe and article server cannot be reached from here: this serves its answers from this
     * machine and points the app's DataService at it, as the app's own createWebService does.
     */
    fun serveFromThisMachine(answer: (RecordedRequest) -> MockResponse) {
        val server = MockWebServer().also { server = it }
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        server.start()
        val url = server.url("/").toString()
        loadKoinModules(module(override = true) { single<DataService> { createWebService(url) } })
    }

    fun serverUrl(path: String) = server!!.url(path).toString()

    /** Lets an app on the device take this action (share, e-mail), as one would on a phone. */
    fun installAppFor(action: String, mailScheme: Boolean = false) {
        val component = ComponentName("com.example.target", "com.example.target.Target$action")
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter(action).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            if (mailScheme) addDataScheme("mailto") else addDataType("text/plain")
        })
    }

    /** Clicks the shown text, or the nearest of its parents that takes clicks, as a tap would. */
    fun MainActivity.tap(text: String) {
        var view: View = textView(text) ?: error("no text on screen: $text")
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        settle()
    }

    /** Opens the recipe's preview from the Recipes tab and waits until it shows the recipe. */
    fun MainActivity.openPreview(name: String): PreviewRecipeFragment {
        selectTab(this, R.id.recipes)
        waitUntil { textView(name) != null }
        tap(name)
        val preview = fragment<PreviewRecipeFragment>()!!
        waitUntil { preview.isVisible && textView(name) != null }
        return preview
    }

    /** Runs the main looper until the condition holds: presenters and Room work on other threads. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not reached" }
            Thread.sleep(10)
        }
    }

    /** Closes the activity, so its presenters stop and post nothing into the next test. */
    @After
    fun clearSingletons() {
        idle()
        started?.apply { get().finish(); pause().stop().destroy() }
        idle()
        server?.shutdown()
        dbThread.shutdown()
        stopKoin()
        Glide.tearDown()
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }
}
