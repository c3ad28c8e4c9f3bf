package com.landenia.tools.recipes

import android.os.Looper
import androidx.work.impl.WorkManagerImpl
import com.bumptech.glide.Glide
import com.landenia.tools.recipes.activity.MainActivity
import com.landenia.tools.recipes.repository.database.AppDatabase
import java.util.concurrent.Executors
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as Android does (the Application from the manifest, then MainActivity) and clears
 * what the app keeps in static singletons (Koin, WorkManager, Glide), which Robolectric keeps from
 * one test to the next.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val app get() = RuntimeEnvironment.getApplication() as ApplicationWrapper

    val dao get() = GlobalContext.get().koin.get<AppDatabase>().recipesDao()

    /** Runs a database call off the main thread, where Room allows it. */
    fun <T> db(call: () -> T): T = Executors.newSingleThreadExecutor().submit(call).get()

    fun startApp(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds: presenters and Room work on other threads. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not reached" }
            Thread.sleep(10)
        }
    }

    @After
    fun clearSingletons() {
        idle()
        stopKoin()
        Glide.tearDown()
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }
}
