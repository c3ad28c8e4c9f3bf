/*
 * Runs a background sync that refreshes articles and then recipes through Koin-injected
 * repositories, warms Glide with their thumbnails, and posts one notification per kind when the
 * stored count grew. doWork calls fetchArticles first and ignores its outcome, then returns
 * fetchRecipes's result, so only the recipe fetch decides success or failure. Each fetch reads a
 * count before and after the repository call, saves a positive difference through Pref, and
 * notifies about the highest-id item with a circle-cropped thumbnail and an intent that opens
 * MainActivity.
 */
package com.landenia.tools.recipes.sync

import android.content.Context
import android.content.Intent

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.activity.MainActivity
import com.landenia.tools.recipes.dsl.NotificationManager
import com.landenia.tools.recipes.repository.ArticlesResult
import com.landenia.tools.recipes.repository.ListArticlesRepository
import com.landenia.tools.recipes.repository.ListRecipesRepository
import com.landenia.tools.recipes.util.log
import com.landenia.tools.recipes.util.Pref

import org.koin.core.KoinComponent
import org.koin.core.inject

import java.util.concurrent.Future

class SyncWorker(
    private val appContext: Context,
    private val workerParameters: WorkerParameters
) : Worker(
    appContext,
    workerParameters
), KoinComponent {

    /**
     * Runs on WorkManager's background thread, so the blocking Glide get() calls below are allowed
     * here. A thumbnail that fails to load is skipped, and its notification goes without it.
     */
    override fun doWork(): Result {
        log("SyncWorker", "work started")
        fetchArticles()
        // An article failure never fails the work; only the recipe outcome reaches WorkManager.
        return fetchRecipes()
    }

    /**
     * Resolved lazily from Koin on first access, so nothing is looked up until doWork runs.
     */
    private val repository: ListRecipesRepository by inject()

    private val articleRepository: ListArticlesRepository by inject()

    private val notificationManager: NotificationManager by inject()

    private fun fetchRecipes(): Result {
        // Counting before and after the fetch gives the number of new rows, e.g. 12 before and 15
        // after gives 3.
        val before = repository.getCountRecipes()
        val result = repository.fetchRecipes()
        // Fail and Error both end in failure() rather than retry(), so WorkManager does not rerun
        // this attempt.
        when (result) {
            is com.landenia.tools.recipes.repository.Result.Fail -> {
                return Result.failure()
            }
            is com.landenia.tools.recipes.repository.Result.Error -> {
                return Result.failure()
            }
            is com.landenia.tools.recipes.repository.Result.Success -> {
                val all = result.list

                // A null list skips preloading, and only recipes passing isRecentlyAdded are
                // loaded.
                all
                    ?.filter { it.isRecentlyAdded() }
                    ?.forEach {
                        // submit().get blocks until the bitmap is decoded, which leaves it in
                        // Glide's caches; the bitmap itself is only logged.
                        val bitmap = Glide.with(appContext)
                            .asBitmap()
                            .load(it.thumb)
                            .submit()
                            .getOrNull()
                        log("SyncWorker", "preload thumb $bitmap for $it")
                    }

                val after = repository.getCountRecipes()
                val diff = after - before
                // A zero or negative difference saves no count and shows no notification.
                if (diff > 0) {
                    Pref.saveNewRecipesCount(appContext, diff)
                    // Sorting by id and reversing puts the largest id at index 0, e.g. ids 4, 9, 7
                    // give 9, regardless of which rows were actually new.
                    all
                        ?.sortedBy { r -> r.id }
                        ?.reversed()?.get(0)?.let { newRecipe ->
                            showNotification(
                                id = newRecipe.id,
                                thumb = newRecipe.thumb,
                                channelName = appContext.getString(R.string.new_recipe_notification),
                                subTitle = newRecipe.name
                            )
                        }
                }
            }
        }
        return Result.success()
    }

    private fun fetchArticles() {
        val before = repository.getCountArticles()
        val result = articleRepository.fetchArticles()
        // Any result other than Success is dropped without logging.
        if (result is ArticlesResult.Success) {
            val all = result.list
            // Unlike recipes, every fetched article is preloaded, not only recent ones.
            all?.forEach {
                val bitmap = Glide.with(appContext)
                    .asBitmap()
                    .load(it.thumb)
                    .submit()
                    .getOrNull()
                log("SyncWorker", "preload thumb $bitmap for $it")
            }

            val after = repository.getCountArticles()
            val diff = after - before
            if (diff > 0) {
                Pref.saveNewArticlesCount(appContext, diff)
                all
                    ?.sortedBy { r -> r.id }
                    ?.reversed()?.get(0)?.let { newArticle ->
                        showNotification(
                            id = newArticle.id,
                            thumb = newArticle.thumb,
                            channelName = appContext.getString(R.string.new_article_notification),
                            subTitle = newArticle.title
                        )
                    }
            }
        }
    }

    /** A thumbnail that fails to load gives null instead of ending the work. */
    private fun <T> Future<T>.getOrNull(): T? = runCatching { get() }.getOrNull()

    private fun showNotification(
        id: Long,
        thumb: String,
        channelName: String,
        subTitle: String
    ) {
        // The circle-crop transform makes this a separate Glide request from the uncropped
        // preload; a null bitmap still lets the notification go out.
        val bitmap = Glide.with(appContext)
            .asBitmap()
            .load(thumb)
            .apply(RequestOptions.circleCropTransform())
            .submit()
            .getOrNull()
        log("SyncWorker", "preload thumb $bitmap for $thumb")
        // The Long id is narrowed with toInt, keeping only its low 32 bits.
        notificationManager.showNewRecipeNotification(
            id.toInt(),
            channelName,
            subTitle,
            bitmap,
            Intent(appContext, MainActivity::class.java).apply {
                // CLEAR_TASK together with NEW_TASK clears any existing task, so MainActivity
                // starts as its root.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
        )
    }
}
