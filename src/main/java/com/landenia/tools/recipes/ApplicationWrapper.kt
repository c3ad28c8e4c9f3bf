/*
 * Starts app-wide services when the process is created: the Koin container with the app and
 * notification modules, a once-a-day background sync job, and the mobile ads SDK. It also supplies
 * WorkManager's configuration, which is the default one.
 */
package com.landenia.tools.recipes

import androidx.multidex.MultiDexApplication
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.landenia.tools.recipes.di.appModule
import com.landenia.tools.recipes.di.notificationModule
import com.landenia.tools.recipes.sync.SyncWorker
import com.google.android.gms.ads.MobileAds
import java.util.concurrent.TimeUnit
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * WorkManager is initialised on demand through Configuration.Provider, so WorkManager.getInstance
 * works in onCreate whether or not content providers have been started before it.
 */
class ApplicationWrapper : MultiDexApplication(), Configuration.Provider {

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()

        startKoin {
            androidContext(this@ApplicationWrapper)

            modules(listOf(appModule, notificationModule))
        }

        val manager = WorkManager.getInstance(this@ApplicationWrapper)
        val constraints = Constraints.Builder()
            .setRequiresBatteryNotLow(true)
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        // Repeats once per day, and each run waits until the device has a connected network and
        // the battery is not low.
        val request = PeriodicWorkRequest.Builder(SyncWorker::class.java, 1, TimeUnit.DAYS)
            .setConstraints(constraints)
            .build()

        // The work is named by the worker's simple class name with KEEP, so running this on every
        // app start leaves an already scheduled job in place instead of restarting its one-day
        // period.
        manager.enqueueUniquePeriodicWork(
            SyncWorker::class.java.simpleName,
            ExistingPeriodicWorkPolicy.KEEP,
            request
        )

        MobileAds.initialize(this, getString(R.string.app_ads_key))
        // Ad audio plays at 5% of the app volume.
        MobileAds.setAppVolume(0.05f)
    }
}
