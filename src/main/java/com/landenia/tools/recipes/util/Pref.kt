/*
 * Reads and writes app settings and counters in one private SharedPreferences file, through
 * companion functions that each take a Context. Every write uses apply: the in-memory value
 * changes at once and the disk write happens asynchronously. Some reads have side effects, since
 * toggleFirstFeedPromo and getOpenAppTimes update the value they return, so every call to them
 * counts.
 */
package com.landenia.tools.recipes.util

import android.content.Context
import android.content.SharedPreferences

class Pref {

    companion object {
        const val NEW_RECIPES_PREF_KEY = "recipes_count"
        const val NEW_ARTICLES_PREF_KEY = "articles_count"

        const val PREF_NAME = "preferences"
        private const val THEME_PREF_KEY = "theme"
        private const val WHITE_THEME = 1
        private const val DARK_THEME = 2

        private const val RATE_BUTTON_CLICKED = "rate_button_clicked_1"

        private const val KEEP_SCREEN_PREF_KEY = "keep_screen"
        private const val OPEN_APP_TIMES_PREF_KEY = "open_app_2"

        private const val FIRST_FEED_PROMO_PREF = "f_f_promo_1"
        private const val FIRST_FEED_DAY_PREF = "f_f_day"

        /**
         * When the key is absent the value counts as WHITE_THEME, so dark is reported only after
         * switchTheme has stored DARK_THEME.
         */
        fun isDarkTheme(context: Context): Boolean = sharedPreferences(context).getInt(THEME_PREF_KEY, WHITE_THEME) == DARK_THEME
        fun switchTheme(context: Context) = sharedPreferences(context).edit().putInt(THEME_PREF_KEY, if (isDarkTheme(context)) WHITE_THEME else DARK_THEME).apply()

        fun isKeepLightScreen(context: Context): Boolean = sharedPreferences(context).getBoolean(KEEP_SCREEN_PREF_KEY, true)

        fun isRateButtonClicked(context: Context) = sharedPreferences(context).getBoolean(RATE_BUTTON_CLICKED, false)
        fun markAsClickedRateButton(context: Context) = sharedPreferences(context).edit().putBoolean(RATE_BUTTON_CLICKED, true).apply()
        /**
         * Returns true only on the first call after install or after resetFirstFeedPromo, and
         * stores false at the same time. Later calls return false and write nothing.
         */
        fun toggleFirstFeedPromo(context: Context): Boolean = sharedPreferences(context).let {
            it.getBoolean(FIRST_FEED_PROMO_PREF, true).takeIf { it }?.let { _ ->
                it.edit().putBoolean(FIRST_FEED_PROMO_PREF, false).apply()
                true
            } ?: false
        }
        fun resetFirstFeedPromo(context: Context) = sharedPreferences(context).edit().putBoolean(FIRST_FEED_PROMO_PREF, true).apply()

        fun saveKeepLightScreen(context: Context, enabled: Boolean) = sharedPreferences(context).edit().putBoolean(KEEP_SCREEN_PREF_KEY, enabled).apply()

        /**
         * Returns the stored count and saves count plus one. The first call returns 1 and saves 2,
         * and the next returns 2. resetOpenAppTimes sets it back to 1.
         */
        fun getOpenAppTimes(context: Context): Int = with(sharedPreferences(context)) {
            getInt(OPEN_APP_TIMES_PREF_KEY, 1)
                    .also { edit().putInt(OPEN_APP_TIMES_PREF_KEY, it + 1).apply() }
        }
        fun resetOpenAppTimes(context: Context) = sharedPreferences(context).edit().putInt(OPEN_APP_TIMES_PREF_KEY, 1).apply()

        /**
         * Absent counts default differently: recipes to 0 and articles to 1.
         */
        fun getNewRecipesCount(context: Context): Int = sharedPreferences(context).getInt(NEW_RECIPES_PREF_KEY, 0)
        fun getNewArticlesCount(context: Context): Int = sharedPreferences(context).getInt(NEW_ARTICLES_PREF_KEY, 1)
        fun saveNewRecipesCount(context: Context, count: Int) = sharedPreferences(context).edit().putInt(NEW_RECIPES_PREF_KEY, count).apply()
        fun saveNewArticlesCount(context: Context, count: Int) = sharedPreferences(context).edit().putInt(NEW_ARTICLES_PREF_KEY, count).apply()


        fun getFirstFeedDay(context: Context) = sharedPreferences(context).getInt(FIRST_FEED_DAY_PREF, 1)
        fun saveFirstFeedDay(context: Context, count: Int) = sharedPreferences(context).edit().putInt(FIRST_FEED_DAY_PREF, count).apply()

        /**
         * Going through the application context means every caller reaches the same file,
         * whichever Activity or Service it passes in.
         */
        private fun sharedPreferences(context: Context): SharedPreferences = context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }
}
