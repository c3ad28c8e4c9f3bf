/*
 * Builds and posts new-recipe notifications through a small builder DSL. showNewRecipeNotification
 * fills a NotificationConfig and its ContentConfig inside a lambda. notification then copies those
 * values onto a NotificationCompat.Builder. The result is posted only after the channel check has
 * run, which creates the "main" channel on Oreo and later when it is missing. Before Oreo no
 * channel is needed, so the check always reports one as present.
 */
package com.landenia.tools.recipes.dsl

import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.util.hasOreo
import com.landenia.tools.recipes.util.log

class NotificationManager(val context: Context) {

    companion object {
        const val CHANNEL_ID = "main"
    }

    /**
     * Posting with an id that is already showing replaces that notification instead of adding a
     * second one.
     */
    fun showNewRecipeNotification(id: Int, title: String, text: String, icon: Bitmap?, intent: Intent) {
        val notification = notification(CHANNEL_ID) {
            smallIcon = R.drawable.ic_level_big
            largeIcon = icon
            priority = NotificationCompat.PRIORITY_DEFAULT
            autoCancel = true
            content {
                this.title = title
                this.text = text
                this.intent = intent
            }
        }
        // The channel must exist before notify on Oreo and later, since a notification on an
        // unknown channel is not shown.
        if (!hasChannel()) createNotificationChannel()
        val notificationManager = NotificationManagerCompat.from(context)
        log("NM", "notify with $notification")
        notificationManager.notify(id, notification)
    }

    private fun notification(channelId: String, init: NotificationConfig.() -> Unit): Notification {
        val builder = NotificationCompat.Builder(context, channelId)
        // Applies the caller's lambda to fresh defaults, so any field it leaves unset keeps its
        // NotificationConfig default.
        val config = NotificationConfig().apply(init)
        builder.setSmallIcon(config.smallIcon)
        builder.setPriority(config.priority)
        builder.setContentTitle(config.content.title)
        builder.setContentText(config.content.text)
        // Request code 0 with FLAG_UPDATE_CURRENT means a PendingIntent matching an earlier one is
        // reused with this intent's extras, while FLAG_IMMUTABLE stops receivers from altering it.
        builder.setContentIntent(
            PendingIntent.getActivity(
                context,
                0,
                config.content.intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        builder.setAutoCancel(config.autoCancel)
        builder.setLargeIcon(config.largeIcon)
        return builder.build()
    }

    private fun hasChannel() = if (hasOreo()) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        notificationManager.getNotificationChannel(CHANNEL_ID) != null
    } else true

    private fun createNotificationChannel() {
        log("NM", "createNotificationChannel")
        if (hasOreo()) {
            val name = context.getString(R.string.title_notification_channel)
            val descriptionText = context.getString(R.string.description_notification_channel)
            val importance = android.app.NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_ID, name, importance).apply {
                description = descriptionText
            }
            // Register the channel with the system
            val notificationManager: android.app.NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    internal class NotificationConfig {
        var smallIcon: Int = R.drawable.ic_launcher_foreground
        var largeIcon: Bitmap? = null
        var priority: Int = NotificationCompat.PRIORITY_DEFAULT
        var autoCancel: Boolean = true
        val content = ContentConfig()

        /**
         * Applies the lambda to the single content instance, so repeated content blocks add to the
         * same values rather than replacing them.
         */
        fun content(init: ContentConfig.() -> Unit) = content.apply(init)
    }

    class ContentConfig {
        var title: String = ""
        var text: String = ""
        var intent: Intent? = null
    }
}
