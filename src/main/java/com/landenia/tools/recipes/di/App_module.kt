/*
 * Builds the Koin graph: one Retrofit-backed DataService, two repositories, a Room database with a
 * migration and a creation callback, a shared Handler and an ad holder, plus a router made anew on
 * each request. Singles are built lazily on first resolution and then reused.
 */
package com.landenia.tools.recipes.di

import android.content.Context
import android.os.Handler
import androidx.fragment.app.FragmentManager
import androidx.room.Room
import com.landenia.tools.recipes.repository.DataService
import com.landenia.tools.recipes.repository.ListArticleRepositoryImpl
import com.landenia.tools.recipes.repository.ListArticlesRepository
import com.landenia.tools.recipes.repository.ListRecipesRepository
import com.landenia.tools.recipes.repository.ListRecipesRepositoryImpl
import com.landenia.tools.recipes.repository.database.AppDatabase
import com.landenia.tools.recipes.repository.database.AppDatabaseCallback
import com.landenia.tools.recipes.repository.database.Migration1
import com.landenia.tools.recipes.router.ApplicationRouter
import com.landenia.tools.recipes.dsl.NotificationManager
import com.landenia.tools.recipes.util.InterstitialAdHolder
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val appModule = module {

    //Service
    single<DataService> {
        // Retrofit turns the DataService interface into a proxy, and Gson converts the bodies.
        Retrofit.Builder()
            .baseUrl(ServiceProperties.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(DataService::class.java)
    }

    //Repositories
    single<ListRecipesRepository> {
        // Each get() resolves a constructor argument by its type, so both types must be registered
        // in a loaded module.
        ListRecipesRepositoryImpl(get(), get())
    }

    single<ListArticlesRepository> {
        ListArticleRepositoryImpl(get(), get())
    }

    single<AppDatabase> {
        // Migration1 carries schema version 1 to 2; renaming the file would leave existing data
        // behind.
        Room.databaseBuilder(androidContext(), AppDatabase::class.java, "keto_db1")
            .addMigrations(Migration1(androidContext().resources, 1, 2))
            .addCallback(AppDatabaseCallback(androidContext().resources))
            .build()
    }

    //Common
    single<Handler> {
        // The no-argument Handler binds to the looper of whichever thread first resolves it, so
        // that thread needs a looper.
        Handler()
    }

    single<InterstitialAdHolder> {
        InterstitialAdHolder(androidContext())
    }

    //util
    factory { (manager: FragmentManager, context: Context) ->
        ApplicationRouter(manager, context, get())
    }
}


/**
 * Kept apart from appModule, so it must be loaded too before NotificationManager can be injected.
 */
val notificationModule = module {

    single<NotificationManager> {
        NotificationManager(androidContext())
    }

}

/**
 * Reified T lets T::class.java reach Retrofit; each call builds a new Retrofit instead of reusing
 * the single.
 */
inline fun <reified T> createWebService(url: String): T {
    val retrofit = Retrofit.Builder()
        .baseUrl(url)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    return retrofit.create(T::class.java)
}

const val DEBUG = false
