package com.landenia.tools.recipes

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * Not a test: the README's start command. Robolectric plays the host: it creates the Application
 * named in the manifest and then MainActivity; this prints the texts on screen, for the Home tab
 * and then for each bottom tab after selecting it.
 */
class StartApp : AppTest() {

    @Test
    fun start() {
        val activity = startApp()
        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottomNavView)
        for (item in listOf(R.id.home, R.id.recipes, R.id.articles, R.id.favourite, R.id.shopping)) {
            tabs.selectedItemId = item
            shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(2))
            println("== ${tabs.menu.findItem(item).title}")
            println(visibleTexts(activity.window.decorView).joinToString(" | "))
        }
    }

    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
